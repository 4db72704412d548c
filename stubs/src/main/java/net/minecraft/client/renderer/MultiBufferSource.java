// Stand-in for Minecraft (net.minecraft.client.renderer.MultiBufferSource): where renderers send vertices; here text is recorded by Font instead.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
