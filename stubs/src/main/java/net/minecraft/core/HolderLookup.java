/* Stand-in for Minecraft 1.21.1 (not the real class): access to the registries. */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
