/*
 * Network message that describes an axis-aligned box by its two corners, sent as six ints under
 * the builderseye "selection_box" id. The record stores the corners exactly as given.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SelectionBoxPayload(int minX, int minY, int minZ, int maxX, int maxY, int maxZ)
        implements CustomPacketPayload {
    public static final Type<SelectionBoxPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("builderseye", "selection_box"));
    /**
     * The body is six 4-byte ints, 24 bytes in total, in the order minX, minY, minZ, maxX, maxY,
     * maxZ. The codec passes the values through unchecked, so it does not enforce min being at
     * most max.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SelectionBoxPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, SelectionBoxPayload::minX,
            ByteBufCodecs.INT, SelectionBoxPayload::minY,
            ByteBufCodecs.INT, SelectionBoxPayload::minZ,
            ByteBufCodecs.INT, SelectionBoxPayload::maxX,
            ByteBufCodecs.INT, SelectionBoxPayload::maxY,
            ByteBufCodecs.INT, SelectionBoxPayload::maxZ,
            SelectionBoxPayload::new
    );
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
