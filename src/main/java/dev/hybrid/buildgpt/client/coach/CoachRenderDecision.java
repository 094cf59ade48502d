/*
 * Maps coach mode, cell category and three world-comparison flags to one render action, keeping no
 * state between calls.
 */
package dev.hybrid.buildgpt.client.coach;

/**
 * Maps (mode, cell category, world state) to the {@link RenderAction} a coach cell
 * renders as.
 */
public final class CoachRenderDecision {
    private CoachRenderDecision() {}

    public static RenderAction decide(CoachMode mode, CoachCell.Category category,
                                      boolean worldBlockMatches, boolean worldStateMatches, boolean worldIsAir) {
        if (mode == CoachMode.OFF) return RenderAction.NONE;
        if (mode == CoachMode.PLAN) {
            if (worldStateMatches) return RenderAction.NONE;
            return switch (category) {
                case PLACE, REPLACE -> RenderAction.PLAN_BLOCK;
                case DELETE -> RenderAction.SUPPRESS;
            };
        }
        // Execute and Execute (single layer) share this path; a full state match hides the cell in
        // either mode.
        if (worldStateMatches) return RenderAction.NONE;
        return switch (category) {
            // PLACE and REPLACE resolve identically: air shows the ghost, the same block in
            // another state gets the wrong-state marker, and any other block gets the remove
            // marker.
            case PLACE -> worldIsAir ? RenderAction.GHOST
                : (worldBlockMatches ? RenderAction.WRONG_STATE_MARKER : RenderAction.REMOVE_MARKER);
            case REPLACE -> worldIsAir ? RenderAction.GHOST
                : (worldBlockMatches ? RenderAction.WRONG_STATE_MARKER : RenderAction.REMOVE_MARKER);
            case DELETE -> worldIsAir ? RenderAction.NONE : RenderAction.REMOVE_MARKER;
        };
    }
}
