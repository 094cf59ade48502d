// Stand-in for Minecraft's SkullBlock (not the real game): a placed skull and its types.
package net.minecraft.world.level.block;

public class SkullBlock extends AbstractSkullBlock {
    public enum Type { SKELETON, WITHER_SKELETON, ZOMBIE, PLAYER }

    public SkullBlock(Type type) { super(type); }
}
