// Stand-in for Blaze3D's InputConstants (not the real game): input kinds and key state.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM, MOUSE }

    public static boolean isKeyDown(Window window, int key) { return window.isKeyDown(key); }
}
