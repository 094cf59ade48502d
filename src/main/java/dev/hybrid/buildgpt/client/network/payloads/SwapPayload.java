/*
 * Carries a one-byte variant-swap step from client to server under the builderseye:swap id,
 * encoded through a one-field composite codec.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Serverbound: swap to the next (+1) or previous (-1) material variant. */
public record SwapPayload(byte direction) implements CustomPacketPayload {
    public static final Type<SwapPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "swap"));
    /**
     * Only the direction byte is written and read, so any byte value round-trips; nothing here
     * limits it to +1 or -1.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SwapPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BYTE, SwapPayload::direction, SwapPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
