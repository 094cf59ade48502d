// Stand-in for Minecraft's Screen (not the real game): an open GUI screen.
package net.minecraft.client.gui.screens;

public class Screen {
}
