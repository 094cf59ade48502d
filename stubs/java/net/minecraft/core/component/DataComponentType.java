// Stand-in for Minecraft's DataComponentType (not the real game): a typed component key.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override public String toString() { return name; }
}
