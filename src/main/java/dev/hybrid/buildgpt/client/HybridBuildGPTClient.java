package dev.hybrid.buildgpt.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.hybrid.buildgpt.client.coach.ChatCoachState;
import dev.hybrid.buildgpt.client.coach.CoachCell;
import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.coach.EasyPlace;
import dev.hybrid.buildgpt.client.coach.EasyPlaceDecision;
import dev.hybrid.buildgpt.client.coach.EasyPlacePositionCache;
import dev.hybrid.buildgpt.client.coach.HologramDiag;
import dev.hybrid.buildgpt.client.coach.HologramPerf;
import dev.hybrid.buildgpt.client.coach.LayerSlice;
import dev.hybrid.buildgpt.client.coach.ShaderCompatDecision;
import dev.hybrid.buildgpt.client.coach.VariantHudState;
import dev.hybrid.buildgpt.client.compat.IrisDetector;
import dev.hybrid.buildgpt.client.config.ClientConfig;
import dev.hybrid.buildgpt.client.hologram.FpsSettings;
import dev.hybrid.buildgpt.client.hologram.HologramManager;
import dev.hybrid.buildgpt.client.hologram.LodSprites;
import dev.hybrid.buildgpt.client.network.PacketHandler;
import dev.hybrid.buildgpt.client.network.payloads.EasyPlacePayload;
import dev.hybrid.buildgpt.client.network.payloads.SwapPayload;
import dev.hybrid.buildgpt.client.wand.WandChargeController;
import dev.hybrid.buildgpt.client.wand.WandLoadingClock;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HybridBuildGPTClient implements ClientModInitializer {

    public static final String MOD_ID = "builderseye-client";
    public static final Logger LOGGER = LoggerFactory.getLogger("BuildersEye");

    // Keybind category "builderseye:keys" for all of this mod's key mappings.
    private static final KeyMapping.Category BUILDERSEYE_KEY_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("builderseye", "keys"));

    private static HybridBuildGPTClient instance;
    private HologramManager hologramManager;
    private PacketHandler packetHandler;

    // Held-wand charge animation driver and the EasyPlace per-position rate limit.
    private final WandChargeController wandCharge = new WandChargeController();
    private final EasyPlacePositionCache easyPlaceCache = new EasyPlacePositionCache();
    /**
     * Whether use was down at the end of the previous tick; read by the use-block callback.
     */
    private boolean easyPlacePrevUseHeld = false;

    // Mode seen on the previous tick, used to detect entry into sliced mode.
    private CoachMode lastMode = CoachMode.current();
    /**
     * Set on entry into sliced mode and kept while bounds are missing. Cleared once
     * LayerSlice.enter seeds the layer, or on leaving sliced mode.
     */
    private boolean sliceEntryPending = false;

    // HUD variant-swatch bar tuning.
    private static final VariantHudState.BarOrder BAR_ORDER = VariantHudState.BarOrder.SIZE;
    private static final int BAR_W = 120;
    private static final int BAR_H = 7;
    /**
     * MIN_SEG is passed to segmentWidths and BAR_MERGE_TOL to bands below.
     */
    private static final int MIN_SEG = 4;
    private static final double BAR_MERGE_TOL = 0.05;
    /**
     * The border and the dividers share one fully opaque ARGB colour (alpha 0xFF).
     */
    private static final int BAR_BORDER = 0xFF33383F;
    private static final int BAR_DIVIDER = 0xFF33383F;

    @Override
    public void onInitializeClient() {
        // Set first so that getInstance() works in every callback registered below.
        instance = this;
        LOGGER.info("Initializing Builder's Eye Client Mod");

        // Initialize managers
        hologramManager = new HologramManager();
        packetHandler = new PacketHandler();

        // Register render callback
        LOGGER.info("Registering render event handler...");
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            hologramManager.render(context);
        });

        // Suppress the vanilla block outline when the selection overlay is visible and the
        // outlined block lies inside the selection. The outline render state carries the
        // looked-at position directly.
        LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((levelContext, outlineState) -> {
            // Returning true lets the vanilla outline draw; false cancels it for this block only.
            if (outlineState == null) return true;
            if (!hologramManager.isSelectionVisible()) return true; // Allow vanilla if the overlay isn't shown
            if (!hologramManager.isWithinSelection(outlineState.pos())) return true;
            return false; // Cancel vanilla outline render for this block
        });
        LOGGER.info("Render event handler registered successfully!");

        // Using the wand model as an item is always cancelled, in whichever hand it is used.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // FAIL cancels the use; PASS leaves it to other handlers and vanilla.
            if (isWandModel(player.getItemInHand(hand)))
                return InteractionResult.FAIL;
            return InteractionResult.PASS;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Sneak-using a block with the wand in the using hand is cancelled.
            if (isWandModel(player.getItemInHand(hand))
                    && player.isShiftKeyDown()) return InteractionResult.FAIL;
            Minecraft client = Minecraft.getInstance();
            // Only the client-side call reaches the EasyPlace checks. The sneak-wand rule above
            // applies on both sides.
            if (!world.isClientSide()) return InteractionResult.PASS;
            // An EasyPlace target under the crosshair is handled by the held easy-place tick,
            // so the vanilla interaction is cancelled.
            if (easyPlaceTargetUnderCrosshair(client) != null) return InteractionResult.FAIL;
            // While EasyPlace is on and use was already held last tick, cancel vanilla block
            // placement in execute modes whenever a block is held.
            if (EasyPlace.isOn() && client.player != null && easyPlacePrevUseHeld) {
                // Reached only when use was already held at the end of the previous tick, so the
                // first click of a hold is never cancelled here; only a continued hold is.
                CoachMode mode = CoachMode.current();
                boolean executeMode = mode == CoachMode.EXECUTE || mode == CoachMode.EXECUTE_SLICED;
                // Block.byItem gives air for items that are not blocks, so only real block items
                // count as a held block.
                boolean holdingBlock = Block.byItem(client.player.getMainHandItem().getItem()) != Blocks.AIR;
                if (executeMode && holdingBlock) {
                    return InteractionResult.FAIL;
                }
            }
            return InteractionResult.PASS;
        });

        // Key bindings (registered via the Controls menu), under the mod's own category.
        KeyMapping toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.builderseye.toggle_coach_mode", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, BUILDERSEYE_KEY_CATEGORY));
        KeyMapping nextKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.builderseye.next_variant", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_RIGHT, BUILDERSEYE_KEY_CATEGORY));
        KeyMapping prevKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.builderseye.prev_variant", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT, BUILDERSEYE_KEY_CATEGORY));
        KeyMapping easyPlaceKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.builderseye.toggle_easy_place", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, BUILDERSEYE_KEY_CATEGORY));
        KeyMapping layerUpKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.builderseye.layer_up", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_UP, BUILDERSEYE_KEY_CATEGORY));
        KeyMapping layerDownKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.builderseye.layer_down", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_DOWN, BUILDERSEYE_KEY_CATEGORY));

        // Notify the hologram manager on chunk load.
        ClientChunkEvents.CHUNK_LOAD.register((level, chunk) -> hologramManager.onChunkLoaded());

        // Key + per-tick handlers.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each loop drains every click queued since the last tick, so two presses in one tick
            // cycle the mode twice.
            while (toggleKey.consumeClick()) {
                CoachMode.cycle();
                if (client.player != null)
                    client.player.sendOverlayMessage(
                            Component.literal("[Builder's Eye] " + CoachMode.current().label() + " mode"));
            }
            while (nextKey.consumeClick()) sendSwap(1);
            while (prevKey.consumeClick()) sendSwap(-1);
            while (easyPlaceKey.consumeClick()) {
                EasyPlace.toggle();
                if (client.player != null)
                    client.player.sendOverlayMessage(
                            Component.literal("[Builder's Eye] Easy Place: " + (EasyPlace.isOn() ? "on" : "off")));
            }

            // Held easy-place: while the use key is held, place the eligible cell under the
            // crosshair. The position cache rate-limits repeats of the same cell.
            if (EasyPlace.isOn() && client.options.keyUse.isDown() && client.player != null) {
                CoachCell cell = easyPlaceTargetUnderCrosshair(client);
                if (cell != null) {
                    // nanoTime is monotonic, so the cache timing does not depend on the wall
                    // clock.
                    long now = System.nanoTime();
                    // isCached and cache get the same timestamp, so while use stays held a cell is
                    // re-sent only as often as EasyPlacePositionCache allows.
                    if (!easyPlaceCache.isCached(cell.pos, now)) {
                        easyPlaceCache.cache(cell.pos, now);
                        // The cell is cached before the request is sent, so the next tick's cache
                        // check covers it. The local setBlock below uses flags 18 (2 | 16): notify
                        // clients and skip neighbour shape updates.
                        sendPlace(cell.pos);
                        // Optimistic local world update so the placed block shows immediately;
                        // the server applies the placement itself.
                        client.level.setBlock(cell.pos, cell.target, 18);
                        client.player.swing(InteractionHand.MAIN_HAND);
                        // Play the placed block's own place sound.
                        if (client.level != null) {
                            // Example: a sound type with volume 1.0 and pitch 1.0 plays at volume
                            // 1.0 and pitch 0.8; volume 0.6 gives 0.8.
                            SoundType sound = cell.target.getSoundType();
                            client.level.playSound(client.player, cell.pos, sound.getPlaceSound(),
                                    SoundSource.BLOCKS, (sound.getVolume() + 1f) / 2f, sound.getPitch() * 0.8f);
                        }
                    }
                }
            }

            // Layer slicing: arm on entry into EXECUTE_SLICED, let the layer follow the player's
            // feet, and move it manually with the layer keys.
            CoachMode mode = CoachMode.current();
            boolean slicing = mode == CoachMode.EXECUTE_SLICED;
            int[] yBounds = slicing ? hologramManager.cellYBounds() : null;
            // Pending is set again on every tick without bounds, so entry seeding waits for the
            // first tick that has bounds.
            if (slicing && (lastMode != CoachMode.EXECUTE_SLICED || yBounds == null)) {
                // Just entered sliced mode, or no cell bounds yet: re-seed the layer on the next
                // tick that has bounds.
                sliceEntryPending = true;
            } else if (!slicing) {
                sliceEntryPending = false;
            }
            // Updated after the comparison above, so the transition into sliced mode is seen once.
            lastMode = mode;
            if (slicing && client.player != null && yBounds != null) {
                // Mth.floor rather than a cast, so negative heights round down: y = -0.5 gives -1,
                // where (int) would give 0.
                int feetY = Mth.floor(client.player.getY());
                int lo = yBounds[0], hi = yBounds[1];
                // Taken before enter/follow, so a layer change caused by following the player is
                // also announced.
                int before = LayerSlice.layer();
                boolean justEntered = sliceEntryPending;
                if (justEntered) {
                    LayerSlice.enter(feetY, lo, hi);
                    sliceEntryPending = false;
                } else {
                    LayerSlice.tickFollow(feetY, lo, hi);
                }
                boolean stepped = false;
                // Manual steps run after enter/follow in the same tick, so a keypress applies on
                // top of the followed layer.
                while (layerUpKey.consumeClick()) { LayerSlice.step(1, lo, hi); stepped = true; }
                while (layerDownKey.consumeClick()) { LayerSlice.step(-1, lo, hi); stepped = true; }
                // Announce entry, key steps and any change of the layer.
                if (justEntered || stepped || LayerSlice.layer() != before)
                    client.player.sendOverlayMessage(Component.literal(
                            "[Builder's Eye] Layer " + LayerSlice.layer()
                                    + (LayerSlice.isFollowing() ? " (following)" : "")));
            } else {
                while (layerUpKey.consumeClick()) {} // drain so a stale keypress can't jump on re-entry
                while (layerDownKey.consumeClick()) {}
            }

            // Runs every tick, in every mode.
            hologramManager.reconcileSuppression();

            wandCharge.tick(client);
            // Advance the wand loading clock once per client tick.
            WandLoadingClock.onClientTick();
            // Recorded last in the tick, so the use-block callback during the next tick sees
            // whether use was still down at the end of this one.
            easyPlacePrevUseHeld = client.options.keyUse.isDown();
        });

        // Reset the wand loading clock and the LOD sprites on every client resource reload.
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).registerReloadListener(
                new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public Identifier getFabricId() {
                        return Identifier.fromNamespaceAndPath("builderseye", "wand_loading_clock");
                    }

                    @Override
                    public void onResourceManagerReload(ResourceManager manager) {
                        // Both run synchronously on every client resource reload.
                        WandLoadingClock.onResourceReload();
                        LodSprites.reset();
                    }
                });

        // Client-side block-info HUD, drawn by the hologram manager.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("builderseye", "block_info"), (ctx, tickCounter) ->
                hologramManager.renderBlockInfoHud(ctx));

        // Chat-coach marker: painted while chat is open and the coach state is active.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("builderseye", "chat_coach"), (ctx, tickCounter) -> {
            if (!ChatCoachState.isActive()) return;
            Minecraft client = Minecraft.getInstance();
            if (!(client.gui.screen() instanceof ChatScreen)) return;
            String tag = "\u25C6 COACH";
            int y = ctx.guiHeight() - 26;
            ctx.text(client.font, tag, 4, y, 0xFF5FC6E0, false);
        });

        // Variant HUD, drawn before the chat: arrows around either a swatch bar or the variant
        // label, with the "(n / m)" index on the row below.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, Identifier.fromNamespaceAndPath("builderseye", "variant_hud"), (ctx, tickCounter) -> {
            if (!VariantHudState.isActive()) return;
            Minecraft client = Minecraft.getInstance();
            if (client.player == null) return;
            Font font = client.font;
            int color = 0xFF5FC6E0;
            String left = "\u25C0";   // ◀
            String right = "\u25B6";  // ▶
            int gap = 6;
            String label = VariantHudState.label();
            // index() is zero-based and is shown one-based, so index 0 of 3 reads "(1 / 3)".
            String count = "(" + (VariantHudState.index() + 1) + " / " + VariantHudState.total() + ")";
            int[] sw = VariantHudState.swatches();
            int[] shares = VariantHudState.shares();
            boolean card = VariantHudState.hasSwatches();
            // Drops the last pixel column of the arrow's advance width, so the gap is measured
            // from the glyph itself. Math.max keeps an empty string at 0.
            int lInk = Math.max(0, font.width(left) - 1);
            int cw = font.width(count);
            // Between the arrows: the framed swatch bar when there are swatches, else the label.
            int midW = card ? BAR_W + 2 : Math.max(0, font.width(label) - 1);
            int cx = ctx.guiWidth() / 2;
            // The variant row sits 46 px above the bottom, and the count row sits lineHeight + 2
            // below it.
            int rowY = ctx.guiHeight() - 46;
            // Example: a GUI 320 wide gives cx 160 and, with the bar, midX 160 - 61 = 99. The
            // right arrow then starts at 99 + 122 + 6 = 227.
            int midX = cx - midW / 2; // left edge of the middle element
            int lx = midX - gap - lInk;
            int countY = rowY + font.lineHeight + 2;
            ctx.text(font, left, lx, rowY, color, true);
            ctx.text(font, right, midX + midW + gap, rowY, color, true);
            ctx.text(font, count, cx - cw / 2, countY, color, true);
            if (card) {
                // Swatches merged into bands sized by share, inside a 1px border.
                int y0 = VariantHudState.barTopY(rowY, BAR_H);
                List<VariantHudState.Band> bands =
                        VariantHudState.bands(sw, shares, BAR_ORDER, BAR_MERGE_TOL);
                int[] segShares = new int[bands.size()];
                for (int i = 0; i < segShares.length; i++) segShares[i] = bands.get(i).share();
                // Each divider takes 1px. With 3 bands the segments share 118 px, and the two
                // dividers bring the run to 120 px, the inside of the border.
                int gaps = Math.max(0, bands.size() - 1);
                int[] widths = VariantHudState.segmentWidths(segShares, BAR_W - gaps, MIN_SEG);
                // The border is one filled 122x9 rectangle. The bands are painted over its inside,
                // leaving only the 1px rim visible.
                ctx.fill(midX, y0, midX + BAR_W + 2, y0 + BAR_H + 2, BAR_BORDER);
                // Starts one pixel in from the border's left edge.
                int x = midX + 1;
                for (int i = 0; i < bands.size(); i++) {
                    int x1 = x + widths[i];
                    ctx.fill(x, y0 + 1, x1, y0 + 1 + BAR_H, bands.get(i).color());
                    x = x1;
                    if (i < bands.size() - 1) {
                        // 1px divider between adjacent bands.
                        ctx.fill(x, y0 + 1, x + 1, y0 + 1 + BAR_H, BAR_DIVIDER);
                        x += 1;
                    }
                }
            } else {
                ctx.text(font, label, midX, rowY, color, true);
            }
        });

        // Clear coach holograms on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clears hologram, chat-coach and variant HUD state so none of it carries over to the
            // next connection.
            hologramManager.reset();
            ChatCoachState.setActive(false);
            VariantHudState.clear();
            LOGGER.info("Disconnected — cleared coach holograms");
        });

        // /bediag: reports what arrived vs what is actually renderable.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommands.literal("bediag").executes(ctx -> {
                dumpDiagnostics(ctx.getSource());
                return 1;
            }));

            // /beperf — hologram performance summary, status, reset and live settings.
            dispatcher.register(ClientCommands.literal("beperf")
                    .executes(ctx -> {
                        ctx.getSource().sendFeedback(
                                Component.literal("[BE perf] " + HologramPerf.summary()));
                        return 1;
                    })
                    .then(ClientCommands.literal("status")
                            .executes(ctx -> {
                                ctx.getSource().sendFeedback(Component.literal("[BE perf] " + FpsSettings.status()));
                                return 1;
                            }))
                    .then(ClientCommands.literal("reset")
                            .executes(ctx -> {
                                // The reset is persisted right away, like any accepted setting.
                                String msg = FpsSettings.apply("reset", "");
                                ClientConfig.persist();
                                ctx.getSource().sendFeedback(Component.literal("[BE perf] " + msg));
                                return 1;
                            }))
                    // /beperf <setting> <value> — applied and, if accepted, persisted.
                    .then(ClientCommands.argument("setting", StringArgumentType.word())
                            .then(ClientCommands.argument("value", StringArgumentType.word())
                                    .executes(ctx -> {
                                        String key = StringArgumentType.getString(ctx, "setting");
                                        String value = StringArgumentType.getString(ctx, "value");
                                        String msg = FpsSettings.apply(key, value);
                                        // Acceptance is read from the message prefix. Text
                                        // starting with "Unknown" or "Bad" counts as rejected; it
                                        // is not persisted, and the command returns 0.
                                        boolean ok = !msg.startsWith("Unknown") && !msg.startsWith("Bad");
                                        if (ok) ClientConfig.persist();
                                        ctx.getSource().sendFeedback(Component.literal("[BE perf] " + msg));
                                        return ok ? 1 : 0;
                                    }))));

            // /beshaders — reads/sets the shader compat mode and reports the detected pack and
            // the resulting shader-safe state.
            dispatcher.register(ClientCommands.literal("beshaders")
                    .executes(ctx -> {
                        boolean pack = IrisDetector.shaderPackInUse();
                        String mode = ClientConfig.shaderCompat();
                        boolean active = ShaderCompatDecision.shaderSafe(mode, pack);
                        ctx.getSource().sendFeedback(Component.literal("[Builder's Eye] Shader compat: "
                                + mode + " (shaderpack " + (pack ? "active" : "not active")
                                + " → shader-safe rendering " + (active ? "ON" : "OFF") + "). Use /beshaders auto|on|off."));
                        return 1;
                    })
                    .then(ClientCommands.argument("mode", StringArgumentType.word())
                            .executes(ctx -> {
                                // Locale.ROOT keeps lowercasing independent of the user's locale,
                                // so "ON" matches "on" everywhere.
                                String raw = StringArgumentType.getString(ctx, "mode").toLowerCase(Locale.ROOT);
                                if (!raw.equals("auto") && !raw.equals("on") && !raw.equals("off")) {
                                    ctx.getSource().sendFeedback(Component.literal("[Builder's Eye] Unknown mode '"
                                            + raw + "'. Use /beshaders auto|on|off."));
                                    return 0;
                                }
                                String applied = ClientConfig.setShaderCompat(raw);
                                ctx.getSource().sendFeedback(Component.literal("[Builder's Eye] Shader compat set to " + applied + "."));
                                return 1;
                            })));

            // /beopacity — hologram plan-ghost opacity in whole percent. /beopacity <10-100>
            // applies it; /beopacity alone reports the current value.
            dispatcher.register(ClientCommands.literal("beopacity")
                    .executes(ctx -> {
                        // Stored as a fraction, so 0.4 shows as 40.
                        int pct = Math.round(ClientConfig.planGhostOpacity() * 100f);
                        ctx.getSource().sendFeedback(Component.literal("[Builder's Eye] Hologram opacity is "
                                + pct + "%. Use /beopacity <10-100> to change it."));
                        return 1;
                    })
                    .then(ClientCommands.argument("percent", StringArgumentType.word())
                            .executes(ctx -> {
                                String raw = StringArgumentType.getString(ctx, "percent");
                                final float f;
                                try {
                                    // "%" is stripped first, so "40%" and "40" both give 0.4.
                                    // Because values up to 1 count as fractions, "1" means 100%,
                                    // not 1%.
                                    float parsed = Float.parseFloat(raw.replace("%", ""));
                                    // Values <= 1 are treated as fractions (1 = 100%, 0.4 = 40%).
                                    f = parsed <= 1f ? parsed : parsed / 100f;
                                } catch (NumberFormatException e) {
                                    ctx.getSource().sendFeedback(Component.literal("[Builder's Eye] '"
                                            + raw + "' is not a number. Use /beopacity <10-100>."));
                                    return 0;
                                }
                                // The reported value is the one returned by the setter, not the
                                // parsed input.
                                float applied = ClientConfig.setPlanGhostOpacity(f);
                                ctx.getSource().sendFeedback(Component.literal("[Builder's Eye] Hologram opacity set to "
                                        + Math.round(applied * 100f) + "%."));
                                return 1;
                            })));
        });

        // Load config
        ClientConfig.load();
        LOGGER.info("Shader compat: mode=" + ClientConfig.shaderCompat()
                + ", iris api " + (IrisDetector.irisPresent() ? "present" : "absent"));
        LOGGER.info("Builder's Eye Client v1.1.0 initialized — hologram chat messages removed");
    }

    /** /bediag: prints hologram counts, renderability, GPU, render mods and shader settings. */
    private static void dumpDiagnostics(FabricClientCommandSource src) {
        HologramDiag d = getInstance().getHologramManager().diagnostics();
        String gpu;
        try {
            // Any error, including a missing GL context, is reported as "unavailable (ErrorClass)"
            // instead of failing the command.
            gpu = GL11.glGetString(GL11.GL_RENDERER) + " | GL " + GL11.glGetString(GL11.GL_VERSION);
        } catch (Throwable t) {
            gpu = "unavailable (" + t.getClass().getSimpleName() + ")";
        }
        // Only these loader mod ids are checked. The output keeps this order, or reads "none".
        String renderMods = Stream.of("sodium", "iris", "indium", "canvas", "embeddium", "optifabric")
                .filter(FabricLoader.getInstance()::isModLoaded)
                .collect(Collectors.joining(", "));
        if (renderMods.isEmpty()) renderMods = "none";

        Consumer<String> line = s -> src.sendFeedback(Component.literal(s));
        // The "§" prefixes are Minecraft formatting codes: §b aqua for the heading, §e yellow and
        // §c red for warnings.
        line.accept("§b=== Builder's Eye diag ===");
        line.accept("mode=" + d.mode() + " visible=" + d.visible());
        line.accept("cells=" + d.cells() + " (place " + d.place() + " / replace " + d.replace()
                + " / delete " + d.delete() + ")  holograms=" + d.holograms());
        line.accept("renderable: model=" + d.modelRenderable() + " blockEntity=" + d.blockEntity());
        line.accept("NOT drawn: airTargets=" + d.airTargets() + " otherNonRenderable=" + d.otherNonRenderable());
        List<String> failedIds = getInstance().getHologramManager().failedBlockIds();
        if (!failedIds.isEmpty()) {
            line.accept("§efailed ids: " + String.join(", ", failedIds));
        }
        line.accept("gpu=" + gpu);
        line.accept("renderMods=" + renderMods);
        line.accept("planGhostOpacity=" + Math.round(ClientConfig.planGhostOpacity() * 100f) + "%");
        line.accept("shaderCompat=" + ClientConfig.shaderCompat()
                + " irisApi=" + IrisDetector.irisPresent()
                + " packInUse=" + IrisDetector.shaderPackInUse());

        // Only one warning is printed, and "nothing renderable" takes precedence over parse
        // failures.
        if (d.nothingRenderable()) {
            line.accept("§c\u26A0 nothing renderable \u2014 expected " + d.expectedGhosts() + " ghost(s), 0 drawable");
        } else if (d.hasParseFailures()) {
            line.accept("§e\u26A0 " + d.airTargets() + " target id(s) failed to resolve (invisible)");
        }
    }

    // Variant cycle: sends the direction (+1/-1) to the server as a SwapPayload.
    public static void sendSwap(int direction) {
        // Only sent while the variant HUD is active.
        if (!VariantHudState.isActive()) return;
        // The direction fits in a byte; the key handlers only pass +1 and -1.
        ClientPlayNetworking.send(new SwapPayload((byte) direction));
    }

    /** Held easy-place: asks the server to place at the given cell. */
    public static void sendPlace(BlockPos pos) {
        ClientPlayNetworking.send(new EasyPlacePayload(pos.getX(), pos.getY(), pos.getZ()));
    }

    /**
     * The plan cell an easy-place use-click would act on, or null. Only in EXECUTE and
     * EXECUTE_SLICED; in sliced mode the cell must be visible at the current layer. The cell's
     * world position must be air, and the final eligibility is decided by {@link EasyPlaceDecision}.
     */
    private CoachCell easyPlaceTargetUnderCrosshair(Minecraft client) {
        if (!EasyPlace.isOn()) return null;
        LocalPlayer player = client.player;
        if (player == null || client.level == null) return null;
        CoachMode mode = CoachMode.current();
        if (mode != CoachMode.EXECUTE && mode != CoachMode.EXECUTE_SLICED) return null;
        if (hologramManager == null) return null;
        // Search distance: the player's block interaction range.
        double reach = player.blockInteractionRange();
        // Squared once here because the search compares squared distances.
        double limitSq = reach * reach;
        HitResult hit = client.hitResult;
        if (hit != null && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos hitPos = ((BlockHitResult) hit).getBlockPos();
            // Example: reach 4.5 gives limitSq 20.25. A real block hit 3 blocks from the eyes
            // lowers it to 9, so cells behind that block are not picked. A hit on a block that has
            // a cell keeps the full reach, so that cell stays selectable.
            if (!hologramManager.hasCellAt(hitPos)) {
                // A real block without a cell under the crosshair caps the search at its hit point.
                limitSq = Math.min(limitSq, player.getEyePosition().distanceToSqr(hit.getLocation()));
            }
        }
        CoachCell cell = hologramManager.findLookedAtCell(client, limitSq);
        // A cell without a target block has nothing to place.
        if (cell == null || cell.target == null) return null;
        // Cells hidden by the current layer slice are not targeted.
        if (!LayerSlice.isVisible(mode, cell.pos.getY())) return null;
        // The world position must still be air. Once the optimistic local placement lands, that
        // position is no longer air, so the same cell is not targeted on later ticks.
        if (!client.level.getBlockState(cell.pos).isAir()) return null;
        boolean placeOrReplace = cell.category == CoachCell.Category.PLACE
                || cell.category == CoachCell.Category.REPLACE;
        Block held = Block.byItem(player.getMainHandItem().getItem());
        // Blocks are compared, not states, so any state of the target block counts. An empty hand
        // or a non-block item maps to air and never matches.
        boolean heldMatches = held != Blocks.AIR && held == cell.target.getBlock();
        return EasyPlaceDecision.eligible(true, mode, placeOrReplace, true, heldMatches) ? cell : null;
    }

    /**
     * Whether the stack is this mod's wand, identified by its item model
     * (namespace "builderseye", path starting with "wand").
     */
    public static boolean isWandModel(ItemStack s) {
        // Null and empty stacks are never wands. Any item model in the builderseye namespace whose
        // path begins with "wand" matches, for example builderseye:wand or builderseye:wand_lit.
        if (s == null || s.isEmpty()) return false;
        Identifier m = s.get(DataComponents.ITEM_MODEL);
        return m != null && "builderseye".equals(m.getNamespace()) && m.getPath().startsWith("wand");
    }

    /**
     * Returns null until onInitializeClient has run.
     */
    public static HybridBuildGPTClient getInstance() {
        return instance;
    }

    public HologramManager getHologramManager() {
        return hologramManager;
    }

    public PacketHandler getPacketHandler() {
        return packetHandler;
    }
}
