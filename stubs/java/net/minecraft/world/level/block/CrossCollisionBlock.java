// Stand-in for Minecraft's CrossCollisionBlock (not the real game): a fence-like block whose four sides connect.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class CrossCollisionBlock extends Block {
    public static final Property<Boolean> NORTH = Property.bool("north");
    public static final Property<Boolean> EAST = Property.bool("east");
    public static final Property<Boolean> SOUTH = Property.bool("south");
    public static final Property<Boolean> WEST = Property.bool("west");

    public CrossCollisionBlock() { super(false, NORTH, EAST, SOUTH, WEST); }

    /** Sides connect to the same kind of block and to full occluding blocks. */
    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor) {
        Property<Boolean> side = switch (dir) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> null;
        };
        if (side == null) return state;
        // This connects by block class or occlusion. The game's fences connect by sturdy face or
        // fence tag instead.
        return state.setValue(side, neighbor.getBlock().getClass() == getClass() || neighbor.canOcclude());
    }
}
