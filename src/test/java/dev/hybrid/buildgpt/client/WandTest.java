package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.network.payloads.SelectionBoxPayload;

import java.util.List;

import net.minecraft.client.main.Transcript;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The wand's charge start/cancel, hold-to-stop, mode cycle, prompts, cancelled uses and no re-equip on model changes. */
class WandTest extends GameTest {

    /** A wand on a block item, so a vanilla use on a block would place it. */
    private void holdWand(String model) {
        // The stack is oak planks with a wand item model. A vanilla use on a block would place
        // planks, so any UseItemOn reaching the server would show.
        mc.player.getInventory().setItem(0, new ItemStack(Blocks.OAK_PLANKS.asItem())
                .set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("builderseye", model)));
        mc.player.getInventory().setSelectedSlot(0);
    }

    private void use(boolean down) {
        // Button 1 is the GLFW right button. The tick after each edge lets the client act on it.
        mc.mouseHandler.onButton(1L, 1, down ? 1 : 0);
        mc.tick();
    }

    @Test
    void wandChargesStopsCyclesAndCancelsItsUses() {
        // Plain wand with a selection, looking at a block: sneak+use starts the charge, letting go cancels it.
        mc.level.setBlock(new BlockPos(0, 0, 2), Blocks.STONE.defaultBlockState(), 3);
        mc.player.setPos(0.5, 0, 0.5);
        mc.player.setRot(30f, 0f);
        server.send(new SelectionBoxPayload(0, 0, 0, 4, 4, 4));
        holdWand("wand");
        mc.tick();
        Transcript.clear();
        // Key 340 is GLFW left shift, held down as sneak.
        mc.keyboardHandler.keyPress(1L, 340, 1);
        use(true);
        use(false);
        assertEquals(List.of("[command] be chargestart", "[command] be chargecancel",
                "[overlay] Hold Left Shift + right-click to start coaching"), Transcript.lines());
        // Only the two commands reach the server; the sneak-use on the stone never becomes a
        // UseItemOn.
        assertEquals(List.of("/be chargestart", "/be chargecancel"), server.received()); // no UseItemOn: sneak-use on the block is cancelled

        // Active wand (a model change: no equip animation). Plain use looking at the air cycles the mode.
        mc.keyboardHandler.keyPress(1L, 340, 0);
        mc.player.setRot(0f, 180f);
        // Only the item model changes, so the held item counts as the same and no equip animation
        // is replayed.
        holdWand("wand_active");
        Transcript.clear();
        mc.tick();
        use(true);
        use(false);
        // A plain use while looking away from any block cycles the coach mode, here to Execute.
        assertEquals(CoachMode.EXECUTE, CoachMode.current());
        // Sneak+use held 20 ticks stops coaching.
        mc.keyboardHandler.keyPress(1L, 340, 1);
        use(true);
        // use(true) already ticked once. With these 18 ticks that makes 19, one short of the 20
        // needed to stop.
        for (int i = 0; i < 18; i++) mc.tick();
        // Nothing new is sent before the twentieth tick.
        assertEquals(2, server.received().size());
        // The twentieth tick of the hold sends the stop.
        mc.tick();
        use(false);
        mc.keyboardHandler.keyPress(1L, 340, 0);
        assertEquals(List.of("[overlay] Hold Left Shift + right-click to stop coaching",
                "[overlay] [Builder's Eye] Execute mode", "[sound] minecraft:item.spyglass.use",
                "[command] be stop", "[sound] minecraft:block.beacon.power_select",
                "[overlay] Hold Left Shift + right-click to stop coaching"), Transcript.lines());
        assertEquals(List.of("/be chargestart", "/be chargecancel", "/be stop"), server.received()); // no UseItem

        // A real item change replays the equip animation.
        mc.player.getInventory().setItem(0, new ItemStack(Blocks.STONE.asItem()));
        // Changing to a different item, unlike the model change above, replays the equip
        // animation.
        mc.tick();
        assertEquals(List.of("[render] equip minecraft:stone"), lines("[render] "));
    }

    @Test
    void aStartHoldKeptAfterTheWandTurnsActiveDoesNotStop() {
        server.send(new SelectionBoxPayload(0, 0, 0, 4, 4, 4));
        holdWand("wand");
        mc.keyboardHandler.keyPress(1L, 340, 1);
        use(true);
        holdWand("wand_active");
        // A hold that began as a start on the plain wand never turns into a stop, even after the
        // wand turns active and 25 ticks pass.
        for (int i = 0; i < 25; i++) mc.tick();
        assertEquals(List.of("/be chargestart", "/be chargecancel"), server.received());
        use(false);
        // Only a fresh press on the active wand can stop. Its tick plus 20 more reach the 20-tick
        // threshold.
        use(true);
        for (int i = 0; i < 20; i++) mc.tick();
        assertEquals(List.of("/be chargestart", "/be chargecancel", "/be stop"), server.received());
    }
}
