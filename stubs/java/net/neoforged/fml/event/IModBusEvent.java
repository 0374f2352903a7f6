// Stand-in for FML's IModBusEvent: marks events that may be posted on a mod's event bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
