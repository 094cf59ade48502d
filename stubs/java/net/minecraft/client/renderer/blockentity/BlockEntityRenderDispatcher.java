// Stand-in for Minecraft's BlockEntityRenderDispatcher (not the real game): extracts a block entity's render state
// and submits its one model, drawn from its block's atlas.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.AbstractSkullBlock;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    /** The render state of {@code be}, or null when its block has no block-entity renderer. */
    public BlockEntityRenderState tryExtractRenderState(BlockEntity be, float partialTick,
                                                        ModelFeatureRenderer.CrumblingOverlay crumbling,
                                                        boolean outline) {
        // Any block that is a BaseEntityBlock gets a state here, even a furnace, for which the
        // game has no renderer and returns null.
        if (!(be.getBlockState().getBlock() instanceof BaseEntityBlock)) return null;
        BlockEntityRenderState s = new BlockEntityRenderState();
        s.blockPos = be.getBlockPos();
        s.blockState = be.getBlockState();
        s.lightCoords = be.getLevel() != null ? be.getLevel().getLightEngine().packedLight(s.blockPos) : 0;
        if (be instanceof BannerBlockEntity banner) s.patterns = banner.getPatterns();
        return s;
    }

    public void submit(BlockEntityRenderState state, PoseStack pose, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        // One model is submitted for every block entity here; the game hands the state to the
        // renderer registered for its type, which can submit several parts or nothing.
        Block b = state.blockState.getBlock();
        Model<BlockEntityRenderState> model = new Model<>(BuiltInRegistries.BLOCK.getKey(b).getPath());
        collector.submitModel(model, state, pose, RenderTypes.entityCutout(texture(b)), state.lightCoords, 0,
                0xFFFFFFFF, null, 0, null);
    }

    private static Identifier texture(Block b) {
        if (b instanceof AbstractChestBlock) return Sheets.CHEST_SHEET;
        if (b instanceof ShulkerBoxBlock) return Sheets.SHULKER_SHEET;
        if (b instanceof AbstractBannerBlock) return Sheets.BANNER_SHEET;
        if (b instanceof DecoratedPotBlock) return Sheets.DECORATED_POT_SHEET;
        if (b instanceof SignBlock) return Sheets.SIGN_SHEET;
        if (b instanceof AbstractSkullBlock skull) return SkullBlockRenderer.skin(skull.getType());
        return Sheets.BLOCK_ENTITIES_MAPPER.sheet();
    }
}
