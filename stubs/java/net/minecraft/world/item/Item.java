// Stand-in for Minecraft's Item (not the real game): an item type, named by its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }
}
