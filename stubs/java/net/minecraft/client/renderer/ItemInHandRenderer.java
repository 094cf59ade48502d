// Stand-in for Minecraft's ItemInHandRenderer (not the real game): replays the equip animation when the held
// main-hand stack changes.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Transcript;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private ItemStack mainHandItem = ItemStack.EMPTY;

    public void tick() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;
        ItemStack held = client.player.getMainHandItem();
        if (!ItemStack.matches(mainHandItem, held)) Transcript.add("[render] equip " + held);
        mainHandItem = held;
    }
}
