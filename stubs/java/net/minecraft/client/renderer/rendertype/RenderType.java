// Stand-in for Minecraft's RenderType (not the real game): a named way to draw geometry.
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    static RenderType create(String name, RenderSetup setup) { return new RenderType(name); }

    @Override public String toString() { return name; }
}
