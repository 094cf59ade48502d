// Stand-in for Minecraft's Items (not the real game): the empty item, plus a plain item to carry wand models.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private Items() {}

    public static final Item AIR = BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace("air"), new Item());
    public static final Item STICK = BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace("stick"), new Item());
}
