/*
 * Empty network message registered under the builderseye "clear_selection_box" id. The id itself
 * is the whole signal.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ClearSelectionBoxPayload() implements CustomPacketPayload {
    public static final Type<ClearSelectionBoxPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "clear_selection_box"));
    /**
     * The encoder lambda ignores both the value and the buffer. The decoder never touches the
     * buffer, so no body bytes are ever sent or consumed.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClearSelectionBoxPayload> CODEC = StreamCodec.ofMember((v, b) -> {}, b -> new ClearSelectionBoxPayload());
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
