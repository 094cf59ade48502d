// Stand-in for Minecraft's BannerBlockEntity (not the real game): a banner and its pattern layers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlockEntity extends BlockEntity {
    public BannerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public BannerPatternLayers getPatterns() {
        BannerPatternLayers p = component(DataComponents.BANNER_PATTERNS);
        return p != null ? p : BannerPatternLayers.EMPTY;
    }
}
