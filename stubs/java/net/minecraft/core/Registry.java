// Stand-in for Minecraft's Registry (not the real game): id <-> value map, with an optional default for unknown ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Identifier defaultId;

    public Registry(Identifier defaultId) {
        this.defaultId = defaultId;
    }

    public <V extends T> V register(Identifier id, V value) {
        // A repeated id overwrites the earlier entry here, where the game's registry throws on a
        // duplicate key.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The value under {@code id}; the default entry (or null) when unknown. */
    public T getValue(Identifier id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultId == null ? v : byId.get(defaultId);
    }

    public Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public Optional<T> getOptional(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.identifier()));
    }
}
