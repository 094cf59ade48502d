package dev.hybrid.buildgpt.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Cyan volume over the selected area, submitted as custom geometry. The faces span the
 * world's full column height; the outline runs along the perimeter and follows the ground
 * surface of each edge column.
 */
public final class SelectionBoxRenderer {
    private static final float R = 0.4f, G = 0.9f, B = 1f;
    private static final float FILL_A = 0.13f;
    private static final float LINE_A = 0.85f;
    private static final float LINE_WIDTH = 2.0f;

    // Loading breathe: face alpha moves between these two values.
    private static final float LOAD_FACE_MIN = 0.03f;

    /**
     * Raises the breathe peak above FILL_A so that loading reads differently from the settled
     * fill.
     */
    private static final float LOAD_FACE_MAX = 0.22f;
    // Point of the loop progress where the faces are dimmest.
    private static final float LOAD_DIM_AT = 0.60f;
    /**
     * Fractions of the loop held fully bright and fully dim; each is split half on either side of
     * its instant.
     */
    private static final float LOAD_HOLD_ON = 0.25f;
    private static final float LOAD_HOLD_OFF = 0.25f;

    /** Lift of the outline above the traced surface so it doesn't z-fight with the ground. */
    private static final float LINE_LIFT = 0.03f;

    /** Outward offset of the vertical risers where the surface height steps. */
    private static final float RISER_NUDGE = 0.03f;

    private SelectionBoxRenderer() {}

    /**
     * Fill faces (unless disabled or in shader-safe mode) plus the ground-following
     * perimeter outline.
     */
    public static void render(PoseStack matrices, SubmitNodeCollector collector, ClientLevel world,
                              int minX, int minZ, int maxX, int maxZ,
                              int groundRef, float facesAlpha, boolean drawFaces,
                              Vec3 cam, boolean shaderSafe) {
        if (drawFaces && !shaderSafe) renderFaces(matrices, collector, world, minX, minZ, maxX, maxZ, facesAlpha, cam);
        renderGroundOutline(matrices, collector, world, minX, minZ, maxX, maxZ, groundRef, cam);
    }

    /**
     * Face alpha: FILL_A when settled; while loading it breathes between LOAD_FACE_MIN and
     * LOAD_FACE_MAX depending on the loop progress.
     */
    public static float facesAlpha(boolean loading, float loopProg) {
        // The breathe math expects loopProg in [0, 1).
        if (!loading) return FILL_A;
        // d = circular distance to the loop's dim instant. Trapezoid: hold dim near it,
        // ramp up, hold bright around the opposite point of the loop.
        double d = Math.abs(loopProg - LOAD_DIM_AT);
        // The loop wraps, e.g. loopProg 0.05 gives |0.05 - 0.6| = 0.55, then min(0.55, 0.45) =
        // 0.45.
        d = Math.min(d, 1.0 - d);
        double tOff = LOAD_HOLD_OFF * 0.5;
        double tOn = LOAD_HOLD_ON * 0.5;
        // With both holds at 0.25 this gives lo = 0.125 and hi = 0.375; d runs from 0 to 0.5.
        double lo = tOff, hi = 0.5 - tOn;
        double w;
        if (d <= lo) w = 0;
        else if (d >= hi) w = 1;
        else w = (d - lo) / Math.max(1e-5, hi - lo);
        return (float) (LOAD_FACE_MIN + (LOAD_FACE_MAX - LOAD_FACE_MIN) * w);
    }

