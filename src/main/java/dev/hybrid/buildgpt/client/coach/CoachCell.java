package dev.hybrid.buildgpt.client.coach;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One coachable cell: its position, what change it asks for, and the target state, plus
 * per-frame caches used by the renderer.
 */
public final class CoachCell {

    /**
     * Byte codes map here through fromCode: 0 is PLACE, 1 is REPLACE, anything else DELETE.
     */
    public enum Category {
        PLACE,
        REPLACE,
        DELETE
    }

    public final BlockPos pos;
    public final Category category;
    public final BlockState target;
    /** Banner-pattern data of the target; never null (empty when absent). */
    public final String bannerPatterns;

    // --- per-frame render caches ---

    public long actionFrame = -1;
    public RenderAction cachedAction;
    public BlockState cachedWorld;
    public CoachMode cachedMode;
    public boolean cachedSliceVisible;

    public long connectedFrame = -1;
    public BlockState cachedConnected;

    public long lodFrame = -1;
    public BlockState quadsState;
    public List<Object[]> cachedQuads;

    public CoachCell(BlockPos pos, Category category, BlockState target, String bannerPatterns) {
        this.pos = pos;
        this.category = category;
        this.target = target;
        // Null becomes empty, so readers can rely on the field never being null.
        this.bannerPatterns = bannerPatterns == null ? "" : bannerPatterns;
    }

    /**
     * Only 0 and 1 are distinct; every other byte, negatives included, falls through to DELETE.
     */
    public static Category fromCode(byte code) {
        return switch (code) {
            case 0 -> Category.PLACE;
            case 1 -> Category.REPLACE;
            default -> Category.DELETE;
        };
    }

}
