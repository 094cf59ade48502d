// Stand-in for Blaze3D's Window (not the real game): the game window and which keys are held on it.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private final Set<Integer> keysDown = new HashSet<>();

    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }

    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }

    public boolean isKeyDown(int key) { return keysDown.contains(key); }
}
