// Stand-in for Minecraft's BannerPatternLayers (not the real game): a banner's coloured pattern layers.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    public record Layer(BannerPattern pattern, DyeColor color) {}

    public static final class Builder {
        private final List<Layer> layers = new ArrayList<>();

        /** Adds the layer when {@code key} is registered; skips it otherwise. */
        public Builder addIfRegistered(Registry<BannerPattern> lookup, ResourceKey<BannerPattern> key, DyeColor color) {
            lookup.getOptional(key).ifPresent(p -> layers.add(new Layer(p, color)));
            return this;
        }

        public BannerPatternLayers build() { return new BannerPatternLayers(List.copyOf(layers)); }
    }
}
