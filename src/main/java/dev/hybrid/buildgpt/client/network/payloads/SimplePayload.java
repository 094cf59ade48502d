/*
 * One record type stands for several body-less hologram signals, with an enum field choosing which
 * one. type() maps that enum to one of three packet ids. The kind is not written to the wire, so
 * the receiving side cannot recover it from the bytes.
 */
package dev.hybrid.buildgpt.client.network.payloads;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SimplePayload(Type kind) implements CustomPacketPayload {
    /**
     * This nested enum shadows CustomPacketPayload.Type inside the record. That is why the id
     * fields and type() below spell the interface type out in full. Each constant stores its own
     * id string, but type() switches on the constant itself rather than reading that string.
     */
    public enum Type { CLEAR_HOLOGRAMS("clear_holograms"), SHOW_HOLOGRAMS("show_holograms"), HIDE_HOLOGRAMS("hide_holograms"), REMOVE_HOLOGRAM("remove_hologram");
        private final String id; Type(String id){this.id=id;} public String getId(){return id;} }

    /**
     * These ids use the same "clear_holograms", "show_holograms" and "hide_holograms" paths as the
     * constants' strings. No separate id exists for REMOVE_HOLOGRAM.
     */
    public static final CustomPacketPayload.Type<SimplePayload> CLEAR_ID =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("builderseye", "clear_holograms"));
    public static final CustomPacketPayload.Type<SimplePayload> SHOW_ID =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("builderseye", "show_holograms"));
    public static final CustomPacketPayload.Type<SimplePayload> HIDE_ID =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("builderseye", "hide_holograms"));

    // Carries no data; always decodes as CLEAR_HOLOGRAMS.
    public static final StreamCodec<RegistryFriendlyByteBuf, SimplePayload> CODEC = StreamCodec.ofMember(
            (SimplePayload v, RegistryFriendlyByteBuf b) -> {},
            b -> new SimplePayload(Type.CLEAR_HOLOGRAMS)
    );

    /**
     * Maps the kind to its id. REMOVE_HOLOGRAM has no case of its own, so it falls to default:
     * SimplePayload(Type.REMOVE_HOLOGRAM).type() returns CLEAR_ID.
     */
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return switch (kind) {
            case CLEAR_HOLOGRAMS -> CLEAR_ID;
            case SHOW_HOLOGRAMS -> SHOW_ID;
            case HIDE_HOLOGRAMS -> HIDE_ID;
            // Because of this fallback the switch covers every current and future enum constant,
            // so adding one never makes the expression incomplete.
            default -> CLEAR_ID;
        };
    }
}