    private static void renderFaces(PoseStack matrices, SubmitNodeCollector collector, ClientLevel world,
                                    int minX, int minZ, int maxX, int maxZ,
                                    float faces, Vec3 cam) {
        int bY = world.getMinY();
        // The top block row, not one past it; e.g. minY -64 and height 384 give tY 319, so ay =
        // 384.
        int tY = world.getMinY() + world.getHeight() - 1;
        matrices.pushPose();
        // Vertices are local to the area's bottom corner, and the pose is relative to the camera.
        matrices.translate(minX - cam.x, bY - cam.y, minZ - cam.z);
        // Max bounds are inclusive, hence +1; minX 0 and maxX 9 give ax = 10.
        float ax = maxX - minX + 1, ay = tY - bY + 1, az = maxZ - minZ + 1;
        collector.submitCustomGeometry(matrices, RenderTypes.debugFilledBox(), (poseEntry, vc) -> {
            // Bottom, top, west, east, north and south faces, in that order.
            face(poseEntry, vc, faces, 0, 0, 0, ax, 0, 0, ax, 0, az, 0, 0, az);
            face(poseEntry, vc, faces, 0, ay, 0, ax, ay, 0, ax, ay, az, 0, ay, az);
            face(poseEntry, vc, faces, 0, 0, 0, 0, ay, 0, 0, ay, az, 0, 0, az);
            face(poseEntry, vc, faces, ax, 0, 0, ax, ay, 0, ax, ay, az, ax, 0, az);
            face(poseEntry, vc, faces, 0, 0, 0, ax, 0, 0, ax, ay, 0, 0, ay, 0);
            face(poseEntry, vc, faces, 0, 0, az, ax, 0, az, ax, ay, az, 0, ay, az);
        });
        matrices.popPose();
    }

