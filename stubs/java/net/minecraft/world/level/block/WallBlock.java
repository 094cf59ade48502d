// Stand-in for Minecraft's WallBlock (not the real game): a wall whose sides connect like a fence's.
package net.minecraft.world.level.block;

public class WallBlock extends CrossCollisionBlock {
}
