// Stand-in for Minecraft's DataComponentPatch (not the real game): component values to set.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * This patch only sets values; the game's patch also records removed components.
 */
public record DataComponentPatch(Map<DataComponentType<?>, Object> values) {
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> values = new HashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            values.put(type, value);
            return this;
        }

        public DataComponentPatch build() { return new DataComponentPatch(Map.copyOf(values)); }
    }
}
