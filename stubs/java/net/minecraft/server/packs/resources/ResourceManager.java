// Stand-in for Minecraft's ResourceManager (not the real game): the loaded resource packs, as a type only.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
