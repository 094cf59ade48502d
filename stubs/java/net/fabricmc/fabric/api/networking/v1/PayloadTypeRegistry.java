// Stand-in for Fabric API's PayloadTypeRegistry (not the real Fabric API): payload codecs by type id, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs =
            new HashMap<>();

    public static PayloadTypeRegistry clientboundPlay() { return CLIENTBOUND; }
    public static PayloadTypeRegistry serverboundPlay() { return SERVERBOUND; }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null)
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
    }

    /** The codec registered under {@code id}; fails for an unregistered type, as the game's encoder does. */
    @SuppressWarnings("unchecked")
    public StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec(Identifier id) {
        var codec = codecs.get(id);
        if (codec == null) throw new IllegalStateException("No codec registered for payload " + id);
        return (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codec;
    }
}
