/*
 * Network message that describes a single cell: a block position, a category byte, a target block
 * id and a banner-pattern string. Its codec serialises these six fields in record order and builds
 * the record from them on decode.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CoachCellPayload(int x, int y, int z, byte category, String targetBlockId, String bannerPatterns) implements CustomPacketPayload {
    public static final Type<CoachCellPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "coach_cell"));
    /**
     * Wire order is three ints, one signed byte (category, range -128..127), then two UTF-8
     * strings. Encoder and decoder share this list, so adding or reordering a field changes the
     * format for both ends at once.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CoachCellPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, CoachCellPayload::x,
            ByteBufCodecs.INT, CoachCellPayload::y,
            ByteBufCodecs.INT, CoachCellPayload::z,
            ByteBufCodecs.BYTE, CoachCellPayload::category,
            ByteBufCodecs.STRING_UTF8, CoachCellPayload::targetBlockId,
            ByteBufCodecs.STRING_UTF8, CoachCellPayload::bannerPatterns,
            CoachCellPayload::new
    );
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
