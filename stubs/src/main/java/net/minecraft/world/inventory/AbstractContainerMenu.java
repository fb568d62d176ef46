// Stand-in for Minecraft's AbstractContainerMenu (the real game is not available here).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: slots over containers, the stack carried by the cursor, and click handling. */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Moves the stack in the slot elsewhere (shift-click); returns a copy of what was there, or EMPTY. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Synchronises slots to the client; both sides share this JVM, so there is nothing to send. */
    public void broadcastChanges() {
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Called when the menu closes: on the server, the carried stack goes back to the player. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            player.getInventory().add(carried);
            if (!carried.isEmpty()) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Handles a click on a slot: pick up / put down, shift-click, number-key swap and throw. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case QUICK_MOVE -> {
                if (slotId >= 0 && slotId < slots.size() && slots.get(slotId).mayPickup(player)) quickMoveStack(player, slotId);
            }
            case PICKUP -> pickup(slotId, button, player);
            default -> {
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (carried.isEmpty()) return;
            ItemStack dropped;
            if (button == 0) {
                dropped = carried;
                carried = ItemStack.EMPTY;
            } else {
                dropped = carried.copy();
                dropped.setCount(1);
                carried.shrink(1);
            }
            player.drop(dropped, true);
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
            carried = slot.remove(amount);
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int limit = slot.getMaxStackSize(carried);
                int room = limit - (inSlot.isEmpty() ? 0 : inSlot.getCount());
                int amount = Math.min(room, button == 0 ? carried.getCount() : 1);
                if (amount <= 0) return;
                if (inSlot.isEmpty()) {
                    ItemStack placed = carried.copy();
                    placed.setCount(amount);
                    slot.setByPlayer(placed);
                } else {
                    inSlot.setCount(inSlot.getCount() + amount);
                    slot.setChanged();
                }
                carried.shrink(amount);
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
            } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack previous = inSlot;
                slot.setByPlayer(carried);
                carried = previous;
            }
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPickup(player)) {
            // The slot refuses the carried item but holds the same kind: take from it onto the cursor.
            int amount = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
            if (amount > 0) {
                ItemStack taken = slot.remove(amount);
                carried.setCount(carried.getCount() + taken.getCount());
                slot.onTake(player, taken);
            }
        }
    }

    /**
     * Moves as much of the stack as fits into slots [start, end): first onto matching stacks, then into
     * empty slots that accept it. Shrinks the stack by what moved; true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (pass == 0) {
                    if (there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) continue;
                    int room = slot.getMaxStackSize(there) - there.getCount();
                    if (room <= 0) continue;
                    int amount = Math.min(room, stack.getCount());
                    there.setCount(there.getCount() + amount);
                    stack.shrink(amount);
                    slot.setChanged();
                } else {
                    if (!there.isEmpty() || !slot.mayPlace(stack)) continue;
                    int amount = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                    ItemStack placed = stack.copy();
                    placed.setCount(amount);
                    stack.shrink(amount);
                    slot.set(placed);
                }
                moved = true;
            }
        }
        return moved;
    }
}
