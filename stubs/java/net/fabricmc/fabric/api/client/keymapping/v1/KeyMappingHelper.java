// Stand-in for Fabric API's KeyMappingHelper (not the real Fabric API): adds a mod's key mapping to the game.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    private static final Set<String> NAMES = new HashSet<>();

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (!NAMES.add(mapping.getName()))
            throw new IllegalArgumentException("Attempted to register a key mapping twice: " + mapping.getName());
        return mapping;
    }
}
