/*
 * Sends cell batches from the test server, renders one frame and compares the "[render]"
 * transcript lines. The assertions therefore fix draw order, render types, tints and vertex
 * counts. Opacity is static config and is reset after each test.
 */
package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.config.ClientConfig;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;

import java.util.List;

import net.minecraft.client.main.Transcript;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Plan, Execute and block-entity ghosts in a frame, distance culling and LOD merging. */
class GhostRenderTest extends GameTest {

    /**
     * Clearing first keeps only this frame's render lines.
     */
    private List<String> frame() {
        Transcript.clear();
        mc.renderFrame();
        return lines("[render] ");
    }

    @AfterEach
    void defaultOpacity() {
        ClientConfig.setPlanGhostOpacity(ClientConfig.DEFAULT_PLAN_GHOST_OPACITY);
    }

    @Test
    void planGhostsOpaqueThenBatchedWithTranslucentBlockEntities() {
        mc.player.setPos(0.5, 0, 0.5);
        mc.player.setRot(0f, 0f);
        // The banner cell's last field points at palette entry 4, whose JSON becomes
        // "patterns=creeper/red".
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("", "minecraft:oak_planks", "minecraft:chest",
                "minecraft:white_banner", "[{\"color\":\"red\",\"pattern\":\"creeper\"}]"),
                cell(0, 1, 3, 0, 1), cell(1, 1, 3, 0, 1), cell(-1, 1, 3, 0, 2),
                new CoachCellsPayload.Cell(2, 1, 3, (byte) 0, 3, 4)));
        server.send(new ShowHologramsPayload());

        // At full opacity, the planks take the plain block path, and block entities are tinted
        // #FFFFFFFF.
        ClientConfig.setPlanGhostOpacity(1f);
        assertEquals(List.of("[render] moving_block block minecraft:oak_planks x2",
                "[render] model builderseye_plan_ghost/textures/atlas/chest.png chest #FFFFFFFF minecraft:chest x1",
                "[render] model builderseye_plan_ghost/textures/atlas/banner_patterns.png white_banner #FFFFFFFF"
                        + " minecraft:white_banner patterns=creeper/red x1"), frame());

        // Below 100%: the two planks' cached quads (5 faces each, the shared one hidden) in two batched submits,
        // the block entities alpha tinted.
        ClientConfig.setPlanGhostOpacity(0.4f);
        // The alpha byte 0x66 is 102, which is 0.4 × 255. The two planks give 10 quads, and 10 × 4
        // is 40 vertices per submit.
        assertEquals(List.of(
                "[render] model builderseye_plan_ghost/textures/atlas/chest.png chest #66FFFFFF minecraft:chest x1",
                "[render] model builderseye_plan_ghost/textures/atlas/banner_patterns.png white_banner #66FFFFFF"
                        + " minecraft:white_banner patterns=creeper/red x1",
                "[render] custom_geometry water_mask  x1, 40 vertices",
                "[render] custom_geometry translucent_moving_block rgba(0.50,0.50,0.50,0.40) x1, 40 vertices"), frame());
    }

    @Test
    void executeGhostRemoveAndWrongStateMarkers() {
        mc.player.setPos(2.5, 0, 0.5);
        mc.player.setRot(0f, 0f);
        CoachMode.set(CoachMode.EXECUTE);
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("", "minecraft:oak_planks", "minecraft:stone",
                "minecraft:oak_trapdoor[open=true]"), cell(0, 1, 4, 0, 1), cell(2, 1, 4, 1, 2), cell(4, 1, 4, 0, 3)));
        // Planks go where stone is wanted, and a closed trapdoor where an open one is wanted.
        mc.level.setBlock(new BlockPos(2, 1, 4), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        mc.level.setBlock(new BlockPos(4, 1, 4), Blocks.OAK_TRAPDOOR.defaultBlockState(), 3);
        // Each marker is one box: 6 faces × 4 is 24 fill vertices, and 6 × 4 edges × 2 is 48 line
        // vertices.
        assertEquals(List.of("[render] moving_block block minecraft:oak_planks x1",
                "[render] block_outline lines BlockPos{x=2, y=1, z=4} x1",
                "[render] custom_geometry debug_filled_box rgba(0.20,0.70,0.90,0.17) x1, 24 vertices",
                "[render] custom_geometry lines rgba(0.20,0.70,0.90,1.00) x1, 48 vertices",
                "[render] custom_geometry debug_filled_box rgba(1.00,0.25,0.25,0.45) x1, 24 vertices",
                "[render] custom_geometry lines rgba(1.00,0.25,0.25,0.35) x1, 48 vertices",
                "[render] custom_geometry debug_filled_box rgba(1.00,0.69,0.00,0.45) x1, 24 vertices",
                "[render] custom_geometry lines rgba(1.00,0.69,0.00,0.35) x1, 48 vertices"), frame());
    }

    @Test
    void farCellsMergeIntoLodAndBeyondTheCullDistanceOrBehindAreDropped() {
        mc.player.setPos(0.5, 0, 0.5);
        mc.player.setRot(0f, 0f);
        // Below full opacity, the planks go through the batched translucent path, whose line
        // reports a vertex count.
        ClientConfig.setPlanGhostOpacity(0.4f);
        // One near cell, one behind the player, four in a row 70 blocks ahead.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("", "minecraft:oak_planks"),
                cell(0, 1, 3, 0, 1), cell(0, 1, -10, 0, 1),
                cell(0, 0, 70, 0, 1), cell(1, 0, 70, 0, 1), cell(2, 0, 70, 0, 1), cell(3, 0, 70, 0, 1)));
        // The row of four shares 3 inner pairs, so 24 − 6 is 18 faces. With the 6 near faces, that
        // makes 24 quads, or 96 vertices. The cell behind the player adds none.
        server.send(new ShowHologramsPayload());
        // 6 near faces + 18 far faces.
        assertEquals("[render] custom_geometry translucent_moving_block rgba(0.50,0.50,0.50,0.40) x1, 96 vertices",
                frame().get(1));
        // LOD: the far row's 18 faces merge into 6 quads.
        chat("/beperf lod on");
        // The row merges into one 4×1×1 box with 6 faces. With the 6 near faces, that makes 12
        // quads, or 48 vertices.
        assertEquals("[render] custom_geometry translucent_moving_block rgba(0.50,0.50,0.50,0.40) x1, 48 vertices",
                frame().get(1));
        // At 8 blocks the row at z 70 is culled, leaving the near cube's 24 vertices in both
        // submits.
        chat("/beperf cull 8");
        assertEquals(List.of("[render] custom_geometry water_mask  x1, 24 vertices",
                "[render] custom_geometry translucent_moving_block rgba(0.50,0.50,0.50,0.40) x1, 24 vertices"), frame());
    }
}
