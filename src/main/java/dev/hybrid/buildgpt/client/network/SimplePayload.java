/*
 * Defines a bodiless payload whose command string selects one of three hologram control packet
 * types; the codec writes no bytes and always decodes a payload with an empty command.
 */
package dev.hybrid.buildgpt.client.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Simple marker payload for hologram control commands
 */
public record SimplePayload(String command) implements CustomPacketPayload {
	public static final Type<SimplePayload> CLEAR_ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "clear_holograms"));
	public static final Type<SimplePayload> SHOW_ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "show_holograms"));
	public static final Type<SimplePayload> HIDE_ID = new Type<>(Identifier.fromNamespaceAndPath("builderseye", "hide_holograms"));
	
	// Simple codec for empty payloads
	public static final StreamCodec<RegistryFriendlyByteBuf, SimplePayload> CODEC = StreamCodec.ofMember(
		(value, buf) -> {},
		buf -> new SimplePayload("")
	);
	
	@Override
	public Type<? extends CustomPacketPayload> type() {
		// Matching is by prefix, so "showAll" gives SHOW_ID, while the empty command from decoding
		// matches neither prefix and reports CLEAR_ID.
		return command.startsWith("show") ? SHOW_ID : command.startsWith("hide") ? HIDE_ID : CLEAR_ID;
	}
}
