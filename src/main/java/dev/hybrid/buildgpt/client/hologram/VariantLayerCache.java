package dev.hybrid.buildgpt.client.hologram;

import dev.hybrid.buildgpt.client.coach.CoachCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;

/**
 * Per-layer view cache for compare mode. Each layer the client has clicked through keeps a
 * snapshot of the current view; flipping back and forth then paints from memory instead of
 * asking the server to resend cells the client already holds.
 */
public final class VariantLayerCache {

    /** Eviction bounds: at most this many layers and this many cached cells in total. */
    public static final int MAX_LAYERS = 64;
    public static final int MAX_CELLS = 1_500_000;

    /** One layer's cached view, identified by generation and layer id. */
    public record Key(int generation, int layer) {}

    /**
     * With access order on, get and put move an entry to the end, so iteration starts at the least
     * recently used layer. containsKey in holds() does not reorder.
     */
    private final LinkedHashMap<Key, Map<BlockPos, CoachCell>> layers = new LinkedHashMap<>(16, 0.75f, true);
    private final Consumer<String> log;

    private Key current;
    /** Set by noteUnlayeredEdit: the live view no longer matches a cacheable snapshot of the current layer. */
    private boolean dirty;
    private int totalCells;
    private boolean evictionLogged;

    public VariantLayerCache(Consumer<String> log) {
        this.log = log;
    }

    public Key current() {
        return current;
    }

    public boolean holds(int generation, int layer) {
        return layers.containsKey(new Key(generation, layer));
    }

    public int size() {
        return layers.size();
    }

    public int totalCells() {
        return totalCells;
    }

    /** A layer just came into focus. Snapshots where we came from, adopts the new key. */
    public void beginLayer(int generation, int layer, Map<BlockPos, CoachCell> live) {
        // Generation 0 means there are no layers, so every snapshot is dropped.
        if (generation == 0) {
            clear();
            return;
        }
        Key key = new Key(generation, layer);
        // Re-entering the current layer takes no snapshot and keeps the dirty flag.
        if (key.equals(current)) return;
        // This must run before current is replaced, so the outgoing view is stored under its own
        // key.
        leave(generation, live);
        current = key;
        dirty = false;
    }

    /**
     * Returns the view the hologram should paint when this layer is shown: the
     * snapshot to swap to, or the passed-in live map if the view is already current.
     * Returns null for generation 0 (the cache is cleared) and when this client does
     * not hold the layer; the caller then leaves the view untouched.
     */
    public Map<BlockPos, CoachCell> show(int generation, int layer, Map<BlockPos, CoachCell> live) {
        if (generation == 0) {
            clear();
            return null;
        }
        Key key = new Key(generation, layer);
        // The live map is only valid for the current layer when no unlayered edit has landed
        // since.
        if (key.equals(current) && !dirty) return live;
        // When dirty, leave() skips storing, so the snapshot returned below is the one held from
        // before the edit, if any.
        leave(generation, live);
        Map<BlockPos, CoachCell> snapshot = layers.get(key);
        if (snapshot == null) {
            log.accept("[BE cache] SHOW_CACHED for layer " + generation + "/" + layer
                    + " but this client does not hold it (holding " + layers.size() + "); view left as is");
            return null;
        }
        // current is only adopted on a hit. On a miss it stays null after leave().
        current = key;
        dirty = false;
        return snapshot;
    }

    /** One world change landed in unlayered mode: the current layer's snapshot is from before it. */
    public void noteUnlayeredEdit() {
        dirty = true;
    }

    public void clear() {
        layers.clear();
        totalCells = 0;
        current = null;
        dirty = false;
    }

    /** Leaves the current layer: stores its live view unless dirty; a generation change clears the whole cache. */
    private void leave(int generation, Map<BlockPos, CoachCell> live) {
        if (current == null) return;
        // A new generation invalidates every snapshot, including the outgoing layer's.
        if (current.generation() != generation) {
            clear();
            return;
        }
        // A dirty live view is never stored, because it no longer matches the layer.
        if (!dirty) store(current, live);
        current = null;
    }

    private void store(Key key, Map<BlockPos, CoachCell> live) {
        // Removing first keeps totalCells exact and makes put re-insert at the most recently used
        // end.
        Map<BlockPos, CoachCell> old = layers.remove(key);
        if (old != null) totalCells -= old.size();

        // Copied so that later changes to the live map do not alter the snapshot.
        Map<BlockPos, CoachCell> copy = new HashMap<>(live);
        layers.put(key, copy);
        totalCells += copy.size();

        // LRU eviction (access-ordered LinkedHashMap); never evict what was just stored,
        // even if it alone exceeds the budget.
        Iterator<Map.Entry<Key, Map<BlockPos, CoachCell>>> eldest = layers.entrySet().iterator();
        while (layers.size() > 1 && (layers.size() > MAX_LAYERS || totalCells > MAX_CELLS)) {
            Map.Entry<Key, Map<BlockPos, CoachCell>> victim = eldest.next();
            if (victim.getKey().equals(key)) continue;
            totalCells -= victim.getValue().size();
            // Removing through the iterator keeps it usable. A layers.remove here would make the
            // next next() throw ConcurrentModificationException.
            eldest.remove();
            // The flag is never reset, not even by clear(), so this logs at most once per
            // instance.
            if (!evictionLogged) {
                evictionLogged = true;
                log.accept("[BE cache] layer cache full (" + MAX_LAYERS + " layers / " + MAX_CELLS
                        + " cells); evicting the least recently used. Logged once.");
            }
        }
    }
}
