// Stand-in for Minecraft's AbstractChestBlock (not the real game): an entity block drawn by its block entity.
package net.minecraft.world.level.block;

public class AbstractChestBlock extends BaseEntityBlock {
}
