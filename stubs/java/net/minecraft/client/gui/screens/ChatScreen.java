// Stand-in for Minecraft's ChatScreen (not the real game): the open chat; a line starting with '/' is a command.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public class ChatScreen extends Screen {
    public void handleChatInput(String line) {
        Minecraft client = Minecraft.getInstance();
        // Unlike the game, which trims the line and drops an empty one, a blank line is still sent
        // as chat here.
        if (line.startsWith("/")) client.getConnection().sendCommand(line.substring(1));
        else client.getConnection().sendChat(line);
    }
}
