package dev.hybrid.buildgpt.client.coach;

/**
 * What a coach cell renders as, as decided by {@link CoachRenderDecision}.
 */
public enum RenderAction {
    /** Not rendered: mode is Off or the world already matches. */
    NONE,
    /** Execute, PLACE/REPLACE with air in the world: the target block ghost. */
    GHOST,
    /** Execute, a block is in the way: DELETE with a block present, or PLACE/REPLACE with a different block. */
    REMOVE_MARKER,
    /** Execute, PLACE/REPLACE where the right block is present but in the wrong state. */
    WRONG_STATE_MARKER,
    /** Plan, DELETE cell. */
    SUPPRESS,
    /** Plan, PLACE/REPLACE cell: render the planned block. */
    PLAN_BLOCK,
}
