package dev.hybrid.buildgpt.client.hologram;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Transparency;

import dev.hybrid.buildgpt.client.HybridBuildGPTClient;
import dev.hybrid.buildgpt.client.mixin.SpriteContentsAccessor;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * The one-quad LOD atlas lookups, resolved against the live TextureAtlas. Everything is read
 * straight off the baked models and the atlas pixels, so it works under whatever resource
 * pack is loaded, no hardcoded atlas coordinates.
 *
 * Pixel access needs the sprite's original NativeImage, read through SpriteContentsAccessor.
 * When it is missing, average() falls back to 0 and whiteTexel() to null, so a
 * resource-pack edge case degrades rather than breaks.
 */
public final class LodSprites {

    private LodSprites() {}

    public record WhiteTexel(float u, float v, float invR, float invG, float invB) {}

    /**
     * Keyed by sprite instance, not by name. A cached 0 from a failed read stays until reset().
     */
    private static final Map<TextureAtlasSprite, Integer> AVERAGES = new IdentityHashMap<>();
    private static WhiteTexel whiteTexel;
    /**
     * A separate flag lets a null result be cached too, so a failing lookup is neither retried nor
     * logged again on every call.
     */
    private static boolean whiteTexelResolved;

    /** Drop the pixel caches so the next lookups read the current atlas again. */
    public static void reset() {
        AVERAGES.clear();
        whiteTexel = null;
        whiteTexelResolved = false;
    }

    /**
     * Opaque ARGB average of an atlas sprite's pixels: the one-quad representation of everything
     * rendered with that sprite. 0 when the sprite is transparent, unreadable, or unknown.
     */
    public static int average(TextureAtlasSprite sprite) {
        if (sprite == null) return 0;
        Integer cached = AVERAGES.get(sprite);
        if (cached != null) return cached;
        int avg = 0;
        try {
            SpriteContents c = sprite.contents();
            // Only fully opaque sprites are averaged. Any other transparency caches 0.
            if (c.transparency() == Transparency.NONE) {
                NativeImage img = ((SpriteContentsAccessor) c).builderseye$originalImage();
                if (img != null && !img.isClosed()) {
                    // Use the sprite's own width/height: the image can hold animation frames
                    // stacked vertically, so averaging the whole image would blend in frames.
                    int w = Math.min(c.width(), img.getWidth());
                    int h = Math.min(c.height(), img.getHeight());
                    long r = 0, g = 0, b = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int p = img.getPixel(x, y);
                            r += (p >> 16) & 0xFF;
                            g += (p >> 8) & 0xFF;
                            b += p & 0xFF;
                        }
                    }
                    long n = (long) w * h;
                    // Guards a zero-size sprite or image, which would otherwise divide by zero.
                    if (n > 0) {
                        // Integer division truncates each channel. For example, reds
                        // 200,201,201,201 sum to 803, and 803/4 gives 200. Alpha is forced to
                        // 0xFF.
                        avg = 0xFF000000 | (int) (r / n) << 16 | ((int) (g / n) << 8) | (int) (b / n);
                    }
                }
            }
        } catch (Throwable ignored) {
            // A failure caches 0 as well, so the sprite is not read again until reset().
            avg = 0;
        }
        AVERAGES.put(sprite, avg);
        return avg;
    }

    /**
     * The LOD's solid-color quad: the brightest fully-opaque texel of minecraft:white_concrete.
     * The exact u/v survive atlas stitching, and the inverse RGB undoes the texel's own color
     * so vertex colors come out as given.
     * Null when unavailable.
     */
    public static WhiteTexel whiteTexel(Minecraft client) {
        if (whiteTexelResolved) return whiteTexel;
        // Set before the work so that an exception or an early null return is final until reset().
        whiteTexelResolved = true;
        try {
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minecraft", "white_concrete"));
            BlockStateModel model = client.getModelManager().getBlockStateModelSet().get(block.defaultBlockState());
            TextureAtlasSprite sprite = model.particleMaterial().sprite();
            SpriteContents c = sprite.contents();
            NativeImage img = ((SpriteContentsAccessor) c).builderseye$originalImage();
            if (img == null || img.isClosed()) return null;
            int w = Math.min(c.width(), img.getWidth());
            int h = Math.min(c.height(), img.getHeight());
            int bestX = -1;
            int bestY = -1;
            int bestMin = -1;
            int bestPixel = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = img.getPixel(x, y);
                    // Only fully opaque texels qualify. Partial alpha would blend with whatever
                    // lies behind the quad.
                    if ((p >>> 24) != 0xFF) continue;
                    // Brightness is scored by the weakest channel, so a tinted texel cannot win.
                    // For example, (255,255,180) scores 180. Because the test is strictly greater,
                    // ties keep the first texel in row-major order.
                    int m = Math.min((p >> 16) & 0xFF, Math.min((p >> 8) & 0xFF, p & 0xFF));
                    if (m > bestMin) {
                        bestMin = m;
                        bestX = x;
                        bestY = y;
                        bestPixel = p;
                    }
                }
            }
            // Below half brightness the texel is too dark to serve as white; refuse instead.
            if (bestMin < 128) {
                HybridBuildGPTClient.LOGGER.warn("[BE perf] lod unavailable: white_concrete's brightest texel is " + bestMin + "/255 in this resource pack");
                return null;
            }
            // Adding 0.5 targets the texel centre, so sampling stays inside it. For example,
            // bestX=3 and w=16 give 3.5/16 = 0.21875.
            float u = sprite.getU((bestX + 0.5F) / w);
            float v = sprite.getV((bestY + 0.5F) / h);
            // bestMin >= 128 puts every channel at 128 or above, so no division by zero and each
            // inverse is at most about 1.99. A channel of 240 gives 1.0625.
            whiteTexel = new WhiteTexel(u, v, 255f / ((bestPixel >> 16) & 0xFF), 255f / ((bestPixel >> 8) & 0xFF), 255f / (bestPixel & 0xFF));
            return whiteTexel;
        } catch (Throwable t) {
            HybridBuildGPTClient.LOGGER.warn("[BE perf] lod unavailable: " + t);
            return null;
        }
    }
}
