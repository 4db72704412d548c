// Stand-in for Minecraft (net.minecraft.world.inventory.MenuType): a kind of menu, made on the client by its NeoForge IContainerFactory from a buffer.
package net.minecraft.world.inventory;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    /** Made by NeoForge's IMenuTypeExtension.create. */
    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** The client-side menu, read from the extra data the server wrote (NeoForge's IMenuTypeExtension.create(id, inv, buf)). */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }

    @Override
    public String toString() {
        for (Map.Entry<ResourceLocation, Object> e : DeferredRegister.entries(Registries.MENU).entrySet()) {
            if (e.getValue() == this) {
                return "MenuType{" + e.getKey() + "}";
            }
        }
        return super.toString();
    }
}
