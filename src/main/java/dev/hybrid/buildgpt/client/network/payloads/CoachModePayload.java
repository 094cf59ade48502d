/*
 * Network message that carries a single on/off flag under the builderseye "coach_mode" id.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CoachModePayload(boolean enabled) implements CustomPacketPayload {
    public static final Type<CoachModePayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("builderseye", "coach_mode"));
    /**
     * The codec has a single BOOL entry, so the body is exactly one byte. The decoded flag is
     * passed straight to the record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CoachModePayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, CoachModePayload::enabled, CoachModePayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
