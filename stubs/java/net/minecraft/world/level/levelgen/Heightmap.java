// Stand-in for Minecraft's Heightmap (not the real game): heightmap kinds.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types { WORLD_SURFACE }
}
