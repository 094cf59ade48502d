package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.EasyPlacePayload;

import java.util.List;

import net.minecraft.client.main.Transcript;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Easy Place (toggle, held placement, rate limit, vanilla cancel), and the layer slice (follow, keys, clamp, targeting). */
class EasyPlaceTest extends GameTest {
    /**
     * The single ghost cell of the first test, two blocks in front of the player's start.
     */
    private static final BlockPos CELL = new BlockPos(0, 0, 2);

    /** Stands at (x, 0, 0) looking at the north face of a ghost at (x, 0, 2), holding {@code block}. */
    private void aimHolding(int x, Block block) {
        mc.player.setPos(x + 0.5, 0, 0.5);
        mc.player.setRot(30f, 0f);
        mc.player.getInventory().setItem(0, new ItemStack(block.asItem()));
        mc.player.getInventory().setSelectedSlot(0);
    }

    private List<Object> places() {
        return server.received().stream().filter(o -> o instanceof EasyPlacePayload).toList();
    }

    @Test
    void heldUsePlacesTheLookedAtGhostOnceAndCancelsVanilla() {
        // A stone floor behind the ghost: vanilla would place on it.
        mc.level.setBlock(new BlockPos(0, -1, 3), Blocks.STONE.defaultBlockState(), 3);
        // A one-entry palette, so state index 0 is stone and category 0 places it.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("minecraft:stone"), cell(0, 0, 2, 0, 0)));
        CoachMode.set(CoachMode.EXECUTE);
        tap(GLFW.GLFW_KEY_Y);
        assertEquals(List.of("[overlay] [Builder's Eye] Easy Place: on"), lines("[overlay] "));

        // The wrong block in hand: no easy place, vanilla places the planks on the floor.
        aimHolding(0, Blocks.OAK_PLANKS);
        // GLFW button 1 is the right button. Action 1 presses it and action 0 releases it.
        mc.mouseHandler.onButton(1L, 1, 1);
        mc.tick();
        mc.mouseHandler.onButton(1L, 1, 0);
        mc.tick();
        assertEquals(List.of(), places());
        // Easy Place stays out of it, so vanilla's use reaches the server as a normal placement on
        // the floor's top face.
        assertEquals(List.of("UseItemOn[hand=MAIN_HAND, pos=" + new BlockPos(0, -1, 3) + ", face=up]"), server.received());

        // The cell's block in hand: placed once, set locally, swung, the stone place sound; vanilla cancelled.
        aimHolding(0, Blocks.STONE);
        mc.tick();
        // Cleared so only the output of the matching press is compared.
        Transcript.clear();
        mc.mouseHandler.onButton(1L, 1, 1);
        mc.tick();
        assertEquals(Blocks.STONE.defaultBlockState(), mc.level.getBlockState(CELL));
        assertEquals(List.of("[send] EasyPlacePayload[x=0, y=0, z=2]", "[render] swing MAIN_HAND",
                "[sound] minecraft:block.stone.place"), Transcript.lines());
        // The server refuses it (air again): the held use does not re-send the cell within 2 s.
        mc.level.setBlock(CELL, Blocks.AIR.defaultBlockState(), 3);
        // Five more ticks with the button held, at 20 ticks a second, stay well inside the 2 s
        // window.
        for (int i = 0; i < 5; i++) mc.tick();
        mc.mouseHandler.onButton(1L, 1, 0);
        mc.tick();
        // Exactly one payload for the whole held press, even though the cell turned back to air.
        assertEquals(List.of(new EasyPlacePayload(0, 0, 2)), places());
        assertTrue(mc.level.getBlockState(CELL).isAir());

        tap(GLFW.GLFW_KEY_Y);
        assertEquals("[overlay] [Builder's Eye] Easy Place: off", lines("[overlay] ").getLast());
    }

    @Test
    void singleLayerFollowsTheFeetStepsWithKeysClampsAndLimitsTargeting() {
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("minecraft:stone"),
                cell(5, 0, 2, 0, 0), cell(5, 1, 2, 0, 0), cell(5, 2, 2, 0, 0)));
        CoachMode.set(CoachMode.EXECUTE);
        aimHolding(5, Blocks.STONE);
        mc.tick();
        // In KeysTest's cycle, U after Execute reaches single layer, which starts at the feet's y.
        tap(GLFW.GLFW_KEY_U);                 // enter Execute (single layer) at the feet, y 0
        mc.player.setPos(5.5, 7, 0.5);
        mc.tick();                            // follows, clamped to the cells' top, y 2
        mc.player.setPos(5.5, 0, 0.5);
        mc.tick();
        tap(GLFW.GLFW_KEY_UP);                // stops following
        mc.tick();                            // feet still at 0: the layer stays at 1
        tap(GLFW.GLFW_KEY_UP);
        tap(GLFW.GLFW_KEY_UP);                // clamped at 2
        // The last two lines are the same because a press at the clamp still reports the layer.
        assertEquals(List.of("[overlay] [Builder's Eye] Execute (single layer) mode",
                "[overlay] [Builder's Eye] Layer 0 (following)",
                "[overlay] [Builder's Eye] Layer 2 (following)",
                "[overlay] [Builder's Eye] Layer 0 (following)",
                "[overlay] [Builder's Eye] Layer 1",
                "[overlay] [Builder's Eye] Layer 2",
                "[overlay] [Builder's Eye] Layer 2"), lines("[overlay] "));

        // The looked-at ghost (5, 0, 2) is off the layer: Easy Place does not target it until the layer is 0.
        tap(GLFW.GLFW_KEY_Y);
        // The layer is at 2 here, so the held press toward the y 0 ghost sends nothing.
        mc.mouseHandler.onButton(1L, 1, 1);
        mc.tick();
        assertEquals(List.of(), places());
        tap(GLFW.GLFW_KEY_DOWN);
        tap(GLFW.GLFW_KEY_DOWN);
        mc.renderFrame();                     // the game draws frames between ticks
        mc.tick();
        mc.mouseHandler.onButton(1L, 1, 0);
        mc.tick();
        // One payload, sent only after the layer came down to 0.
        assertEquals(List.of(new EasyPlacePayload(5, 0, 2)), places());
    }
}
