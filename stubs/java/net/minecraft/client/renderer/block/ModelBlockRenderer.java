// Stand-in for Minecraft's ModelBlockRenderer (not the real game): hands each face quad of a block model, with its
// flat face shade and light, to an output.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    private final BlockColors blockColors;

    /**
     * The ambientOcclusion and cull flags are ignored, so every face quad is emitted with a flat
     * shade, where the game smooths light with ambient occlusion and skips faces hidden by
     * neighbours.
     */
    public ModelBlockRenderer(boolean ambientOcclusion, boolean cull, BlockColors blockColors) {
        this.blockColors = blockColors;
    }

    @FunctionalInterface
    public interface Output {
        void put(float r, float g, float b, BakedQuad quad, QuadInstance instance);
    }

    public void tesselateBlock(Output output, float r, float g, float b, MovingBlockRenderState level,
                               BlockPos pos, BlockState state, BlockStateModel model, long seed) {
        int tint = blockColors.getColor(state);
        int light = level.lightEngine.packedLight(pos);
        for (Direction d : Direction.values()) {
            for (BakedQuad quad : model.quads(d)) {
                QuadInstance qi = new QuadInstance();
                int shade = Math.round(shade(d) * 255f);
                for (int i = 0; i < 4; i++) {
                    qi.setColor(i, 0xFF000000 | shade << 16 | shade << 8 | shade);
                    qi.setLightCoords(i, light);
                }
                output.put(r * ((tint >> 16) & 0xFF) / 255f, g * ((tint >> 8) & 0xFF) / 255f,
                        b * (tint & 0xFF) / 255f, quad, qi);
            }
        }
    }

    /** The game's directional face shade. */
    private static float shade(Direction d) {
        return switch (d) {
            case DOWN -> 0.5f;
            case UP -> 1.0f;
            case NORTH, SOUTH -> 0.8f;
            case WEST, EAST -> 0.6f;
        };
    }
}
