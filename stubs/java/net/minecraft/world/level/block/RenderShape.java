// Stand-in for Minecraft's RenderShape (not the real game): whether a block draws a baked model.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
