// Stand-in for Minecraft's RenderSetup (not the real game): a pipeline with its textures and switches.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public record RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures, boolean lightmap,
                          boolean overlay, boolean crumbling, boolean sortOnUpload, OutlineProperty outline) {
    public enum OutlineProperty { NONE, IS_OUTLINE, AFFECTS_OUTLINE }

    public static Builder builder(RenderPipeline pipeline) { return new Builder(pipeline); }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private boolean lightmap, overlay, crumbling, sortOnUpload;
        private OutlineProperty outline = OutlineProperty.AFFECTS_OUTLINE;

        private Builder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public Builder withTexture(String sampler, Identifier texture) { textures.put(sampler, texture); return this; }
        public Builder useLightmap() { lightmap = true; return this; }
        public Builder useOverlay() { overlay = true; return this; }
        public Builder affectsCrumbling() { crumbling = true; return this; }
        public Builder sortOnUpload() { sortOnUpload = true; return this; }
        public Builder setOutline(OutlineProperty p) { outline = p; return this; }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, Map.copyOf(textures), lightmap, overlay, crumbling, sortOnUpload, outline);
        }
    }
}
