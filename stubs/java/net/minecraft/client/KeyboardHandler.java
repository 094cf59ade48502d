// Stand-in for Minecraft's KeyboardHandler (not the real game): key presses reach the window and the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A key press (action 1) or release (action 0). */
    public void keyPress(long window, int key, int action) {
        // GLFW sends action 2 for a held key's repeat; this stub treats it as a release, while the
        // game keeps the key down.
        minecraft.getWindow().setKeyDown(key, action == 1);
        if (action == 1) KeyMapping.click(InputConstants.Type.KEYSYM, key);
        KeyMapping.set(InputConstants.Type.KEYSYM, key, action == 1);
        if (key == 340 && minecraft.player != null) minecraft.player.setShiftKeyDown(action == 1);
    }
}
