// Stand-in for Minecraft's StateDefinition (not the real game): a block's properties and its interned states.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition {
    private final Block owner;
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    public StateDefinition(Block owner, List<Property<?>> props) {
        this.owner = owner;
        for (Property<?> p : props) properties.put(p.getName(), p);
    }

    public Property<?> getProperty(String name) { return properties.get(name); }

    /** The first possible value of every property. */
    public BlockState defaultState() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) values.put(p, p.getPossibleValues().get(0));
        return state(values);
    }

    /** The one state with exactly these values. */
    synchronized BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(owner, v));
    }
}
