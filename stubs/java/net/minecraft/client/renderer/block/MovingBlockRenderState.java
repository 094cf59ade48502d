// Stand-in for Minecraft's MovingBlockRenderState (not the real game): one block drawn outside the chunk mesh.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class MovingBlockRenderState {
    public BlockPos blockPos;
    public BlockPos randomSeedPos;
    public BlockState blockState;
    public Holder<Biome> biome;
    public LevelLightEngine lightEngine;
}
