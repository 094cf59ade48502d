package dev.hybrid.buildgpt.client;

import dev.hybrid.buildgpt.client.coach.CoachMode;
import dev.hybrid.buildgpt.client.coach.EasyPlace;
import dev.hybrid.buildgpt.client.hologram.FpsSettings;
import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.main.CompanionServer;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.Transcript;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;

/** Starts the mod through the stand-in host and joins a fresh world before each test. */
public abstract class GameTest {
    protected Minecraft mc;
    protected CompanionServer server;

    @BeforeEach
    void joinWorld() {
        // Each test launches afresh, so world blocks, sent packets and the server's record do not
        // carry over.
        mc = Main.launch();
        server = new CompanionServer(mc);
        // Coach mode, Easy Place and the fps levers are reset by hand because a new launch does
        // not reset them.
        CoachMode.set(CoachMode.PLAN);
        EasyPlace.set(false);
        FpsSettings.resetDefaults();
        Transcript.clear();
    }

    /** Types a line into the chat, as the player does. */
    protected void chat(String line) {
        // Goes through the chat screen so a slash command takes the same path as one the player
        // types.
        new ChatScreen().handleChatInput(line);
    }

    /** Presses and releases a key, then ticks. */
    protected void tap(int key) {
        // Window 1, key, then action 1 to press and 0 to release. The tick lets anything read once
        // per tick see the tap.
        mc.keyboardHandler.keyPress(1L, key, 1);
        mc.keyboardHandler.keyPress(1L, key, 0);
        mc.tick();
    }

    /** A Builder's Eye wand with the given item model ("wand", "wand_active", ...). */
    protected static ItemStack wand(String model) {
        return new ItemStack(Items.STICK).set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("builderseye", model));
    }

    /** Transcript lines starting with {@code prefix}, e.g. "[overlay] ". */
    protected static List<String> lines(String prefix) {
        return Transcript.lines().stream().filter(l -> l.startsWith(prefix)).toList();
    }

    /** A format 2 batch of the given cells over {@code palette}. */
    protected static CoachCellsPayload batch(byte mode, List<String> palette, CoachCellsPayload.Cell... cells) {
        return new CoachCellsPayload(CoachCellsPayload.FORMAT_2, mode, palette, List.of(cells), List.of());
    }

    protected static CoachCellsPayload.Cell cell(int x, int y, int z, int category, int stateIdx) {
        // category is narrowed to a byte.
        return new CoachCellsPayload.Cell(x, y, z, (byte) category, stateIdx, 0);
    }
}
