// Stand-in for Minecraft's Block (not the real game): a block type with its state definition and item form.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final boolean occludes;
    private final StateDefinition stateDefinition;
    private final BlockState defaultState;
    private Item item;

    public Block(boolean occludes, Property<?>... properties) {
        this.occludes = occludes;
        this.stateDefinition = new StateDefinition(this, List.of(properties));
        this.defaultState = stateDefinition.defaultState();
    }

    public BlockState defaultBlockState() { return defaultState; }
    public StateDefinition getStateDefinition() { return stateDefinition; }

    public Item asItem() { return item != null ? item : Items.AIR; }
    public void setItem(Item item) { this.item = item; }

    public static Block byItem(Item item) {
        return item instanceof BlockItem b ? b.getBlock() : Blocks.AIR;
    }

    /** A face is drawn unless the neighbour is a full occluding block. */
    public static boolean shouldRenderFace(BlockState state, BlockState neighbor, Direction dir) {
        return !neighbor.canOcclude();
    }

    public RenderShape getRenderShape() { return RenderShape.MODEL; }
    public boolean canOcclude() { return occludes && getRenderShape() == RenderShape.MODEL; }

    /** The state after the neighbour toward {@code dir} became {@code neighbor}. */
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor) { return state; }
}
