/*
 * Wraps another submit collector so that a plan preview is drawn translucent: model, block-model,
 * custom-geometry, item, breaking-block and moving-block submits are forwarded, and every other
 * kind of submit is dropped. Forwarded model and item submits have their color alpha scaled by the
 * ghost alpha. Model, block-model and custom-geometry submits also get the target render type
 * instead of their own when a target is set. Both the unordered entry points and each ordered view
 * from order(int) route through the nested Ordered wrapper, which holds the rewrite logic. A
 * static, thread-safe cache builds one translucent render type per texture sheet and records each
 * failure, so planTypeFor can be called every frame.
 */
package dev.hybrid.buildgpt.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.mixin.RenderTypeCreateInvoker;
import dev.hybrid.buildgpt.client.mixin.SkullSkinAccessor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.gizmos.DrawableGizmoPrimitives;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.AbstractSkullBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ConduitBlock;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;

/**
 * Translucent plan ghosts. Wraps a collector so that model, block, geometry and item submits
 * go through an optional target render type with their color alpha multiplied by the ghost
 * alpha; shadows, name tags, text, flames, leashes, outlines, particles and gizmos are dropped.
 */
public final class PlanGhostCollector implements SubmitNodeCollector {
    /**
     * The wrapped collector; the unordered entry points reach it only through order0, and
     * order(int) asks it for ordered views.
     */
    private final SubmitNodeCollector delegate;
    /**
     * May be null, in which case submits keep their own render type and only the alpha changes.
     */
    private final RenderType target;
    /**
     * Multiplier for the alpha channel of tinted colors, for example 0.5 roughly halves an opaque
     * 0xFF alpha.
     */
    private final float alpha;
    /**
     * Created once and reused for all unordered submits. Passing the collector itself here relies
     * on SubmitNodeCollector being an OrderedSubmitNodeCollector.
     */
    private final Ordered order0;

    public PlanGhostCollector(SubmitNodeCollector delegate, RenderType target, float alpha) {
        this.delegate = delegate;
        this.target = target;
        this.alpha = alpha;
        this.order0 = new Ordered(delegate, target, alpha);
    }

    /**
     * Sheet in {@code Sampler0} -> translucent cull render type, built once per sheet. The type's
     * name includes the sheet path, so each sheet is its own type. Null result = build failed ->
     * the block stays opaque, and the failure is logged once per sheet instead of every frame.
     */
    private static final Map<Identifier, RenderType> GHOST_TYPES = new ConcurrentHashMap<>();

    /**
     * Returns the cached type, or null at once for a sheet that already failed, and only otherwise
     * tries to build a type. A sheet therefore costs one build attempt in total, whether it
     * succeeds or fails.
     */
    private static RenderType cullingTranslucent(Identifier texture) {
        RenderType cached = GHOST_TYPES.get(texture);
        if (cached != null) return cached;
        // Without this check a failing sheet would retry the build, and throw again, on every
        // frame.
        if (FAILED.contains(texture)) return null;
        try {
            // Textures sampled from the given sheet with lightmap and overlay, crumbling support
            // and upload-time sorting, which translucent faces need to blend in depth order.
            // Outline is turned off.
            RenderSetup setup = RenderSetup.builder(RenderPipelines.ENTITY_TRANSLUCENT_CULL)
                    .withTexture("Sampler0", texture)
                    .useLightmap()
                    .useOverlay()
                    .affectsCrumbling()
                    .sortOnUpload()
                    .setOutline(RenderSetup.OutlineProperty.NONE)
                    .createRenderSetup();
            // Goes through the mixin invoker because the type factory is not reachable directly.
            // Any Throwable it raises, including linkage errors, falls to the catch below.
            RenderType built = RenderTypeCreateInvoker.invokeCreate(
                    "builderseye_plan_ghost/" + texture.getPath(), setup);
            GHOST_TYPES.put(texture, built);
            return built;
        } catch (Throwable t) {
            // Set.add returns true only the first time a sheet is recorded, so each sheet is
            // logged once however often it is asked for.
            if (FAILED.add(texture)) {
                HybridBuildGPTClient.LOGGER.error(
                        "Plan ghost render type unavailable for " + texture
                                + " (block entity ghosts stay opaque): " + t);
            }
            // Callers treat null as having no ghost type and draw the block entity as usual.
            return null;
        }
    }

    /**
     * Concurrent key set, so lookups from render threads and additions after a failure need no
     * extra locking.
     */
    private static final Set<Identifier> FAILED = ConcurrentHashMap.newKeySet();

