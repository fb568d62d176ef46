/*
 * Tests the reward hook against a real Lootr chest placed in the overworld. It creates the buyer's
 * personal inventory with a diamond as the chest's own loot, and checks that exactly one blueprint
 * is added and that reopening does not reroll it. It then forces each rarity to 100 percent in
 * turn, then all to zero, then fills every slot. The first failed check throws an AssertionError.
 * The live settings snapshot is swapped out for the run and restored in finally.
 */
package nl.caltevel.weaponskins;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.data.LootrInventory;
import noobanidus.mods.lootr.common.data.LootrSavedData;

final class LootrSelfTests {
    private LootrSelfTests() {}

    private static void check(boolean b, String message) {
        if (!b) throw new AssertionError(message);
    }

    static void run(MinecraftServer server, ServerPlayer buyer) {
        // Saves the live snapshot so the finally block can restore it even when a check fails.
        LootrSettings.Snapshot old = LootrSettings.current;
        LootrSettings.Rules oneHundred = new LootrSettings.Rules();
        // The same mutable Rules object backs both server and singleplayer, so later edits to its
        // map take effect without building a new snapshot.
        oneHundred.rarityChancePercent.replaceAll((k, v) -> k.equals("COMMON") ? 100.0 : 0.0);
        LootrSettings.current = new LootrSettings.Snapshot(oneHundred, oneHundred);
        try {
            ServerLevel level = server.overworld();
            // A fixed position high in the overworld; any block already there is overwritten.
            BlockPos pos = new BlockPos(20, 250, 20);
            Block chest = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("lootr:lootr_chest"));
            level.setBlock(pos, chest.defaultBlockState(), Block.UPDATE_ALL);
            if (!(level.getBlockEntity(pos) instanceof ILootrInfoProvider provider)) throw new IllegalStateException("Actual Lootr chest provider unavailable");
            LootrSavedData data = LootrSavedData.fromInfo(provider).get();
            // The loot lambda puts a diamond in slot 0, and the hook must keep it while adding the
            // blueprint elsewhere.
            LootrInventory inventory = data.createInventory(provider, buyer, (p, b, c) -> c.setItem(0, new ItemStack(Items.DIAMOND)));
            check(inventory.getItem(0).is(Items.DIAMOND), "Lootr original loot replaced");
            int blueprints = 0; for (int i = 0; i < inventory.getContainerSize(); i++) if (BlueprintItem.resolve(inventory.getItem(i)) != null) blueprints++;
            check(blueprints == 1, "Actual Lootr personal inventory hook did not award exactly one blueprint");

            // Fetching the inventory again must return the same instance with still one blueprint,
            // showing that no reroll happened.
            LootrInventory reopened = data.getInventory(buyer.getUUID());
            check(reopened == inventory, "Lootr failed to preserve personal inventory");
            blueprints = 0; for (int i = 0; i < reopened.getContainerSize(); i++) if (BlueprintItem.resolve(reopened.getItem(i)) != null) blueprints++;
            check(blueprints == 1, "Reopening Lootr rerolled reward");

            // For each rarity, that rarity is set to 100 percent and the others to 0. refresh must
            // clear the saved inventory, and the new inventory must hold exactly one blueprint of
            // that rarity with a non-blank weapon id.
            for (String rarity : LootrSettings.RARITIES) {
                oneHundred.rarityChancePercent.replaceAll((k, v) -> k.equals(rarity) ? 100.0 : 0.0);
                data.refresh();
                check(data.getInventory(buyer.getUUID()) == null, "Lootr refresh failed to clear inventory");
                LootrInventory refreshed = data.createInventory(provider, buyer, (p, b, c) -> c.setItem(0, new ItemStack(Items.DIAMOND)));
                int found = 0; for (int i = 0; i < refreshed.getContainerSize(); i++) { Catalog.Design d = BlueprintItem.resolve(refreshed.getItem(i)); if (d != null) { found++; check(d.rarity().equals(rarity), "100% rarity awarded wrong blueprint"); check(!BlueprintItem.gun(refreshed.getItem(i)).isBlank(), "Missing weapon-specific blueprint ID"); } }
                check(found == 1, "Refreshed Lootr inventory must roll exactly once");
            }

            // With every percentage at zero, the cumulative threshold stays 0, so no roll can
            // match and the inventory must stay empty.
            oneHundred.rarityChancePercent.replaceAll((k, v) -> 0.0);
            data.refresh();
            LootrInventory zero = data.createInventory(provider, buyer, (p, b, c) -> {});
            check(zero.isEmpty(), "0% still dropped a blueprint");

            // COMMON is back at 100 percent but the loot fills every slot, so the blueprint has
            // nowhere to go and every diamond must remain.
            oneHundred.rarityChancePercent.put("COMMON", 100.0);
            data.refresh();
            LootrInventory full = data.createInventory(provider, buyer, (p, b, c) -> { for (int i = 0; i < c.getContainerSize(); i++) c.setItem(i, new ItemStack(Items.DIAMOND)); });
            for (int i = 0; i < full.getContainerSize(); i++) check(full.getItem(i).is(Items.DIAMOND), "Full Lootr inventory replaced original loot");
            WeaponCosmetics.LOG.info("GZSKINS_LOOTR_RARITY_PASS five-100-percent-tests zero-percent refresh reopen no-overwrite weapon-specific-blueprints");
        } finally { LootrSettings.current = old; }
    }
}
