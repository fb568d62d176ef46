// Stand-in for Lootr's LootFiller (the real mod is not available here).
package noobanidus.mods.lootr.common.api.data;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

/** Fills a freshly created personal inventory, normally from the container's loot table. */
@FunctionalInterface
public interface LootFiller {
    void unpackLootTable(ILootrInfoProvider provider, Player player, Container inventory);
}