    /**
     * The translucent type for a block whose block-entity model is drawn from a known sheet
     * (chest, shulker box, banner, decorated pot, bell, conduit, skull), chosen from the block
     * class, or {@code null} if the block has none or its type is unavailable.
     */
    public static RenderType planTypeFor(BlockState state) {
        Block b = state.getBlock();
        if (b instanceof AbstractChestBlock) return cullingTranslucent(Sheets.CHEST_SHEET);
        if (b instanceof ShulkerBoxBlock) return cullingTranslucent(Sheets.SHULKER_SHEET);
        if (b instanceof AbstractBannerBlock) return cullingTranslucent(Sheets.BANNER_SHEET);
        if (b instanceof DecoratedPotBlock) return cullingTranslucent(Sheets.DECORATED_POT_SHEET);
        // Bells and conduits share the block-entity atlas sheet, so both map to the same cached
        // type.
        if (b instanceof BellBlock || b instanceof ConduitBlock)
            return cullingTranslucent(Sheets.BLOCK_ENTITIES_MAPPER.sheet());
        // Skulls are checked last and, unlike the other kinds, resolve their texture per skull
        // type.
        if (b instanceof AbstractSkullBlock skull) return skullTexture(skull);
        // Any other block, including ones with no block entity, gets no ghost type.
        return null;
    }

    /**
     * A skull uses the fixed skin registered for its type. Types without an entry in the skin
     * map return {@code null} and stay opaque; a failed lookup is logged once.
     */
    private static RenderType skullTexture(AbstractSkullBlock skull) {
        // The accessor exposes the skin map. A missing entry is not logged, only an exception from
        // the lookup itself.
        try {
            Identifier texture = SkullSkinAccessor.getSkinByType().get(skull.getType());
            return texture != null ? cullingTranslucent(texture) : null;
        } catch (Throwable t) {
            // A single flag covers all skull types, so the first failure is logged and later ones
            // stay silent.
            if (SKULL_LOOKUP_FAILED.compareAndSet(false, true)) {
                HybridBuildGPTClient.LOGGER.error(
                        "Skull skin lookup unavailable, skull ghosts stay opaque: " + t);
            }
            return null;
        }
    }

    private static final AtomicBoolean SKULL_LOOKUP_FAILED = new AtomicBoolean(false);

    /**
     * Each call wraps a fresh ordered view of the delegate, so submits at any order level are
     * rewritten the same way as unordered ones.
     */
    @Override
    public OrderedSubmitNodeCollector order(int order) {
        return new Ordered(delegate.order(order), target, alpha);
    }

