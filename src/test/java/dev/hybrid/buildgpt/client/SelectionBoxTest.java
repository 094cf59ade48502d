/*
 * Renders frames around a selection box and checks what is submitted. With no wand held only the
 * vanilla block outline appears. With a wand the box draws translucent faces and edge lines, hides
 * the outline inside the box and raises its edges to the ground height. The loading model makes
 * the face alpha change over ticks. Turning shader compat on brings the vanilla outline back. The
 * after-each hook resets shader compat to auto, because the setting outlives the test.
 */
package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.hybrid.buildgpt.client.config.ClientConfig;
import dev.hybrid.buildgpt.client.network.payloads.SelectionBoxPayload;

import java.util.List;

import net.minecraft.client.main.Transcript;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The selection box while a wand is held, and the vanilla block outline inside it. */
class SelectionBoxTest extends GameTest {
    private SubmitNodeStorage storage;

    /**
     * Clears first so that only this frame's render lines return, and keeps the submitted nodes so
     * the test can read their vertices.
     */
    private List<String> frame() {
        Transcript.clear();
        storage = mc.renderFrame();
        return lines("[render] ");
    }

    private void hold(String model) {
        mc.player.getInventory().setItem(0, wand(model));
    }

    @AfterEach
    void shaderCompatAuto() {
        ClientConfig.setShaderCompat("auto");
    }

    @Test
    void drawnWithAWandFollowingTheGroundAndHidingTheOutlineInside() {
        ClientConfig.setShaderCompat("auto");
        for (BlockPos p : List.of(new BlockPos(1, 0, 0), new BlockPos(0, 0, 0), new BlockPos(0, 1, 0),
                new BlockPos(1, 0, -1)))
            mc.level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        mc.player.setPos(1.5, 1, -2.5);
        mc.player.setRot(30f, 0f); // looks at the top of (1,0,0), inside the box
        server.send(new SelectionBoxPayload(0, 0, 0, 2, 1, 2));
        assertEquals(List.of("[render] block_outline lines BlockPos{x=1, y=0, z=0} x1"), frame());

        hold("wand");
        String lines = "[render] custom_geometry lines rgba(0.40,0.90,1.00,0.85) x1, 36 vertices";
        assertEquals(List.of("[render] custom_geometry debug_filled_box rgba(0.40,0.90,1.00,0.13) x1, 24 vertices",
                lines), frame());
        // The outline sits 0.03 over the ground: 1 by default, 2 over the stacked column (0,_,0).
        List<float[]> outline = storage.submits().get(1).vertices();
        double eyeY = mc.player.getEyePosition().y;
        // Vertex y values are relative to the eye, so adding eyeY back gives world heights.
        assertEquals(1.03, outline.stream().mapToDouble(v -> v[1] + eyeY).min().getAsDouble(), 1e-4);
        assertEquals(2.03, outline.stream().mapToDouble(v -> v[1] + eyeY).max().getAsDouble(), 1e-4);

        mc.player.setRot(60f, 0f); // the stone at (1,0,-1), outside the box
        assertEquals("[render] block_outline lines BlockPos{x=1, y=0, z=-1} x1", frame().get(0));

        // Loading: the faces breathe over the loop.
        hold("wand_loading");
        // The reload resets the wand clock, so the first frame shows the loop's start alpha, 0.22;
        // after 36 ticks the alpha reads 0.03.
        mc.reloadResourcePacks();
        assertEquals("[render] custom_geometry debug_filled_box rgba(0.40,0.90,1.00,0.22) x1, 24 vertices",
                frame().get(1));
        for (int i = 0; i < 36; i++) mc.tick();
        assertEquals("[render] custom_geometry debug_filled_box rgba(0.40,0.90,1.00,0.03) x1, 24 vertices",
                frame().get(1));

        // With compat on the filled faces are gone, and the vanilla outline returns beside the box
        // lines.
        ClientConfig.setShaderCompat("on");
        assertEquals(List.of("[render] block_outline lines BlockPos{x=1, y=0, z=-1} x1", lines), frame());
    }
}
