// Stand-in for Minecraft's Holder (not the real game): a reference to a value.
package net.minecraft.core;

public record Holder<T>(T value) {}
