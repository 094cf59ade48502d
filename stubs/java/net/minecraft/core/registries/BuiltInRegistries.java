// Stand-in for Minecraft's BuiltInRegistries (not the real game): the block and item registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** Blocks; an unknown id resolves to minecraft:air. */
    public static final Registry<Block> BLOCK = new Registry<>(Identifier.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(Identifier.withDefaultNamespace("air"));

    static {
        Blocks.bootstrap();
    }
}
