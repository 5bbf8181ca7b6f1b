/* Stand-in for NeoForge 21.1 (not the real class): which side this process is. */
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }
}
