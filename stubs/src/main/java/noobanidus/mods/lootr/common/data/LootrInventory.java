// Stand-in for Lootr's LootrInventory (the real mod is not available here).
package noobanidus.mods.lootr.common.data;

import net.minecraft.core.NonNullList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** One player's personal copy of a loot container's contents. */
public class LootrInventory extends SimpleContainer {
    public LootrInventory(NonNullList<ItemStack> contents) {
        super(contents.size());
        for (int i = 0; i < contents.size(); i++) setItem(i, contents.get(i));
    }
}
