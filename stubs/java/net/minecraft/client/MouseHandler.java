// Stand-in for Minecraft's MouseHandler (not the real game): mouse buttons and the scroll wheel.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A button press (action 1) or release (action 0). */
    public void onButton(long window, int button, int action) {
        if (action == 1) KeyMapping.click(InputConstants.Type.MOUSE, button);
        KeyMapping.set(InputConstants.Type.MOUSE, button, action == 1);
    }

    /** Vanilla scroll: steps the selected hotbar slot, up to the left. */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.player == null || yOffset == 0) return;
        var inv = minecraft.player.getInventory();
        inv.setSelectedSlot(Math.floorMod(inv.getSelectedSlot() - (int) Math.signum(yOffset), 9));
    }
}
