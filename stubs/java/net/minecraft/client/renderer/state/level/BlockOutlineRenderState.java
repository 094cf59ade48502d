// Stand-in for Minecraft's BlockOutlineRenderState (not the real game): the looked-at block to outline.
package net.minecraft.client.renderer.state.level;

import net.minecraft.core.BlockPos;

public record BlockOutlineRenderState(BlockPos pos) {}
