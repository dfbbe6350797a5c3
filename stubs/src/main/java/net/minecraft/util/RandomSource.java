// Stand-in for Minecraft's net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    static RandomSource create() {
        // Backed by java.util.Random rather than the game's own generators.
        return new Random()::nextInt;
    }
}
