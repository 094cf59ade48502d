// Stand-in for Minecraft's SoundEvent (not the real game): a sound by id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    @Override public String toString() { return location.toString(); }
}
