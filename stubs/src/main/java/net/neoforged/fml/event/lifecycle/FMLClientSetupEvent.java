// Stand-in for NeoForge FML (net.neoforged.fml.event.lifecycle.FMLClientSetupEvent): client setup, fired on the mod bus after common setup.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {
    }
}
