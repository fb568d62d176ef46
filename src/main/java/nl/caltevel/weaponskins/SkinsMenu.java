/*
 * Container menu for the skin station. Slot 0 is the player's offhand and takes only blueprint
 * items; slots 1–36 show the main inventory. Its public fields hold per-menu UI state: a random
 * nonce, the selected slot and fingerprint, and market paging, search, filters and sort direction.
 */
package nl.caltevel.weaponskins;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Station menu with a blueprint slot (the offhand) and the player's 36 inventory slots. */
public final class SkinsMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    /**
     * Each menu instance gets a fresh random nonce; selectedSlot -1 means nothing is selected.
     */
    public String nonce = UUID.randomUUID().toString(); public int selectedSlot = -1;
    public int marketPage = 0; public String marketSearch = "", marketRarity = "ALL", marketCollection = "ALL"; public boolean marketMine = false, marketAscending = true;
    public long lastRefreshNanos;
    public String selectedFingerprint = "";
    /** Constructs the menu without a station position. */
    public SkinsMenu(int id, Inventory inv) { this(id, inv, ContainerLevelAccess.NULL); }
    public SkinsMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(WeaponCosmetics.MENU.get(), id); this.access = access;
        // Only blueprints can be placed in the offhand slot.
        addSlot(new Slot(inv, Inventory.SLOT_OFFHAND, 30, 345) { public boolean mayPlace(ItemStack s) { return s.getItem() instanceof BlueprintItem; } });
        for (int i = 0; i < 36; i++) {
            // Menu positions 0–26 show inventory slots 9–35 and positions 27–35 show hotbar slots
            // 0–8, laid out 18 per row.
            int index = i < 27 ? i + 9 : i - 27;
            addSlot(new Slot(inv, index, 122 + i % 18 * 24, 342 + i / 18 * 24));
        }
    }
    /**
     * The menu stays valid only while the player is alive and within 8 blocks (64 squared) of a
     * station block. NULL access evaluates to false.
     */
    @Override public boolean stillValid(Player p) { return p.isAlive() && access.evaluate((level, pos) -> level.getBlockState(pos).is(WeaponCosmetics.STATION.get()) && p.distanceToSqr(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5) <= 64.0, false); }
    @Override public ItemStack quickMoveStack(Player p, int i) {
        if (i < 0 || i >= slots.size()) return ItemStack.EMPTY; Slot slot = slots.get(i); if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack src = slot.getItem(), copy = src.copy();
        // Shift-click moves the offhand item into slots 1–36 from the end, and moves a blueprint
        // into the offhand. Other items do not move.
        if (i == 0) { if (!moveItemStackTo(src, 1, 37, true)) return ItemStack.EMPTY; }
        else if (src.getItem() instanceof BlueprintItem) { if (!moveItemStackTo(src, 0, 1, false)) return ItemStack.EMPTY; }
        else return ItemStack.EMPTY;
        if (src.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged(); return copy;
    }
}
