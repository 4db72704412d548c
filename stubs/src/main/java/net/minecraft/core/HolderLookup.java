// Stand-in for Minecraft (net.minecraft.core.HolderLookup): the registries handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
