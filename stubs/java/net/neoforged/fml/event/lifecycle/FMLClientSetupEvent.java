// Stand-in for FML's FMLClientSetupEvent: the mod-bus event for client setup, posted by the host.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
