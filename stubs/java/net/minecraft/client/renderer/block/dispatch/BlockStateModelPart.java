// Stand-in for Minecraft's BlockStateModelPart (not the real game): a part of a block model, as a type only.
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModelPart {
}
