package dev.hybrid.buildgpt.client.coach;

/** Easy Place: a global client-side toggle. Default off. */
public final class EasyPlace {
    private EasyPlace() {}

    /**
     * Process-wide static; toggle flips the current value, so two toggles restore it.
     */
    private static boolean on = false; // default OFF

    public static boolean isOn() { return on; }
    public static void set(boolean v) { on = v; }
    public static void toggle() { on = !on; }
}
