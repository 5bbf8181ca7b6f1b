/* Stand-in for Minecraft 1.21.1 (not the real class): the clock and "open this folder". */
package net.minecraft;

import java.nio.file.Path;

public final class Util {
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static OS getPlatform() {
        return OS.STAND_IN;
    }

    public enum OS {
        STAND_IN;

        /** There is no desktop here: the stand-in prints the path it would open. */
        public void openPath(Path path) {
            System.out.println("open " + path.toAbsolutePath());
        }
    }

    private Util() {}
}
