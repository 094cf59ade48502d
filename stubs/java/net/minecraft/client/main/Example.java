// Stand-in host (not part of the game): the README's example, one short session through the stand-in game.
package net.minecraft.client.main;

import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.SelectionBoxPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        Minecraft mc = Main.launch();
        CompanionServer server = new CompanionServer(mc);
        // The player stands south of the plot, wand in hand, looking north at it.
        mc.player.setPos(1.5, 0, 5.5);
        mc.player.setRot(10f, 180f);
        mc.player.getInventory().setItem(0, new ItemStack(Items.STICK)
                .set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("builderseye", "wand")));

        server.send(new SelectionBoxPayload(0, 0, 0, 2, 1, 2));
        server.send(new CoachCellsPayload(CoachCellsPayload.FORMAT_2, CoachCellsPayload.MODE_FULL_RESET,
                List.of("", "minecraft:oak_planks", "minecraft:glass", "minecraft:chest", "minecraft:no_such_block"),
                List.of(new CoachCellsPayload.Cell(0, 0, 2, (byte) 0, 1, 0),
                        new CoachCellsPayload.Cell(1, 0, 2, (byte) 0, 1, 0),
                        new CoachCellsPayload.Cell(2, 0, 2, (byte) 0, 2, 0),
                        new CoachCellsPayload.Cell(1, 1, 2, (byte) 0, 3, 0),
                        new CoachCellsPayload.Cell(0, 1, 2, (byte) 1, 4, 0)),
                List.of()));
        server.send(new ShowHologramsPayload());
        mc.tick();
        mc.renderFrame();
        mc.gui.setScreen(new ChatScreen());
        ((ChatScreen) mc.gui.screen()).handleChatInput("/bediag");
    }
}
