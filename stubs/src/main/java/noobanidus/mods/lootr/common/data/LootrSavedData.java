// Stand-in for Lootr's LootrSavedData (the real mod is not available here).
package noobanidus.mods.lootr.common.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

import noobanidus.mods.lootr.common.api.data.ILootrInfo;
import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.api.data.LootFiller;

/** The saved state of one loot container: one personal inventory per player who opened it. */
public class LootrSavedData {
    private final Map<UUID, LootrInventory> inventories = new HashMap<>();

    protected LootrSavedData() {
    }

    /** A factory of fresh data for the container. */
    public static Supplier<LootrSavedData> fromInfo(ILootrInfo info) {
        return () -> new LootrSavedData();
    }

    /** The player's existing personal inventory, or null when none was created since the last refresh. */
    public LootrInventory getInventory(UUID id) {
        return inventories.get(id);
    }

    /**
     * Creates the player's personal inventory: starts from the container's initial contents, lets
     * the filler put the loot in, and keeps it for later {@link #getInventory} calls.
     */
    public LootrInventory createInventory(ILootrInfoProvider provider, ServerPlayer player, LootFiller filler) {
        LootrInventory result = new LootrInventory(provider.buildInitialInventory());
        filler.unpackLootTable(provider, player, result);
        inventories.put(player.getUUID(), result);
        return result;
    }

    /** Forgets every personal inventory, so the next open creates (and fills) a new one. */
    public void refresh() {
        inventories.clear();
    }
}
