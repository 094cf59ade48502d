// Stand-in for Minecraft's SkullBlockRenderer (not the real game): the skin texture of each skull type.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SkullBlock;

public class SkullBlockRenderer {
    private static final Map<SkullBlock.Type, Identifier> SKIN_BY_TYPE = Map.of(
            SkullBlock.Type.SKELETON, Identifier.withDefaultNamespace("textures/entity/skeleton/skeleton.png"),
            SkullBlock.Type.WITHER_SKELETON, Identifier.withDefaultNamespace("textures/entity/skeleton/wither_skeleton.png"),
            SkullBlock.Type.ZOMBIE, Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png"));

    static Identifier skin(SkullBlock.Type type) { return SKIN_BY_TYPE.get(type); }
}
