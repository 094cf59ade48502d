// Stand-in for Minecraft's ModelFeatureRenderer (not the real game): the crumbling overlay type only.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    public record CrumblingOverlay(int progress) {}
}
