package dev.hybrid.buildgpt.client.hologram;

import java.util.HashSet;
import java.util.Set;

/**
 * Pure dedup/coalescing state for the hologram reconcile loop, kept Minecraft-free.
 *
 *  - Per-position coalescing: a block that changes many times between ticks is queued once.
 *  - Whole-view sweep: taken at once when requested, and otherwise at most once per
 *    {@code sweepTicks}. While a sweep is pending, single positions are not queued.
 *
 * All state is guarded by the instance itself; every method is safe to call from either side.
 */
public final class ReconcileQueue {

    private final Set<Long> dirty = new HashSet<>();
    /**
     * Starts true so the very first tick takes a whole-view sweep.
     */
    private boolean sweepAll = true;
    // Far enough in the past that the first interval check never overflows.
    private long lastSweepTick = Long.MIN_VALUE / 2;
    private long skipped;

    /** Record a changed position. Ignored while a whole-view sweep is pending. */
    public synchronized void markDirty(long packedPos) {
        // A pending sweep covers every position, so queuing one would only duplicate work.
        if (!sweepAll) dirty.add(packedPos);
    }

    /** Request a whole-view sweep. */
    public synchronized void markAll() {
        sweepAll = true;
        // Queued positions are dropped because the sweep will visit them anyway.
        dirty.clear();
    }

    /**
     * Called once per client tick. Takes the full sweep when one is requested or when
     * {@code sweepTicks} have passed since the last one; otherwise counts a skip and returns false.
     */
    public synchronized boolean takeFullSweep(long tick, int sweepTicks) {
        // If sweepTicks is zero or negative, every tick takes a sweep.
        if (!sweepAll && tick - lastSweepTick < sweepTicks) {
            skipped++;
            return false;
        }
        sweepAll = false;
        // Positions queued before this sweep are covered by it, so they are discarded.
        dirty.clear();
        lastSweepTick = tick;
        return true;
    }

    /** Drains the queued positions; empty when none are queued. */
    public synchronized long[] drainDirty() {
        // Returns the shared zero-length array, so there is no allocation on idle ticks.
        if (dirty.isEmpty()) return EMPTY;
        long[] out = new long[dirty.size()];
        int i = 0;
        for (long p : dirty) out[i++] = p;
        dirty.clear();
        return out;
    }

    /** Queued positions not yet drained (telemetry). */
    public synchronized int pending() {
        return dirty.size();
    }

    /** Ticks without a full sweep since the last call (telemetry). */
    public synchronized long takeSkipped() {
        long s = skipped;
        skipped = 0;
        return s;
    }

    private static final long[] EMPTY = new long[0];
}
