package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;

import java.util.List;

import net.minecraft.client.main.Transcript;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The block-info HUD, "Coach" against "You" for the looked-at cell, mismatches in red. */
class BlockInfoHudTest extends GameTest {

    /** The HUD texts of one frame with their colours, positions left out. */
    private List<String> hud() {
        Transcript.clear();
        mc.renderFrame();
        // Drops the " @x,y" positions, negative ones included, so the test compares only text and
        // colour.
        return lines("[hud] ").stream().map(l -> l.replaceAll(" @-?\\d+,-?\\d+", "")).toList();
    }

    @Test
    void showsCoachAgainstYouWithMismatchesInRed() {
        mc.player.setPos(0.5, 0, 0.5);
        mc.player.setRot(0f, 0f);
        mc.level.setBlock(new BlockPos(0, 1, 3), Blocks.OAK_TRAPDOOR.defaultBlockState(), 3);
        mc.level.setBlock(new BlockPos(0, 1, -3), Blocks.STONE.defaultBlockState(), 3);
        // Palette 1 is the open trapdoor the plan wants at (0, 1, 3), where the world has a closed
        // one. Palette 2 is planks at (0, 1, -3), where the world has stone.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("", "minecraft:oak_trapdoor[open=true]",
                "minecraft:oak_planks"), cell(0, 1, 3, 1, 1), cell(0, 1, -3, 1, 2)));
        server.send(new ShowHologramsPayload());
        mc.tick(); // Plan hides the wrong trapdoor behind a barrier; the panel still shows the real one
        // Both sides list the same properties in the same order. Only the value that differs,
        // open, turns red under You.
        assertEquals(List.of("[hud] Coach #FF33B3E6",
                "[hud] minecraft: #FF9AA0A6", "[hud] oak_trapdoor #FFFFFFFF",
                "[hud] facing =  #FF9AA0A6", "[hud] north #FFFFFFFF",
                "[hud] half =  #FF9AA0A6", "[hud] bottom #FFFFFFFF",
                "[hud] open =  #FF9AA0A6", "[hud] true #FFFFFFFF",
                "[hud] You #FF55D85A",
                "[hud] minecraft: #FF9AA0A6", "[hud] oak_trapdoor #FFFFFFFF",
                "[hud] facing =  #FF9AA0A6", "[hud] north #FFFFFFFF",
                "[hud] half =  #FF9AA0A6", "[hud] bottom #FFFFFFFF",
                "[hud] open =  #FF9AA0A6", "[hud] false #FFFF5555"), hud());

        // Another block: its id in red.
        mc.player.setRot(0f, 180f);
        // When the ids differ, only the world's id is red and the coach's properties are not
        // listed.
        assertEquals(List.of("[hud] Coach #FF33B3E6", "[hud] minecraft: #FF9AA0A6", "[hud] oak_planks #FFFFFFFF",
                "[hud] You #FF55D85A", "[hud] minecraft: #FF9AA0A6", "[hud] stone #FFFF5555"), hud());

        mc.player.setRot(0f, 90f); // looking away: no panel
        assertEquals(List.of(), hud());
    }
}
