package dev.hybrid.buildgpt.client.hologram;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.coach.BlockEntityGhostDecision;
import dev.hybrid.buildgpt.client.coach.CoachCell;
import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.coach.CoachRenderDecision;
import dev.hybrid.buildgpt.client.coach.HologramDiag;
import dev.hybrid.buildgpt.client.coach.HologramPerf;
import dev.hybrid.buildgpt.client.coach.LayerSlice;
import dev.hybrid.buildgpt.client.coach.RenderAction;
import dev.hybrid.buildgpt.client.coach.ShaderCompatDecision;
import dev.hybrid.buildgpt.client.compat.IrisDetector;
import dev.hybrid.buildgpt.client.config.ClientConfig;
import dev.hybrid.buildgpt.client.render.ModelOverlayRenderer;
import dev.hybrid.buildgpt.client.render.PlanGhostCollector;
import dev.hybrid.buildgpt.client.render.SelectionBoxRenderer;
import dev.hybrid.buildgpt.client.wand.WandLoadingClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Manages client-side hologram blocks (ghost/preview blocks).
 *
 * Connection-aware rendering: fences, walls, panes and stairs update their
 * connection shape against their neighbours.
 */
public class HologramManager {

    private final Map<BlockPos, HologramBlock> holograms = new ConcurrentHashMap<>();
    /** Per-frame render-pass perf counters. */
    private long perfActionForCalls;
    private long perfGhostSubmits;
    private long perfTessellations;
    private long perfMarkerSubmits;
    /** Bumped once per frame; cells store the frame their render action was computed for. */
    private long frameId;
    /** Reused frame list of actionable cells. */
    private final List<CoachCell> frameCells = new ArrayList<>();
    /** Frustum/distance/LOD partition for the current frame; rebuilt per frame in render(). */
    private final GhostCuller culler = new GhostCuller();
    /** Reused per-frame live-ghost batch (the merged ghost-geometry pass). */
    private final List<CoachCell> frameGhostBatch = new ArrayList<>();
    /** Reused per-frame LOD (merge-eligible far) cell batch. */
    private final List<CoachCell> frameLodBatch = new ArrayList<>();
    /** Per-section merge cache keyed by packed section coordinates. */
    private final Map<Long, SectionLod> lodSections = new HashMap<>();
    /** Reused per-frame list of LOD sections to draw. */
    private final List<SectionLod> frameLodSections = new ArrayList<>();

    /** Dirty positions and full-sweep scheduling for the barrier reconcile. */
    private final ReconcileQueue reconcileQueue = new ReconcileQueue();
    /** Mode the last reconcile ran under; a change forces a full sweep. */
    private CoachMode lastReconcileMode;
    private long reconcileTick;

    // --- Perf HUD cull/merge counters ---
    /** Cells culled in the current frame. */
    private long perfCulled;
    /** Live cells collapsed into the LOD merge buffer in the current frame. */
    private long perfLod;
    private long perfMergedBefore;
    private long perfMergedAfter;

    /** Maximum distance at which ghosts are rendered. */
    private static final double MAX_RENDER_DISTANCE = 192.0;
    private static final double MAX_RENDER_DISTANCE_SQ = MAX_RENDER_DISTANCE * MAX_RENDER_DISTANCE;

    /** Drops the cached ghost geometry of {@code pos} and its six neighbours. */
    private void invalidateQuadsAround(BlockPos pos) {
        CoachCell self = coachCells.get(pos);
        if (self != null) self.cachedQuads = null;
        for (Direction d : Direction.values()) {
            CoachCell n = coachCells.get(pos.relative(d));
            if (n != null) n.cachedQuads = null;
        }
    }

    // Coach Mode cells, rendered from server diffs. CoachMode.current() gates their rendering.
    private final Map<BlockPos, CoachCell> coachCells = new ConcurrentHashMap<>();
    // Per-variant snapshots for the layered cell stream.
    private final VariantLayerCache variantLayers =
            new VariantLayerCache(msg -> HybridBuildGPTClient.LOGGER.warn(msg));
    // Block ids that failed to resolve, per position: the cell's target is AIR, so the ghost
    // is invisible. Cleared with clear/reset.
    private final Map<BlockPos, String> failedBlockIds = new ConcurrentHashMap<>();
    // Positions where real blocks were swapped to barriers, with their original state.
    private final Map<BlockPos, BlockState> swappedToBarrier = new HashMap<>();

    private boolean visible = true;

    private ModelBlockRenderer ghostTesselator;

    /** State of a neighbour for face-culling a cell: a neighbouring plan ghost counts as its
     *  connected target, a barrier-swapped position as air, anything else as the world block. */
    private BlockState ghostNeighborState(Minecraft client, BlockPos npos) {
        CoachCell n = coachCells.get(npos);
        // A neighbour counts as a ghost only while it renders as PLAN_BLOCK. Cells in other
        // actions fall through to the world block.
        if (n != null && n.target != null && actionFor(client, n) == RenderAction.PLAN_BLOCK)
            return connectedTargetOf(client, n);
        // A position swapped to a barrier is treated as air so the barrier does not hide faces of
        // the neighbouring ghost.
        if (swappedToBarrier.containsKey(npos)) return Blocks.AIR.defaultBlockState();
        return client.level.getBlockState(npos);
    }

    /** True when every vertex of {@code quad} lies on {@code dir}'s boundary plane. */
    private static boolean quadOnBoundary(BakedQuad quad, Direction dir) {
        // The tolerance absorbs float noise in baked positions. A face counts as on the boundary
        // only if all four vertices lie within 0.002 of the plane, which is 1 for positive
        // directions and 0 for negative ones.
        final float E = 0.002F;
        float plane = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0F : 0.0F;
        for (int i = 0; i < 4; i++) {
            Vector3fc p = quad.position(i);
            float c = switch (dir.getAxis()) {
                case X -> p.x();
                case Y -> p.y();
                case Z -> p.z();
            };
            if (Math.abs(c - plane) > E) return false;
        }
        return true;
    }

    // Selection box: [minX, minY, minZ, maxX, maxY, maxZ] in block coordinates, or null.
    // Rendered client-side so it follows the camera without latency.
    private volatile int[] selectionBox = null;

