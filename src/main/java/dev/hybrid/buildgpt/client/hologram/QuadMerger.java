package dev.hybrid.buildgpt.client.hologram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Greedy-merges a chunk section's exposed cube faces into rectangles. Faces are uniform
 * (one cube, one texel), so a rectangle merge is exact.
 *
 * Pure: no Minecraft classes. Rectangles produced within one section never overlap.
 */
public final class QuadMerger {

    private QuadMerger() {}

    // Direction indices.
    public static final int DOWN = 0;
    public static final int UP = 1;
    public static final int NORTH = 2;
    public static final int SOUTH = 3;
    public static final int WEST = 4;
    public static final int EAST = 5;

    /** A cube face to consider: world position plus direction plus an opaque grouping key.
     *  Faces only merge with the same direction AND the same key. */
    public record Face(int x, int y, int z, int dir, int key) {}

    /** A merged rectangle lying on plane {@code plane} (the coordinate along the direction's normal axis).
     *  u/v are the two in-plane axes (see {@link #uAxis}/{@link #vAxis}); u1/v1 are exclusive. */
    public record Merged(int dir, int key, int plane, int u0, int v0, int u1, int v1) {
        public int area() { return (u1 - u0) * (v1 - v0); }
    }

    /** In-plane u axis for a direction: 0 = x, 1 = y, 2 = z. Down/Up span x-z. */
    public static int uAxis(int dir) { return dir == WEST || dir == EAST ? 2 : 0; }

    /** In-plane v axis for a direction. */
    public static int vAxis(int dir) { return dir == DOWN || dir == UP ? 2 : 1; }

    /** Plane (normal) axis for a direction. */
    public static int normalAxis(int dir) { return dir == DOWN || dir == UP ? 1 : dir == NORTH || dir == SOUTH ? 2 : 0; }

    private static int coord(Face f, int axis) { return axis == 0 ? f.x() : axis == 1 ? f.y() : f.z(); }

    /**
     * Merge a list of faces (any sections) into rectangles, grouped by section, direction,
     * plane and key, then bitmap-greedy'd per group.
     */
    public static List<Merged> merge(List<Face> faces) {
        // section key -> (group key -> 16x16 occupancy bitmap); the plane is encoded into the group key.
        Map<Long, Map<Long, int[]>> bySection = new HashMap<>();
        for (Face f : faces) {
            // The arithmetic shift floors negative coordinates, so x=-1 lands in section -1, not
            // 0.
            long section = sectionKey(f.x() >> 4, f.y() >> 4, f.z() >> 4);
            int plane = coord(f, normalAxis(f.dir()));
            // Group key: direction, plane coordinate, and block key, disjoint per triple.
            long group = ((long) f.dir() << 56) | ((plane & 0xFFFFFFL) << 32) | ((long) f.key() & 0xFFFFFFFFL);
            int[] rows = bySection.computeIfAbsent(section, k -> new HashMap<>())
                .computeIfAbsent(group, k -> new int[16]);
            // The mask gives the in-section offset, and it is right for negatives too: -1 & 15 =
            // 15.
            int u = coord(f, uAxis(f.dir())) & 15;
            int v = coord(f, vAxis(f.dir())) & 15;
            // A duplicate face sets the same bit again, so it adds nothing to the output.
            rows[v] |= 1 << u;
        }

        List<Merged> out = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, int[]>> se : bySection.entrySet()) {
            for (Map.Entry<Long, int[]> ge : se.getValue().entrySet()) {
                long group = ge.getKey();
                int dir = (int) (group >>> 56);
                int plane = (int) ((group >>> 32) & 0xFFFFFFL);
                // For example, plane -1 is stored as 0xFFFFFF and restored to -1 here.
                if ((plane & 0x800000) != 0) plane |= 0xFF000000; // sign-extend the 24-bit plane
                // The low 32 bits cast back give the original key, sign included.
                int key = (int) group;
                int uBase = sectionBase(se.getKey(), uAxis(dir));
                int vBase = sectionBase(se.getKey(), vAxis(dir));
                greedy(ge.getValue(), dir, key, plane, uBase, vBase, out);
            }
        }
        return out;
    }

    /** Greedy-merge one 16x16 bitmap into rectangles. Consumed cells are cleared; output coords
     *  are offset by the section base on each axis. */
    private static void greedy(int[] rows, int dir, int key, int plane, int uBase, int vBase, List<Merged> out) {
        for (int v = 0; v < 16; v++) {
            while (rows[v] != 0) {
                // The lowest set bit is the first uncovered cell in the row.
                int u = Integer.numberOfTrailingZeros(rows[v]);
                // Width: extend right while bits stay set.
                int w = 1;
                while (u + w < 16 && (rows[v] & (1 << (u + w))) != 0) w++;
                // For example, u=3 and w=4 give 0b1111 << 3 = 0x78.
                int span = ((1 << w) - 1) << u;
                // Height: extend to the following rows while the whole span is set.
                int h = 1;
                while (v + h < 16 && (rows[v + h] & span) == span) h++;
                // Clear the consumed rectangle.
                for (int r = v; r < v + h; r++) rows[r] &= ~span;
                out.add(new Merged(dir, key, plane, uBase + u, vBase + v, uBase + u + w, vBase + v + h));
            }
        }
    }

    private static long sectionKey(int sx, int sy, int sz) {
        // sx and sz get 26 bits each and sy gets 12. Each is masked, so negative section
        // coordinates stay two's-complement within their field.
        return ((long) (sx & 0x3FFFFFF) << 38) | ((long) (sz & 0x3FFFFFF) << 12) | (sy & 0xFFF);
    }

    /** World coordinate of a section's lower corner on an axis. */
    private static int sectionBase(long key, int axis) {
        // The arithmetic right shift sign-extends each field. z and y are first shifted left to
        // the top so their sign bit lands in bit 63.
        int sx = (int) (key >> 38);
        int sz = (int) ((key << 26) >> 38);
        int sy = (int) ((key << 52) >> 52);
        int s = axis == 0 ? sx : axis == 1 ? sy : sz;
        // The lower corner is the section index times 16. For example, section -1 gives -16.
        return s << 4;
    }
}
