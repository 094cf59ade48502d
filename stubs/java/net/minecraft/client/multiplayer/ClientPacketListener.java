// Stand-in for Minecraft's ClientPacketListener (not the real game): the connection to the server. Payloads go
// both ways as bytes through the codecs registered for them; client commands run locally, other commands and
// chat go to the server. What the client sends is printed and kept.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Transcript;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final RegistryAccess registryAccess;
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final List<Object> sent = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft, RegistryAccess registryAccess) {
        this.minecraft = minecraft;
        this.registryAccess = registryAccess;
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(registryAccess));
    }

    /** Everything sent to the server, oldest first: decoded payloads, and strings for the rest. */
    public List<Object> sentToServer() { return sent; }

    /** A payload from the server: decoded with the clientbound codec and handed to its receiver. */
    public void handleCustomPayload(byte[] bytes) {
        CustomPacketPayload payload = decode(PayloadTypeRegistry.clientboundPlay(), bytes);
        if (!ClientPlayNetworking.receive(payload, minecraft))
            throw new IllegalStateException("No receiver for payload " + payload.type().id());
    }

    /** Reads a type id, then the payload through the codec registered for it; every byte must be read. */
    private CustomPacketPayload decode(PayloadTypeRegistry registry, byte[] bytes) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), registryAccess);
        Identifier id = Identifier.tryParse(buf.readUtf());
        CustomPacketPayload payload = registry.codec(id).decode(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Payload " + id + " was larger than expected, " + buf.readableBytes() + " bytes left");
        return payload;
    }

    /** Encodes {@code payload} with the codec registered for {@code registry}: its type id, then its body. */
    public static byte[] encode(PayloadTypeRegistry registry, CustomPacketPayload payload, RegistryAccess access) {
        var raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, access);
        buf.writeUtf(payload.type().id().toString());
        registry.codec(payload.type().id()).encode(buf, payload);
        byte[] out = new byte[raw.readableBytes()];
        raw.readBytes(out);
        return out;
    }

    /** Sends a payload: encoded and decoded again through the serverbound codec, as the server reads it. */
    public void send(CustomPacketPayload payload) {
        PayloadTypeRegistry serverbound = PayloadTypeRegistry.serverboundPlay();
        CustomPacketPayload decoded = decode(serverbound, encode(serverbound, payload, registryAccess));
        sent.add(decoded);
        Transcript.add("[send] " + decoded);
    }

    /** Runs a client command when its first word is one; otherwise sends the command to the server. */
    public void sendCommand(String command) {
        String first = command.split(" ", 2)[0];
        boolean client = false;
        for (CommandNode<FabricClientCommandSource> n : commands.getRoot().getChildren()) client |= n.getName().equals(first);
        if (!client) {
            sent.add("/" + command);
            Transcript.add("[command] " + command);
            return;
        }
        FabricClientCommandSource source = msg -> Transcript.add("[chat] " + msg.getString());
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFeedback(Component.literal(e.getMessage()));
        }
    }

    public void sendChat(String message) {
        sent.add(message);
        Transcript.add("[send] chat: " + message);
    }

    /** Records a game packet sent to the server. */
    public void sent(String packet) {
        sent.add(packet);
        Transcript.add("[send] " + packet);
    }
}
