package dev.hybrid.buildgpt.client.coach;

/**
 * Build-coach mode, cycled Off → Plan → Execute → Execute (single layer) → Off. Plan shows
 * the planned edits; Execute shows the diff against the world; Execute (single layer)
 * additionally limits rendering to the active layer slice; Off hides everything.
 */
public enum CoachMode {
    OFF, PLAN, EXECUTE, EXECUTE_SLICED;

    /**
     * The coach starts in Plan, not Off, so the first cycle moves to Execute.
     */
    private static CoachMode current = PLAN;

    public static CoachMode current() { return current; }

    public static void cycle() {
        // Exhaustive switch expression: a new constant fails to compile until it gets a successor
        // here and a label below.
        current = switch (current) {
            case OFF -> PLAN;
            case PLAN -> EXECUTE;
            case EXECUTE -> EXECUTE_SLICED;
            case EXECUTE_SLICED -> OFF;
        };
    }

    public static void set(CoachMode m) { current = m; }

    public String label() {
        return switch (this) {
            case OFF -> "Off";
            case PLAN -> "Plan";
            case EXECUTE -> "Execute";
            case EXECUTE_SLICED -> "Execute (single layer)";
        };
    }
}
