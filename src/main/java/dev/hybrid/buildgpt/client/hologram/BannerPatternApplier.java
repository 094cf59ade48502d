package dev.hybrid.buildgpt.client.hologram;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Applies {@link BannerPatternSpec} layers to a client-side {@link BannerBlockEntity}'s
 * {@link DataComponents#BANNER_PATTERNS} component, so a multi-layer banner renders its
 * detail on a ghost instead of just a solid base color.
 * <p>
 * Mechanism: a fresh {@link BannerPatternLayers} is built from the registered patterns and
 * fed to {@link BlockEntity#applyComponents(net.minecraft.core.component.DataComponentMap, net.minecraft.core.component.DataComponentPatch)}.
 * Pattern/registry failures log once per distinct message and leave the banner solid.
 */
public final class BannerPatternApplier {
    private BannerPatternApplier() {}

    /** De-dups the failure log so a repeated failure logs once, not per call. */
    private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();

    /**
     * Sets {@link DataComponents#BANNER_PATTERNS} on {@code be} from {@code layersJson}, if the
     * BE is a {@link BannerBlockEntity}, {@code layersJson} is set, and {@code level} is non-null.
     */
    public static void apply(BlockEntity be, String layersJson, Level level) {
        if (!(be instanceof BannerBlockEntity)) return;
        if (layersJson == null || layersJson.isEmpty() || level == null) return;
        List<BannerPatternSpec.Layer> layers = BannerPatternSpec.parse(layersJson);
        // With no usable layers the component is left untouched, so patterns applied earlier stay.
        if (layers.isEmpty()) return;
        try {
            // Throws when the registry is absent; the catch below turns that into a logged, solid
            // banner.
            Registry<BannerPattern> lookup = level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN);
            BannerPatternLayers.Builder b = new BannerPatternLayers.Builder();
            for (BannerPatternSpec.Layer layer : layers) {
                // An unrecognised colour name falls back to white instead of dropping the layer.
                DyeColor c = DyeColor.byName(layer.color(), DyeColor.WHITE);
                // Always the minecraft namespace, matching the stripping in BannerPatternSpec. An
                // id with illegal characters throws and is caught below.
                ResourceKey<BannerPattern> key = ResourceKey.create(
                        Registries.BANNER_PATTERN, Identifier.withDefaultNamespace(layer.pattern()));
                // addIfRegistered is lenient: a pattern id that isn't in the registry
                // is skipped rather than throwing, so the banner keeps its other layers.
                b.addIfRegistered(lookup, key, c);
            }
            // Replaces the whole layer list instead of appending, so repeated calls don't stack
            // layers.
            be.applyComponents(DataComponentMap.EMPTY,
                    DataComponentPatch.builder().set(DataComponents.BANNER_PATTERNS, b.build()).build());
        } catch (Exception e) {
            // Capped: log each distinct failure once.
            String msg = "Failed to apply banner patterns: " + e.getMessage();
            // add returns false for a message already logged.
            if (LOGGED_FAILURES.add(msg)) {
                HybridBuildGPTClient.LOGGER.error(msg);
            }
        }
    }
}
