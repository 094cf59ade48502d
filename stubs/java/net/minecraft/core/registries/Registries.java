// Stand-in for Minecraft's Registries (not the real game): registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BannerPattern;

public final class Registries {
    private Registries() {}

    public static final ResourceKey<Registry<BannerPattern>> BANNER_PATTERN =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("banner_pattern"));
}
