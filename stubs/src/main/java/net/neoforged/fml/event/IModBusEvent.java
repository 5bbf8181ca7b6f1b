/* Stand-in for NeoForge 21.1 (not the real class): events of this kind go to the mod's own bus. */
package net.neoforged.fml.event;

public interface IModBusEvent {
}
