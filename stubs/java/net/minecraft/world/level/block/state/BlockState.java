// Stand-in for Minecraft's BlockState (not the real game): a block with property values; states are interned.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Pairs a block with property values; setValue copies the map with one change and fetches the
 * interned state from the block's StateDefinition.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean is(Block b) { return block == b; }

    public Collection<Property<?>> getProperties() { return values.keySet(); }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p))
            throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.getStateDefinition().state(next);
    }

    /**
     * Every non-air state is a full cube in this stub, while the game uses each block's own shape.
     */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return isAir() ? Shapes.empty() : Shapes.block(); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getShape(level, pos); }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return !isAir(); }

    public RenderShape getRenderShape() { return block.getRenderShape(); }
    public boolean canOcclude() { return block.canOcclude(); }
    /**
     * Always stone in this stub, whereas the game gives each block's own sound type.
     */
    public SoundType getSoundType() { return SoundType.STONE; }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction dir,
                                  BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        return block.updateShape(this, dir, neighbor);
    }

    public long getSeed(BlockPos pos) { return pos.asLong() * 0x9E3779B97F4A7C15L; }

    @Override public String toString() {
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        if (values.isEmpty()) return id;
        return id + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]"));
    }
}
