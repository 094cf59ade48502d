package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.hybrid.buildgpt.client.hologram.FpsSettings;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** In Plan, world blocks that differ from the plan become client-side barriers, and are restored when no longer wanted. */
class ReconcileTest extends GameTest {
    /**
     * RIGHT already matches the planned stone. WRONG holds a different block. DELETE is planned as
     * a delete cell (category 2).
     */
    private static final BlockPos WRONG = new BlockPos(0, 0, 2), RIGHT = new BlockPos(1, 0, 2), DELETE = new BlockPos(2, 0, 2);

    private void put(BlockPos pos, Block block) {
        mc.level.setBlock(pos, block.defaultBlockState(), 3);
    }

    private void assertWorld(Block wrong, Block right, Block delete) {
        assertEquals(List.of(wrong.defaultBlockState(), right.defaultBlockState(), delete.defaultBlockState()),
                List.of(mc.level.getBlockState(WRONG), mc.level.getBlockState(RIGHT), mc.level.getBlockState(DELETE)));
    }

    @Test
    void planSwapsDifferingBlocksToBarriersAndRestoresThem() {
        FpsSettings.setSweepTicks(200); // no periodic sweep during the test
        put(WRONG, Blocks.OAK_PLANKS);
        put(RIGHT, Blocks.STONE);
        put(DELETE, Blocks.GLASS);
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("minecraft:stone"),
                cell(0, 0, 2, 0, 0), cell(1, 0, 2, 0, 0), cell(2, 0, 2, 2, 0)));
        mc.tick();
        // Only the positions whose world block differs from the plan are swapped to client-side
        // barriers.
        assertWorld(Blocks.BARRIER, Blocks.STONE, Blocks.BARRIER);

        // Single world changes are reconciled on the next tick, without waiting for a sweep.
        put(RIGHT, Blocks.GLASS);
        mc.tick();
        assertWorld(Blocks.BARRIER, Blocks.BARRIER, Blocks.BARRIER);
        put(WRONG, Blocks.STONE); // the server places the planned block over the barrier
        mc.tick();
        assertWorld(Blocks.STONE, Blocks.BARRIER, Blocks.BARRIER);
        // The remembered original is replaced by the latest block placed under the barrier. The
        // restore at the end brings back oak planks, not glass.
        put(RIGHT, Blocks.OAK_PLANKS); // another wrong block over a barrier: it is what a restore brings back
        mc.tick();
        assertWorld(Blocks.STONE, Blocks.BARRIER, Blocks.BARRIER);
        // A format 2 delta whose only content is the removal of the delete cell. Once the cell is
        // gone, its original glass is restored.
        server.send(new CoachCellsPayload(CoachCellsPayload.FORMAT_2, CoachCellsPayload.MODE_DELTA, List.of(),
                List.of(), List.of(new CoachCellsPayload.Removal(2, 0, 2)))); // the delete cell is dropped
        mc.tick();
        assertWorld(Blocks.STONE, Blocks.BARRIER, Blocks.GLASS);

        // Execute: nothing is wanted any more, the originals come back (the planned stone stays).
        mc.keyboardHandler.keyPress(1L, GLFW.GLFW_KEY_U, 1);
        mc.keyboardHandler.keyPress(1L, GLFW.GLFW_KEY_U, 0);
        mc.tick();
        assertWorld(Blocks.STONE, Blocks.OAK_PLANKS, Blocks.GLASS);
    }
}
