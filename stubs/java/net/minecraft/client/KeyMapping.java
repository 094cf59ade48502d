// Stand-in for Minecraft's KeyMapping (not the real game): a named binding, its held state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            Category c = new Category(id);
            if (CATEGORIES.contains(c)) throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            CATEGORIES.add(c);
            return c;
        }
    }

    public String getName() { return name; }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(switch (key) {
            case 340 -> "Left Shift";
            case 1 -> "Right Button";
            case 2 -> "Middle Button";
            default -> "Key " + key;
        });
    }

    /** A press of the input: queues a click on every mapping bound to it. */
    public static void click(InputConstants.Type type, int key) {
        for (KeyMapping k : ALL.values()) if (k.type == type && k.key == key) k.clickCount++;
    }

    /** Sets the held state of every mapping bound to the input. */
    public static void set(InputConstants.Type type, int key, boolean down) {
        for (KeyMapping k : ALL.values()) if (k.type == type && k.key == key) k.down = down;
    }
}
