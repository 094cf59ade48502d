// Stand-in for Minecraft's RenderType (not the real game): a named way to draw geometry.
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    static RenderType create(String name, RenderSetup setup) { return new RenderType(name, setup); }

    public RenderSetup setup() { return setup; }

    @Override public String toString() { return name; }
}
