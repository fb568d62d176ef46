// Stand-in for Minecraft's Inventory (the real game is not available here).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items. Container indexes: 0-8 hotbar, 9-35 main, 36-39 armour (feet to head), 40 offhand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    /** The selected hotbar slot (0-8). */
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    /** The list holding the container index, with the index inside it in [1]; null when out of range. */
    private NonNullList<ItemStack> compartment(int slot, int[] local) {
        if (slot < 0) return null;
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                local[0] = slot;
                return list;
            }
            slot -= list.size();
        }
        return null;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] local = new int[1];
        NonNullList<ItemStack> list = compartment(slot, local);
        return list == null ? ItemStack.EMPTY : list.get(local[0]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] local = new int[1];
        NonNullList<ItemStack> list = compartment(slot, local);
        if (list != null) list.set(local[0], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int[] local = new int[1];
        NonNullList<ItemStack> list = compartment(slot, local);
        if (list == null || amount <= 0) return ItemStack.EMPTY;
        ItemStack stack = list.get(local[0]);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, stack.getCount());
        ItemStack result = stack.copy();
        result.setCount(taken);
        stack.shrink(taken);
        if (stack.isEmpty()) list.set(local[0], ItemStack.EMPTY);
        setChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        int[] local = new int[1];
        NonNullList<ItemStack> list = compartment(slot, local);
        if (list == null) return ItemStack.EMPTY;
        ItemStack stack = list.get(local[0]);
        list.set(local[0], ItemStack.EMPTY);
        return stack;
    }

    /** First empty main-inventory slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** A slot (selected, offhand, then main) holding the same item with room left, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack there, ItemStack stack) {
        return !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)
                && there.getCount() < getMaxStackSize(there);
    }

    /**
     * Puts the stack into the inventory, topping up matching stacks first, then empty main slots. The
     * stack shrinks by what went in; true when anything did.
     */
    public boolean add(ItemStack stack) {
        // Creative-mode players are not special here; the game clears the leftover stack for
        // players with infinite materials and reports success.
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack there = getItem(slot);
                int amount = Math.min(getMaxStackSize(there) - there.getCount(), stack.getCount());
                there.setCount(there.getCount() + amount);
                stack.shrink(amount);
                continue;
            }
            slot = getFreeSlot();
            if (slot < 0) break;
            int amount = Math.min(getMaxStackSize(stack), stack.getCount());
            ItemStack placed = stack.copy();
            placed.setCount(amount);
            items.set(slot, placed);
            stack.shrink(amount);
        }
        if (stack.getCount() != before) setChanged();
        return stack.getCount() < before;
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack there : list) if (!there.isEmpty()) return false;
        return true;
    }

    /**
     * Empty in this stub; the game's Inventory counts each change here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return this.player.isAlive();
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }
}
