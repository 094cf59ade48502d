// Stand-in for Minecraft's InteractionResult (not the real game): what an interaction handler decided.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, FAIL, PASS }
