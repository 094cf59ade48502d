// Stand-in for Minecraft's LevelReader (not the real game): a readable world.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
