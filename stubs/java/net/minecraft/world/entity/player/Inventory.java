// Stand-in for Minecraft's Inventory (not the real game): 36 slots (0-8 the hotbar) plus the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public int getSelectedSlot() { return selected; }
    /**
     * Any slot is accepted here. The game rejects a slot outside the hotbar.
     */
    public void setSelectedSlot(int slot) { selected = slot; }

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public ItemStack getSelectedItem() { return items[selected]; }

    /** First main-inventory slot holding the same item with the same components, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < 36; i++) {
            if (!items[i].isEmpty() && ItemStack.matches(items[i], stack)) return i;
        }
        return -1;
    }
}
