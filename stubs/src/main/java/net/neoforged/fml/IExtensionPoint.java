/* Stand-in for NeoForge 21.1 (not the real class): a marker for what a mod hands the loader. */
package net.neoforged.fml;

public interface IExtensionPoint {
}
