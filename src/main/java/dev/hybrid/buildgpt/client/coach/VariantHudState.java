package dev.hybrid.buildgpt.client.coach;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * State of the material-variant HUD line: the current variant label, index and total,
 * plus per-variant swatch colors and usage shares for the proportion bar.
 */
public final class VariantHudState {
    private VariantHudState() {}

    private static volatile String label = "";
    private static volatile int index = 0;
    private static volatile int total = 0;
    /** Per-variant representative color, aligned by variant slot; 0 = no swatch. */
    private static volatile int[] swatches = new int[8];
    /** Per-variant usage, aligned by slot. */
    private static volatile int[] shares = new int[8];

    public static void set(String newLabel, int newIndex, int newTotal) {
        label = newLabel;
        index = newIndex;
        total = newTotal;
    }

    /** Swatch colors and usage counts; null resets to empty. */
    public static void setSwatches(int[] colors, int[] shareValues) {
        // Copies, so later changes to the caller's arrays never reach the HUD; lengths other than
        // 8 are accepted.
        swatches = colors == null ? new int[8] : colors.clone();
        shares = shareValues == null ? new int[8] : shareValues.clone();
    }

    public static void clear() {
        label = "";
        index = 0;
        total = 0;
        // Fresh arrays, not zero-filled, so arrays handed out earlier by swatches() or shares()
        // keep their old contents.
        swatches = new int[8];
        shares = new int[8];
    }

    /**
     * The HUD counts as active only with two or more variants.
     */
    public static boolean isActive() { return total >= 2; }

    /** True once any swatch has a color. */
    public static boolean hasSwatches() {
        // Any non-zero value counts, so opaque black 0xFF000000 is a swatch but 0 never is.
        for (int c : swatches) if (c != 0) return true;
        return false;
    }

    public static String label() { return label; }
    public static int index() { return index; }
    public static int total() { return total; }
    /**
     * Returns the live array, not a copy; writing to it changes HUD state.
     */
    public static int[] swatches() { return swatches; }
    public static int[] shares() { return shares; }

    /** Top and bottom ink rows of the glyph cell. */
    public static final int GLYPH_INK_TOP = 1;
    public static final int GLYPH_INK_BOTTOM = 6;
    /** Weight of the lightness difference in {@link #foldDistance}. */
    public static final double LIGHTNESS_WEIGHT = 0.3;

    /** One band of the material bar: a color, its summed usage share, and how many
     *  variants fold into it. */
    public record Band(int color, int share, int roles) {}

    /** Display orders: slot order, light to dark, or widest usage first. */
    public enum BarOrder { ROLE, LIGHTNESS, SIZE }

    private static int shareAt(int[] shares, int i) {
        // Out-of-range slots, a null array and negative shares all count as zero usage.
        return shares != null && i < shares.length && shares[i] > 0 ? shares[i] : 0;
    }

