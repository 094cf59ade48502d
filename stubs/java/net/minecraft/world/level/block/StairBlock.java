// Stand-in for Minecraft's StairBlock (not the real game): stairs with a facing and a half.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;

public class StairBlock extends Block {
    public static final Property<Direction> FACING =
            Property.of("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final Property<Half> HALF = Property.of("half", Half.BOTTOM, Half.TOP);

    public StairBlock() { super(false, FACING, HALF); }
}