    /**
     * One unit segment per perimeter column, walked clockwise (north, east, south, west edge),
     * each at its column's surface height. Where neighboring segments differ in height, a
     * riser nudged outward from the area center joins the two levels.
     */
    private static void renderGroundOutline(PoseStack matrices, SubmitNodeCollector collector, ClientLevel world,
                                            int minX, int minZ, int maxX, int maxZ, int groundRef, Vec3 cam) {
        int w = maxX - minX + 1;
        int d = maxZ - minZ + 1;
        // One segment per edge column side; corner columns appear in two loops. A 10 by 5 area
        // gives 30 segments.
        int n = 2 * (w + d);
        float[] sx = new float[n];
        float[] sz = new float[n];
        float[] ex = new float[n];
        float[] ez = new float[n];
        float[] hy = new float[n];
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int i = 0;
        // Segment ends sit on block edges (x to x + 1), so consecutive segments share an endpoint.
        for (int x = minX; x <= maxX; x++) {
            sx[i] = x;
            sz[i] = minZ;
            ex[i] = x + 1;
            ez[i] = minZ;
            hy[i] = surfaceY(world, p, x, minZ, groundRef) + LINE_LIFT;
            i++;
        }
        for (int z = minZ; z <= maxZ; z++) {
            sx[i] = maxX + 1;
            sz[i] = z;
            ex[i] = maxX + 1;
            ez[i] = z + 1;
            hy[i] = surfaceY(world, p, maxX, z, groundRef) + LINE_LIFT;
            i++;
        }
        // The south and west edges run backward, so each segment starts where the previous one
        // ended and the loop closes.
        for (int x = maxX; x >= minX; x--) {
            sx[i] = x + 1;
            sz[i] = maxZ + 1;
            ex[i] = x;
            ez[i] = maxZ + 1;
            hy[i] = surfaceY(world, p, x, maxZ, groundRef) + LINE_LIFT;
            i++;
        }
        for (int z = maxZ; z >= minZ; z--) {
            sx[i] = minX;
            sz[i] = z + 1;
            ex[i] = minX;
            ez[i] = z;
            hy[i] = surfaceY(world, p, minX, z, groundRef) + LINE_LIFT;
            i++;
        }
        // Area center in world coordinates; minX 0 and maxX 9 give 5.0.
        float cxW = (minX + maxX + 1) * 0.5f;
        float czW = (minZ + maxZ + 1) * 0.5f;
        List<float[]> segs = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            segs.add(new float[]{sx[k] - minX, hy[k], sz[k] - minZ, ex[k] - minX, hy[k], ez[k] - minZ});
            // Wraps so the last segment is compared with the first.
            int next = (k + 1) % n;
            // Exact comparison holds because every height is an integer plus the same lift.
            if (hy[k] != hy[next]) {
                // The riser is pushed away from the center along the shared endpoint, diagonally
                // at corners.
                float ox = ex[k] - cxW;
                float oz = ez[k] - czW;
                float len = (float) Math.sqrt(ox * ox + oz * oz);
                // A zero-length offset yields a zero-length out segment, which edge() skips.
                float nx = len > 1e-5f ? ox / len * RISER_NUDGE : 0f;
                float nz = len > 1e-5f ? oz / len * RISER_NUDGE : 0f;
                float cx = ex[k] - minX;
                float cz = ez[k] - minZ;
                // Out at the current height, up or down to the next height, then back in.
                segs.add(new float[]{cx, hy[k], cz, cx + nx, hy[k], cz + nz});
                segs.add(new float[]{cx + nx, hy[k], cz + nz, cx + nx, hy[next], cz + nz});
                segs.add(new float[]{cx + nx, hy[next], cz + nz, cx, hy[next], cz});
            }
        }
        matrices.pushPose();
        // No translate by world Y here: segment heights are absolute world Y, while x and z are
        // local to the area corner.
        matrices.translate(minX - cam.x, -cam.y, minZ - cam.z);
        collector.submitCustomGeometry(matrices, RenderTypes.lines(), (poseEntry, vc) -> {
            for (float[] s : segs) {
                edge(poseEntry, vc, s[0], s[1], s[2], s[3], s[4], s[5]);
            }
        });
        matrices.popPose();
    }

    /**
     * Y just above the highest solid block in the column that has open space above it and is
     * solidly connected down to {@code groundRef}; {@code groundRef + 1} if there is none.
     */
    private static int surfaceY(ClientLevel world, BlockPos.MutableBlockPos p, int x, int z, int groundRef) {
        // WORLD_SURFACE is one above the topmost non-air block, so the scan starts at top - 1.
        int top = world.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        for (int y = top - 1; y >= world.getMinY(); y--) {
            // Solid with an open block above, and resting on solid ground down to groundRef.
            if (!isPassable(world, p, x, y, z) && isPassable(world, p, x, y + 1, z)
                    && connectsDownTo(world, p, x, y, z, groundRef)) {
                return y + 1;
            }
        }
        // Fallback when no qualifying block is found; the outline then sits just above groundRef.
        return groundRef + 1;
    }

    private static boolean isPassable(ClientLevel world, BlockPos.MutableBlockPos p, int x, int y, int z) {
        BlockState s = world.getBlockState(p.set(x, y, z));
        // Non-air blocks with an empty collision shape also count as open.
        return s.isAir() || s.getCollisionShape(world, p).isEmpty();
    }

    /** True if every block below y down to groundRef is solid, so overhangs are skipped. */
    private static boolean connectsDownTo(ClientLevel world, BlockPos.MutableBlockPos p, int x, int y, int z,
                                          int groundRef) {
        // Blocks at or below groundRef count as connected without checking.
        if (y <= groundRef) return true;
        // Any open block between y and groundRef rejects y, so overhangs and floating blocks are
        // skipped.
        for (int yy = y - 1; yy >= groundRef; yy--) {
            if (isPassable(world, p, x, yy, z)) return false;
        }
        return true;
    }

    private static void face(PoseStack.Pose pose, VertexConsumer vc, float a, float ax, float ay, float az,
                             float bx, float by, float bz, float cx, float cy, float cz,
                             float dx, float dy, float dz) {
        vc.addVertex(pose, ax, ay, az).setColor(R, G, B, a);
        vc.addVertex(pose, bx, by, bz).setColor(R, G, B, a);
        vc.addVertex(pose, cx, cy, cz).setColor(R, G, B, a);
        vc.addVertex(pose, dx, dy, dz).setColor(R, G, B, a);
    }

    private static void edge(PoseStack.Pose pose, VertexConsumer vc, float ax, float ay, float az,
                             float bx, float by, float bz) {
        float nx = bx - ax;
        float ny = by - ay;
        float nz = bz - az;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Zero-length segments are skipped because their direction cannot be normalized.
        if (len < 1e-5f) return;
        nx /= len;
        ny /= len;
        nz /= len;
        // Line vertices carry the segment direction as their normal.
        vc.addVertex(pose, ax, ay, az).setColor(R, G, B, LINE_A).setNormal(pose, nx, ny, nz).setLineWidth(LINE_WIDTH);
        vc.addVertex(pose, bx, by, bz).setColor(R, G, B, LINE_A).setNormal(pose, nx, ny, nz).setLineWidth(LINE_WIDTH);
    }
}
