// Stand-in for Minecraft (net.minecraft.server.level.ServerPlayer): a joined player on the server: opens menus (and their screens on its client), runs commands, saves.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    private int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /**
     * NeoForge's openMenu(MenuProvider, BlockPos): makes the server menu; when this player's client runs, the client
     * builds its menu through the MenuType's factory from a buffer holding the position and opens the registered screen.
     */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // Unlike the game, this stub does not close a menu that is already open before replacing
        // it, and it posts no container-open event.
        containerMenu = menu;

        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(getUUID())) {
            RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
            extraData.writeBlockPos(pos);
            MenuType<?> type = menu.getType();
            AbstractContainerMenu clientMenu = type.create(id, client.getInventory(), extraData);
            client.containerMenu = clientMenu;
            MenuScreens.open(type, clientMenu, provider.getDisplayName());
        }
        return OptionalInt.of(id);
    }

    /** Permission 4 for operators, else 0. */
    public CommandSourceStack createCommandSourceStack() {
        // This stub gives every operator level 4, whereas the game takes each op entry's own
        // permission level.
        int permission = server.getPlayerList().isOp(getGameProfile()) ? 4 : 0;
        return new CommandSourceStack(server, serverLevel(), this, permission, getGameProfile().getName(), getName());
    }

    /** The game's player data file: position, facing and inventory slots. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // This stub writes only position, yaw, inventory and selected slot, in its own layout: the
        // game stores Pos as a list of three doubles, rotation under Rotation, and many more
        // fields.
        CompoundTag xyz = new CompoundTag();
        xyz.putDouble("x", getX());
        xyz.putDouble("y", getY());
        xyz.putDouble("z", getZ());
        tag.put("Pos", xyz);
        tag.putDouble("YRot", getYRot());
        ListTag slots = new ListTag();
        Inventory inventory = getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                CompoundTag entry = stack.save(server.registryAccess());
                entry.putInt("Slot", i);
                slots.add(entry);
            }
        }
        tag.put("Inventory", slots);
        tag.putInt("SelectedItemSlot", inventory.selected);
        return tag;
    }

    /** Reads what saveWithoutId wrote. */
    public void load(CompoundTag tag) {
        CompoundTag xyz = tag.getCompound("Pos");
        setPos(xyz.getDouble("x"), xyz.getDouble("y"), xyz.getDouble("z"));
        setYRot((float) tag.getDouble("YRot"));
        Inventory inventory = getInventory();
        ListTag slots = tag.getList("Inventory", 10);
        for (int i = 0; i < slots.size(); i++) {
            CompoundTag entry = slots.getCompound(i);
            ItemStack stack = ItemStack.parseOptional(server.registryAccess(), entry);
            if (!stack.isEmpty()) {
                inventory.setItem(entry.getInt("Slot"), stack);
            }
        }
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
