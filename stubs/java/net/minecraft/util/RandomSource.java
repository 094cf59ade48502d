// Stand-in for Minecraft's RandomSource (not the real game): a seeded random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return r::nextInt;
    }
}
