// Stand-in for Minecraft's ModelManager (not the real game): every block state baked as a unit cube over one
// blank white 16x16 placeholder sprite.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Transparency;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class ModelManager {
    private final TextureAtlasSprite white = new TextureAtlasSprite(
            new SpriteContents(new NativeImage(16, 16, 0xFFFFFFFF), Transparency.NONE), 0f, 1f / 64, 0f, 1f / 64);
    private final BlockStateModel cube = cube(white);

    /**
     * Every block state gets the same shared white cube here, whereas the game's ModelManager
     * returns the model baked for that state from the loaded resources.
     */
    public BlockStateModelSet getBlockStateModelSet() { return state -> cube; }

    /** Models by block state. */
    public interface BlockStateModelSet {
        BlockStateModel get(BlockState state);
    }

    private static BlockStateModel cube(TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) {
            int n = d.getAxis().ordinal(), u = (n + 1) % 3, v = (n + 2) % 3;
            float plane = d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1f : 0f;
            float[][] uv = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
            Vector3fc[] pos = new Vector3fc[4];
            long[] uvs = new long[4];
            for (int i = 0; i < 4; i++) {
                float[] c = new float[3];
                c[n] = plane;
                c[u] = uv[i][0];
                c[v] = uv[i][1];
                pos[i] = new Vector3f(c[0], c[1], c[2]);
                uvs[i] = UVPair.pack(sprite.getU(uv[i][0]), sprite.getV(uv[i][1]));
            }
            faces.put(d, List.of(new BakedQuad(pos, uvs, d, new BakedQuad.MaterialInfo(sprite, 0))));
        }
        return new BlockStateModel(faces, sprite);
    }
}
