// Stand-in for Fabric API's HudElementRegistry (not the real Fabric API): HUD layers in draw order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    /** The game's own layers (drawn by the game, nothing here) and the mods' layers. */
    private static final List<Map.Entry<Identifier, HudElement>> ELEMENTS =
            new ArrayList<>(List.of(Map.entry(VanillaHudElements.CHAT, (HudElement) (ctx, delta) -> {})));

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.add(Map.entry(id, element));
    }

    public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).getKey().equals(before)) {
                ELEMENTS.add(i, Map.entry(id, element));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD element " + before);
    }

    /** Draws every layer in order. */
    public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        for (Map.Entry<Identifier, HudElement> e : List.copyOf(ELEMENTS)) e.getValue().render(context, tickCounter);
    }
}
