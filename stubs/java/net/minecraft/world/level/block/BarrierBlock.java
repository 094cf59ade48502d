// Stand-in for Minecraft's BarrierBlock (not the real game): solid but not drawn.
package net.minecraft.world.level.block;

public class BarrierBlock extends Block {
    public BarrierBlock() { super(false); }

    @Override public RenderShape getRenderShape() { return RenderShape.INVISIBLE; }
}
