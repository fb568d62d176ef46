// Stand-in for NeoForge's IModBusEvent (the real game is not available here).
package net.neoforged.fml.event;

/** Marks events posted on a mod's own bus rather than NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
