// Stand-in for Minecraft's ItemStackRenderState (not the real game): the foil kinds only.
package net.minecraft.client.renderer.item;

public final class ItemStackRenderState {
    private ItemStackRenderState() {}

    public enum FoilType { NONE, STANDARD, SPECIAL }
}
