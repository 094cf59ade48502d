/*
 * Tests a middle-click pick on a planned ghost block in creative and survival. Before each test
 * the player stands at the origin facing +z toward one oak-planks cell at (0,1,3), and the
 * transcript is cleared so that each test sees only its own lines.
 */
package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;

import java.util.List;

import net.minecraft.client.main.Transcript;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pick block (middle mouse) on a plan ghost, through ItemPickMixin. */
class PickBlockTest extends GameTest {
    private Inventory inv;

    @BeforeEach
    void ghostAhead() {
        mc.player.setPos(0.5, 0, 0.5);
        mc.player.setRot(0f, 0f);
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("", "minecraft:oak_planks"), cell(0, 1, 3, 0, 1)));
        server.send(new ShowHologramsPayload());
        inv = mc.player.getInventory();
        Transcript.clear();
    }

    /**
     * Button 2 is the middle button: press, release, then a tick so that the pick is handled
     * before the asserts.
     */
    private void pick() {
        mc.mouseHandler.onButton(1L, 2, 1);
        mc.mouseHandler.onButton(1L, 2, 0);
        mc.tick();
    }

    @Test
    void creativePicksIntoASafeHotbarSlotOrHints() {
        mc.player.getAbilities().instabuild = true;
        // Wands fill every hotbar slot except 4, which holds a stick; the pick skips the wand
        // slots and overwrites the stick, and hotbar slot 4 is menu slot 36 + 4 = 40.
        for (int i = 0; i < 9; i++) inv.setItem(i, i == 4 ? new ItemStack(Items.STICK) : wand("wand"));
        pick();
        assertEquals(4, inv.getSelectedSlot());
        assertEquals("minecraft:oak_planks", inv.getItem(4).getItem().toString());
        assertEquals(List.of("[send] SetCreativeModeSlot[slot=40, item=minecraft:oak_planks]"), lines("[send] "));

        // With a wand in all nine slots there is nowhere to pick into, so only a hint shows and
        // nothing is sent.
        inv.setItem(4, wand("wand"));
        Transcript.clear();
        pick();
        assertEquals(List.of("[overlay] [Builder's Eye] No free hotbar slot to pick into"), lines("[overlay] "));
        assertEquals(List.of(), lines("[send] "));
    }

    @Test
    void survivalSelectsFromTheHotbarOrHintsAndARealBlockInFrontStaysVanilla() {
        // Slot 20 is outside the hotbar (0 to 8), so survival only hints and the selection stays
        // at 0.
        inv.setItem(20, new ItemStack(Blocks.OAK_PLANKS.asItem()));
        pick();
        assertEquals(0, inv.getSelectedSlot());
        assertEquals(List.of("[overlay] [Builder's Eye] Oak Planks is in your inventory \u2014 move it to the hotbar"
                + " to pick it"), lines("[overlay] "));

        inv.setItem(5, new ItemStack(Blocks.OAK_PLANKS.asItem()));
        pick();
        assertEquals(5, inv.getSelectedSlot());
        assertEquals(List.of(), lines("[send] "));

        // A real block at (0,1,2) now stands in front of the ghost, so vanilla handles the pick.
        mc.level.setBlock(new BlockPos(0, 1, 2), Blocks.STONE.defaultBlockState(), 3);
        pick();
        assertEquals(List.of("[send] PickItemFromBlock[pos=BlockPos{x=0, y=1, z=2}]"), lines("[send] "));
    }
}
