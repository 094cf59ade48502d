// Stand-in for Minecraft's BlockEntityRenderState (not the real game): what a block entity draws this frame.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    public BlockPos blockPos;
    public BlockState blockState;
    public int lightCoords;
    /** Banner layers; empty for other block entities. */
    public BannerPatternLayers patterns = BannerPatternLayers.EMPTY;

    @Override public String toString() {
        if (patterns.layers().isEmpty()) return blockState.toString();
        StringBuilder s = new StringBuilder(blockState.toString()).append(" patterns=");
        for (BannerPatternLayers.Layer l : patterns.layers())
            s.append(l.pattern().assetId().getPath()).append('/').append(l.color()).append(' ');
        return s.toString().trim();
    }
}
