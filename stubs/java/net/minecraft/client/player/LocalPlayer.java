// Stand-in for Minecraft's LocalPlayer (not the real game): the client's player and its connection.
package net.minecraft.client.player;

import net.minecraft.client.main.Transcript;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void sendOverlayMessage(Component message) {
        Transcript.add("[overlay] " + message.getString());
    }
}
