/*
 * Body-less network message bound to the builderseye "coach_cells_cache" id. The receiver tells it
 * apart from its sibling signals only by that id.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Coach cell cache signal; carries no data.
 */
public record CoachCellsCachePayload() implements CustomPacketPayload {
    public static final Type<CoachCellsCachePayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("builderseye", "coach_cells_cache"));
    /**
     * Encoding writes nothing and decoding constructs a new instance without reading, so the body
     * is zero bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CoachCellsCachePayload> CODEC =
            StreamCodec.ofMember((v, b) -> {}, b -> new CoachCellsCachePayload());
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
