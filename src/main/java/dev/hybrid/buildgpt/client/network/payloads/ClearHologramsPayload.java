/*
 * Empty network message registered under the builderseye "clear_holograms" id. Its type id alone
 * tells the receiver what to do.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ClearHologramsPayload() implements CustomPacketPayload {
    public static final Type<ClearHologramsPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "clear_holograms"));
    /**
     * Encoding writes no bytes and decoding reads none, so the packet body is zero bytes and every
     * decode yields a fresh instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClearHologramsPayload> CODEC = StreamCodec.ofMember((v,b)->{}, b->new ClearHologramsPayload());
    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
