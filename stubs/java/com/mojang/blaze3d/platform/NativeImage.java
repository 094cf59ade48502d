// Stand-in for Blaze3D's NativeImage (not the real game): an ARGB pixel grid.
package com.mojang.blaze3d.platform;

public class NativeImage {
    private final int width, height;
    private final int[] pixels;

    public NativeImage(int width, int height, int fill) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
        java.util.Arrays.fill(pixels, fill);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixel(int x, int y) { return pixels[y * width + x]; }
    /** Stand-in images are never freed. */
    public boolean isClosed() { return false; }
}
