// Stand-in for Lootr's ILootrInfo (the real mod is not available here).
package noobanidus.mods.lootr.common.api.data;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** What Lootr knows about a loot container: its id, where it is and how many slots it has. */
public interface ILootrInfo {
    UUID getInfoUUID();

    BlockPos getInfoPos();

    int getInfoContainerSize();

    /** The contents a new personal inventory starts from: all slots empty. */
    default NonNullList<ItemStack> buildInitialInventory() {
        return NonNullList.withSize(getInfoContainerSize(), ItemStack.EMPTY);
    }
}
