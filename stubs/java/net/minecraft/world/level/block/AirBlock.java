// Stand-in for Minecraft's AirBlock (not the real game): nothing drawn, nothing to hit.
package net.minecraft.world.level.block;

public class AirBlock extends Block {
    public AirBlock() { super(false); }

    @Override public RenderShape getRenderShape() { return RenderShape.INVISIBLE; }
}
