// Stand-in for Minecraft's Frustum (not the real game): the camera's view volume, tested with JOML.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection;

    /** {@code projectionView} maps world positions to clip space. */
    public Frustum(Matrix4f projectionView) {
        this.intersection = new FrustumIntersection(projectionView);
    }

    /** INSIDE (-2), INTERSECT (-1), or the index of the plane the box is outside of. */
    public int cubeInFrustum(BoundingBox b) {
        return intersection.intersectAab(b.minX(), b.minY(), b.minZ(), b.maxX() + 1, b.maxY() + 1, b.maxZ() + 1);
    }

    public boolean isVisible(AABB b) {
        return intersection.testAab((float) b.minX, (float) b.minY, (float) b.minZ,
                (float) b.maxX, (float) b.maxY, (float) b.maxZ);
    }
}
