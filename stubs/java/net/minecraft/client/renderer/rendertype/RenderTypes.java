// Stand-in for Minecraft's RenderTypes (not the real game): the render types the mod and the stand-in renderers use.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    private static final RenderType WATER_MASK = plain("water_mask");
    private static final RenderType TRANSLUCENT_MOVING_BLOCK = plain("translucent_moving_block");
    private static final RenderType DEBUG_FILLED_BOX = plain("debug_filled_box");
    private static final RenderType LINES = plain("lines");
    private static final Map<Identifier, RenderType> ENTITY_CUTOUT = new ConcurrentHashMap<>();

    public static RenderType waterMask() { return WATER_MASK; }
    public static RenderType translucentMovingBlock() { return TRANSLUCENT_MOVING_BLOCK; }
    public static RenderType debugFilledBox() { return DEBUG_FILLED_BOX; }
    public static RenderType lines() { return LINES; }

    /** Opaque entity model drawn from {@code texture}. */
    public static RenderType entityCutout(Identifier texture) {
        return ENTITY_CUTOUT.computeIfAbsent(texture, t -> RenderType.create("entity_cutout/" + t.getPath(),
                RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT).withTexture("Sampler0", t).createRenderSetup()));
    }

    /**
     * Every plain type uses the entity cutout pipeline with no texture, while the game gives water
     * mask, lines and the others their own pipelines and states.
     */
    private static RenderType plain(String name) {
        return RenderType.create(name, RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT).createRenderSetup());
    }
}