    public void setSelectionBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        selectionBox = new int[]{minX, minY, minZ, maxX, maxY, maxZ};
    }

    public void clearSelectionBox() {
        selectionBox = null;
    }

    public boolean hasSelectionBox() {
        return selectionBox != null;
    }

    // Wand-state model keys; the wand state is derived from the held item's model key.
    private static final Identifier WAND_MODEL = Identifier.fromNamespaceAndPath("builderseye", "wand");
    private static final Identifier WAND_LOADING = Identifier.fromNamespaceAndPath("builderseye", "wand_loading");
    private static final Identifier WAND_ACTIVE = Identifier.fromNamespaceAndPath("builderseye", "wand_active");

    // Block-info HUD palette.
    private static final int HUD_BG         = 0xC8000000; // panel background
    private static final int HUD_COACH      = 0xFF33B3E6; // Coach section label
    private static final int HUD_CLIENT     = 0xFF55D85A; // You section label
    private static final int HUD_ID         = 0xFFFFFFFF; // block path
    private static final int HUD_PROP_NAME  = 0xFF9AA0A6; // namespace and property name
    private static final int HUD_PROP_VALUE = 0xFFFFFFFF; // property value
    private static final int HUD_AIR        = 0xFF808080; // the AIR line
    private static final int HUD_MISMATCH   = 0xFFFF5555; // value differs between the two sections
    private static final int HUD_PARAM_INDENT = 8;        // px — each property indented under the section label

    private static Identifier wandModelOf(ItemStack s) {
        if (s == null || s.isEmpty()) return null;
        Identifier m = s.get(DataComponents.ITEM_MODEL);
        // Any builderseye item model whose path starts with "wand" counts, which includes the
        // loading and active states. The main hand is checked before the off hand.
        return m != null && "builderseye".equals(m.getNamespace())
                && m.getPath().startsWith("wand") ? m : null;
    }

    /** The wand currently held in main or off hand, as its item_model key (null = no wand). */
    private static Identifier heldWandModel(Minecraft c) {
        if (c.player == null) return null;
        Identifier m = wandModelOf(c.player.getMainHandItem());
        return m != null ? m : wandModelOf(c.player.getOffhandItem());
    }

    /** True when a Builder's Eye wand is held, in any wand state. */
    private static boolean isHoldingWand(Minecraft c) {
        return heldWandModel(c) != null;
    }

    // --- Selection Box ---

    public boolean isSelectionVisible() {
        return selectionBox != null && isHoldingWand(Minecraft.getInstance());
    }

    public boolean isWithinSelection(BlockPos pos) {
        int[] b = selectionBox;
        if (b == null || pos == null) return false;
        // Only X and Z are tested: any height inside the column range counts.
        return pos.getX() >= b[0] && pos.getX() <= b[3]
            && pos.getZ() >= b[2] && pos.getZ() <= b[5];
    }

    public void addCoachCell(BlockPos pos, CoachCell.Category cat, BlockState target, String bannerPatterns) {
        coachCells.put(pos, new CoachCell(pos, cat, target, bannerPatterns));
        invalidateQuadsAround(pos); // target content changed — rebake this cell's ghost + its six neighbors' face-cull
        reconcileQueue.markDirty(pos.asLong());
    }

    /** Marks the start of a layered cell stream for (generation, layer). */
    public void beginLayeredCells(int generation, int layer) {
        variantLayers.beginLayer(generation, layer, coachCells);
    }

    /** Shows the cached snapshot of (generation, layer), replacing the current cells.
     *  Returns false when no snapshot is available. */
    public boolean showCachedLayer(int generation, int layer) {
        Map<BlockPos, CoachCell> snapshot = variantLayers.show(generation, layer, coachCells);
        if (snapshot == null) return false;
        // The layer cache hands back the live map itself when the layer is already current.
        // Clearing it here would empty the cells.
        if (snapshot == coachCells) return true; // already the current layer
        coachCells.clear();
        failedBlockIds.clear(); // keep unresolved ids aligned with only the active layer
        // Cells are copied into new CoachCell objects so per-frame caches written while rendering
        // never land in the snapshot held by the layer cache.
        for (CoachCell c : snapshot.values()) coachCells.put(c.pos,
                new CoachCell(c.pos, c.category, c.target, c.bannerPatterns));
        // The LOD cache references the old cell objects, so it must go with them.
        lodSections.clear();
        reconcileQueue.markAll(); // new cell set
        return true;
    }

    /** Notes cells that did not arrive through a layered stream, so the layer cache
     *  stops relying on its snapshots. */
    public void noteUnlayeredCells() {
        variantLayers.noteUnlayeredEdit();
    }

    public VariantLayerCache variantLayers() { return variantLayers; }

    public boolean removeCoachCell(BlockPos pos) {
        boolean had = coachCells.remove(pos) != null;
        // The failed id is removed even when no cell was held.
        failedBlockIds.remove(pos);
        if (had) {
            invalidateQuadsAround(pos); // neighbors' face-cull is now stale
            reconcileQueue.markDirty(pos.asLong());
        }
        return had;
    }

    public void recordFailedBlockId(BlockPos pos, String blockId) {
        failedBlockIds.put(pos, blockId);
    }

    public void clearFailedBlockId(BlockPos pos) {
        failedBlockIds.remove(pos);
    }

    public List<String> failedBlockIds() {
        // Positions that failed with the same id collapse to one entry, sorted for stable output.
        return failedBlockIds.values().stream().distinct().sorted().toList();
    }

    // --- Hologram Management ---

    public void addHologram(BlockPos pos, BlockState state) {
        addHologram(pos, state, 0.6F);
    }

    public void addHologram(BlockPos pos, BlockState state, float alpha) {
        holograms.put(pos, new HologramBlock(pos, state, alpha));
    }

    public void removeHologram(BlockPos pos) {
        holograms.remove(pos);
    }

    public void clearAllHolograms() {
        holograms.clear();
        // Coach cells go but swappedToBarrier stays. The queued full sweep finds nothing desired
        // and restores every barrier on the next reconcile.
        coachCells.clear();
        failedBlockIds.clear();
        variantLayers.clear(); // a new rebuild invalidates every snapshot
        lodSections.clear();
        reconcileQueue.markAll();
    }

    /** Drops the held coach cells (a full reset); holograms and layer snapshots stay. */
    public void clearCoachCells() {
        // Must run before coachCells is cleared, since it removes the failed ids only at positions
        // of cells still held.
        failedBlockIds.keySet().removeAll(coachCells.keySet());
        coachCells.clear();
        lodSections.clear();
        reconcileQueue.markAll();
    }

    /** Full state wipe. Barrier swaps are forgotten without restoring the original blocks. */
    public void reset() {
        holograms.clear();
        coachCells.clear();
        failedBlockIds.clear();
        variantLayers.clear();
        swappedToBarrier.clear();
        lodSections.clear();
        reconcileQueue.markAll();
        selectionBox = null;
        visible = true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void toggleVisibility() {
        this.visible = !this.visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getHologramCount() {
        // Counts both maps, so a position holding a hologram and a coach cell is counted twice.
        return holograms.size() + coachCells.size();
    }

    /** Coach/client alignment counts. Model targets feed the ghost pass, BE targets the
     *  BE pass, AIR targets are invisible. */
    public HologramDiag diagnostics() {
        int place = 0, replace = 0, delete = 0;
        // Index 0 counts model targets, 1 block entity targets, 2 air and 3 everything else.
        // Holograms add to these but not to the place, replace and delete counts.
        int[] acc = new int[4]; // model, be, air, other
        for (CoachCell c : coachCells.values()) {
            switch (c.category) {
                case PLACE -> place++;
                case REPLACE -> replace++;
                case DELETE -> delete++;
            }
            classifyTarget(c.target, acc);
        }
        for (HologramBlock h : holograms.values()) classifyTarget(h.getState(), acc);
        return new HologramDiag(CoachMode.current(), visible,
                holograms.size(), coachCells.size(), place, replace, delete,
                acc[0], acc[1], acc[2], acc[3]);
    }

    private static void classifyTarget(BlockState s, int[] acc) {
        if (s == null) return;
        if (s.isAir()) acc[2]++;
        else if (s.getRenderShape() == RenderShape.MODEL) acc[0]++;
        else if (s.getBlock() instanceof EntityBlock) acc[1]++;
        else acc[3]++;
    }

    /** Logs the coach/client alignment summary, plus warnings for unresolved targets and
     *  for the case where no ghost can render. */
    public void logCoachSummary() {
        HologramDiag d = diagnostics();
        HybridBuildGPTClient.LOGGER.info("[CoachView client] " + d);
        if (d.hasParseFailures()) {
            HybridBuildGPTClient.LOGGER.warn("[CoachView client] " + d.airTargets()
                    + " target id(s) resolved to AIR (unknown block → invisible); see parse warnings above for the id(s).");
        }
        if (d.nothingRenderable()) {
            HybridBuildGPTClient.LOGGER.warn("[CoachView client] SHOW received but no ghost is renderable ("
                    + d.expectedGhosts() + " expected) — the player will see no preview.");
        }
    }

    /** Dead-ghost detection: cells exist but nothing will render. Echoes the
     *  warning to chat so users see it without opening the log. */
    public void warnIfNothingVisible(Minecraft client) {
        if (client == null || client.player == null) return;
        HologramDiag d = diagnostics();
        String ids = HologramDiag.failedIdsSuffix(failedBlockIds());
        String msg = null;
        // The nothing-visible message takes precedence, so both conditions never produce two
        // messages in the same call.
        if (d.nothingRenderable()) {
            msg = "⚠ Builder's Eye: " + d.expectedGhosts()
                    + " block(s) planned but none could be shown" + ids
                    + ". Run /bediag and send the result to ExampleDev.";
        } else if (d.hasParseFailures()) {
            msg = "⚠ Builder's Eye: " + d.airTargets()
                    + " block(s) failed to load" + ids
                    + ". Run /bediag and send the result to ExampleDev.";
        }
        if (msg != null) client.player.sendSystemMessage(Component.literal(msg));
    }

    public boolean isHologram(BlockPos pos) {
        return holograms.containsKey(pos);
    }

    /** True when any coach cell is at {@code pos}. */
    public boolean hasCellAt(BlockPos pos) {
        return coachCells.containsKey(pos);
    }

    /** Closest coach cell whose rendered block the player is looking at, or null. */
    public CoachCell findLookedAtCell(Minecraft client) {
        return findLookedAtCell(client, Double.MAX_VALUE);
    }

    /** Like {@link #findLookedAtCell}, but only cells drawn as target ghosts count;
     *  markers yield null. */
    public CoachCell findLookedAtTargetGhost(Minecraft client, double limitSq) {
        CoachCell cell = findLookedAtCell(client, limitSq);
        if (cell == null) return null;
        RenderAction a = actionFor(client, cell);
        return (a == RenderAction.GHOST || a == RenderAction.PLAN_BLOCK) ? cell : null;
    }

    /** Closest coach cell whose rendered block the player is looking at (within 6 blocks), or null.
     *  Only hits strictly closer than {@code limitSq} (squared distance) are considered. */
    public CoachCell findLookedAtCell(Minecraft client, double limitSq) {
        if (client.player == null || client.level == null) return null;
        Vec3 eye = client.player.getEyePosition();
        Vec3 end = eye.add(client.player.getViewVector(1.0F).scale(6.0));
        CoachCell nearest = null;
        // Starting from limitSq means a hit must be strictly closer than it. With Double.MAX_VALUE
        // every hit within the 6-block reach qualifies. Every cell is scanned on each call.
        double best = limitSq; // squared distance of the nearest accepted hit
        for (CoachCell cell : coachCells.values()) {
            BlockState shapeState = renderedStateFor(client, cell);
            if (shapeState == null) continue;
            VoxelShape shape = shapeState.getShape(client.level, cell.pos);
            // An empty outline shape is replaced with a full cube so such cells can still be
            // targeted.
            if (shape.isEmpty()) shape = Shapes.block();
            BlockHitResult hit = shape.clip(eye, end, cell.pos);
            if (hit == null) continue;
            double d = eye.distanceToSqr(hit.getLocation());
            if (d < best) { best = d; nearest = cell; }
        }
        return nearest;
    }

    /** The block this cell renders as. null = nothing (suppressed or air). */
    private BlockState renderedStateFor(Minecraft client, CoachCell cell) {
        switch (actionFor(client, cell)) {
            case GHOST, PLAN_BLOCK -> {
                return connectedTargetOf(client, cell);
            }
            case REMOVE_MARKER, WRONG_STATE_MARKER ->
                    {
                        // Markers resolve to the original state when the position is swapped,
                        // because the world only holds a barrier there.
                        return swappedToBarrier.getOrDefault(cell.pos, client.level.getBlockState(cell.pos));
                    }
            case SUPPRESS -> {
                return null;
            }
            // Any other action, such as NONE, yields the real world block, or null when that block
            // is air.
            default -> { // the real world block
                BlockState world = client.level.getBlockState(cell.pos);
                return world.isAir() ? null : world;
            }
        }
    }

    /** Renderable target for a cell with connections resolved against its neighbours.
     *  Memoized per frame on the cell. */
    private BlockState connectedTargetOf(Minecraft client, CoachCell cell) {
        // Memoized per frameId, so calls made outside render(), from the HUD or the raycast, get
        // the value resolved in the last rendered frame.
        if (cell.connectedFrame == frameId) return cell.cachedConnected;
        BlockState resolved = connectedState(client, cell.pos, cell.target);
        cell.connectedFrame = frameId;
        cell.cachedConnected = resolved;
        return resolved;
    }

    /** For connecting blocks (fences, panes, walls, stairs), resolves the shape against the
     *  neighbours via {@code updateShape}; other blocks and null/air targets pass through unchanged. */
    private BlockState connectedState(Minecraft client, BlockPos pos, BlockState base) {
        if (base == null || base.isAir() || client.level == null) return base;
        Block b = base.getBlock();
        // Only these block families have connection states. Everything else is returned as is,
        // without the six neighbour lookups.
        if (!(b instanceof CrossCollisionBlock) && !(b instanceof WallBlock) && !(b instanceof StairBlock)) return base;
        Level world = client.level;
        RandomSource random = world.getRandom();
        BlockState resolved = base;
        for (Direction dir : Direction.values()) {
            BlockPos np = pos.relative(dir);
            BlockState neighbor = neighborStateForConnection(client, np);
            resolved = resolved.updateShape(world, world, pos, dir, np, neighbor, random);
        }
        return resolved;
    }

    /** A neighbour's state as seen when connecting: an adjacent coach cell's non-air target,
     *  then a non-air hologram, else the current world block. */
    private BlockState neighborStateForConnection(Minecraft client, BlockPos pos) {
        CoachCell c = coachCells.get(pos);
        // Air targets fall through so a cell that plans air does not hide the world block it sits
        // beside.
        if (c != null && c.target != null && !c.target.isAir()) return c.target;
        HologramBlock h = holograms.get(pos);
        if (h != null && h.getState() != null && !h.getState().isAir()) return h.getState();
        return client.level.getBlockState(pos);
    }

    /** One line of the HUD — either a single label, or a left + right pair
     *  on one line with two colours. */
    private static final class HudLine {
        final int indent;
        final String left;
        final int leftColor;
        final String right; // null = single segment
        final int rightColor;
        HudLine(String l, int lc) { this(0, l, lc, null, 0); }
        HudLine(String l, int lc, String r, int rc) { this(0, l, lc, r, rc); }
        HudLine(int indent, String l, int lc, String r, int rc) {
            this.indent = indent; left = l; leftColor = lc; right = r; rightColor = rc;
        }
        int width(Font font) { return indent + font.width(left) + (right == null ? 0 : font.width(right)); }
    }

    /** Half-scale HUD panel in the top-right corner showing what the coach wants the
     *  looked-at cell to be versus what the client has there. */
    public void renderBlockInfoHud(GuiGraphicsExtractor ctx) {
        if (!visible || coachCells.isEmpty()) return;
        if (CoachMode.current() == CoachMode.OFF) return;
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;

        CoachCell cell = findLookedAtCell(client);
        if (cell == null) return;

        BlockState clientState = swappedToBarrier.getOrDefault(cell.pos, client.level.getBlockState(cell.pos));

        List<HudLine> lines = new ArrayList<>();
        appendBlockInfo(lines, "Coach", cell.target, HUD_COACH, null);
        lines.add(new HudLine("", 0));
        appendBlockInfo(lines, "You", clientState, HUD_CLIENT, cell.target);

        Font font = client.font;
        float scale = 0.5F;
        int lh = font.lineHeight + 2;
        int pad = 5, margin = 4;
        int maxW = 0;
        for (HudLine l : lines) maxW = Math.max(maxW, l.width(font));
        int panelW = maxW + pad * 2;
        // The last line needs only its text height, not full line spacing. For example, with a 9
        // px font and 6 lines: 10 + 9 + 5 × 11 = 74.
        int panelH = pad * 2 + font.lineHeight + (lines.size() - 1) * lh;

        // The panel is drawn at half scale, so its screen width is panelW × 0.5. For example, a
        // 480 wide GUI and panelW of 120 give originX 480 − 60 − 4 = 416.
        float originX = ctx.guiWidth() - panelW * scale - margin;
        float originY = margin;

        ctx.pose().pushMatrix();
        ctx.pose().translate(originX, originY);
        ctx.pose().scale(scale, scale);
        ctx.fill(0, 0, panelW, panelH, HUD_BG);
        int ty = pad;
        for (HudLine l : lines) {
            // An empty left segment is the spacer line: it advances ty without drawing.
            if (!l.left.isEmpty()) {
                int lx = pad + l.indent;
                ctx.text(font, l.left, lx, ty, l.leftColor, false);
                if (l.right != null) {
                    ctx.text(font, l.right, lx + font.width(l.left), ty, l.rightColor, false);
                }
            }
            ty += lh;
        }
        ctx.pose().popMatrix();
    }

    /** One state's section: a header, then {@code namespace:} + {@code path} side by side,
     *  then each property indented on its own line. Values differing from {@code compareTo}
     *  are highlighted; {@code compareTo} is null on the Coach side. */
    private static void appendBlockInfo(List<HudLine> lines, String label, BlockState s, int headerColor,
                                        BlockState compareTo) {
        lines.add(new HudLine(label, headerColor));
        if (s == null || s.isAir()) {
            // On the Coach side compareTo is null, so its air line is never flagged. On the You
            // side air is flagged only when the Coach wants a non-air block.
            boolean mismatch = compareTo != null && !compareTo.isAir();
            lines.add(new HudLine("minecraft:", HUD_PROP_NAME, "air", mismatch ? HUD_MISMATCH : HUD_AIR));
            return;
        }
        boolean sameBlock = compareTo != null && compareTo.getBlock() == s.getBlock();
        boolean blockMismatch = compareTo != null && !compareTo.isAir() && !sameBlock;
        Identifier id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
        lines.add(new HudLine(id.getNamespace() + ":", HUD_PROP_NAME, id.getPath(),
                blockMismatch ? HUD_MISMATCH : HUD_ID));
        for (Property<?> p : s.getProperties()) {
            Comparable<?> v = s.getValue(p);
            String name = p.getName() + " = ";
            String val = v.toString().toLowerCase(Locale.ROOT);
            // Properties are compared only when both states are the same block. A different block
            // is flagged once on its id line instead.
            boolean propMismatch = sameBlock && propDiffers(compareTo, p, v);
            lines.add(new HudLine(HUD_PARAM_INDENT, name, HUD_PROP_NAME, val, propMismatch ? HUD_MISMATCH : HUD_PROP_VALUE));
        }
    }

    /** True when {@code other} has {@code prop} set to a different value than {@code clientVal}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean propDiffers(BlockState other, Property<?> prop, Comparable<?> clientVal) {
        if (other == null || !other.hasProperty(prop)) return false;
        // The raw cast lets a wildcard property call getValue. A property the other state lacks is
        // never flagged.
        return !other.getValue((Property) prop).equals(clientVal);
    }

    /** Ghost alpha for PLAN-action cells, from the config slider. */
    private static float planGhostAlpha() { return ClientConfig.planGhostOpacity(); }

    // Whether shader-safe rendering was active on the last check, so the switch is announced once.
    private boolean wasShaderSafe = false;

    // setBlock flags used for the client-side barrier swaps and restores.
    private static final int SUPPRESS_FLAGS = 18;

    /** Shader-safe rendering applies per config and whether a shaderpack is in use. */
    private static boolean shaderSafeNow() {
        return ShaderCompatDecision.shaderSafe(ClientConfig.shaderCompat(), IrisDetector.shaderPackInUse());
    }

    /** Detects the off→on shader-safe transition and announces it once. */
    private boolean shaderSafePlan(Minecraft client) {
        boolean safe = shaderSafeNow();
        if (safe && !wasShaderSafe && !coachCells.isEmpty() && client.player != null) {
            client.player.sendSystemMessage(Component.literal("[Builder's Eye] Shaderpack detected — hologram switched to shader-safe rendering. /beshaders off to revert."));
        }
        // Updated on every call, so the message repeats only after shader-safe mode turns off and
        // on again. A switch with no cells or no player is recorded silently.
        wasShaderSafe = safe;
        return safe;
    }

    public void render(LevelRenderContext context) {
        SubmitNodeCollector collector = context.submitNodeCollector();
        CameraRenderState camState = context.levelState().cameraRenderState;
        Vec3 cameraPos = camState.pos;
        PoseStack matrices = context.poseStack();
        float tickDelta = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);

        // Selection box, drawn only while a wand is held: faces fade while loading,
        // outlines are drawn unless the session is active.
        int[] box = selectionBox;
        // The selection box is drawn before the visibility and mode checks, so it still shows with
        // holograms hidden or coach mode off.
        if (box != null) {
            Minecraft c = Minecraft.getInstance();
            Identifier held = c.level != null ? heldWandModel(c) : null;
            if (held != null) {
                boolean loading = WAND_LOADING.equals(held);
                boolean sessionActive = WAND_ACTIVE.equals(held);
                float loopProgress = WandLoadingClock.loopProgress(tickDelta);
                float facesAlpha = SelectionBoxRenderer.facesAlpha(loading, loopProgress);
                SelectionBoxRenderer.render(matrices, collector, c.level,
                        box[0], box[2], box[3], box[5], box[1],
                        facesAlpha, !sessionActive, cameraPos, shaderSafeNow());
            }
        }

        if (!visible) return;
        if (CoachMode.current() == CoachMode.OFF) return;
        if (holograms.isEmpty() && coachCells.isEmpty()) return;

        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) return;

        boolean planMode = CoachMode.current() == CoachMode.PLAN;
        perfMarkerSubmits = perfTessellations = perfGhostSubmits = perfActionForCalls = 0;
        perfMergedAfter = perfMergedBefore = perfLod = perfCulled = 0;
        long perfT0 = System.nanoTime();
        // Frame classification: culled cells are skipped outright, far cells are stamped LOD,
        // and every cell with a render action joins this frame's list.
        frameId++;
        frameCells.clear();
        beginCullFrame(client, camState.cullFrustum, cameraPos, planMode);
        for (CoachCell cell : coachCells.values()) {
            GhostCuller.Verdict v = culler.verdict(cell.pos.getX(), cell.pos.getY(), cell.pos.getZ());
            if (v == GhostCuller.Verdict.CULLED) continue; // zero work: no action, no quads, no submit
            // Only cells stamped with this frame's id count as LOD. A cell stamped in an earlier
            // frame is live again, which is why the checks compare against frameId rather than
            // resetting a flag.
            if (v == GhostCuller.Verdict.LOD) cell.lodFrame = frameId;
            if (actionFor(client, cell) != RenderAction.NONE) frameCells.add(cell);
        }
        perfCulled = culler.culledCells();
        perfLod = culler.lodCells();

        if (planMode) {
            float planAlpha = planGhostAlpha();
            // At or above 0.995 the ghost is treated as opaque and drawn per cell as a moving
            // block. That path never uses the cached quads or the LOD merge, and beginCullFrame
            // uses the same threshold to turn LOD off.
            if (planAlpha >= 0.995F) {
                // Opaque ghost: per-cell direct submits of the connection-aware target.
                for (CoachCell c : frameCells) {
                    if (c.cachedAction != RenderAction.PLAN_BLOCK) continue;
                    perfGhostSubmits++;
                    renderTargetGhost(c, c.pos, connectedTargetOf(client, c), matrices, collector, cameraPos);
                }
            } else {
                // Translucent ghost: cached quads, batched into one submit per pass.
                frameGhostBatch.clear();
                frameLodBatch.clear();
                for (CoachCell c : frameCells) {
                    if (c.cachedAction != RenderAction.PLAN_BLOCK) continue;
                    BlockState st = connectedTargetOf(client, c);
                    if (st == null || st.getRenderShape() != RenderShape.MODEL) continue;
                    perfGhostSubmits++;
                    ensureGhostQuads(client, c, st);
                    if (c.cachedQuads != null && !c.cachedQuads.isEmpty()) {
                        if (c.lodFrame == frameId) frameLodBatch.add(c);
                        else frameGhostBatch.add(c);
                    }
                }
                collectLodSections();
                submitGhostBatch(matrices, collector, cameraPos, planAlpha);
            }
        } else {
            for (CoachCell c : frameCells) {
                if (c.cachedAction != RenderAction.GHOST) continue;
                perfGhostSubmits++;
                renderTargetGhost(c, c.pos, connectedTargetOf(client, c), matrices, collector, cameraPos);
            }
        }
        // Plain holograms skip culling and action checks. They draw in every mode except OFF.
        for (HologramBlock h : holograms.values()) {
            renderTargetGhost(null, h.pos(), h.getState(), matrices, collector, cameraPos);
        }
        long perfT1 = System.nanoTime();
        for (CoachCell c : frameCells) {
            RenderAction a = c.cachedAction;
            if (a != RenderAction.GHOST && a != RenderAction.PLAN_BLOCK) continue;
            if (c.target == null) continue;
            Block tb = c.target.getBlock();
            // This pass reads the raw target rather than the connected one, and it runs for both
            // ghost and plan cells in any plan alpha path.
            if (!BlockEntityGhostDecision.needsBlockEntityPass(tb instanceof EntityBlock, tb instanceof SignBlock)) continue;
            renderTargetBlockEntity(c.pos, c.target, matrices, collector, camState, cameraPos, tickDelta, a == RenderAction.PLAN_BLOCK, c.bannerPatterns);
        }

        long perfT1b = System.nanoTime();
        // Marker pass: model overlays for ghost cells, removal markers (red) and wrong-state markers.
        for (CoachCell c : frameCells) {
            RenderAction a = c.cachedAction;
            if (a == RenderAction.GHOST && c.target != null) {
                perfMarkerSubmits++;
                BlockState marker = connectedTargetOf(client, c);
                // The ghost overlay draws the connected target, while removal and wrong-state
                // markers draw the world block. Neighbours sharing the action and sturdy world
                // neighbours are passed as predicates for hiding faces.
                ModelOverlayRenderer.renderModelOverlay(matrices, collector, marker, client.level, c.pos, cameraPos,
                        sharedActionDirs(client, c, a)::contains, occludedDirs(client, c)::contains,
                        0.2F, 0.7F, 0.9F, 0.17F, 1.0F);
            } else if (a == RenderAction.REMOVE_MARKER) {
                perfMarkerSubmits++;
                BlockState ws = client.level.getBlockState(c.pos);
                ModelOverlayRenderer.renderModelOverlay(matrices, collector, ws, client.level, c.pos, cameraPos,
                        sharedActionDirs(client, c, a)::contains, occludedDirs(client, c)::contains,
                        1.0F, 0.25F, 0.25F, 0.45F, 0.35F);
            } else if (a == RenderAction.WRONG_STATE_MARKER) {
                perfMarkerSubmits++;
                BlockState ws = client.level.getBlockState(c.pos);
                ModelOverlayRenderer.renderModelOverlay(matrices, collector, ws, client.level, c.pos, cameraPos,
                        sharedActionDirs(client, c, a)::contains, occludedDirs(client, c)::contains,
                        1.0F, 0.686F, 0.0F, 0.45F, 0.35F);
            }
        }

        // Feed the perf stats with the render-pass phase timings and work counters.
        long perfEnd = System.nanoTime();
        HologramPerf.addCull(perfCulled, perfLod);
        HologramPerf.addMerge(perfMergedBefore, perfMergedAfter);
        // Phases: classification plus ghost submits from T0 to T1, the block entity pass from T1
        // to T1b, and markers from T1b to the end.
        HologramPerf.addFrame(perfEnd - perfT0, perfT1 - perfT0,
                perfT1b - perfT1, perfEnd - perfT1b, coachCells.size(),
                perfGhostSubmits, perfTessellations, perfMarkerSubmits, perfActionForCalls);
    }

    /** Starts the culler's frame: section and cell frustum tests close over the one frustum. */
    private void beginCullFrame(Minecraft client, Frustum frustum, Vec3 cameraPos, boolean planMode) {
        // Section coordinates are shifted by 4 to block coordinates, and the max is +15 because
        // BoundingBox is inclusive. For example, section 2 spans blocks 32..47. A null frustum
        // passes null tests, leaving only distance checks.
        GhostCuller.SectionTest sections = frustum == null ? null : (sx, sy, sz) -> {
            int r = frustum.cubeInFrustum(new BoundingBox(sx << 4, sy << 4, sz << 4, (sx << 4) + 15, (sy << 4) + 15, (sz << 4) + 15));
            return r == FrustumIntersection.INSIDE ? GhostCuller.INSIDE
                    : r == FrustumIntersection.INTERSECT ? GhostCuller.INTERSECT : GhostCuller.OUTSIDE;
        };
        GhostCuller.CellTest cells = frustum == null ? null
                : (x, y, z) -> frustum.isVisible(new AABB(x, y, z, x + 1, y + 1, z + 1));
        // LOD merging only applies to translucent plan ghosts, and only when the white texel is available.
        boolean lod = planMode && FpsSettings.lod()
                && planGhostAlpha() < 0.995F && LodSprites.whiteTexel(client) != null;
        culler.beginFrame(cameraPos.x, cameraPos.y, cameraPos.z, MAX_RENDER_DISTANCE,
                FpsSettings.cullDistance(), FpsSettings.lodDistance(),
                FpsSettings.cull(), lod, sections, cells);
    }

    /** Reconciles the barrier swaps: a full sweep on mode changes, chunk loads and every
     *  few ticks; otherwise only the dirty positions. Without a level the swap list is dropped. */
    public void reconcileSuppression() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.level == null) {
            // The swap list is dropped without restoring because there is no level left to write
            // to. The full sweep is queued for when a level returns.
            swappedToBarrier.clear();
            reconcileQueue.markAll();
            return;
        }
        long perfStart = System.nanoTime();
        CoachMode mode = CoachMode.current();
        boolean planMode = mode == CoachMode.PLAN;
        if (mode != lastReconcileMode) { // mode transition (incl. OFF) = full sweep
            lastReconcileMode = mode;
            reconcileQueue.markAll();
        }
        reconcileTick++;
        // With reconcile optimisation off, every tick is a full sweep.
        int sweepEvery = FpsSettings.reconcile() ? FpsSettings.sweepTicks() : 1;
        if (reconcileQueue.takeFullSweep(reconcileTick, sweepEvery)) {
            reconcileAll(client, planMode);
        } else {
            for (long packed : reconcileQueue.drainDirty()) {
                reconcilePosition(client, planMode, new BlockPos(
                        BlockPos.getX(packed), BlockPos.getY(packed), BlockPos.getZ(packed)));
            }
        }
        HologramPerf.addReconcileSkipped(reconcileQueue.takeSkipped());
        HologramPerf.addReconcile(System.nanoTime() - perfStart);
    }

    /** Full sweep: reconcile every position. {@code desired} = what SHOULD be a barrier. */
    private void reconcileAll(Minecraft client, boolean planMode) {
        Set<BlockPos> desired = new HashSet<>();
        if (planMode) {
            for (CoachCell cell : coachCells.values()) {
                BlockState world = client.level.getBlockState(cell.pos);
                if (world.isAir()) continue;
                boolean isDelete = cell.category == CoachCell.Category.DELETE;
                boolean isIntended = !isDelete && cell.target != null && statesEqual(world, cell.target);
                if (isIntended) continue;
                desired.add(cell.pos);
            }
        }
        // Outside plan mode desired is empty, so this loop restores every swap.
        Iterator<Map.Entry<BlockPos, BlockState>> it = swappedToBarrier.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, BlockState> e = it.next();
            if (!desired.contains(e.getKey())) {
                // No longer desired: restore the original state if the barrier is still there.
                if (client.level.getBlockState(e.getKey()).is(Blocks.BARRIER)) {
                    client.level.setBlock(e.getKey(), e.getValue(), SUPPRESS_FLAGS);
                }
                it.remove();
                invalidateQuadsAround(e.getKey());
            }
        }
        // Apply any newly-desired positions not yet swapped.
        for (BlockPos pos : desired) {
            BlockState cur = client.level.getBlockState(pos);
            // A barrier already present is never snapshotted, so a recorded original is never
            // itself a barrier. A real barrier block in the world is left alone.
            if (cur.isAir() || cur.is(Blocks.BARRIER)) continue; // nothing real to snapshot/hide
            swappedToBarrier.put(pos, cur);
            client.level.setBlock(pos, Blocks.BARRIER.defaultBlockState(), SUPPRESS_FLAGS);
            invalidateQuadsAround(pos);
        }
    }

    /** Single-position reconcile — same criterion + setBlock as {@link #reconcileAll}, for one cell. */
    private void reconcilePosition(Minecraft client, boolean planMode, BlockPos pos) {
        BlockState world = client.level.getBlockState(pos);
        CoachCell cell = coachCells.get(pos);
        boolean want = false;
        if (planMode && cell != null && !world.isAir()) {
            boolean isDelete = cell.category == CoachCell.Category.DELETE;
            // Same criterion as reconcileAll: a delete cell, a cell without a target, or a world
            // state that differs from the target are all hidden behind a barrier.
            want = isDelete || cell.target == null || !statesEqual(world, cell.target);
        }
        if (!want) {
            BlockState original = swappedToBarrier.remove(pos);
            if (original != null) {
                if (world.is(Blocks.BARRIER)) client.level.setBlock(pos, original, SUPPRESS_FLAGS);
                invalidateQuadsAround(pos);
            }
            return;
        }
        // Covers both an existing swap and a real barrier. In the second case nothing is recorded,
        // so nothing is ever restored.
        if (world.is(Blocks.BARRIER)) return; // already swapped — nothing to do
        swappedToBarrier.put(pos, world);
        client.level.setBlock(pos, Blocks.BARRIER.defaultBlockState(), SUPPRESS_FLAGS);
        invalidateQuadsAround(pos);
    }

    /** Notes a world block change: coach cells and swapped positions are marked dirty for
     *  reconcile, and the cached ghost geometry around the position is dropped. */
    public void onWorldBlockChanged(BlockPos pos) {
        if (coachCells.containsKey(pos) || swappedToBarrier.containsKey(pos)) {
            reconcileQueue.markDirty(pos.asLong());
        }
        // Invalidated even for positions that are not cells, because a plain world block can be
        // the neighbour that culls a ghost's face.
        invalidateQuadsAround(pos);
    }

    /** Forces a full reconcile sweep. */
    public void onChunkLoaded() {
        reconcileQueue.markAll();
    }

    /** Height band {minY, maxY} over every coach cell, or null when there are no cells. */
    public int[] cellYBounds() {
        if (coachCells.isEmpty()) return null;
        // Reads the concurrent key set directly, so a cell added during the loop may or may not be
        // counted.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (BlockPos p : coachCells.keySet()) {
            int y = p.getY();
            if (y < lo) lo = y;
            if (y > hi) hi = y;
        }
        return new int[]{lo, hi};
    }

    /** The resolved action for a cell this frame. Memoized per frame, and reused across
     *  frames while the world state, mode and slice visibility are unchanged. */
    private RenderAction actionFor(Minecraft client, CoachCell cell) {
        // Counts every call, including memoized hits, so the perf figure reflects lookup pressure
        // rather than real computations.
        perfActionForCalls++;
        if (cell.actionFrame == frameId) return cell.cachedAction;
        CoachMode mode = CoachMode.current();
        boolean sliceVisible = LayerSlice.isVisible(mode, cell.pos.getY());
        BlockState worldNow = client.level.getBlockState(cell.pos);
        // Reuse across frames compares the world state by reference, which works because block
        // states are shared canonical instances. Target changes need no check because addCoachCell
        // swaps in a new CoachCell with fresh caches. An actionFrame below zero skips this reuse
        // and forces a full compute.
        if (cell.actionFrame >= 0 && cell.cachedWorld == worldNow
                && cell.cachedMode == mode && cell.cachedSliceVisible == sliceVisible) {
            cell.actionFrame = frameId;
            return cell.cachedAction;
        }
        RenderAction computed = computeAction(cell, mode, sliceVisible, worldNow);
        cell.actionFrame = frameId;
        cell.cachedAction = computed;
        cell.cachedWorld = worldNow;
        cell.cachedMode = mode;
        cell.cachedSliceVisible = sliceVisible;
        return computed;
    }

    private RenderAction computeAction(CoachCell cell, CoachMode mode, boolean sliceVisible, BlockState world) {
        if (!sliceVisible) return RenderAction.NONE;
        boolean worldIsAir = world.isAir();
        // Block identity and full state are both passed; a null target matches only air.
        boolean worldBlockMatches = cell.target != null && world.getBlock() == cell.target.getBlock();
        boolean worldStateMatches = cell.target != null
                ? statesEqual(world, cell.target) : worldIsAir;
        return CoachRenderDecision.decide(mode, cell.category, worldBlockMatches, worldStateMatches, worldIsAir);
    }

    /** Directions whose neighbouring cell has the same render action as {@code action}. */
    private EnumSet<Direction> sharedActionDirs(Minecraft client, CoachCell cell, RenderAction action) {
        EnumSet<Direction> dirs = EnumSet.noneOf(Direction.class);
        for (Direction d : Direction.values()) {
            CoachCell n = coachCells.get(cell.pos.relative(d));
            if (n != null && actionFor(client, n) == action) dirs.add(d);
        }
        return dirs;
    }

    /** Directions whose world neighbour has a sturdy face toward this cell. */
    private EnumSet<Direction> occludedDirs(Minecraft client, CoachCell cell) {
        EnumSet<Direction> dirs = EnumSet.noneOf(Direction.class);
        for (Direction d : Direction.values()) {
            BlockPos np = cell.pos.relative(d);
            if (client.level.getBlockState(np).isFaceSturdy(client.level, np, d.getOpposite())) dirs.add(d);
        }
        return dirs;
    }

    private static boolean statesEqual(BlockState a, BlockState b) {
        if (a == b) return true;
        if (a == null || b == null || a.getBlock() != b.getBlock()) return false;
        // Compare declared properties one by one.
        for (Property<?> p : a.getProperties()) {
            if (!a.getValue(p).equals(b.getValue(p))) return false;
        }
        return true;
    }

    /** Submits a model-type BlockState at {@code pos} as a moving block, with the cell's
     *  real position as light/biome and random-seed anchor. */
    private void renderTargetGhost(CoachCell cell, BlockPos pos, BlockState state, PoseStack matrices, SubmitNodeCollector collector, Vec3 cameraPos) {
        if (state == null || state.getRenderShape() != RenderShape.MODEL) return;

        Minecraft client = Minecraft.getInstance();
        matrices.pushPose();
        matrices.translate(pos.getX() - cameraPos.x, pos.getY() - cameraPos.y, pos.getZ() - cameraPos.z);
        try {
            MovingBlockRenderState mb = new MovingBlockRenderState();
            mb.blockPos = pos;
            mb.randomSeedPos = pos;
            mb.blockState = state;
            mb.biome = client.level.getBiome(pos);
            mb.lightEngine = client.level.getLightEngine();
            collector.submitMovingBlock(matrices, mb, 0);
        } catch (Exception e) {
            HybridBuildGPTClient.LOGGER.error("Failed to render coach ghost at " + pos + ": " + e.getMessage());
        }
        matrices.popPose();
    }

    /**
     * Tessellates the cell's ghost once per target state and caches the quads as
     * {@code [quad, colors[4], lights[4], overlay, r, g, b]}. Boundary faces hidden by their
     * neighbour are skipped. On failure an empty list is cached.
     */
    private void ensureGhostQuads(Minecraft client, CoachCell cell, BlockState state) {
        // The cache key is the state reference plus a non-null list. invalidateQuadsAround nulls
        // the list whenever this cell or a neighbour changes, because the boundary-face culling
        // below depends on neighbours.
        if (cell.cachedQuads != null && cell.quadsState == state) return;
        perfTessellations++;

        // Created on first use because it needs the client's block colours.
        if (ghostTesselator == null)
            ghostTesselator = new ModelBlockRenderer(true, false, client.getBlockColors());
        try {
            BlockPos pos = cell.pos;
            MovingBlockRenderState mb = new MovingBlockRenderState();
            mb.blockPos = pos;
            mb.randomSeedPos = pos;
            mb.blockState = state;
            mb.biome = client.level.getBiome(pos);
            mb.lightEngine = client.level.getLightEngine();

            BlockStateModel model = client.getModelManager().getBlockStateModelSet().get(state);
            List<Object[]> captured = new ArrayList<>();
            ghostTesselator.tesselateBlock((r, g, b, quad, qi) -> {
                // Skip faces lying on the cell boundary that the neighbour hides.
                Direction dir = quad.direction();
                // Only quads lying on the block boundary are culled against the neighbour. Inner
                // faces, such as a slab's top at y = 0.5, are always kept.
                if (dir != null && quadOnBoundary(quad, dir)
                        && !Block.shouldRenderFace(
                                state, ghostNeighborState(client, pos.relative(dir)), dir)) return;
                int[] cols = new int[4];
                int[] lights = new int[4];
                for (int i = 0; i < 4; i++) { cols[i] = qi.getColor(i); lights[i] = qi.getLightCoords(i); }
                // Layout read back by replayTexturedQuad and buildSectionLod: [0] BakedQuad, [1]
                // int[4] colours, [2] int[4] packed lights, [3] boxed Integer overlay, [4..6]
                // boxed Float r, g, b. Changing the order or the boxing breaks their casts.
                captured.add(new Object[]{quad, cols, lights,
                        qi.overlayCoords(), r, g, b});
            }, 1f, 1f, 1f, mb, pos, state, model, state.getSeed(pos));
            cell.cachedQuads = captured;
            cell.quadsState = state;
        } catch (Exception e) {
            // An empty list is cached against the state so a failing model is not re-tessellated
            // every frame. It is retried only after the cell or a neighbour is invalidated.
            cell.cachedQuads = Collections.emptyList();
            cell.quadsState = state;
            HybridBuildGPTClient.LOGGER.error("Failed to tessellate coach ghost at " + cell.pos + ": " + e.getMessage());
        }
    }

    /**
     * Merged ghost-geometry pass: one water-mask submit and one translucent-moving-block submit
     * covering every live cached quad and every LOD section of this frame, each at its
     * camera-relative offset.
     */
    private void submitGhostBatch(PoseStack matrices, SubmitNodeCollector collector, Vec3 cameraPos, float alpha) {
        if (frameGhostBatch.isEmpty() && frameLodSections.isEmpty()) return;
        // Snapshot the lists; the submits run later in the frame.
        List<CoachCell> cells = new ArrayList<>(frameGhostBatch);
        List<SectionLod> lodSecs = new ArrayList<>(frameLodSections);
        // One white texel for the frame's merged faces (null = merged faces are skipped).
        LodSprites.WhiteTexel white = lodSecs.isEmpty() ? null
                : LodSprites.whiteTexel(Minecraft.getInstance());
        long totalQuads = 0;
        for (CoachCell c : cells) totalQuads += c.cachedQuads.size();
        for (SectionLod s : lodSecs) totalQuads += s.residualQuads.size() + s.merged.size();
        HologramPerf.addQuads(totalQuads);

        // Pass 1: water-mask prepass with the occluding faces only.
        collector.submitCustomGeometry(matrices, RenderTypes.waterMask(), (pose, vb) -> {
            long t0 = System.nanoTime();
            for (CoachCell c : cells) {
                // Only states that can occlude contribute to the water-mask prepass. The prepass
                // needs positions only, so no colour, UV or light is written.
                if (!c.quadsState.canOcclude()) continue;
                float ox = (float) (c.pos.getX() - cameraPos.x);
                float oy = (float) (c.pos.getY() - cameraPos.y);
                float oz = (float) (c.pos.getZ() - cameraPos.z);
                for (Object[] q : c.cachedQuads) {
                    BakedQuad quad = (BakedQuad) q[0];
                    for (int i = 0; i < 4; i++) {
                        Vector3fc p = quad.position(i);
                        vb.addVertex(pose, ox + p.x(), oy + p.y(), oz + p.z());
                    }
                }
            }
            // Residual quads of occluding cells, and merged faces whose key occludes.
            float[] corner = new float[3];
            for (SectionLod s : lodSecs) {
                for (int k = 0; k < s.residualQuads.size(); k++) {
                    CoachCell c = s.residualCells.get(k);
                    if (!c.quadsState.canOcclude()) continue;
                    BakedQuad quad = (BakedQuad) s.residualQuads.get(k)[0];
                    float ox = (float) (c.pos.getX() - cameraPos.x);
                    float oy = (float) (c.pos.getY() - cameraPos.y);
                    float oz = (float) (c.pos.getZ() - cameraPos.z);
                    for (int i = 0; i < 4; i++) {
                        Vector3fc p = quad.position(i);
                        vb.addVertex(pose, ox + p.x(), oy + p.y(), oz + p.z());
                    }
                }
                for (QuadMerger.Merged m : s.merged) {
                    if (!s.keys.occludes(m.key())) continue;
                    float[][] tpl = FACE_CORNERS[m.dir()];
                    for (int i = 0; i < 4; i++) {
                        mergedCorner(m, tpl[i], cameraPos, corner);
                        vb.addVertex(pose, corner[0], corner[1], corner[2]);
                    }
                }
            }
            HologramPerf.addReplay(System.nanoTime() - t0);
        });
        // Pass 2: live + residual quads re-tinted per vertex from the captured components,
        // and merged section faces drawn over the white texel with their averaged colour.
        collector.submitCustomGeometry(matrices, RenderTypes.translucentMovingBlock(), (pose, vb) -> {
            long t0 = System.nanoTime();
            Matrix4f mat = pose.pose();
            Vector3f v = new Vector3f(), n = new Vector3f();
            QuadInstance qi = new QuadInstance();
            for (CoachCell c : cells) {
                float ox = (float) (c.pos.getX() - cameraPos.x);
                float oy = (float) (c.pos.getY() - cameraPos.y);
                float oz = (float) (c.pos.getZ() - cameraPos.z);
                for (Object[] q : c.cachedQuads) replayTexturedQuad(q, ox, oy, oz, alpha, pose, mat, qi, v, n, vb);
            }
            float[] corner = new float[3];
            // Converts the float alpha to a byte for the packed ARGB. For example, 0.5 gives
            // 127.5, which rounds to 128.
            int alpha8 = Math.round(alpha * 255f);
            for (SectionLod s : lodSecs) {
                for (int k = 0; k < s.residualQuads.size(); k++) {
                    CoachCell c = s.residualCells.get(k);
                    replayTexturedQuad(s.residualQuads.get(k),
                            (float) (c.pos.getX() - cameraPos.x), (float) (c.pos.getY() - cameraPos.y),
                            (float) (c.pos.getZ() - cameraPos.z), alpha, pose, mat, qi, v, n, vb);
                }
                // Without the white texel the merged faces are skipped, but the section's residual
                // quads above are still drawn.
                if (white == null) continue;
                for (QuadMerger.Merged m : s.merged) {
                    int colour = s.keys.colour(m.key());
                    // Each channel of the merged colour is scaled by the white texel's inverse
                    // factor and clamped. For example, a channel of 200 with a factor of 1.1 gives
                    // 220, and 240 gives 264, which clamps to 255.
                    int r = Math.min(255, Math.round(((colour >> 16) & 0xFF) * white.invR()));
                    int g = Math.min(255, Math.round(((colour >> 8) & 0xFF) * white.invG()));
                    int b = Math.min(255, Math.round((colour & 0xFF) * white.invB()));
                    int argb = (alpha8 << 24) | (r << 16) | (g << 8) | b;
                    int light = s.keys.light(m.key());
                    float[][] tpl = FACE_CORNERS[m.dir()];
                    pose.transformNormal(Direction.from3DDataValue(m.dir()).getUnitVec3f(), n);
                    for (int i = 0; i < 4; i++) {
                        mergedCorner(m, tpl[i], cameraPos, corner);
                        mat.transformPosition(corner[0], corner[1], corner[2], v);
                        vb.addVertex(v.x(), v.y(), v.z(), argb, white.u(), white.v(), s.overlay,
                                light, n.x(), n.y(), n.z());
                    }
                }
            }
            HologramPerf.addReplay(System.nanoTime() - t0);
        });
    }

    /** One cached quad re-tinted with {@code alpha} into the vertex stream. */
    private static void replayTexturedQuad(Object[] q, float ox, float oy, float oz,
                                           float alpha, PoseStack.Pose pose, Matrix4f mat,
                                           QuadInstance qi, Vector3f v, Vector3f n,
                                           VertexConsumer vb) {
        BakedQuad quad = (BakedQuad) q[0];
        int[] cols = (int[]) q[1];
        int[] lights = (int[]) q[2];
        // The QuadInstance is reused across quads, so every vertex's colour and light are reset
        // from the capture before multiplyColor applies alpha and the tint.
        for (int i = 0; i < 4; i++) { qi.setColor(i, cols[i]); qi.setLightCoords(i, lights[i]); }
        qi.setOverlayCoords((Integer) q[3]);
        qi.multiplyColor(ARGB.colorFromFloat(alpha, (Float) q[4], (Float) q[5], (Float) q[6]));
        int emission = quad.materialInfo().lightEmission();
        pose.transformNormal(quad.direction().getUnitVec3f(), n);
        for (int i = 0; i < 4; i++) {
            Vector3fc p = quad.position(i);
            mat.transformPosition(ox + p.x(), oy + p.y(), oz + p.z(), v);
            long uv = quad.packedUV(i);
            vb.addVertex(v.x(), v.y(), v.z(), qi.getColor(i),
                    UVPair.unpackU(uv),
                    UVPair.unpackV(uv),
                    qi.overlayCoords(), qi.getLightCoordsWithEmission(i, emission),
                    n.x(), n.y(), n.z());
        }
    }

    /** One section's LOD state: its cells and their cached quad lists (to detect
     *  changes), plus the merge outputs for replay. */
    private static final class SectionLod {
        CoachCell[] cells;
        List<Object[]>[] quads;
        List<QuadMerger.Merged> merged;
        LodShading.KeyTable keys;
        /** Quads not eligible for merging, drawn individually with their cell. */
        final List<CoachCell> residualCells = new ArrayList<>();
        final List<Object[]> residualQuads = new ArrayList<>();
        int faces;
        int overlay;

        /**
         * Compares members by reference and in order. A different iteration order, a new
         * CoachCell, or a re-tessellated quad list all force a rebuild.
         */
        boolean current(List<CoachCell> now) {
            if (now.size() != cells.length) return false;
            for (int i = 0; i < cells.length; i++) {
                CoachCell c = now.get(i);
                if (c != cells[i] || c.cachedQuads != quads[i]) return false;
            }
            return true;
        }
    }

    /** Unit-cube corners per face direction (3D data value). Captured once from real full
     *  faces so the vertex winding stays vanilla's. */
    private static final float[][][] FACE_CORNERS = new float[6][][];

    private static void captureFaceCorners(BakedQuad quad, int dir) {
        if (FACE_CORNERS[dir] != null) return;
        float[][] c = new float[4][3];
        for (int i = 0; i < 4; i++) {
            Vector3fc p = quad.position(i);
            // Full faces lie on 0/1: round the float noise away.
            c[i][0] = Math.round(p.x());
            c[i][1] = Math.round(p.y());
            c[i][2] = Math.round(p.z());
        }
        FACE_CORNERS[dir] = c;
    }

    /** Corner position of a merged face: template corner scaled over the face's extent
     *  on the plane axes, the plane value on the normal axis, camera-relative. */
    private static void mergedCorner(QuadMerger.Merged m, float[] tpl, Vec3 cameraPos, float[] out) {
        int nAxis = QuadMerger.normalAxis(m.dir());
        int uAxis = QuadMerger.uAxis(m.dir());
        int vAxis = QuadMerger.vAxis(m.dir());
        // The template holds 0 or 1 per axis. On the normal axis it offsets the plane onto the
        // face; on the in-plane axes it spans u0..u1 and v0..v1. For example, u0 = 2 and u1 = 5
        // with a template value of 1 give 5.
        out[nAxis] = m.plane() + tpl[nAxis];
        out[uAxis] = m.u0() + tpl[uAxis] * (m.u1() - m.u0());
        out[vAxis] = m.v0() + tpl[vAxis] * (m.v1() - m.v0());
        out[0] -= (float) cameraPos.x;
        out[1] -= (float) cameraPos.y;
        out[2] -= (float) cameraPos.z;
    }

    /** A full unit cube face: every vertex on the boundary plane, with in-plane coordinates
     *  of 0 or 1 and exactly two vertices on the high side of each in-plane axis. */
    private static boolean isFullFace(BakedQuad quad, Direction dir) {
        if (!quadOnBoundary(quad, dir)) return false;
        final float E = 0.002F;
        int uAxis = QuadMerger.uAxis(dir.get3DDataValue());
        int vAxis = QuadMerger.vAxis(dir.get3DDataValue());
        int uHigh = 0, vHigh = 0;
        for (int i = 0; i < 4; i++) {
            Vector3fc p = quad.position(i);
            float u = uAxis == 0 ? p.x() : uAxis == 1 ? p.y() : p.z();
            float w = vAxis == 0 ? p.x() : vAxis == 1 ? p.y() : p.z();
            if (Math.abs(u) > E && Math.abs(u - 1f) > E) return false;
            if (Math.abs(w) > E && Math.abs(w - 1f) > E) return false;
            if (u > 0.5f) uHigh++;
            if (w > 0.5f) vHigh++;
        }
        // Requiring exactly two high vertices per in-plane axis rejects degenerate quads with
        // repeated corners. Corners (0,0), (0,1), (1,1), (1,0) give 2 and 2.
        return uHigh == 2 && vHigh == 2;
    }

    /** Groups this frame's LOD batch by 16³ section, caches merges per section (rebuilt
     *  only when its cells or their quads change), and prunes sections no longer in the batch. */
    private void collectLodSections() {
        frameLodSections.clear();
        if (frameLodBatch.isEmpty()) {
            if (!lodSections.isEmpty()) lodSections.clear();
            return;
        }
        Map<Long, List<CoachCell>> bySection = new HashMap<>();
        for (CoachCell c : frameLodBatch) {
            int sx = c.pos.getX() >> 4, sy = c.pos.getY() >> 4, sz = c.pos.getZ() >> 4;
            // Packs section coordinates into one long: 26 bits of X at bit 38, 26 bits of Z at bit
            // 12 and 12 bits of Y at the bottom. Masking keeps negative sections inside their
            // field. For example, section (1, 2, 3) packs to (1 << 38) | (3 << 12) | 2.
            long key = ((sx & 0x3FFFFFFL) << 38) | ((sz & 0x3FFFFFFL) << 12) | (sy & 0xFFFL);
            bySection.computeIfAbsent(key, k -> new ArrayList<>()).add(c);
        }
        // Sections absent from this frame's batch are dropped, so leaving and re-entering LOD
        // range rebuilds the merge.
        lodSections.keySet().retainAll(bySection.keySet());
        for (Map.Entry<Long, List<CoachCell>> e : bySection.entrySet()) {
            SectionLod s = lodSections.get(e.getKey());
            if (s == null || !s.current(e.getValue())) {
                s = buildSectionLod(e.getValue());
                lodSections.put(e.getKey(), s);
            }
            frameLodSections.add(s);
            perfMergedBefore += s.faces;
            perfMergedAfter += s.merged.size();
        }
    }

    /** Builds a section's merge: flat-shaded full faces with a sprite average feed the merger
     *  with an interned colour/light/occlusion key; every other quad stays residual. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private SectionLod buildSectionLod(List<CoachCell> members) {
        SectionLod s = new SectionLod();
        s.cells = members.toArray(new CoachCell[0]);
        s.quads = new List[members.size()];
        s.keys = new LodShading.KeyTable();
        List<QuadMerger.Face> faces = new ArrayList<>();
        boolean overlaySet = false;
        for (int i = 0; i < s.cells.length; i++) {
            CoachCell cell = s.cells[i];
            s.quads[i] = cell.cachedQuads;
            boolean occludes = cell.quadsState != null && cell.quadsState.canOcclude();
            for (Object[] q : cell.cachedQuads) {
                BakedQuad quad = (BakedQuad) q[0];
                // The first quad's overlay is used for every merged face in the section.
                if (!overlaySet) { s.overlay = (Integer) q[3]; overlaySet = true; }
                Direction dir = quad.direction();
                int[] cols = (int[]) q[1];
                int[] lights = (int[]) q[2];
                // A face is merged only if it is a full unit face, flat-shaded, with a sprite
                // average. A sprite average of 0 is treated as ineligible, and the quad is drawn
                // individually.
                int spriteAvg = dir != null && isFullFace(quad, dir)
                        && LodShading.flatShaded(cols, lights)
                        ? LodSprites.average(quad.materialInfo().sprite()) : 0;
                if (spriteAvg == 0) {
                    s.residualCells.add(cell);
                    s.residualQuads.add(q);
                    continue;
                }
                // Colour = tinted vertex colour × the sprite's average colour.
                int colour = LodShading.tint(cols[0], (Float) q[4], (Float) q[5], (Float) q[6]);
                colour = LodShading.multiplyRgb(colour, spriteAvg);
                int light = LodShading.withEmission(lights[0], quad.materialInfo().lightEmission());
                int d = dir.get3DDataValue();
                // FACE_CORNERS is static and filled once per direction from the first eligible
                // quad, so every section reuses the same winding.
                captureFaceCorners(quad, d);
                faces.add(new QuadMerger.Face(cell.pos.getX(), cell.pos.getY(), cell.pos.getZ(), d,
                        s.keys.intern(colour, light, occludes)));
            }
        }
        s.faces = faces.size();
        s.merged = QuadMerger.merge(faces);
        return s;
    }

    private void renderTargetBlockEntity(BlockPos pos, BlockState state, PoseStack matrices, SubmitNodeCollector collector, CameraRenderState camState, Vec3 cameraPos, float tickDelta, boolean plan, String bannerPatterns) {
        if (state == null || !(state.getBlock() instanceof EntityBlock provider)) return;

        Minecraft client = Minecraft.getInstance();
        matrices.pushPose();
        matrices.translate(pos.getX() - cameraPos.x, pos.getY() - cameraPos.y, pos.getZ() - cameraPos.z);
        try {
            // A fresh block entity is built every frame for each such cell and is never added to
            // the level. setLevel only lets its renderer read the level.
            BlockEntity be = provider.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(client.level);
                // Apply the cell's banner patterns (if any) to the block entity.
                BannerPatternApplier.apply(be, bannerPatterns, client.level);
                BlockEntityRenderDispatcher dispatcher = client.getBlockEntityRenderDispatcher();
                BlockEntityRenderState renderState = dispatcher.tryExtractRenderState(be, tickDelta, null, false);
                if (renderState != null) {
                    // Plan cells draw the block entity as a translucent ghost at the plan ghost alpha.
                    SubmitNodeCollector out = plan
                            ? new PlanGhostCollector(
                                    collector, PlanGhostCollector.planTypeFor(state), planGhostAlpha())
                            : collector;
                    dispatcher.submit(renderState, matrices, out, camState);
                }
            }
        } catch (Exception e) {
            HybridBuildGPTClient.LOGGER.error("Failed to render coach block entity at " + pos + ": " + e.getMessage());
        }
        matrices.popPose();
    }
}
