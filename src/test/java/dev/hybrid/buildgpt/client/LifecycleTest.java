/*
 * Checks that a resource-pack reload and a disconnect put client state back to its start. The
 * reload test first moves that state off its defaults: a rendered LOD frame sets LodSprites'
 * private white-texel flag, and ticks move the wand clock's eye frame off zero. It then checks
 * that both are back at their start after the reload. The disconnect test fills holograms, coach
 * cells, the selection box, the chat coach and the variant HUD, then checks that each one is empty
 * after mc.disconnect().
 */
package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.hybrid.buildgpt.client.coach.ChatCoachState;
import dev.hybrid.buildgpt.client.coach.VariantHudState;
import dev.hybrid.buildgpt.client.hologram.FpsSettings;
import dev.hybrid.buildgpt.client.hologram.HologramManager;
import dev.hybrid.buildgpt.client.hologram.LodSprites;
import dev.hybrid.buildgpt.client.network.payloads.AddHologramPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachModePayload;
import dev.hybrid.buildgpt.client.network.payloads.SelectionBoxPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;
import dev.hybrid.buildgpt.client.network.payloads.VariantLabelPayload;
import dev.hybrid.buildgpt.client.wand.WandLoadingClock;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A resource reload resets the wand loading clock and the LOD sprite caches; a disconnect clears the session. */
class LifecycleTest extends GameTest {

    /**
     * Reads the private static field by reflection; passing null to getBoolean works only because
     * the field is static.
     */
    private static boolean whiteTexelResolved() throws ReflectiveOperationException {
        var f = LodSprites.class.getDeclaredField("whiteTexelResolved");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    @Test
    void resourceReloadResetsTheWandClockAndLodSprites() throws Exception {
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("minecraft:stone"), cell(0, 0, 2, 0, 0)));
        server.send(new ShowHologramsPayload());
        FpsSettings.setLod(true);
        mc.renderFrame(); // a Plan frame with LOD on, below full opacity, resolves the LOD white texel
        while (WandLoadingClock.eyeFrame() == 0) mc.tick();
        assertTrue(whiteTexelResolved());
        mc.reloadResourcePacks();
        assertEquals(0, WandLoadingClock.eyeFrame());
        assertFalse(whiteTexelResolved());
    }

    @Test
    void disconnectClearsHologramsCellsSelectionChatCoachAndVariantHud() {
        server.send(new AddHologramPayload(3, 0, 3, "minecraft:stone", 0.5f));
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("minecraft:stone"), cell(0, 0, 2, 0, 0)));
        server.send(new SelectionBoxPayload(0, 0, 0, 4, 4, 4));
        server.send(new CoachModePayload(true));
        server.send(new VariantLabelPayload("Oak", 0, 2));
        HologramManager hm = HybridBuildGPTClient.getInstance().getHologramManager();
        // Two holograms: the one added at (3,0,3) plus the single cell from the full-reset batch,
        // so this count includes coach cells.
        assertEquals(2, hm.getHologramCount());
        mc.disconnect();
        assertEquals(List.of(0, 0), List.of(hm.diagnostics().holograms(), hm.diagnostics().cells()));
        assertFalse(hm.hasSelectionBox());
        assertFalse(ChatCoachState.isActive());
        assertEquals(List.of("", 0), List.of(VariantHudState.label(), VariantHudState.total()));
    }
}
