// Stand-in for Minecraft's FormattedCharSequence (not the real game): formatted text, as a type only.
package net.minecraft.util;

public interface FormattedCharSequence {
}
