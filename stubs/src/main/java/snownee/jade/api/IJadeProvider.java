// Stand-in for Jade (snownee.jade.api.IJadeProvider): a provider with its id.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
