package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.network.payloads.SwapPayload;
import dev.hybrid.buildgpt.client.network.payloads.VariantLabelPayload;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Coach mode cycle on key U, and variant swap on Right/Left and Alt+scroll while the variant HUD is up. */
class KeysTest extends GameTest {

    @Test
    void keyUCyclesTheCoachModeThroughAllFour() {
        // Four presses go all the way round and end back at Plan.
        for (int i = 0; i < 4; i++) tap(GLFW.GLFW_KEY_U);
        assertEquals(List.of("[overlay] [Builder's Eye] Execute mode",
                "[overlay] [Builder's Eye] Execute (single layer) mode",
                "[overlay] [Builder's Eye] Off mode",
                "[overlay] [Builder's Eye] Plan mode"), lines("[overlay] "));
        assertEquals(CoachMode.PLAN, CoachMode.current());
    }

    @Test
    void swapKeysAndAltScrollSendOnlyWhileTheVariantHudIsActive() {
        var inv = mc.player.getInventory();
        inv.setSelectedSlot(4);
        // One variant: no HUD, so the keys send nothing and Alt+scroll stays the hotbar scroll.
        server.send(new VariantLabelPayload("Oak", 0, 1));
        tap(GLFW.GLFW_KEY_RIGHT);
        mc.keyboardHandler.keyPress(1L, GLFW.GLFW_KEY_LEFT_ALT, 1);
        // Without the HUD, scrolling up with Alt held is the vanilla hotbar scroll, moving the
        // slot from 4 to 3.
        mc.mouseHandler.onScroll(1L, 0, 1);
        assertEquals(3, inv.getSelectedSlot());
        assertEquals(List.of(), server.received());

        // Two variants: the HUD is up.
        server.send(new VariantLabelPayload("Oak", 0, 2));
        // With the HUD up, Alt+scroll sends swaps instead: up sends +1 and down sends -1, and the
        // slot stays at 3.
        mc.mouseHandler.onScroll(1L, 0, 1);
        mc.mouseHandler.onScroll(1L, 0, -1);
        assertEquals(3, inv.getSelectedSlot());
        mc.keyboardHandler.keyPress(1L, GLFW.GLFW_KEY_LEFT_ALT, 0);
        tap(GLFW.GLFW_KEY_RIGHT);
        tap(GLFW.GLFW_KEY_LEFT);
        // Plain scroll without Alt is vanilla: the slot moves, nothing is sent.
        mc.mouseHandler.onScroll(1L, 0, -1);
        // Plain scroll down moves the slot from 3 back to 4 and sends nothing.
        assertEquals(4, inv.getSelectedSlot());
        assertEquals(List.of(new SwapPayload((byte) 1), new SwapPayload((byte) -1),
                new SwapPayload((byte) 1), new SwapPayload((byte) -1)), server.received());
    }
}
