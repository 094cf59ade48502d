// Stand-in for Minecraft's AbstractSkullBlock (not the real game): a skull of one type.
package net.minecraft.world.level.block;

public abstract class AbstractSkullBlock extends BaseEntityBlock {
    private final SkullBlock.Type type;

    protected AbstractSkullBlock(SkullBlock.Type type) { this.type = type; }

    public SkullBlock.Type getType() { return type; }
}
