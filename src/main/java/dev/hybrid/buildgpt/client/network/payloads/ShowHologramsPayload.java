/*
 * Body-less network message bound to the builderseye "show_holograms" id. The id alone carries the
 * meaning.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ShowHologramsPayload() implements CustomPacketPayload {
    public static final Type<ShowHologramsPayload> ID =
        new Type<>(Identifier.fromNamespaceAndPath("builderseye", "show_holograms"));
    /**
     * Encoding writes nothing and decoding builds a new instance without reading, so the body is
     * zero bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShowHologramsPayload> CODEC = 
        StreamCodec.ofMember((v, b) -> {}, b -> new ShowHologramsPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
