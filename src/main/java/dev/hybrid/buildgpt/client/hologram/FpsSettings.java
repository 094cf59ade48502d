package dev.hybrid.buildgpt.client.hologram;

import java.util.Locale;

/**
 * Live, client-side FPS levers for the hologram renderer:
 * <ul>
 *   <li>{@link #cull} - culling, with a per-cell reach of {@link #cullDistance} blocks.</li>
 *   <li>{@link #lod} - flat colour beyond {@link #lodDistance} blocks.</li>
 *   <li>{@link #reconcile} - a full reconcile sweep every {@link #sweepTicks} ticks.</li>
 * </ul>
 * All persist to {@code config/builderseye-client.json}
 * (see {@link dev.hybrid.buildgpt.client.config.ClientConfig}).
 */
public final class FpsSettings {
    private FpsSettings() {}

    /** Defaults and the upper bound for the distance levers. */
    public static final int DEFAULT_LOD_DISTANCE = 48;
    public static final int DEFAULT_CULL_DISTANCE = 192;
    /**
     * Also the upper bound for lodDistance. The default cull distance equals it, so the default is
     * the largest reach.
     */
    public static final int MAX_CULL_DISTANCE = 192;
    public static final int DEFAULT_SWEEP_TICKS = 20;

    /**
     * Each lever is volatile on its own, so status() can mix values from before and after a
     * concurrent change.
     */
    private static volatile boolean cull = true;
    private static volatile boolean lod = false;
    private static volatile boolean reconcile = true;
    private static volatile int lodDistance = DEFAULT_LOD_DISTANCE;
    private static volatile int cullDistance = DEFAULT_CULL_DISTANCE;
    private static volatile int sweepTicks = DEFAULT_SWEEP_TICKS;

    public static boolean cull() { return cull; }
    public static boolean lod() { return lod; }
    public static boolean reconcile() { return reconcile; }
    public static int lodDistance() { return lodDistance; }
    public static int cullDistance() { return cullDistance; }
    public static int sweepTicks() { return sweepTicks; }

    /**
     * Nothing here writes the config; ClientConfig.persist() does that.
     */
    public static void setCull(boolean v) { cull = v; }
    public static void setLod(boolean v) { lod = v; }
    public static void setReconcile(boolean v) { reconcile = v; }
    /**
     * Ranges: lod 4–192, cull 8–192, sweep 1–200 ticks. setCullDistance(500) gives 192, and
     * setSweepTicks(0) gives 1.
     */
    public static void setLodDistance(int v) { lodDistance = clamp(v, 4, MAX_CULL_DISTANCE); }
    public static void setCullDistance(int v) { cullDistance = clamp(v, 8, MAX_CULL_DISTANCE); }
    public static void setSweepTicks(int v) { sweepTicks = clamp(v, 1, 200); }

    /** Resets every FPS lever to its default. */
    public static void resetDefaults() {
        cull = true;
        lod = false;
        reconcile = true;
        lodDistance = DEFAULT_LOD_DISTANCE;
        cullDistance = DEFAULT_CULL_DISTANCE;
        sweepTicks = DEFAULT_SWEEP_TICKS;
    }

    /** One-line summary of every lever. */
    public static String status() {
        return "cull " + onOff(cull) + " (" + cullDistance + " blocks)"
                + ", lod " + onOff(lod) + " (beyond " + lodDistance + " blocks)"
                + ", reconcile " + onOff(reconcile) + " (full sweep every " + sweepTicks + " ticks)";
    }

    /**
     * Applies a lever setting. {@code on}/{@code off} toggle the lever; an integer sets its
     * distance or tick interval. Returns a short human result line (success or a usage hint).
     */
    public static String apply(String key, String value) {
        // The key is lowercased but not trimmed; the value is both.
        String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
        String v = value == null ? "" : value.toLowerCase(Locale.ROOT).trim();
        if (k.equals("reset")) {
            resetDefaults();
            return "fps levers reset: " + status();
        }
        // After this block exactly one of flag or number is set, so the switch branches never see
        // both null.
        Boolean flag = v.equals("on") ? Boolean.TRUE : v.equals("off") ? Boolean.FALSE : null;
        Integer number = null;
        if (flag == null) {
            try {
                // Negative or huge numbers parse and are clamped later. The value is checked
                // before the key, so an unknown key with a bad value reports the value.
                number = Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return "Bad value '" + value + "' for " + k + ": use on, off, or a number.";
            }
        }
        switch (k) {
            // A number changes only the distance or interval; it never switches the lever on or
            // off.
            case "cull" -> { if (flag != null) cull = flag; else setCullDistance(number); return "cull " + onOff(cull) + ", per-cell reach " + cullDistance + " blocks."; }
            case "lod" -> { if (flag != null) lod = flag; else setLodDistance(number); return "lod " + onOff(lod) + ", flat colour beyond " + lodDistance + " blocks."; }
            case "reconcile" -> { if (flag != null) reconcile = flag; else setSweepTicks(number); return "reconcile " + onOff(reconcile) + ", full sweep every " + sweepTicks + " ticks."; }
            default -> {
                return "Unknown setting '" + key + "'. Use cull, lod, reconcile, reset, or status.";
            }
        }
    }

    private static String onOff(boolean b) { return b ? "on" : "off"; }
    /**
     * Assumes lo <= hi.
     */
    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }
}
