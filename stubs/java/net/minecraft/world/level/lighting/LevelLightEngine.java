// Stand-in for Minecraft's LevelLightEngine (not the real game): full brightness everywhere.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    /** Packed light coordinates (block 15, sky 15). */
    public int packedLight(BlockPos pos) { return 0xF000F0; }
}
