package dev.hybrid.buildgpt.client.coach;

/**
 * The Easy Place gating rule: only while Easy Place is on, the coach is in Execute or
 * Execute (single layer), and the cell is a place/replace cell with a target that the held
 * item matches.
 */
public final class EasyPlaceDecision {
    private EasyPlaceDecision() {}

    /** Whether Easy Place applies to the current cell. */
    public static boolean eligible(boolean easyPlaceOn, CoachMode mode,
                                   boolean cellPlaceOrReplace, boolean hasTarget, boolean heldMatchesType) {
        if (!easyPlaceOn) return false;
        // Off and Plan never qualify; both Execute variants do, with no layer-slice check here.
        if (mode != CoachMode.EXECUTE && mode != CoachMode.EXECUTE_SLICED) return false;
        return cellPlaceOrReplace && hasTarget && heldMatchesType;
    }
}
