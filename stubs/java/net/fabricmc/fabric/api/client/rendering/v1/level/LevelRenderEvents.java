// Stand-in for Fabric API's LevelRenderEvents (not the real Fabric API): collecting submits, and the block outline.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;

public final class LevelRenderEvents {
    private LevelRenderEvents() {}

    public static final Event<CollectSubmits> COLLECT_SUBMITS = Event.create(listeners -> context -> {
        for (CollectSubmits l : listeners) l.collectSubmits(context);
    });

    /** Any listener returning false cancels the vanilla outline. */
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = Event.create(listeners -> (context, outline) -> {
        for (BeforeBlockOutline l : listeners) if (!l.beforeBlockOutline(context, outline)) return false;
        return true;
    });

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeBlockOutline {
        boolean beforeBlockOutline(LevelRenderContext context, BlockOutlineRenderState outline);
    }
}
