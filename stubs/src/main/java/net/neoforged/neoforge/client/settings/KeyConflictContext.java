/* Stand-in for NeoForge 21.1 (not the real class): where a key mapping is active. */
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
