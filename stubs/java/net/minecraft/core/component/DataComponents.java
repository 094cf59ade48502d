// Stand-in for Minecraft's DataComponents (not the real game): the component keys the mod and the host use.
package net.minecraft.core.component;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>("minecraft:item_model");
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS =
            new DataComponentType<>("minecraft:banner_patterns");
    /**
     * This holds a plain map here, where the game uses ItemEnchantments.
     */
    public static final DataComponentType<Map<Identifier, Integer>> ENCHANTMENTS =
            new DataComponentType<>("minecraft:enchantments");
}
