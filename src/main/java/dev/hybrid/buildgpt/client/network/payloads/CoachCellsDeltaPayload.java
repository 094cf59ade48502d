/*
 * Body-less network message bound to the builderseye "coach_cells_delta" id. Only the id tells it
 * apart from the other zero-byte signals.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Coach cell delta signal; carries no data.
 */
public record CoachCellsDeltaPayload() implements CustomPacketPayload {
    public static final Type<CoachCellsDeltaPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("builderseye", "coach_cells_delta"));
    /**
     * Both codec halves skip the buffer, so nothing is written on send and nothing is consumed on
     * receive.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CoachCellsDeltaPayload> CODEC =
            StreamCodec.ofMember((v, b) -> {}, b -> new CoachCellsDeltaPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
