// Stand-in for Minecraft's DrawableGizmoPrimitives (not the real game): debug gizmos, as a type only.
package net.minecraft.client.renderer.gizmos;

public final class DrawableGizmoPrimitives {
    private DrawableGizmoPrimitives() {}

    public static class Group {
    }
}
