package dev.hybrid.buildgpt.client.hologram;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** One server-added hologram: a block state shown at a position with its own alpha. */
public record HologramBlock(BlockPos pos, BlockState state, float alpha) {
    public BlockState getState() { return state; }
}
