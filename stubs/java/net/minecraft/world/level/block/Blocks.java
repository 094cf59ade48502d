// Stand-in for Minecraft's Blocks (not the real game): the small block set the stand-in game registers.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new AirBlock());
    public static final Block BARRIER = register("barrier", new BarrierBlock());
    public static final Block STONE = register("stone", new Block(true));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(true));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(true));
    public static final Block GLASS = register("glass", new Block(false));
    /**
     * This trapdoor has only facing, half and open; the game's trapdoor also has powered and
     * waterlogged.
     */
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new Block(false,
            Property.of("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST),
            Property.of("half", Half.BOTTOM, Half.TOP), Property.bool("open")));
    public static final Block OAK_FENCE = register("oak_fence", new CrossCollisionBlock());
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock());
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock());
    public static final Block CHEST = register("chest", new AbstractChestBlock());
    public static final Block WHITE_BANNER = register("white_banner", new AbstractBannerBlock());
    /**
     * In the game this block is a StandingSignBlock, since SignBlock is abstract there.
     */
    public static final Block OAK_SIGN = register("oak_sign", new SignBlock());
    public static final Block SKELETON_SKULL = register("skeleton_skull", new SkullBlock(SkullBlock.Type.SKELETON));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());
    public static final Block DECORATED_POT = register("decorated_pot", new DecoratedPotBlock());
    public static final Block BELL = register("bell", new BellBlock());
    public static final Block CONDUIT = register("conduit", new ConduitBlock());

    private static Block register(String name, Block block) {
        Identifier id = Identifier.withDefaultNamespace(name);
        BuiltInRegistries.BLOCK.register(id, block);
        // Every non-air block gets a BlockItem here; the game registers its block items in Items.
        if (!(block instanceof AirBlock)) block.setItem(BuiltInRegistries.ITEM.register(id, new BlockItem(block)));
        return block;
    }

    /** Loads the class, registering every block. */
    public static void bootstrap() {}
}
