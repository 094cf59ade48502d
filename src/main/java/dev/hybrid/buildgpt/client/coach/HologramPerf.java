/*
 * Collects coach-renderer and reconcile costs in static counters and turns each window of about
 * five seconds into one logged summary line. Every add method only accumulates; addFrame alone
 * reads the clock and calls roll once the window has lasted WINDOW_NS, so reconcile, replay and
 * network counts recorded between frames land in whichever window the next frame closes. roll
 * formats, logs and stores the line for summary(), then zeroes the counters. Only lastSummary is
 * volatile; the counters are plain static fields.
 */
package dev.hybrid.buildgpt.client.coach;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;

import java.util.Locale;

/**
 * Rolling ≈5 s window of coach-renderer costs; each window's summary is logged at INFO.
 */
public final class HologramPerf {
    private HologramPerf() {}

    private static final long WINDOW_NS = 5_000_000_000L; // 5 s
    // render
    private static long windowStart;
    /**
     * Each counter below is a window total except cells, which addFrame overwrites and roll never
     * resets, so it reports the latest frame's cell count.
     */
    private static int frames;
    private static long renderNs, pass1Ns, pass1bNs, pass2Ns;
    private static int cells;
    private static long ghosts, tessellations, markers, actionForCalls;
    // reconcile / replay
    private static int ticks;
    private static long reconcileNs, replayNs;
    private static long quadsSubmitted, cellsApplied, cellsRemoved, cachedFlips, cacheMisses;
    // cull/LOD/merge
    private static long culledCells, lodCells, mergedBefore, mergedAfter;
    // skipped reconciles
    private static long reconcileSkipped;

    /** Latest rolled-up summary line. */
    private static volatile String lastSummary = "no data yet — stand near a coach view for ~5s";

    public static void addFrame(long totalNs, long pass1Ns, long pass1bNs, long pass2Ns,
            int cells, long ghostsDrawn, long tessellations, long markers, long actionForCalls) {
        long now = System.nanoTime();
        // Zero means no frame has been seen yet, so the first frame opens the window; roll then
        // sets it to a nonzero time.
        if (windowStart == 0) windowStart = now;
        frames++;
        renderNs += totalNs;
        // The parameters shadow the static fields, so the class prefix is needed; without it these
        // lines would only change the local copies.
        HologramPerf.pass1Ns += pass1Ns;
        HologramPerf.pass1bNs += pass1bNs;
        HologramPerf.pass2Ns += pass2Ns;
        HologramPerf.cells = cells;
        HologramPerf.ghosts += ghostsDrawn;
        HologramPerf.tessellations += tessellations;
        HologramPerf.markers += markers;
        HologramPerf.actionForCalls += actionForCalls;
        // Checked after accumulating, so the crossing frame counts in the window it closes: a
        // window started at 1.0 s with a frame at 6.2 s gives 5.2e9 ≥ 5e9 and rolls a 5.2 s
        // window.
        if (now - windowStart >= WINDOW_NS) roll(now);
    }

    /** Records one reconcile tick and its duration. */
    public static void addReconcile(long ns) { ticks++; reconcileNs += ns; }

    /** Records replay time. */
    public static void addReplay(long ns) { replayNs += ns; }

    /** Records submitted quads. */
    public static void addQuads(long n) { quadsSubmitted += n; }

    /** Records applied and removed cell counts. */
    public static void addApplied(int applied, int removed) { cellsApplied += applied; cellsRemoved += removed; }

    /** Counts a cache hit (cached flip) or a cache miss. */
    public static void addCachedFlip(boolean hit) { if (hit) cachedFlips++; else cacheMisses++; }

    /** Records culled and LOD cell counts. */
    public static void addCull(long culled, long lod) { culledCells += culled; lodCells += lod; }
    /**
     * Sums cell counts before and after merging; the summary divides both by frames.
     */
    public static void addMerge(long before, long after) { mergedBefore += before; mergedAfter += after; }

    /** Records skipped reconciles. */
    public static void addReconcileSkipped(long n) { reconcileSkipped += n; }

