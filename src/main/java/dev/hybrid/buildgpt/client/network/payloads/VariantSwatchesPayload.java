/*
 * Sends two int arrays, swatch colours and usage shares, from server to client with a hand-written
 * codec that writes each array as its length followed by its elements.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Clientbound: per-variant swatch colours and usage shares for the variant HUD bar. */
public record VariantSwatchesPayload(int[] colors, int[] shares) implements CustomPacketPayload {
    public static final Type<VariantSwatchesPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("builderseye", "variant_swatches"));

    public static final StreamCodec<RegistryFriendlyByteBuf, VariantSwatchesPayload> CODEC = new StreamCodec<>() {
        @Override
        public VariantSwatchesPayload decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so colours are read before
            // shares, matching the order encode writes them.
            return new VariantSwatchesPayload(readInts(buf), readInts(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, VariantSwatchesPayload p) {
            writeInts(buf, p.colors()); writeInts(buf, p.shares());
        }
    };

    private static int[] readInts(RegistryFriendlyByteBuf buf) {
        // The length prefix is taken from the buffer as is: a prefix of 2 followed by two ints
        // gives a two-element array, 0 gives an empty one, and a negative prefix makes the
        // allocation throw.
        int[] out = new int[buf.readInt()];
        for (int i = 0; i < out.length; i++) out[i] = buf.readInt();
        return out;
    }

    private static void writeInts(RegistryFriendlyByteBuf buf, int[] values) {
        buf.writeInt(values.length);
        for (int v : values) buf.writeInt(v);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
