/* Stand-in for Minecraft 1.21.1 (not the real class): the seeded source models pick variants with; none vary here. */
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        return seed -> { };
    }

    void setSeed(long seed);
}
