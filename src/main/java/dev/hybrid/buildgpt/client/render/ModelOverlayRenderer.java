/*
 * Collects one quad per visible face of each box in the block's shape, in block-local coordinates,
 * then draws them twice: once as filled quads and once as line segments along each quad's four
 * edges. The caller supplies the colour, both alphas and two per-direction predicates. Those
 * predicates only hide faces that lie on the block cell's boundary. The pose is shifted to
 * camera-relative space for the two submits and restored afterwards.
 */
package dev.hybrid.buildgpt.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Tinted overlay over a block's shape: each shape box's faces filled, their edges outlined,
 * submitted as custom geometry. Faces on the block's boundary toward a neighbour with the same
 * overlay, or toward an occluding world block, are left out.
 */
public final class ModelOverlayRenderer {
    /**
     * Set on every edge vertex in the line pass.
     */
    private static final float LINE_WIDTH = 2.0f;

    /**
     * Only static helpers, so no instances.
     */
    private ModelOverlayRenderer() {}

    public static void renderModelOverlay(PoseStack matrices, SubmitNodeCollector collector, BlockState state,
                                          ClientLevel world, BlockPos pos, Vec3 cam,
                                          Predicate<Direction> sharedWithNeighbour, Predicate<Direction> occluded,
                                          float r, float g, float b, float fillAlpha, float lineAlpha) {
        // A null state draws nothing and leaves the pose stack untouched.
        if (state == null) return;
        VoxelShape shape = state.getShape(world, pos);
        // An empty shape would give no boxes and so no overlay, so the full unit cube is drawn
        // instead.
        if (shape.isEmpty()) shape = Shapes.block();
        List<float[][]> faces = new ArrayList<>();
        for (AABB box : shape.toAabbs()) {
            for (Direction d : Direction.values()) {
                // Only boundary faces can be hidden. Inner faces of a multi-box shape are always
                // drawn, such as a slab box's top at maxY 0.5, even when the UP predicate is true.
                if ((sharedWithNeighbour.test(d) || occluded.test(d)) && onBoundary(box, d)) continue;
                faces.add(corners(box, d));
            }
        }
        // For example, a full cube with all six directions shared or occluded ends here, before
        // any push or submit.
        if (faces.isEmpty()) return;
        matrices.pushPose();
        // Corners are in 0..1 block space, so this offset makes them camera-relative. With pos
        // (10, 64, -3) and cam (9.5, 65, -3), the offset is (0.5, -1, 0).
        matrices.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
        // Each face adds its 4 corners as one quad, so a full cube gives 24 fill vertices.
        collector.submitCustomGeometry(matrices, RenderTypes.debugFilledBox(), (pose, vc) -> {
            for (float[][] f : faces) {
                for (float[] p : f) vc.addVertex(pose, p[0], p[1], p[2]).setColor(r, g, b, fillAlpha);
            }
        });
        // Each face adds 4 edges of 2 vertices each, so a full cube gives 48 line vertices. An
        // edge shared by two faces is emitted once per face.
        collector.submitCustomGeometry(matrices, RenderTypes.lines(), (pose, vc) -> {
            for (float[][] f : faces) {
                for (int i = 0; i < 4; i++) {
                    float[] a = f[i], e = f[(i + 1) % 4];
                    float nx = e[0] - a[0], ny = e[1] - a[1], nz = e[2] - a[2];
                    // The edge direction, normalised, serves as the line normal. A zero-length
                    // edge from a box that is flat on an axis is skipped, avoiding division by
                    // zero.
                    float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                    if (len < 1e-5f) continue;
                    vc.addVertex(pose, a[0], a[1], a[2]).setColor(r, g, b, lineAlpha)
                            .setNormal(pose, nx / len, ny / len, nz / len).setLineWidth(LINE_WIDTH);
                    vc.addVertex(pose, e[0], e[1], e[2]).setColor(r, g, b, lineAlpha)
                            .setNormal(pose, nx / len, ny / len, nz / len).setLineWidth(LINE_WIDTH);
                }
            }
        });
        // Pairs with the pushPose above, so the caller's stack is left as it was.
        matrices.popPose();
    }

    /** Whether {@code box}'s face toward {@code d} lies on the block's own boundary. */
    private static boolean onBoundary(AABB box, Direction d) {
        // Box coordinates are block-local, so 0 and 1 are the cell walls. A box reaching past a
        // wall also counts as on the boundary.
        return switch (d) {
            case DOWN -> box.minY <= 0; case UP -> box.maxY >= 1;
            case NORTH -> box.minZ <= 0; case SOUTH -> box.maxZ >= 1;
            case WEST -> box.minX <= 0; case EAST -> box.maxX >= 1;
        };
    }

    /** The four corners of {@code box}'s face toward {@code d}, wound around the face. */
    private static float[][] corners(AABB box, Direction d) {
        double[] lo = {box.minX, box.minY, box.minZ};
        double[] hi = {box.maxX, box.maxY, box.maxZ};
        // Axis ordinals run X=0, Y=1, Z=2, and u and v are the other two axes taken cyclically.
        // For UP: n=1, u=Z, v=X, and the plane is maxY.
        int n = d.getAxis().ordinal(), u = (n + 1) % 3, v = (n + 2) % 3;
        double plane = d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? hi[n] : lo[n];
        // Consecutive corners differ in exactly one of u or v. That makes the four pairs (i, i+1
        // mod 4) the face's edges, and the line pass relies on this.
        double[][] uv = {{lo[u], lo[v]}, {hi[u], lo[v]}, {hi[u], hi[v]}, {lo[u], hi[v]}};
        float[][] out = new float[4][3];
        for (int i = 0; i < 4; i++) {
            out[i][n] = (float) plane;
            out[i][u] = (float) uv[i][0];
            out[i][v] = (float) uv[i][1];
        }
        return out;
    }
}
