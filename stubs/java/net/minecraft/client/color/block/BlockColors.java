// Stand-in for Minecraft's BlockColors (not the real game): block tints; every block here is untinted.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /**
     * Always -1 (no tint), even for grass or leaves, which the game tints.
     */
    public int getColor(BlockState state) { return -1; }
}
