// Stand-in for Minecraft (net.minecraft.core.Registry): the type a registry key names; entries live in DeferredRegister here.
package net.minecraft.core;

public interface Registry<T> {
}
