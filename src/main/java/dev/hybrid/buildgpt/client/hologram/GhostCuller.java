package dev.hybrid.buildgpt.client.hologram;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-frame cell culling for hologram ghosts. Each 16³ section is classified once per
 * frame (distance gate, then an injected section test) and cached; cells then inherit
 * that class, optionally refined by a per-cell distance check and an injected cell test.
 *
 * <p>Pure decision logic over two injected tests, so the policy is testable without GL.
 */
public final class GhostCuller {
    /** Section classes returned by {@link SectionTest}. */
    public static final int OUTSIDE = 0;
    public static final int INTERSECT = 1;
    public static final int INSIDE = 2;

    /** Added to the section reach before the section-centre distance gate. */
    private static final double SECTION_SLACK = 14.0;

    /** Classifies section (sx,sy,sz) as {@link #OUTSIDE}, {@link #INTERSECT} or {@link #INSIDE}. */
    @FunctionalInterface
    public interface SectionTest {
        int classify(int sx, int sy, int sz);
    }

    /** True when cell (x,y,z) is visible. */
    @FunctionalInterface
    public interface CellTest {
        boolean visible(int x, int y, int z);
    }

    public enum Verdict { CULLED, NEAR, LOD }

    /**
     * Cleared in beginFrame, so each section is classified at most once per frame.
     */
    private final Map<Long, Integer> sectionClass = new HashMap<>();
    private double camX, camY, camZ;
    private double sectionReachSq, cellReachSq;
    private double lodSq;
    private boolean perCell;
    private boolean lodEnabled;
    private SectionTest sectionTest;
    private CellTest cellTest;
    private long culledCells;
    private long lodCells;
    private long nearCells;
    /** Flag bit set in a cached section class when the section lies beyond the LOD distance. */
    private static final int LOD_BIT = 4;

    /**
     * Re-baselines for a new frame and clears the cached section classes and counters.
     *
     * @param sectionReach section-gate radius (slack is added here)
     * @param cellReach    per-cell keep radius, used only when {@code perCell} is set
     * @param lodDistance  distance beyond which sections are drawn as LOD, when {@code lod} is set
     */
    public void beginFrame(double camX, double camY, double camZ,
                           double sectionReach, double cellReach, double lodDistance,
                           boolean perCell, boolean lod,
                           SectionTest sectionTest, CellTest cellTest) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        double r = sectionReach + SECTION_SLACK;
        this.sectionReachSq = r * r;
        // Squared radii avoid a sqrt per test; cellReach 192 gives 36864.
        this.cellReachSq = cellReach * cellReach;
        this.lodSq = lodDistance * lodDistance;
        this.perCell = perCell;
        this.lodEnabled = lod;
        this.sectionTest = sectionTest;
        this.cellTest = cellTest;
        sectionClass.clear();
        nearCells = lodCells = culledCells = 0;
    }

    /** Verdict for cell (x,y,z) this frame. Hot path: called per cell per frame. */
    public Verdict verdict(int x, int y, int z) {
        // Arithmetic shift floors negatives too: x = -1 maps to section -1, not 0.
        int packed = classifySection(x >> 4, y >> 4, z >> 4);
        int cls = packed & 3;
        // OUTSIDE culls whether or not per-cell checks are on.
        if (cls == OUTSIDE) {
            culledCells++;
            return Verdict.CULLED;
        }
        if (perCell) {
            // Measured from the cell's centre, hence the +0.5.
            double dx = x + 0.5 - camX, dy = y + 0.5 - camY, dz = z + 0.5 - camZ;
            if (dx * dx + dy * dy + dz * dz > cellReachSq) {
                culledCells++;
                return Verdict.CULLED;
            }
            // Only sections straddling the frustum need the exact per-cell test.
            if (cls == INTERSECT && cellTest != null && !cellTest.visible(x, y, z)) {
                culledCells++;
                return Verdict.CULLED;
            }
        }
        // LOD is decided per section from its centre, so every surviving cell in a section shares
        // it.
        if ((packed & LOD_BIT) != 0) {
            lodCells++;
            return Verdict.LOD;
        }
        nearCells++;
        return Verdict.NEAR;
    }

    private int classifySection(int sx, int sy, int sz) {
        // Pack sx/sz (26 bits each) and sy (12 bits) into one long key.
        long key = ((sx & 0x3FFFFFFL) << 38) | ((sz & 0x3FFFFFFL) << 12) | (sy & 0xFFFL);
        Integer cached = sectionClass.get(key);
        if (cached != null) return cached;

        double dx = (sx << 4) + 8 - camX, dy = (sy << 4) + 8 - camY, dz = (sz << 4) + 8 - camZ;
        double dSq = dx * dx + dy * dy + dz * dz;
        // With no section test, everything within reach is INSIDE, so the cell test never runs.
        // classify must return only 0–2, or the class bits mix with LOD_BIT.
        int cls = dSq > sectionReachSq ? OUTSIDE
                : sectionTest == null ? INSIDE
                : sectionTest.classify(sx, sy, sz);
        int packed = cls;
        // OUTSIDE never carries the LOD bit, and LOD applies only when lod was enabled for this
        // frame.
        if (cls != OUTSIDE && lodEnabled && dSq > lodSq) packed |= LOD_BIT;
        sectionClass.put(key, packed);
        return packed;
    }

    public long culledCells() { return culledCells; }
    public long lodCells() { return lodCells; }
    public long nearCells() { return nearCells; }
    /**
     * Counts distinct sections cached this frame, including those rejected by distance.
     */
    public int sectionsTested() { return sectionClass.size(); }
}
