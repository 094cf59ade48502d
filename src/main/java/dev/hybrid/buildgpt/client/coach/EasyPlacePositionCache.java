package dev.hybrid.buildgpt.client.coach;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Short-lived cache of target positions. Entries expire after {@link #TTL_NANOS};
 * expired entries are pruned during {@link #isCached}.
 */
public final class EasyPlacePositionCache {
    /** Time-to-live of a cached position, in nanoseconds. */
    public static final long TTL_NANOS = 2_000_000_000L; // 2s

    private final Map<BlockPos, Long> expiry = new HashMap<>();

    public void cache(BlockPos pos, long nowNanos) {
        // immutable() stops a mutable BlockPos passed in from changing the key after insertion.
        expiry.put(pos.immutable(), nowNanos + TTL_NANOS);
    }

    /** True iff {@code pos} was cached and has not expired. Prunes expired entries as it scans. */
    public boolean isCached(BlockPos pos, long nowNanos) {
        boolean hit = false;
        Iterator<Map.Entry<BlockPos, Long>> it = expiry.entrySet().iterator();
        // Every call scans the whole map, so cost is linear in entries, but expired ones are
        // dropped without a separate sweep.
        while (it.hasNext()) {
            Map.Entry<BlockPos, Long> e = it.next();
            // An entry expires at exactly its stored time, so a lookup at cache time + TTL_NANOS
            // misses.
            if (nowNanos >= e.getValue()) {
                it.remove();
                continue;
            }
            if (e.getKey().equals(pos)) hit = true;
        }
        return hit;
    }
}
