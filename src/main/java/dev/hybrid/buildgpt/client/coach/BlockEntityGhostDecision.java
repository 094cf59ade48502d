package dev.hybrid.buildgpt.client.coach;

/**
 * Decides whether a coach cell goes through the block-entity ghost pass. Sign-family
 * blocks are excluded even though they are entity blocks.
 */
public final class BlockEntityGhostDecision {

    private BlockEntityGhostDecision() {}

    /** Should this cell feed the block-entity ghost pass? */
    public static boolean needsBlockEntityPass(boolean isEntityBlock, boolean isSignFamily) {
        // Non-entity blocks are out whatever the sign flag says; the sign check only narrows
        // entity blocks.
        if (!isEntityBlock) return false;
        return !isSignFamily;
    }
}
