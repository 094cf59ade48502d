/*
 * Network message that carries one block position, a block id string and an alpha value. Its codec
 * writes the five record fields in declaration order and rebuilds the record from them in that
 * same order.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record AddHologramPayload(int x, int y, int z, String blockId, float alpha) implements CustomPacketPayload {
    public static final Type<AddHologramPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "add_hologram"));
    /**
     * The field order here fixes the wire layout: three 4-byte ints, a UTF-8 string, then a 4-byte
     * float. Reordering or inserting an entry changes the bytes the peer must decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AddHologramPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, AddHologramPayload::x,
            ByteBufCodecs.INT, AddHologramPayload::y,
            ByteBufCodecs.INT, AddHologramPayload::z,
            ByteBufCodecs.STRING_UTF8, AddHologramPayload::blockId,
            ByteBufCodecs.FLOAT, AddHologramPayload::alpha,
            AddHologramPayload::new
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
