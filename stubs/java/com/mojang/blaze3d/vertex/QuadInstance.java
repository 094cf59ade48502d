// Stand-in for Blaze3D's QuadInstance (not the real game): per-vertex colour and light of one quad being drawn.
package com.mojang.blaze3d.vertex;

import net.minecraft.util.ARGB;

public class QuadInstance {
    private final int[] colors = {-1, -1, -1, -1};
    private final int[] lights = new int[4];
    private int overlay;

    public void setColor(int i, int argb) { colors[i] = argb; }
    public int getColor(int i) { return colors[i]; }
    public void setLightCoords(int i, int packed) { lights[i] = packed; }
    public int getLightCoords(int i) { return lights[i]; }
    public void setOverlayCoords(int packed) { overlay = packed; }
    public int overlayCoords() { return overlay; }

    public void multiplyColor(int argb) {
        for (int i = 0; i < 4; i++) colors[i] = ARGB.multiply(colors[i], argb);
    }

    /** The vertex's light with its block light raised to at least {@code emission}. */
    public int getLightCoordsWithEmission(int i, int emission) {
        int block = Math.max((lights[i] >> 4) & 0xF, emission);
        return (lights[i] & ~0xF0) | block << 4;
    }
}
