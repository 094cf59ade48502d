// Stand-in for Minecraft's ConduitBlock (not the real game): an entity block drawn by its block entity.
package net.minecraft.world.level.block;

public class ConduitBlock extends BaseEntityBlock {
}
