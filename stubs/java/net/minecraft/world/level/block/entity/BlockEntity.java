// Stand-in for Minecraft's BlockEntity (not the real game): a block's extra data, with its level and components.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's abstract BlockEntity, whose constructor also takes a BlockEntityType, this
 * stub is concrete and takes only a position and a state.
 */
public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private Level level;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() { return pos; }
    public BlockState getBlockState() { return state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }

    public void applyComponents(DataComponentMap base, DataComponentPatch patch) {
        components.putAll(base.values());
        components.putAll(patch.values());
    }

    @SuppressWarnings("unchecked")
    protected <T> T component(DataComponentType<T> type) { return (T) components.get(type); }
}
