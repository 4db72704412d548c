// Stand-in for Minecraft (net.minecraft.world.entity.player.Inventory): a player's 36 slots, armor and offhand; add merges stacks up to their max.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Spreads 41 slots over one index range (main 0–35, armor 36–39, offhand 40); add tops up partial
 * matching stacks, checking selected and offhand first, then fills empty main slots, and repeats
 * while a pass still moves items.
 */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    public final List<ItemStack> items;
    public final List<ItemStack> armor;
    public final List<ItemStack> offhand;
    public int selected;
    public final Player player;
    // The server's inventory this client-side one mirrors (the stand-in's inventory sync), or null
    private final Inventory source;

    public Inventory(Player player) {
        this.player = player;
        this.items = emptyList(INVENTORY_SIZE);
        this.armor = emptyList(4);
        this.offhand = emptyList(1);
        this.source = null;
    }

    /** Hook: the client player's inventory, holding the very slots of the server player's (a plain inventory sync). */
    public Inventory(Player player, Inventory source) {
        this.player = player;
        this.items = source.items;
        this.armor = source.armor;
        this.offhand = source.offhand;
        this.source = source;
    }

    private static List<ItemStack> emptyList(int size) {
        List<ItemStack> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(ItemStack.EMPTY);
        }
        return list;
    }

    int selectedSlot() {
        // A mirrored inventory reads the source's selection, so its own selected field has no
        // effect here; the game's inventory has no such link.
        return source != null ? source.selected : selected;
    }

    public ItemStack getSelected() {
        int slot = selectedSlot();
        return slot >= 0 && slot < SELECTION_SIZE ? items.get(slot) : ItemStack.EMPTY;
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    public ItemStack getItem(int slot) {
        if (slot < items.size()) {
            return items.get(slot);
        }
        slot -= items.size();
        if (slot < armor.size()) {
            return armor.get(slot);
        }
        slot -= armor.size();
        return slot < offhand.size() ? offhand.get(slot) : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size()) {
            items.set(slot, stack);
            return;
        }
        slot -= items.size();
        if (slot < armor.size()) {
            armor.set(slot, stack);
            return;
        }
        slot -= armor.size();
        if (slot < offhand.size()) {
            offhand.set(slot, stack);
        }
    }

    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Puts the stack in: first onto matching stacks up to their max, then into free slots. True if any of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            stack.setCount(addResource(stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        // Unlike the game, which in creative mode empties a stack that fits nowhere and returns
        // true, this stub returns false and leaves the count as it was.
        return stack.getCount() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) {
            slot = getFreeSlot();
        }
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack existing = getItem(slot);
        if (existing.isEmpty()) {
            existing = stack.copyWithCount(0);
            setItem(slot, existing);
        }
        int moved = Math.min(count, existing.getMaxStackSize() - existing.getCount());
        if (moved <= 0) {
            return count;
        }
        existing.grow(moved);
        return count - moved;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack origin) {
        return !destination.isEmpty()
            && ItemStack.isSameItemSameComponents(destination, origin)
            && destination.isStackable()
            && destination.getCount() < destination.getMaxStackSize();
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) {
            return selectedSlot();
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }
}