    /**
     * Slot indices of the non-empty swatches in display order. {@link BarOrder#ROLE} keeps
     * ascending slot order; {@link BarOrder#LIGHTNESS} sorts by {@link #relativeLuminance};
     * {@link BarOrder#SIZE} sorts widest usage first. Empty slots (0) are dropped; ties keep
     * slot order.
     */
    public static int[] orderedRoleIndices(int[] colors, int[] shares, BarOrder order) {
        // Null colors give no indices; null shares is allowed and reads as all zero.
        if (colors == null) return new int[0];
        List<Integer> present = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) if (colors[i] != 0) present.add(i);
        // List.sort is stable, so ties in luminance or share keep ascending slot order.
        if (order == BarOrder.LIGHTNESS) {
            present.sort(Comparator.comparingDouble(i -> relativeLuminance(colors[i])));
        } else if (order == BarOrder.SIZE) {
            // reversed() flips only the share key; equal shares still compare equal, so slot order
            // holds.
            present.sort(Comparator.comparingInt((Integer i) -> shareAt(shares, i)).reversed());
        }
        return present.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Rec.709 relative luminance of an ARGB color: 0.0 (black) … 255.0 (white). */
    public static double relativeLuminance(int argb) {
        // Alpha is ignored and the channels are raw sRGB, not linearised; example: pure green
        // 0x00FF00 gives about 182.4.
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    /** Top y of the usage bar, centered within the row. */
    public static int barTopY(int rowY, int barH) {
        // Centres a block barH + 2 tall in a 7-pixel row; barH 3 puts the top at rowY + 1.
        // floorDiv rounds down, so barH 6 gives rowY - 1.
        return rowY + Math.floorDiv(7 - (barH + 2), 2);
    }

    /** OKLab coordinates (L, a, b) of an ARGB color. */
    static double[] oklab(int argb) {
        // OKLab works on linear light, so each 0-255 channel is scaled to 0-1 and linearised
        // first; alpha is ignored.
        double r = linear(((argb >> 16) & 0xFF) / 255.0);
        double g = linear(((argb >> 8) & 0xFF) / 255.0);
        double b = linear((argb & 0xFF) / 255.0);
        double l = Math.cbrt(0.4122214708 * r + 0.5363325363 * g + 0.0514459929 * b);
        double m = Math.cbrt(0.2119034982 * r + 0.6806995451 * g + 0.1073969566 * b);
        double s = Math.cbrt(0.0883024619 * r + 0.2817188376 * g + 0.6299787005 * b);
        return new double[]{0.2104542553 * l + 0.793617785 * m - 0.0040720468 * s,
                1.9779984951 * l - 2.428592205 * m + 0.4505937099 * s,
                0.0259040371 * l + 0.7827717662 * m - 0.808675766 * s};
    }

    /** sRGB component to linear light. */
    private static double linear(double u) {
        // Linear segment up to 0.04045, power curve above it; example: 0.5 becomes about 0.214.
        return u <= 0.04045 ? u / 12.92 : Math.pow((u + 0.055) / 1.055, 2.4);
    }

    /** Euclidean distance between two colors in OKLab. */
    public static double colorDistance(int argbA, int argbB) {
        double[] a = oklab(argbA);
        double[] b = oklab(argbB);
        double dl = a[0] - b[0];
        double da = a[1] - b[1];
        double db = a[2] - b[2];
        return Math.sqrt(dl * dl + da * da + db * db);
    }

    /** OKLab distance with the lightness difference scaled down by {@link #LIGHTNESS_WEIGHT}. */
    public static double foldDistance(int argbA, int argbB) {
        double[] a = oklab(argbA);
        double[] b = oklab(argbB);
        // Only lightness is scaled, so a lightness gap of 0.5 counts as 0.15 and shades of one hue
        // fold more readily than different hues.
        double dl = (a[0] - b[0]) * LIGHTNESS_WEIGHT;
        double da = a[1] - b[1];
        double db = a[2] - b[2];
        return Math.sqrt(dl * dl + da * da + db * db);
    }

    /**
     * Folds the swatches into bands, summing the shares of every variant in a band.
     * Variants are visited widest-first; a variant joins the first existing band whose
     * representative (its widest member) is within {@code tolerance} by
     * {@link #foldDistance} ({@code <=}). A negative or NaN tolerance keeps every variant
     * in its own band. Bands are then ordered by {@code order}: {@link BarOrder#ROLE} by
     * smallest member slot, {@link BarOrder#LIGHTNESS} by the representative's luminance,
     * otherwise widest band first.
     */
    public static List<Band> bands(int[] colors, int[] shares, BarOrder order, double tolerance) {
        // Null colors give no bands; null shares still fold, with every share counted as zero.
        if (colors == null) return List.of();
        // Widest-first means the first member of each band, the one later members are compared
        // against, is its widest variant.
        int[] bySize = orderedRoleIndices(colors, shares, BarOrder.SIZE);
        List<int[]> sums = new ArrayList<>();        // [repColorIndex, shareSum, roleCount]
        List<Integer> firstRole = new ArrayList<>(); // smallest role in the band, for ROLE order
        for (int i : bySize) {
            int hit = -1;
            // NaN-safe: `>= 0` is false on NaN, so nothing folds.
            if (tolerance >= 0) {
                for (int b = 0; b < sums.size(); b++) {
                    // Members are checked only against the representative, so two members of one
                    // band can be up to twice the tolerance apart.
                    if (foldDistance(colors[i], colors[sums.get(b)[0]]) <= tolerance) {
                        hit = b; break;
                    }
                }
            }
            // A new band records its own slot as both representative and smallest slot.
            if (hit < 0) { sums.add(new int[]{i, shareAt(shares, i), 1}); firstRole.add(i); }
            else { sums.get(hit)[1] += shareAt(shares, i); sums.get(hit)[2]++; firstRole.set(hit, Math.min(firstRole.get(hit), i)); }
        }
        List<Integer> seq = new ArrayList<>();
        for (int b = 0; b < sums.size(); b++) seq.add(b);
        // Sorts band indices rather than the lists, so sums and firstRole stay aligned.
        if (order == BarOrder.ROLE) seq.sort(Comparator.comparingInt(b -> firstRole.get(b)));
        else if (order == BarOrder.LIGHTNESS) seq.sort(Comparator.comparingDouble(b -> relativeLuminance(colors[sums.get(b)[0]])));
        else seq.sort(Comparator.comparingInt((Integer b) -> sums.get(b)[1]).reversed()); // widest band first
        List<Band> out = new ArrayList<>(sums.size());
        // A band's color is always its representative's, never a blend of its members.
        for (int b : seq) out.add(new Band(colors[sums.get(b)[0]], sums.get(b)[1], sums.get(b)[2]));
        return out;
    }

    /**
     * Pixel width of each segment of a proportional bar: a segment's width tracks its share
     * of {@code total}, floored at {@code minW}. With no positive shares, {@code total} is
     * split evenly. Rounding drift is reconciled into {@code total}: grow the widest when
     * under, shrink the widest above the floor when over. Empty {@code shares} → empty.
     */
    public static int[] segmentWidths(int[] shares, int total, int minW) {
        int n = shares == null ? 0 : shares.length;
        if (n == 0) return new int[0];
        int[] widths = new int[n];
        // A single segment takes all of total, ignoring minW and its share.
        if (n == 1) { widths[0] = total; return widths; }
        long sum = 0;
        for (int s : shares) sum += Math.max(0, s);
        if (sum <= 0) { // degenerate: no usage → fall back to an even split
            // Example: total 10 over 3 segments gives 4, 3, 3; the remainder goes to the lowest
            // slots.
            int base = total / n, rem = total - base * n;
            for (int i = 0; i < n; i++) widths[i] = base + (i < rem ? 1 : 0);
            return widths;
        }
        for (int i = 0; i < n; i++) {
            // Negative shares count as zero. Example: shares 1 and 3 with total 10 round to 3 and
            // 8, summing 11, so the loop below trims one.
            long raw = Math.round((double) total * Math.max(0, shares[i]) / sum);
            // The floor can push the sum above total even when the rounding is exact.
            widths[i] = (int) Math.max(minW, raw);
        }
        int sumW = 0;
        for (int w : widths) sumW += w;
        int diff = sumW - total; // >0 → trim the widest; <0 → grow the widest
        // Each pass moves diff one step toward zero until it reaches zero or trimming is blocked
        // by the floor.
        while (diff != 0) {
            int idx = -1;
            if (diff <= 0) {
                // Ties go to the lowest index, since only a strictly wider segment replaces the
                // pick.
                for (int i = 0; i < n; i++) if (idx == -1 || widths[i] > widths[idx]) idx = i;
                widths[idx]++; diff++;
            } else {
                for (int i = 0; i < n; i++) if (widths[i] > minW && (idx == -1 || widths[i] > widths[idx])) idx = i;
                if (idx == -1) break; // every segment at the floor — the floor wins
                widths[idx]--; diff--;
            }
        }
        // Widths sum to total unless n times minW exceeds it, in which case the sum is larger.
        return widths;
    }
}
