package dev.hybrid.buildgpt.client.coach;

/**
 * The Execute (single layer) vertical slice: in that mode only cells on the active layer
 * are visible.
 *
 * <p>The active layer follows the player's feet Y until it is moved explicitly; explicit
 * moves stop following, and re-entering the mode follows again.
 */
public final class LayerSlice {
    private LayerSlice() {}

    private static boolean follow = true;
    private static int layer = 0;

    /**
     * Assumes minY <= maxY; if they are reversed, the result is always minY.
     */
    public static int clamp(int y, int minY, int maxY) {
        return Math.max(minY, Math.min(maxY, y));
    }

    /**
     * Whether a cell at {@code cellY} renders under {@code mode} with {@code activeLayer}
     * active. Single-layer mode hides everything off the slice; all other modes show every
     * cell.
     */
    public static boolean isVisible(CoachMode mode, int cellY, int activeLayer) {
        // Only the sliced mode filters; every other mode, Off included, reports every cell
        // visible.
        return mode != CoachMode.EXECUTE_SLICED || cellY == activeLayer;
    }

    /** {@link #isVisible(CoachMode, int, int)} at the global layer. */
    public static boolean isVisible(CoachMode mode, int cellY) {
        return isVisible(mode, cellY, layer);
    }

    public static int layer() { return layer; }
    public static boolean isFollowing() { return follow; }

    /** Mode entry: re-follow and snap to the feet Y. */
    public static void enter(int feetY, int minY, int maxY) {
        follow = true;
        // Snapping discards any earlier explicit step, so re-entering always starts back at the
        // feet.
        layer = clamp(feetY, minY, maxY);
    }

    /** Explicit layer move: stop following, clamp to the world's Y range. */
    public static void step(int delta, int minY, int maxY) {
        follow = false;
        // Clamped from the current layer, so repeated steps past the world edge stay at the edge.
        layer = clamp(layer + delta, minY, maxY);
    }

    /** Per-tick follow (no-op once unfollowed): track the feet Y. */
    public static void tickFollow(int feetY, int minY, int maxY) {
        if (follow) layer = clamp(feetY, minY, maxY);
    }
}
