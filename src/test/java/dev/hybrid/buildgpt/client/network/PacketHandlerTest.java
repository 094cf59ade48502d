/*
 * Sends each clientbound payload through the mod's codecs and checks the effect it has on the
 * hologram manager, the coach mode, the HUD or the rendered frame. Most checks read the manager's
 * counts, its diagnostics, its failed-id list and cell lookups. Rendered output is read from the
 * transcript, either as the raw lines of one frame or as the HUD text with positions stripped.
 * Coach cells reach the client in several forms: single cells, format-1 batches, format-2 deltas
 * and layered format-3 batches. The tests check how each form adds, removes, replaces or restores
 * what is held.
 */
package dev.hybrid.buildgpt.client.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.hybrid.buildgpt.client.GameTest;
import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.coach.HologramDiag;
import dev.hybrid.buildgpt.client.hologram.HologramManager;
import dev.hybrid.buildgpt.client.network.payloads.AddHologramPayload;
import dev.hybrid.buildgpt.client.network.payloads.ClearHologramsPayload;
import dev.hybrid.buildgpt.client.network.payloads.ClearSelectionBoxPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsCachePayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsDeltaPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.CoachModePayload;
import dev.hybrid.buildgpt.client.network.payloads.HideHologramsPayload;
import dev.hybrid.buildgpt.client.network.payloads.SelectionBoxPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;
import dev.hybrid.buildgpt.client.network.payloads.VariantLabelPayload;
import dev.hybrid.buildgpt.client.network.payloads.VariantSwatchesPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.main.Transcript;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** Each clientbound payload, sent by the stand-in server through the mod's codecs, takes effect. */
class PacketHandlerTest extends GameTest {
    /**
     * Index 0 is air, written as the empty id, 1 is stone and 2 is oak planks; cells refer to
     * entries by index, so 3 is out of range.
     */
    private static final List<String> PALETTE = List.of("", "minecraft:stone", "minecraft:oak_planks");

    private static HologramManager hm() {
        return HybridBuildGPTClient.getInstance().getHologramManager();
    }

    /** Renders one frame and returns the lines it printed. */
    private List<String> frame() {
        // Takes only the tail after the current transcript length instead of clearing, so lines
        // that earlier asserts read stay in place.
        int from = Transcript.lines().size();
        mc.renderFrame();
        return Transcript.lines().subList(from, Transcript.lines().size());
    }

    /** The HUD texts of one frame, without their position and colour. */
    private List<String> hud() {
        // Keeps the [hud] lines and cuts the 6-character prefix and everything from the last " @",
        // so "[hud] Oak @..." becomes "Oak".
        return frame().stream().filter(l -> l.startsWith("[hud] ")).map(l -> l.substring(6, l.lastIndexOf(" @"))).toList();
    }

    /**
     * A format-3 batch with no removals; MODE_SHOW_CACHED selects by the last int, the layer.
     */
    private static CoachCellsPayload f3(byte mode, int layer, CoachCellsPayload.Cell... cells) {
        return new CoachCellsPayload(3, mode, PALETTE, List.of(cells), List.of(), 1, layer);
    }

    private static boolean held(int x, int y, int z) {
        return hm().hasCellAt(new BlockPos(x, y, z));
    }

    @Test
    void addHologramParsesItsStateListsFailedIdsAndIsDrawn() {
        // The second id has an unknown property and a bad value, yet it still renders with
        // half=top and the default open=false.
        server.send(new AddHologramPayload(0, 1, 2, "minecraft:oak_trapdoor[half=top,open=true]", 0.6f));
        server.send(new AddHologramPayload(1, 1, 2, "minecraft:oak_trapdoor[colour=red,open=maybe,half=top]", 0.6f));
        server.send(new AddHologramPayload(2, 1, 2, "::stone", 0.6f));
        server.send(new AddHologramPayload(3, 1, 2, "minecraft:nope", 0.6f));
        assertEquals(4, hm().getHologramCount());
        // Both unparsable ids still count as holograms and are listed in send order.
        assertEquals(List.of("::stone", "minecraft:nope"), hm().failedBlockIds());

        // Both trapdoors are in view from here; the output is sorted because draw order is not
        // asserted.
        mc.player.setPos(1.5, 0, -3);
        assertEquals(List.of(
                "[render] moving_block block minecraft:oak_trapdoor[facing=north,half=top,open=false] x1",
                "[render] moving_block block minecraft:oak_trapdoor[facing=north,half=top,open=true] x1"),
                frame().stream().sorted().toList());
    }

