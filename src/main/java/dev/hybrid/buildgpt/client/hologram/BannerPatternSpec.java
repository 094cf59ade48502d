package dev.hybrid.buildgpt.client.hologram;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Decodes a banner-pattern layer list given as a JSON array of {@code {"color":..., "pattern":...}} objects. */
public final class BannerPatternSpec {
    private BannerPatternSpec() {}

    public record Layer(String color, String pattern) {}

    /**
     * Parses a banner_patterns payload. Accepts plain pattern ids
     * ("creeper") as well as namespaced ids ("minecraft:creeper").
     * Tolerant: any malformed input yields an empty list, so the
     * banner simply keeps its base colour -- never throws.
     */
    public static List<Layer> parse(String json) {
        if (json == null || json.isEmpty()) return Collections.emptyList();
        try {
            // Malformed JSON throws here and ends up as an empty list.
            JsonElement root = JsonParser.parseString(json);
            // An object or primitive root yields no layers, even if it holds valid fields.
            if (!root.isJsonArray()) return Collections.emptyList();
            JsonArray arr = root.getAsJsonArray();
            List<Layer> out = new ArrayList<>(arr.size());
            for (JsonElement el : arr) {
                // Non-object elements and entries missing a key are skipped; the other layers are
                // kept.
                if (!el.isJsonObject()) continue;
                JsonObject obj = el.getAsJsonObject();
                if (!obj.has("color") || !obj.has("pattern")) continue;
                // A non-string value (array or object) throws, which empties the whole list, not
                // just this entry.
                String color = obj.get("color").getAsString();
                String pattern = obj.get("pattern").getAsString();
                // Namespaced id → strip the namespace; patterns are looked up in
                // the minecraft: namespace. "hybridbuildgpt:foo" yields "foo" (which
                // won't resolve and just keeps the base colour).
                int colon = pattern.indexOf(':');
                // Cuts at the first colon, so "a:b:c" leaves "b:c".
                if (colon >= 0) pattern = pattern.substring(colon + 1);
                out.add(new Layer(color, pattern));
            }
            return out;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
