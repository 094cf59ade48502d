// Stand-in for Minecraft's Minecraft (not the real game): the client, driven one tick, one frame, one input at a time.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final Window window = new Window();
    /**
     * Partial tick is always 0 in this stub, unlike the game, where it gives the fraction of a
     * tick elapsed at each frame.
     */
    private final DeltaTracker deltaTracker = ignoreFreeze -> 0f;
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private ClientPacketListener connection;
    private int rightClickDelay;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockColors getBlockColors() { return blockColors; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public SoundManager getSoundManager() { return soundManager; }
    public ClientPacketListener getConnection() { return connection; }

    /** Runs the task on the client thread: here, at once. */
    public void execute(Runnable task) { task.run(); }

    /** Joins a fresh, empty world (a few banner patterns registered), leaving the current one first. */
    public void joinWorld() {
        if (connection != null) disconnect();
        RegistryAccess access = new RegistryAccess();
        Registry<BannerPattern> patterns = new Registry<>(null);
        for (String p : new String[]{"base", "stripe_top", "stripe_bottom", "creeper", "border", "cross", "flower"}) {
            Identifier id = Identifier.withDefaultNamespace(p);
            patterns.register(id, new BannerPattern(id));
        }
        access.put(Registries.BANNER_PATTERN, patterns);
        level = new ClientLevel(access);
        connection = new ClientPacketListener(this, access);
        player = new LocalPlayer(connection);
        gameMode = new MultiPlayerGameMode(this);
        hitResult = null;
        gui.setScreen(null);
    }

    /** Leaves the world, as the disconnect screen does. */
    public void disconnect() {
        ClientPacketListener left = connection;
        player = null;
        level = null;
        gameMode = null;
        hitResult = null;
        connection = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(left, this);
    }

    /** One client tick: the use and pick keys, the item-in-hand renderer, then the end-of-tick listeners. */
    public void tick() {
        if (player != null) {
            pick();
            // Several clicks queued in one tick give a single use here, unlike the game, which
            // runs a use for each queued click.
            if (options.keyUse.consumeClick()) {
                while (options.keyUse.consumeClick()) { }
                startUseItem();
            } else if (options.keyUse.isDown() && --rightClickDelay <= 0) {
                startUseItem();
            }
            while (options.keyPickItem.consumeClick()) pickBlockOrEntity();
            itemInHandRenderer.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Vanilla use: on the looked-at block (UseBlockCallback) or, failing that, of the held item (UseItemCallback). */
    private void startUseItem() {
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                if (UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit) != InteractionResult.PASS) return;
                if (gameMode.useItemOn(hand, hit)) return;
            }
            if (stack.isEmpty()) continue;
            if (UseItemCallback.EVENT.invoker().interact(player, level, hand) != InteractionResult.PASS) return;
            gameMode.useItem(hand);
            return;
        }
    }

    /** Vanilla pick: asks the server for the looked-at block's item. */
    private void pickBlockOrEntity() {
        if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK)
            connection.sent("PickItemFromBlock[pos=" + hit.getBlockPos() + "]");
    }

    /** What the player looks at: the first non-air block within reach along the view, else a miss. */
    private void pick() {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1f).scale(player.blockInteractionRange()));
        BlockHitResult best = null;
        // This stub samples the view ray in 0.01 steps and hits only blocks, unlike the game,
        // which walks the ray block by block and also picks entities.
        for (double t = 0; t <= 1.0; t += 0.01) {
            Vec3 p = eye.add(new Vec3(end.x - eye.x, end.y - eye.y, end.z - eye.z).scale(t));
            BlockPos pos = new BlockPos(Mth.floor(p.x), Mth.floor(p.y), Mth.floor(p.z));
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            best = state.getShape(level, pos).clip(eye, end, pos);
            if (best != null) break;
        }
        hitResult = best != null ? best : new BlockHitResult(end, null, new BlockPos(Mth.floor(end.x), Mth.floor(end.y), Mth.floor(end.z)), true);
    }

    /** One frame: the level's submits (and the vanilla block outline), then the HUD. */
    public SubmitNodeStorage renderFrame() {
        SubmitNodeStorage storage = new SubmitNodeStorage();
        LevelRenderState state = new LevelRenderState();
        if (player != null) {
            pick();
            Vec3 eye = player.getEyePosition();
            state.cameraRenderState.pos = eye;
            // Field of view and aspect are fixed at 70 degrees and 16:9 here, unlike the game,
            // which takes them from the options and the window size.
            state.cameraRenderState.cullFrustum = new Frustum(new Matrix4f()
                    .perspective((float) Math.toRadians(70), 16f / 9f, 0.05f, 1024f)
                    .rotateX((float) Math.toRadians(player.getXRot()))
                    .rotateY((float) Math.toRadians(player.getYRot() + 180f))
                    .translate((float) -eye.x, (float) -eye.y, (float) -eye.z));
            LevelRenderContext context = new LevelRenderContext(storage, state, new PoseStack());
            LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                    && LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(
                            context, new BlockOutlineRenderState(hit.getBlockPos())))
                storage.submitBlockOutline(hit.getBlockPos());
        }
        storage.endFrame();
        HudElementRegistry.render(new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight()),
                deltaTracker);
        return storage;
    }

    /** A resource reload (F3+T). */
    public void reloadResourcePacks() {
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).reload(new net.minecraft.server.packs.resources.ResourceManager() { });
    }

    /** A chunk arriving from the server. */
    public void loadChunk(int chunkX, int chunkZ) {
        ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(level, new LevelChunk(chunkX, chunkZ));
    }
}
