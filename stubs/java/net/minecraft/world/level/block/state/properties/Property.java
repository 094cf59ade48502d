// Stand-in for Minecraft's Property (not the real game): a named block-state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() { return name; }

    public List<T> getPossibleValues() { return values; }

    /** The value whose serialized name is {@code text} (case-sensitive), if any. */
    public Optional<T> getValue(String text) {
        for (T v : values) if (v.toString().equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    public static Property<Boolean> bool(String name) {
        return new Property<>(name, List.of(false, true));
    }

    @SafeVarargs
    public static <E extends Enum<E>> Property<E> of(String name, E... values) {
        return new Property<>(name, List.of(values));
    }

    @Override public String toString() { return name; }
}
