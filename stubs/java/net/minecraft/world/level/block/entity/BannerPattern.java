// Stand-in for Minecraft's BannerPattern (not the real game): a registered banner pattern.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.Identifier;

public record BannerPattern(Identifier assetId) {}
