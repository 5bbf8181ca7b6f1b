/* Stand-in for Minecraft 1.21.1 (not the real class): the registries of a level; only the built-in ones here. */
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {};
}