    /**
     * The unordered submit methods from here on pass straight to order0, so the rewrite rules live
     * in one place.
     */
    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType rt, int light, int overlay,
            int color, TextureAtlasSprite sprite, int outline, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        order0.submitModel(model, state, pose, rt, light, overlay, color, sprite, outline, crumbling);
    }

    @Override
    public void submitBlockModel(PoseStack pose, RenderType rt, List<BlockStateModelPart> parts, int[] tints, int light,
            int overlay, int outline) {
        order0.submitBlockModel(pose, rt, parts, tints, light, overlay, outline);
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType rt,
            SubmitNodeCollector.CustomGeometryRenderer renderer) {
        order0.submitCustomGeometry(pose, rt, renderer);
    }

    @Override
    public void submitItem(PoseStack pose, ItemDisplayContext ctx, int light, int overlay, int color, int[] tints,
            List<BakedQuad> quads,
            ItemStackRenderState.FoilType foil) {
        order0.submitItem(pose, ctx, light, overlay, color, tints, quads, foil);
    }

    @Override
    public void submitBreakingBlockModel(PoseStack pose, List<BlockStateModelPart> parts, int light) {
        order0.submitBreakingBlockModel(pose, parts, light);
    }

    @Override
    public void submitMovingBlock(PoseStack pose, MovingBlockRenderState state, int outline) {
        order0.submitMovingBlock(pose, state, outline);
    }

    /**
     * The methods from here to the end of the class have empty bodies, so shadows, name tags,
     * text, flames, leashes, shape outlines, particles and gizmos never reach the delegate.
     */
    public void submitShadow(PoseStack pose, float radius,
            List<EntityRenderState.ShadowPiece> pieces) {
    }

    public void submitNameTag(PoseStack pose, Vec3 pos, int offset, Component name, boolean seeThrough, int light,
            CameraRenderState cam) {
    }

    public void submitText(PoseStack pose, float x, float y, FormattedCharSequence text, boolean shadow, Font.DisplayMode mode, int light, int color, int backdrop, int outline) {
    }

    public void submitFlame(PoseStack pose, EntityRenderState state,
            Quaternionf q) {
    }

    public void submitLeash(PoseStack pose, EntityRenderState.LeashState state) {
    }

    public void submitShapeOutline(PoseStack pose, VoxelShape shape, RenderType rt, int color, float lineWidth, boolean onTop) {
    }

    public void submitQuadParticleGroup(QuadParticleRenderState state) {
    }

    public void submitGizmoPrimitives(DrawableGizmoPrimitives.Group group, CameraRenderState cam, boolean enabled) {
    }

    /**
     * Does the actual rewriting for one order level. It holds no mutable state, so the outer class
     * can create one per order(int) call.
     */
    private static final class Ordered implements OrderedSubmitNodeCollector {
        private final OrderedSubmitNodeCollector delegate;
        private final RenderType target;
        private final float alpha;

        Ordered(OrderedSubmitNodeCollector delegate, RenderType target, float alpha) {
            this.delegate = delegate;
            this.target = target;
            this.alpha = alpha;
        }

        private RenderType type(RenderType original) {
            // The ghost target type if one was given, otherwise the submit's own type.
            return target != null ? target : original;
        }

        /**
         * Used only for submitModel and submitItem, the two submits that carry a color argument.
         */
        private int tint(int color) {
            return ARGB.multiplyAlpha(color, alpha);
        }

        /**
         * Both the type and the alpha are rewritten. Pose, light, overlay, sprite, outline and
         * crumbling pass through unchanged.
         */
        @Override
        public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType rt, int light, int overlay,
                int color, TextureAtlasSprite sprite, int outline, ModelFeatureRenderer.CrumblingOverlay crumbling) {
            delegate.submitModel(model, state, pose, type(rt), light, overlay, tint(color), sprite, outline, crumbling);
        }

        /**
         * Only the render type changes. The per-part tints array is forwarded untouched, so block
         * models fade only when the target type blends them.
         */
        @Override
        public void submitBlockModel(PoseStack pose, RenderType rt, List<BlockStateModelPart> parts, int[] tints, int light,
                int overlay, int outline) {
            delegate.submitBlockModel(pose, type(rt), parts, tints, light, overlay, outline);
        }

        /**
         * The renderer callback writes its own vertex colors, so only the render type can be
         * swapped here.
         */
        @Override
        public void submitCustomGeometry(PoseStack pose, RenderType rt, SubmitNodeCollector.CustomGeometryRenderer renderer) {
            delegate.submitCustomGeometry(pose, type(rt), renderer);
        }

        /**
         * Items have no render type argument, so only their color alpha is scaled.
         */
        @Override
        public void submitItem(PoseStack pose, ItemDisplayContext ctx, int light, int overlay, int color, int[] tints,
                List<BakedQuad> quads,
                ItemStackRenderState.FoilType foil) {
            delegate.submitItem(pose, ctx, light, overlay, tint(color), tints, quads, foil);
        }

        /**
         * Breaking overlays and moving blocks are forwarded unchanged, with no type or alpha
         * change.
         */
        @Override
        public void submitBreakingBlockModel(PoseStack pose, List<BlockStateModelPart> parts, int light) {
            delegate.submitBreakingBlockModel(pose, parts, light);
        }

        @Override
        public void submitMovingBlock(PoseStack pose, MovingBlockRenderState state, int outline) {
            delegate.submitMovingBlock(pose, state, outline);
        }

        /**
         * The same set of submits is dropped here as in the outer class, so ordered views cannot
         * pass them through either.
         */
        public void submitShadow(PoseStack pose, float radius,
                List<EntityRenderState.ShadowPiece> pieces) {
        }

        public void submitNameTag(PoseStack pose, Vec3 pos, int offset, Component name, boolean seeThrough, int light,
                CameraRenderState cam) {
        }

        public void submitText(PoseStack pose, float x, float y, FormattedCharSequence text, boolean shadow, Font.DisplayMode mode, int light, int color, int backdrop, int outline) {
        }

        public void submitFlame(PoseStack pose, EntityRenderState state,
                Quaternionf q) {
        }

        public void submitLeash(PoseStack pose,
                EntityRenderState.LeashState state) {
        }

        public void submitShapeOutline(PoseStack pose, VoxelShape shape, RenderType rt, int color, float lineWidth,
                boolean onTop) {
        }

        public void submitQuadParticleGroup(QuadParticleRenderState state) {
        }

        public void submitGizmoPrimitives(DrawableGizmoPrimitives.Group group, CameraRenderState cam, boolean enabled) {
        }
    }
}