    @Test
    void showSwitchesToPlanOnceAndWarnsHideStopsTheViewClearEmptiesAll() {
        // Starting in Execute forces the first show to switch to Plan; the second show finds Plan
        // already set, so only one overlay appears.
        CoachMode.set(CoachMode.EXECUTE);
        server.send(new CoachCellPayload(0, 1, 2, (byte) 0, "minecraft:nope", ""));
        server.send(new ShowHologramsPayload());
        server.send(new CoachCellPayload(1, 1, 2, (byte) 0, "minecraft:stone", ""));
        server.send(new ShowHologramsPayload());
        assertEquals(CoachMode.PLAN, CoachMode.current());
        assertEquals(List.of("[overlay] [Builder's Eye] Plan mode"), lines("[overlay] "));
        // The first show has only the failed cell, which gives the "none could be shown" warning;
        // the second show has a valid cell too, which gives the "failed to load" warning.
        assertEquals(List.of(
                "[chat] ⚠ Builder's Eye: 1 block(s) planned but none could be shown (couldn't load: minecraft:nope)."
                        + " Run /bediag and send the result to ExampleDev.",
                "[chat] ⚠ Builder's Eye: 1 block(s) failed to load (couldn't load: minecraft:nope)."
                        + " Run /bediag and send the result to ExampleDev."), lines("[chat] "));

        // Looking at the stone cell: its ghost is drawn and the block-info HUD shows it.
        mc.player.setPos(1.5, 0, -1);
        List<String> shown = frame();
        assertFalse(shown.contains("[render] nothing submitted"), shown::toString);
        assertTrue(shown.stream().anyMatch(l -> l.startsWith("[hud] Coach ")), shown::toString);

        // Hiding stops all drawing; the clear that follows empties both the count and the failed
        // list.
        server.send(new HideHologramsPayload());
        assertEquals(List.of("[render] nothing submitted"), frame());

        server.send(new AddHologramPayload(5, 1, 2, "minecraft:stone", 0.6f));
        server.send(new ClearHologramsPayload());
        assertEquals(0, hm().getHologramCount());
        assertEquals(List.of(), hm().failedBlockIds());

        // The marker payload for these commands carries the type of its own command.
        assertEquals(SimplePayload.SHOW_ID, new SimplePayload("show_holograms").type());
        assertEquals(SimplePayload.HIDE_ID, new SimplePayload("hide_holograms").type());
    }

