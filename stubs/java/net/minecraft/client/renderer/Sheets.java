// Stand-in for Minecraft's Sheets (not the real game): the block-entity texture atlases.
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

public final class Sheets {
    private Sheets() {}

    public static final Identifier CHEST_SHEET = Identifier.withDefaultNamespace("textures/atlas/chest.png");
    public static final Identifier SHULKER_SHEET = Identifier.withDefaultNamespace("textures/atlas/shulker_boxes.png");
    public static final Identifier BANNER_SHEET = Identifier.withDefaultNamespace("textures/atlas/banner_patterns.png");
    public static final Identifier DECORATED_POT_SHEET = Identifier.withDefaultNamespace("textures/atlas/decorated_pot.png");
    public static final Identifier SIGN_SHEET = Identifier.withDefaultNamespace("textures/atlas/signs.png");
    public static final MaterialMapper BLOCK_ENTITIES_MAPPER =
            new MaterialMapper(Identifier.withDefaultNamespace("textures/atlas/blocks.png"), "block");

    /** An atlas and the texture folder its sprites come from. */
    public record MaterialMapper(Identifier sheet, String prefix) {}
}
