// Stand-in for Minecraft's Font (not the real game): fixed 6 px glyph advance, 9 px lines.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH }

    /**
     * Every code point is 6 px wide here; the game measures each glyph.
     */
    public int width(String text) { return 6 * text.codePointCount(0, text.length()); }
}
