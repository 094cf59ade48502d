// Stand-in for Minecraft's ScheduledTickAccess (not the real game): where block ticks are scheduled, as a type only.
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
