// Stand-in for Minecraft's SoundEvents (not the real game): the sounds the mod and the stand-in blocks play.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent STONE_PLACE = of("block.stone.place");
    public static final SoundEvent SPYGLASS_USE = of("item.spyglass.use");
    public static final SoundEvent BEACON_POWER_SELECT = of("block.beacon.power_select");

    private static SoundEvent of(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }
}
