package dev.hybrid.buildgpt.client.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Payload: add a block hologram at the given world position.
 *
 * <p>Wire format (in order):
 * <ol>
 *   <li>{@code INT} x, y, z -- target block position</li>
 *   <li>{@code STRING_UTF8} blockId -- namespaced identifier (e.g.
 *       {@code "minecraft:white_wool"})</li>
 *   <li>{@code FLOAT} alpha</li>
 * </ol>
 */
public record HologramPayload(int x, int y, int z, String blockId, float alpha)
        implements CustomPacketPayload {

    /**
     * The type id builderseye:add_hologram must match the id registered for this payload on the
     * sending side.
     */
    public static final Type<HologramPayload> ID = new Type<>(
        Identifier.fromNamespaceAndPath("builderseye", "add_hologram")
    );

    /**
     * The order of entries sets the byte order on the wire. Reordering or changing a codec breaks
     * decoding of packets from the other side. The coordinates go as three plain ints.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HologramPayload> CODEC =
        StreamCodec.composite(
            ByteBufCodecs.INT, HologramPayload::x,
            ByteBufCodecs.INT, HologramPayload::y,
            ByteBufCodecs.INT, HologramPayload::z,
            ByteBufCodecs.STRING_UTF8, HologramPayload::blockId,
            ByteBufCodecs.FLOAT, HologramPayload::alpha,
            HologramPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returning ID lets the networking layer route this payload to CODEC.
        return ID;
    }
}
