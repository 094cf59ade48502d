/*
 * Carries the variant HUD's label text and two integers from server to client under
 * builderseye:variant_label, with a composite codec that fixes the wire order.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Clientbound: the variant HUD's label, current index and variant count. */
public record VariantLabelPayload(String label, int index, int total) implements CustomPacketPayload {
    public static final Type<VariantLabelPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("builderseye", "variant_label"));
    /**
     * The field order here is the wire format: a UTF-8 string, then two 4-byte ints; reordering
     * them would misread index and total on the other side.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VariantLabelPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, VariantLabelPayload::label,
            ByteBufCodecs.INT, VariantLabelPayload::index,
            ByteBufCodecs.INT, VariantLabelPayload::total,
            VariantLabelPayload::new
    );
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
