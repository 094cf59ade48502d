// Stand-in for Minecraft's BlockStateModel (not the real game): a block's baked faces and particle sprite.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

public record BlockStateModel(Map<Direction, List<BakedQuad>> faces, TextureAtlasSprite particle) {
    public record Material(TextureAtlasSprite sprite) {}

    public List<BakedQuad> quads(Direction side) { return faces.getOrDefault(side, List.of()); }

    public Material particleMaterial() { return new Material(particle); }
}
