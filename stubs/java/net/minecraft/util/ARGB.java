// Stand-in for Minecraft's ARGB (not the real game): packed 0xAARRGGBB colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int alpha(int c) { return c >>> 24; }
    public static int red(int c) { return (c >> 16) & 0xFF; }
    public static int green(int c) { return (c >> 8) & 0xFF; }
    public static int blue(int c) { return c & 0xFF; }

    public static int color(int a, int r, int g, int b) { return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF); }

    /**
     * Each channel is rounded here; the game floors the value times 255 instead.
     */
    public static int colorFromFloat(float a, float r, float g, float b) {
        return color(Math.round(a * 255f), Math.round(r * 255f), Math.round(g * 255f), Math.round(b * 255f));
    }

    public static int multiplyAlpha(int c, float f) {
        return color(Math.round(alpha(c) * f), red(c), green(c), blue(c));
    }

    /** Channel-wise product of two colours. */
    public static int multiply(int a, int b) {
        return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
    }
}
