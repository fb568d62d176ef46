// Stand-in for Lootr's LootrInventory (the real mod is not available here).
package noobanidus.mods.lootr.common.data;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One player's personal copy of a loot container's contents. */
public class LootrInventory implements Container {
    private final NonNullList<ItemStack> contents;

    public LootrInventory(NonNullList<ItemStack> contents) {
        this.contents = contents;
    }

    @Override
    public int getContainerSize() {
        return contents.size();
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < contents.size(); i++) {
            if (!contents.get(i).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int index) {
        return contents.get(index);
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        ItemStack stack = contents.get(index);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) contents.set(index, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        ItemStack stack = contents.get(index);
        contents.set(index, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        contents.set(index, stack);
        setChanged();
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < contents.size(); i++) contents.set(i, ItemStack.EMPTY);
        setChanged();
    }
}
