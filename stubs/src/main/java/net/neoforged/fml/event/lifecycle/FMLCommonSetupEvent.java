// Stand-in for NeoForge FML (net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent): common setup, fired on the mod bus after registration.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {
    }
}
