/*
 * Network message that carries a block position under the builderseye "place" id. It uses a
 * hand-written codec in place of a composed one, encoding and decoding the three coordinates as
 * plain 4-byte ints.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EasyPlacePayload(int x, int y, int z) implements CustomPacketPayload {
    public static final Type<EasyPlacePayload> ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "place"));

    public static final StreamCodec<RegistryFriendlyByteBuf, EasyPlacePayload> CODEC = new StreamCodec<>() {
        @Override
        public EasyPlacePayload decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the three reads land in x, y,
            // z in that order, matching the write order in encode.
            return new EasyPlacePayload(buf.readInt(), buf.readInt(), buf.readInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, EasyPlacePayload p) {
            // Writes exactly 12 bytes. Changing the order here without mirroring it in decode
            // would swap coordinates on the receiving side.
            buf.writeInt(p.x()); buf.writeInt(p.y()); buf.writeInt(p.z());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
