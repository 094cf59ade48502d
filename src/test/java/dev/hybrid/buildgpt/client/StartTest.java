package dev.hybrid.buildgpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.hybrid.buildgpt.client.network.payloads.CoachCellsPayload;
import dev.hybrid.buildgpt.client.network.payloads.ShowHologramsPayload;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.player.Inventory;

import org.junit.jupiter.api.Test;

/** The loader starts the mod, its mixins apply and its registrations are live. */
class StartTest extends GameTest {

    @Test
    void startsThroughTheLoaderWithMixinsAndRegistrationsLive() throws Exception {
        assertTrue(FabricLoader.getInstance().isModLoaded(HybridBuildGPTClient.MOD_ID));
        // The loader must have built the client entry point, not only listed the mod.
        assertTrue(HybridBuildGPTClient.getInstance() != null);

        // A payload sent by the server reaches its receiver.
        server.send(batch(CoachCellsPayload.MODE_FULL_RESET, List.of("minecraft:oak_planks"), cell(0, 1, 2, 0, 0)));
        server.send(new ShowHologramsPayload());
        assertEquals(1, HybridBuildGPTClient.getInstance().getHologramManager().getHologramCount());

        // ItemPickMixin answers a pick on the ghost: creative puts the planks into the hotbar.
        mc.player.setPos(0.5, 0, 0.5);
        mc.player.setRot(0f, 0f);
        mc.player.getAbilities().instabuild = true;
        // Only a press, without a release: the pick already acts on the press.
        mc.mouseHandler.onButton(1L, 2, 1);
        mc.tick();
        Inventory inv = mc.player.getInventory();
        assertEquals("minecraft:oak_planks", inv.getItem(inv.getSelectedSlot()).getItem().toString());
        // Selected hotbar slot 0 is sent as creative slot 0 + 36 = 36.
        assertEquals(List.of("[send] SetCreativeModeSlot[slot=36, item=minecraft:oak_planks]"), lines("[send] "));

        // A command typed in chat answers.
        chat("/beopacity");
        // With no argument, the command reports the current opacity (90% here) and its accepted
        // range.
        assertEquals(List.of("[chat] [Builder's Eye] Hologram opacity is 90%. Use /beopacity <10-100> to change it."),
                lines("[chat] "));

        // The key names are in the lang file.
        try (var in = getClass().getResourceAsStream("/assets/builderseye/lang/en_us.json")) {
            JsonObject lang = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            // Every key mapping name needs a "key.builderseye." entry in the English lang file.
            // The assertion message names the missing key.
            for (String k : List.of("toggle_coach_mode", "next_variant", "prev_variant", "toggle_easy_place",
                    "layer_up", "layer_down"))
                assertTrue(lang.has("key.builderseye." + k), k);
        }
    }
}
