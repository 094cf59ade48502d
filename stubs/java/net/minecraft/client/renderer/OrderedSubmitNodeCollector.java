// Stand-in for Minecraft's OrderedSubmitNodeCollector (not the real game): what a frame is asked to draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

public interface OrderedSubmitNodeCollector {
    <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType rt, int light, int overlay,
                         int color, TextureAtlasSprite sprite, int outline, ModelFeatureRenderer.CrumblingOverlay crumbling);

    void submitBlockModel(PoseStack pose, RenderType rt, List<BlockStateModelPart> parts, int[] tints, int light,
                          int overlay, int outline);

    void submitCustomGeometry(PoseStack pose, RenderType rt, SubmitNodeCollector.CustomGeometryRenderer renderer);

    void submitItem(PoseStack pose, ItemDisplayContext ctx, int light, int overlay, int color, int[] tints,
                    List<BakedQuad> quads, ItemStackRenderState.FoilType foil);

    void submitBreakingBlockModel(PoseStack pose, List<BlockStateModelPart> parts, int light);

    void submitMovingBlock(PoseStack pose, MovingBlockRenderState state, int outline);
}
