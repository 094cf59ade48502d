// Stand-in for Minecraft's ShulkerBoxBlock (not the real game): an entity block drawn by its block entity.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends BaseEntityBlock {
}
