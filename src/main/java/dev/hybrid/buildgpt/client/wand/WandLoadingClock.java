/*
 * Keeps one static tick count, bumped each client tick and zeroed on reload, from which the wand's
 * 20-frame loading animation derives its current frame and loop progress.
 */
package dev.hybrid.buildgpt.client.wand;

/**
 * Shared client-side clock for the wand's loading animation. Counts client ticks and is reset on resource reload.
 */
public final class WandLoadingClock {

    private static final int FRAMES = 20;
    private static final int FRAMETIME = 3;
    private static final int CYCLE = FRAMES * FRAMETIME;
    private static final int PHASE_OFFSET = 0;

    private WandLoadingClock() {
    }

    private static volatile long ticks = 0L;

    public static void onClientTick() {
        ticks++;
    }

    public static void onResourceReload() {
        ticks = 0L;
    }

    public static int eyeFrame() {
        // floorMod keeps t in 0..59, so tick 7 gives frame 2.
        final long t = Math.floorMod(ticks + PHASE_OFFSET, CYCLE);
        return (int) (t / FRAMETIME);
    }

    public static float loopProgress(final float partialTick) {
        // Adding the partial tick smooths progress between ticks; tick 30 plus half a tick gives
        // 30.5/60, about 0.51.
        final double t = Math.floorMod(ticks + PHASE_OFFSET, CYCLE) + partialTick;
        return (float) ((t % CYCLE) / CYCLE);
    }
}
