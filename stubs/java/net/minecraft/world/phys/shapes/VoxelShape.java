// Stand-in for Minecraft's VoxelShape (not the real game): a union of boxes in block-local space.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    /** The nearest hit of the segment from->to on this shape placed at {@code pos}, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double best = -1;
        AABB bestBox = null;
        for (AABB b : boxes) {
            AABB placed = b.move(pos.getX(), pos.getY(), pos.getZ());
            double t = placed.clipFraction(from, to);
            if (t >= 0 && (best < 0 || t < best)) {
                best = t;
                bestBox = placed;
            }
        }
        if (best < 0) return null;
        Vec3 hit = from.add(new Vec3(to.x - from.x, to.y - from.y, to.z - from.z).scale(best));
        return new BlockHitResult(hit, face(bestBox, hit), pos, false);
    }

    /** The face of {@code box} that {@code p} lies on. */
    private static Direction face(AABB box, Vec3 p) {
        final double e = 1e-7;
        if (Math.abs(p.y - box.maxY) < e) return Direction.UP;
        if (Math.abs(p.y - box.minY) < e) return Direction.DOWN;
        if (Math.abs(p.z - box.minZ) < e) return Direction.NORTH;
        if (Math.abs(p.z - box.maxZ) < e) return Direction.SOUTH;
        if (Math.abs(p.x - box.minX) < e) return Direction.WEST;
        return Direction.EAST;
    }
}
