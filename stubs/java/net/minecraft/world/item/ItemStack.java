// Stand-in for Minecraft's ItemStack (not the real game): an item, a count and its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    /**
     * No count is kept, so only the item decides emptiness; the game's stack is also empty at a
     * count of zero or less.
     */
    public boolean isEmpty() { return item == null || item == Items.AIR; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public <T> ItemStack set(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public boolean isEnchanted() {
        Map<?, ?> e = get(DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }

    /** The item's name, from its id: "oak_planks" reads "Oak Planks". */
    public Component getHoverName() {
        // Built from the id here, ignoring any custom name component and translation, which the
        // game uses.
        StringBuilder name = new StringBuilder();
        for (String w : item.toString().substring(item.toString().indexOf(':') + 1).split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return Component.literal(name.toString());
    }

    public ItemStack copy() {
        ItemStack c = new ItemStack(item);
        c.components.putAll(components);
        return c;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    @Override public String toString() {
        return getItem() + (components.isEmpty() ? "" : components.toString());
    }
}
