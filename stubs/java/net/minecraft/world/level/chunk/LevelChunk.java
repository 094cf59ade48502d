// Stand-in for Minecraft's LevelChunk (not the real game): a 16x16 column by its coordinates.
package net.minecraft.world.level.chunk;

public record LevelChunk(int x, int z) {}
