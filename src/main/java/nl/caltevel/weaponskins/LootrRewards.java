/*
 * Adds at most one rolled blueprint to a freshly generated Lootr container, picking its rarity
 * from the active Lootr percentages.
 */
package nl.caltevel.weaponskins;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class LootrRewards {
    public static void generated(ServerPlayer player, Container chest) {
        if (chest == null || !Catalog.settings.lootrEnabled) return;
        // The roll is uniform in [0, 100) and is matched against cumulative rarity percentages;
        // null means no drop.
        String rarity = LootrSettings.rarity(player.getRandom().nextDouble() * 100.0, LootrSettings.active());
        if (rarity == null) return;
        // A one-off rule that always yields one item of the chosen rarity.
        Catalog.Reward rule = new Catalog.Reward(); rule.chance = 1.0; rule.quantity = 1; rule.rarityWeights = Map.of(rarity, 1);
        ItemStack item = Service.roll(player.getUUID(), rule, player.getRandom());
        if (item.isEmpty()) return;
        // Uses the first empty slot; if every slot is full, the item is discarded and existing
        // loot stays untouched.
        for (int i = 0; i < chest.getContainerSize(); i++) if (chest.getItem(i).isEmpty()) { chest.setItem(i, item); chest.setChanged(); return; }
    }
}