    @Test
    void coachCellMapsCategoriesAndKeepsBannerPatterns() {
        server.send(new CoachCellPayload(0, 1, 2, (byte) 0, "minecraft:oak_planks", ""));
        server.send(new CoachCellPayload(1, 1, 2, (byte) 1, "minecraft:stone", ""));
        server.send(new CoachCellPayload(2, 1, 2, (byte) 2, "minecraft:nope", ""));
        server.send(new CoachCellPayload(3, 1, 2, (byte) 7, "minecraft:stone", ""));
        server.send(new CoachCellPayload(4, 1, 2, (byte) 0, "minecraft:white_banner",
                "[{\"color\":\"red\",\"pattern\":\"creeper\"},{\"color\":\"blue\",\"pattern\":\"minecraft:border\"}]"));
        HologramDiag d = hm().diagnostics();
        // Category 0 counts as place (planks, banner) and 1 as replace (stone); 2 and the unknown
        // 7 are both counted as delete, which gives 2.
        assertEquals(List.of(2, 1, 2), List.of(d.place(), d.replace(), d.delete()));
        // DELETE cells carry no target: nothing counted, no failed id.
        assertEquals(List.of(2, 1, 0), List.of(d.modelRenderable(), d.blockEntity(), d.airTargets()));
        assertEquals(List.of(), hm().failedBlockIds());

        mc.player.setPos(2.5, 0, -3);
        // The pattern JSON reaches the model line in order, as pattern/colour, with the minecraft:
        // namespace dropped.
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[render] model ")
                && l.contains("minecraft:white_banner patterns=creeper/red border/blue")));
    }

    @Test
    void coachCellsAppliesFormatsRemovalsAndFullReset() {
        // Format 1 adds on top; "" in the palette is air.
        server.send(CoachCellsPayload.legacy(PALETTE, List.of(cell(0, 1, 0, 0, 1), cell(1, 1, 0, 1, 0))));
        // Format 1 adds to what is held; the second cell uses palette index 0, the air entry, so
        // airTargets is 1.
        assertEquals(2, hm().getHologramCount());
        assertEquals(1, hm().diagnostics().airTargets());
        // Format 2 delta: a cell added, one removed.
        server.send(new CoachCellsPayload(2, CoachCellsPayload.MODE_DELTA, PALETTE, List.of(cell(2, 1, 0, 0, 2)),
                List.of(new CoachCellsPayload.Removal(0, 1, 0))));
        // The delta removed (0,1,0), kept (1,1,0) and added (2,1,0).
        assertEquals(List.of(false, true, true), List.of(held(0, 1, 0), held(1, 1, 0), held(2, 1, 0)));
        // A full reset replaces what is held.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, PALETTE, cell(3, 1, 0, 0, 1)));
        assertEquals(List.of(false, false, true), List.of(held(1, 1, 0), held(2, 1, 0), held(3, 1, 0)));
        // The reset drops (1,1,0) and (2,1,0), leaving one hologram with no air target.
        assertEquals(1, hm().getHologramCount());
        assertEquals(0, hm().diagnostics().airTargets());
    }

    @Test
    void layeredBatchesFlipToHeldLayersAndLeaveTheViewOnAMiss() {
        server.send(f3(CoachCellsPayload.MODE_FULL_RESET, 0, cell(0, 2, 0, 0, 1)));
        // Each full reset replaces what is held, so after the layer-1 reset only its cell remains.
        server.send(f3(CoachCellsPayload.MODE_FULL_RESET, 1, cell(1, 2, 0, 0, 2)));
        assertEquals(List.of(false, true), List.of(held(0, 2, 0), held(1, 2, 0)));
        server.send(f3(CoachCellsPayload.MODE_SHOW_CACHED, 0));
        // SHOW_CACHED for layer 0 brings back the first reset's cell and drops layer 1's.
        assertEquals(List.of(true, false), List.of(held(0, 2, 0), held(1, 2, 0)));
        server.send(f3(CoachCellsPayload.MODE_SHOW_CACHED, 7));
        // Layer 7 was never sent, so the held cells are left as they were.
        assertEquals(List.of(true, false), List.of(held(0, 2, 0), held(1, 2, 0)));
        server.send(f3(CoachCellsPayload.MODE_SHOW_CACHED, 1));
        assertEquals(List.of(false, true), List.of(held(0, 2, 0), held(1, 2, 0)));
    }

    @Test
    void outOfRangeBatchesAreRefusedWholeAndDeltaAndCacheAreIgnored() {
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, PALETTE, cell(0, 1, 0, 0, 1)));
        // Palette index 3 in the second cell is out of range, so the whole batch is refused and
        // the valid first cell (1,1,0) is not applied either.
        assertThrows(IllegalArgumentException.class, () -> server.send(batch(CoachCellsPayload.MODE_FULL_RESET,
                PALETTE, cell(1, 1, 0, 0, 1), cell(2, 1, 0, 0, 3))));
        assertThrows(IllegalArgumentException.class, () -> server.send(batch(CoachCellsPayload.MODE_SHOW_CACHED,
                PALETTE, cell(1, 1, 0, 0, 1))));
        // A format-3 batch with -1 as its sixth argument also throws.
        assertThrows(IllegalArgumentException.class, () -> server.send(new CoachCellsPayload(3,
                CoachCellsPayload.MODE_FULL_RESET, PALETTE, List.of(cell(1, 1, 0, 0, 1)), List.of(), -1, 0)));
        server.send(new CoachCellsDeltaPayload());
        server.send(new CoachCellsCachePayload());
        // The empty delta and cache payloads leave the single held cell untouched.
        assertEquals(List.of(true, false), List.of(held(0, 1, 0), held(1, 1, 0)));
        assertEquals(1, hm().getHologramCount());
    }

    @Test
    void coachMarkerShowsOnlyWhileChatIsOpenAndCoachModeOn() {
        server.send(new CoachModePayload(true));
        assertEquals(List.of(), hud());
        mc.gui.setScreen(new ChatScreen());
        // The marker needs both coach mode on and the chat screen open; turning coach mode off
        // removes it even while chat stays open.
        assertEquals(List.of("◆ COACH"), hud());
        server.send(new CoachModePayload(false));
        assertEquals(List.of(), hud());
    }

    @Test
    void variantHudShowsLabelOrSwatchesOnlyWithTwoOrMoreVariants() {
        server.send(new VariantLabelPayload("Oak", 0, 1));
        // A total of 1 means one variant, so no HUD is drawn.
        assertEquals(List.of(), hud());
        server.send(new VariantLabelPayload("Oak", 1, 3));
        // Index 1 of 3 shows as "(2 / 3)", which is the index plus one.
        assertEquals(List.of("◀", "▶", "(2 / 3)", "Oak"), hud());
        server.send(new VariantSwatchesPayload(new int[]{0xFF777777, 0xFF8B5A2B}, new int[]{1, 3}));
        // Once swatches arrive they take the place of the label text.
        assertEquals(List.of("◀", "▶", "(2 / 3)"), hud());
        // The bar: one band per swatch, widest first.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(320, 240);
        HudElementRegistry.render(g, mc.getDeltaTracker());
        // f[4] is read as each fill's colour; weight 3 outranks 1, so the second colour comes
        // first.
        assertEquals(List.of(0xFF8B5A2B, 0xFF777777), g.fills.stream().map(f -> f[4])
                .filter(c -> c == 0xFF8B5A2B || c == 0xFF777777).toList());
    }

    @Test
    void selectionBoxIsKeptAndCleared() {
        // A wand must be held for the box to be drawn.
        mc.player.getInventory().setItem(0, wand("wand"));
        server.send(new SelectionBoxPayload(0, 0, 0, 3, 2, 3));
        assertTrue(hm().hasSelectionBox());
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[render] custom_geometry lines ")));
        server.send(new ClearSelectionBoxPayload());
        assertFalse(hm().hasSelectionBox());
        assertEquals(List.of("[render] nothing submitted"), frame());
    }
}
