package dev.hybrid.buildgpt.client.hologram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pure shading policy for the far-range hologram LOD path: flat-quad detection, per-face
 * flat colour (max brightness / multiply / tint), colour quantisation (the
 * key-quality knob), emission-floor and light averaging.
 *
 * <p>Deliberately free of Sodium/GL types so the whole policy is unit-testable.
 */
public final class LodShading {
    private LodShading() {}

    /** Top bits of each RGB channel kept when forming a flat colour (5+5+5 bits total). */
    public static final int COLOUR_BITS = 5;

    /**
     * True when the four corners agree on colour and packed light, i.e. the quad can
     * be shaded flat. Texture/AO variation in the corners makes this false.
     */
    public static boolean flatShaded(int[] cols, int[] lights) {
        // Alpha is ignored. Both arrays need at least four elements.
        int c = cols[0] & 0x00FFFFFF;
        for (int i = 1; i < 4; i++) if ((cols[i] & 0x00FFFFFF) != c) return false;
        int l = lights[0];
        for (int i = 1; i < 4; i++) if (lights[i] != l) return false;
        return true;
    }

    /** Per-channel maximum of the four corner colours ("brightest constituent"), opaque. */
    public static int brightest(int c0, int c1, int c2, int c3) {
        int r = red(c0), g = green(c0), b = blue(c0);
        r = max(r, red(c1), red(c2), red(c3));
        g = max(g, green(c1), green(c2), green(c3));
        b = max(b, blue(c1), blue(c2), blue(c3));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Per-channel (a*b)/255 multiply, opaque -- the canonical RGB modulate. */
    public static int multiplyRgb(int a, int b) {
        // Truncates: 200 × 100 / 255 = 78.4 gives 78, and 255 × c / 255 = c.
        int r = (red(a) * red(b)) / 255;
        int g = (green(a) * green(b)) / 255;
        int bl = (blue(a) * blue(b)) / 255;
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /** Biome/dye tint with a per-channel factor (opaque), factors clamped to [0,1]. */
    public static int tint(int c, float tr, float tg, float tb) {
        // Rounds to nearest: 255 × 0.5 = 127.5 gives 128.
        int r = Math.round(red(c) * clamp01(tr));
        int g = Math.round(green(c) * clamp01(tg));
        int b = Math.round(blue(c) * clamp01(tb));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Quantise the RGB channels of a colour to {@code bits} top bits per channel. This
     * is the key-quality knob: fewer bits merge more colours into one entry.
     */
    public static int quantise(int c, int bits) {
        // bits must be 0–8. For bits 5, mask is 0xF8, so 0x123456 becomes 0xFF103050.
        int shift = 8 - bits;
        int mask = (0xFF << shift) & 0xFF;
        return 0xFF000000 | (c & ((mask << 16) | (mask << 8) | mask));
    }

    /** Rounded per-channel mean of four packed lights, each channel snapped to a multiple of 16. */
    public static int averageLight(int l0, int l1, int l2, int l3) {
        // Adding 2 before >>2 rounds the mean to nearest. Block 0,16,16,16 gives (48+2)>>2 = 12,
        // then roundLevel gives 16.
        int block = (blockOf(l0) + blockOf(l1) + blockOf(l2) + blockOf(l3) + 2) >> 2;
        int sky = (skyOf(l0) + skyOf(l1) + skyOf(l2) + skyOf(l3) + 2) >> 2;
        return packLight(roundLevel(block), roundLevel(sky));
    }

    /** Raises the block light to at least {@code emission} (0-15, scaled by 16). */
    public static int withEmission(int packed, int emission) {
        if (emission <= 0) return packed;
        // Emission 10 gives block 160. Values above 15 are capped at 240.
        int block = Math.max(blockOf(packed), Math.min(15, emission) * 16);
        return packLight(block, skyOf(packed));
    }

    /** Packs block and sky channels into a packed light value. */
    public static int packLight(int block, int sky) {
        // Block occupies bits 4–11 and sky bits 20–27. Each input is masked to 8 bits, so larger
        // values wrap.
        return ((block & 0xFF) << 4) | ((sky & 0xFF) << 20);
    }

    /** Snap one packed-light channel to the nearest multiple of 16, capped at 240. */
    private static int roundLevel(int channel) {
        // 200 gives 208; 250 would give 256 and is capped at 240.
        return Math.min(240, ((channel + 8) / 16) * 16);
    }

    /** Block-light component (0-255) of a packed light. */
    public static int blockOf(int packed) { return (packed >> 4) & 0xFF; }

    /** Sky-light component (0-255) of a packed light. */
    public static int skyOf(int packed) { return (packed >> 20) & 0xFF; }

    private static int red(int c)   { return (c >> 16) & 0xFF; }
    private static int green(int c) { return (c >> 8) & 0xFF; }
    private static int blue(int c)  { return c & 0xFF; }
    private static int max(int a, int b, int c, int d) { return Math.max(Math.max(a, b), Math.max(c, d)); }

    private static float clamp01(float v) { return v < 0f ? 0f : (v > 1f ? 1f : v); }

    /** Interns (colour, light, occlusion) triples to small ints. */
    public static final class KeyTable {
        /**
         * Ids are indexes into entries, handed out 0,1,2… in first-seen order.
         */
        private final Map<Long, Integer> ids = new HashMap<>();
        private final List<long[]> entries = new ArrayList<>();

        /** Interns (quantised colour, packed light, occlusion class) to a small int. */
        public int intern(int colour, int packedLight, boolean occludes) {
            // Colours equal in their top 5 bits per channel share an id. Input alpha is dropped.
            int q = LodShading.quantise(colour, COLOUR_BITS) & 0x00FFFFFF;
            // Colour in bits 29–52, light in 1–28, occludes in bit 0. The fields don't overlap, so
            // distinct triples never collide. packLight output fits in 28 bits.
            long packed = ((long) q << 29) | ((long) (packedLight & 0x0FFFFFFF) << 1)
                    | (occludes ? 1 : 0);
            Integer id = ids.get(packed);
            if (id == null) {
                id = entries.size();
                ids.put(packed, id);
                entries.add(new long[]{q, packedLight & 0x0FFFFFFF, occludes ? 1 : 0});
            }
            return id;
        }

        /**
         * Returns the quantised colour with alpha forced opaque, not the colour passed to intern.
         * An id never returned by intern throws.
         */
        public int colour(int id) { return 0xFF000000 | (int) entries.get(id)[0]; }

        public int light(int id) { return (int) entries.get(id)[1]; }

        /** Whether the interned entry represents an occluding (opaque) bucket. */
        public boolean occludes(int id) { return entries.get(id)[2] != 0; }

        public int size() { return entries.size(); }
    }
}