    private static void roll(long now) {
        double seconds = (now - windowStart) / 1e9;
        // Passes the window's real length, not WINDOW_NS, so fps and averages use the time
        // actually elapsed.
        lastSummary = summarise(seconds, frames, renderNs, pass1Ns, pass1bNs, pass2Ns, cells, ghosts,
            tessellations, markers, actionForCalls, ticks, reconcileNs, replayNs, quadsSubmitted,
            cellsApplied, cellsRemoved, cachedFlips, cacheMisses,
            culledCells, lodCells, mergedBefore, mergedAfter, reconcileSkipped);
        HybridBuildGPTClient.LOGGER.info("[BE perf] " + lastSummary);
        // Restarting at the rolling frame's time keeps windows back to back with no gap between
        // them.
        windowStart = now;
        frames = 0; renderNs = pass1Ns = pass1bNs = pass2Ns = ghosts = tessellations = markers = actionForCalls = 0;
        ticks = 0; reconcileNs = replayNs = 0;
        quadsSubmitted = cellsApplied = cellsRemoved = cachedFlips = cacheMisses = 0;
        culledCells = lodCells = mergedBefore = mergedAfter = 0;
        reconcileSkipped = 0;
    }

    /** The most recent ≈5 s window, formatted. */
    public static String summary() { return lastSummary; }

    static String summarise(double s, int f, long renderNs, long pass1Ns, long pass1bNs, long pass2Ns,
                            int cells, long ghosts, long tess, long markers, long actionFors,
                            int ticks, long reconcileNs, long replayNs, long quads, long applied, long removed) {
        // Shorter overloads pad the trailing counters with zeros and delegate to the full
        // formatter, so callers with fewer counters need not pass them.
        return summarise(s, f, renderNs, pass1Ns, pass1bNs, pass2Ns, cells, ghosts, tess, markers,
            actionFors, ticks, reconcileNs, replayNs, quads, applied, removed, 0, 0);
    }

    static String summarise(double s, int f, long renderNs, long pass1Ns, long pass1bNs, long pass2Ns,
                            int cells, long ghosts, long tess, long markers, long actionFors,
                            int ticks, long reconcileNs, long replayNs, long quads, long applied, long removed,
                            long cachedFlips, long cacheMisses) {
        return summarise(s, f, renderNs, pass1Ns, pass1bNs, pass2Ns, cells, ghosts, tess, markers,
            actionFors, ticks, reconcileNs, replayNs, quads, applied, removed, cachedFlips, cacheMisses, 0, 0, 0, 0, 0);
    }

    /** Formats one window's counters into a summary line. */
    static String summarise(double s, int f, long renderNs, long pass1Ns, long pass1bNs, long pass2Ns,
                            int cells, long ghosts, long tess, long markers, long actionFors,
                            int ticks, long reconcileNs, long replayNs, long quads, long applied, long removed,
                            long cachedFlips, long cacheMisses,
                            long culled, long lod, long mergedBefore, long mergedAfter, long reconcileSkipped) {
        // Guards every per-frame division; roll is only reached after a frame is counted, so this
        // case comes from direct calls.
        if (f == 0) return "no frames rendered in window";
        double fps = f / s;
        // Per-frame counts use long division and truncate, e.g. 1000 quads over 300 frames shows
        // 3; reconcile time is averaged per tick and shows 0.0 with no ticks.
        return String.format(Locale.ROOT,
            "%.1fs window: %.0f fps | render %.1fms/frame (ghosts %.1f, blockEntities %.1f, markers %.1f)" +
            " | replay %.1fms/frame, quads/frame=%d | cells=%d ghosts/frame=%d (tessellated %d) markers/frame=%d actionFor/frame=%d" +
            " | reconcile %.1fms/tick (skipped %d/%d) | cull: culled/frame=%d lod/frame=%d, merged %d->%d/frame" +
            " | net: applied %d, removed %d, cached flip %d, cache miss %d",
            s, fps,
            ms(renderNs, f), ms(pass1Ns, f), ms(pass1bNs, f), ms(pass2Ns, f),
            ms(replayNs, f), quads / f,
            cells, ghosts / f, tess / f, markers / f, actionFors / f,
            ticks == 0 ? 0.0 : ms(reconcileNs, ticks), reconcileSkipped, ticks,
            culled / f, lod / f, mergedBefore / f, mergedAfter / f,
            applied, removed, cachedFlips, cacheMisses);
    }

    /**
     * Converts nanoseconds to milliseconds, then averages: 600,000,000 ns over 300 frames gives
     * 2.0 ms.
     */
    private static double ms(long ns, int n) { return (ns / 1e6) / n; }
}
