// Stand-in for Minecraft's RenderPipelines (not the real game): pipeline names.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    private RenderPipelines() {}

    public static final RenderPipeline ENTITY_CUTOUT = new RenderPipeline("minecraft:pipeline/entity_cutout");
    public static final RenderPipeline ENTITY_TRANSLUCENT_CULL = new RenderPipeline("minecraft:pipeline/entity_translucent_cull");
}
