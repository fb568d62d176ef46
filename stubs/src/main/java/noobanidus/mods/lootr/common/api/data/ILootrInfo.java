// Stand-in for Lootr's ILootrInfo (the real mod is not available here).
package noobanidus.mods.lootr.common.api.data;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** What Lootr knows about a loot container: how many slots it has. */
public interface ILootrInfo {
    int getInfoContainerSize();

    /** The contents a new personal inventory starts from: all slots empty. */
    default NonNullList<ItemStack> buildInitialInventory() {
        return NonNullList.withSize(getInfoContainerSize(), ItemStack.EMPTY);
    }
}
