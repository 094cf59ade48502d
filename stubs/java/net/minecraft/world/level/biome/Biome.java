// Stand-in for Minecraft's Biome (not the real game): a biome, as a type only.
package net.minecraft.world.level.biome;

public class Biome {
}
