// Stand-in for Minecraft's GuiGraphicsExtractor (not the real game): records the HUD's texts and fills.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Transcript;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** Each fill as {x0, y0, x1, y1, color}. */
    public final List<int[]> fills = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Transcript.add(String.format("[hud] %s @%d,%d #%08X", text, x, y, color));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills.add(new int[]{x0, y0, x1, y1, color});
    }
}
