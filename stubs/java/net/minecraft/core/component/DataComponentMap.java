// Stand-in for Minecraft's DataComponentMap (not the real game): a set of component values.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentMap(Map<DataComponentType<?>, Object> values) {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
}
