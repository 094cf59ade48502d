// Stand-in for Minecraft's SubmitNodeStorage (not the real game): records what a frame submits; custom geometry
// is written into a recording vertex consumer at the end of the frame, and the frame is printed by kind and type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.main.Transcript;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** One submit: its kind, render type, a detail (state, model or first colour) and its vertices (x, y, z). */
    public record Submit(String kind, String renderType, String detail, List<float[]> vertices) {}

    private final List<Submit> submits = new ArrayList<>();
    private final List<Runnable> geometry = new ArrayList<>();

    public List<Submit> submits() { return submits; }

    /**
     * The order is ignored and every submit goes into one list, unlike the game, which keeps a
     * separate collection for each order and draws them in turn.
     */
    @Override public OrderedSubmitNodeCollector order(int order) { return this; }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType rt, int light, int overlay,
                                int color, TextureAtlasSprite sprite, int outline,
                                ModelFeatureRenderer.CrumblingOverlay crumbling) {
        // Only the model, render type, colour and state are kept; pose, light, overlay, sprite,
        // outline and crumbling are dropped, where the game draws with them.
        submits.add(new Submit("model", rt.toString(),
                String.format(Locale.ROOT, "%s #%08X %s", model, color, state), List.of()));
    }

    @Override
    public void submitBlockModel(PoseStack pose, RenderType rt, List<BlockStateModelPart> parts, int[] tints, int light,
                                 int overlay, int outline) {
        submits.add(new Submit("block_model", rt.toString(), parts.size() + " parts", List.of()));
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType rt, CustomGeometryRenderer renderer) {
        PoseStack.Pose at = pose.last().copy();
        geometry.add(() -> {
            Recorder r = new Recorder();
            renderer.render(at, r);
            submits.add(new Submit("custom_geometry", rt.toString(), r.firstColor, r.vertices));
        });
    }

    @Override
    public void submitItem(PoseStack pose, ItemDisplayContext ctx, int light, int overlay, int color, int[] tints,
                           List<BakedQuad> quads, ItemStackRenderState.FoilType foil) {
        submits.add(new Submit("item", ctx.toString(), quads.size() + " quads", List.of()));
    }

    @Override
    public void submitBreakingBlockModel(PoseStack pose, List<BlockStateModelPart> parts, int light) {
        submits.add(new Submit("breaking_block", "crumbling", parts.size() + " parts", List.of()));
    }

    @Override
    public void submitMovingBlock(PoseStack pose, MovingBlockRenderState state, int outline) {
        submits.add(new Submit("moving_block", "block", state.blockState.toString(), List.of()));
    }

    /** The vanilla block outline around the looked-at block. */
    public void submitBlockOutline(Object pos) {
        submits.add(new Submit("block_outline", "lines", pos.toString(), List.of()));
    }

    /** Ends the frame: writes the custom geometry, then prints one line per kind, type and detail. */
    public void endFrame() {
        geometry.forEach(Runnable::run);
        geometry.clear();
        Map<String, int[]> groups = new LinkedHashMap<>();
        for (Submit s : submits) {
            int[] g = groups.computeIfAbsent(s.kind() + " " + s.renderType() + " " + s.detail(), k -> new int[2]);
            g[0]++;
            g[1] += s.vertices().size();
        }
        if (groups.isEmpty()) Transcript.add("[render] nothing submitted");
        groups.forEach((k, g) -> Transcript.add("[render] " + k + " x" + g[0] + (g[1] > 0 ? ", " + g[1] + " vertices" : "")));
    }

    /** Keeps the written vertices and the first colour. */
    private static final class Recorder implements VertexConsumer {
        final List<float[]> vertices = new ArrayList<>();
        String firstColor = "";

        @Override public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new float[]{x, y, z});
            return this;
        }

        @Override public VertexConsumer setColor(float r, float g, float b, float a) {
            if (firstColor.isEmpty()) firstColor = String.format(Locale.ROOT, "rgba(%.2f,%.2f,%.2f,%.2f)", r, g, b, a);
            return this;
        }

        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        @Override public VertexConsumer setLineWidth(float width) { return this; }
    }
}
