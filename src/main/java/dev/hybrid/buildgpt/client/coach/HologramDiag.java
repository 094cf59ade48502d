package dev.hybrid.buildgpt.client.coach;

import java.util.List;

/**
 * Diagnostic counts over the coach cell list, with derived checks for what should render.
 */
public record HologramDiag(CoachMode mode, boolean visible, int holograms, int cells,
                           int place, int replace, int delete,
                           int modelRenderable, int blockEntity, int airTargets,
                           int otherNonRenderable) {

    /** Cells that can actually be drawn. */
    public int renderable() { return modelRenderable + blockEntity; }

    /** Total ghosts the cells call for (place/replace cells plus holograms). */
    public int expectedGhosts() { return place + replace + holograms; }

    /** Ghosts are expected, but nothing can render. */
    public boolean nothingRenderable() { return expectedGhosts() > 0 && renderable() == 0; }

    /** Some targets could not be parsed and ended up as air. */
    public boolean hasParseFailures() { return airTargets > 0; }

    /**
     * The {@code " (couldn't load: a, b)"} suffix listing up to three ids, or empty when
     * there are none.
     */
    public static String failedIdsSuffix(List<String> ids) {
        // Null and empty both mean nothing failed, so no suffix is added.
        if (ids == null || ids.isEmpty()) return "";
        int cap = 3;
        // Example: five ids give "a, b, c, +2 more"; three or fewer are all listed.
        String shown = ids.size() <= cap
            ? String.join(", ", ids)
            : String.join(", ", ids.subList(0, cap)) + ", +" + (ids.size() - cap) + " more";
        return " (couldn't load: " + shown + ")";
    }
}
