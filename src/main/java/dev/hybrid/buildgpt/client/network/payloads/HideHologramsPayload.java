/*
 * Body-less network message bound to the builderseye "hide_holograms" id. The id is the entire
 * signal.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record HideHologramsPayload() implements CustomPacketPayload {
    public static final Type<HideHologramsPayload> ID =
        new Type<>(Identifier.fromNamespaceAndPath("builderseye", "hide_holograms"));
    /**
     * Neither codec half touches the buffer, so the packet body is zero bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HideHologramsPayload> CODEC = 
        StreamCodec.ofMember((v, b) -> {}, b -> new HideHologramsPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
