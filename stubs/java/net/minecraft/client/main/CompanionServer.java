// Stand-in for the companion Builder's Eye server mod (not the real server): sends what its caller gives it
// through the clientbound codecs, and reads back what the client sent.
package net.minecraft.client.main;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class CompanionServer {
    private final Minecraft client;

    public CompanionServer(Minecraft client) {
        this.client = client;
    }

    /** Encodes the payload with the codec the mod registered and delivers the bytes to the client. */
    public void send(CustomPacketPayload payload) {
        client.getConnection().handleCustomPayload(ClientPacketListener.encode(
                PayloadTypeRegistry.clientboundPlay(), payload, client.level.registryAccess()));
    }

    /** What the client sent: decoded payloads, "/command" strings, chat lines and game packets. */
    public List<Object> received() { return client.getConnection().sentToServer(); }
}
