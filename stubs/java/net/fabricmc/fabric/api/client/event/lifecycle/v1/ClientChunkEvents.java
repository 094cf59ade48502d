// Stand-in for Fabric API's ClientChunkEvents (not the real Fabric API): a chunk loaded on the client.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ClientChunkEvents {
    private ClientChunkEvents() {}

    public static final Event<Load> CHUNK_LOAD = Event.create(listeners -> (level, chunk) -> {
        for (Load l : listeners) l.onChunkLoad(level, chunk);
    });

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(ClientLevel level, LevelChunk chunk);
    }
}
