// Stand-in for Minecraft's DeltaTracker (not the real game): how far the frame is into the current tick.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean ignoreFreeze);
}
