/*
 * Decides who may use the Skin Studio and sells the one-time unlock. Creative players and players
 * with permission level 2 get in free; anyone else needs studioUnlocked set on their account
 * record. unlock charges either the configured Vault price through Economy or a fixed set of
 * materials. It writes the flag only together with the payment: after a successful debit, or in
 * the same inventory transaction that removes the items.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class StudioAccess {
	private static final String KEY = "studioUnlocked";

	private StudioAccess() {
	}

	public static boolean allowed(ServerPlayer p) {
		// && binds tighter than ||, so the stored flag is read only for players who are neither
		// creative nor operators.
		return p.isCreative() || p.hasPermissions(2) || Service.player(p).has(KEY)
				&& Service.player(p).get(KEY).getAsBoolean();
	}

	public static void unlock(ServerPlayer player) {
		if (allowed(player))
			return;
		JsonObject account = Service.player(player);
		// The flag is set here but persisted only below, together with the payment.
		account.addProperty(KEY, true);
		if (StudioSettings.USE_VAULT.get() && Economy.ready(player.server)) {
			try {
				if (!Economy.has(player.getUUID(), StudioSettings.PRICE.get()))
					throw new IllegalArgumentException("Skin Studio costs $"
							+ String.format(java.util.Locale.ROOT, "%,.0f", StudioSettings.PRICE.get()));
				if (!Economy.debit(player.getUUID(), StudioSettings.PRICE.get()))
					throw new IllegalStateException("Vault payment failed");
				// The debit has already happened, so a failed write credits the price back; a
				// failed refund is attached to the original error.
				try {
					Store.put(Service.playerKey(player.getUUID()), account);
				} catch (Exception e) {
					// Refund the payment when the unlock could not be recorded
					try {
						Economy.credit(player.getUUID(), StudioSettings.PRICE.get());
					} catch (Exception refund) {
						e.addSuppressed(refund);
					}
					throw e;
				}
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("Vault payment could not be completed", e);
			}
			return;
		}
		var items = new Item[] { Items.DIAMOND, Items.GOLD_INGOT, Items.AMETHYST_SHARD };
		int[] amounts = { 20, 10, 20 };
		// Every material is checked before any is taken.
		for (int i = 0; i < items.length; i++)
			if (count(player, items[i]) < amounts[i])
				throw new IllegalArgumentException(
						"Studio requires 20 diamonds, 10 gold ingots and 20 amethyst shards");
		Service.inventoryTransaction(player, Map.of(Service.playerKey(player.getUUID()), account), () -> {
			for (int i = 0; i < items.length; i++)
				take(player, items[i], amounts[i]);
		});
	}

	private static int count(ServerPlayer p, Item item) {
		int n = 0;
		for (ItemStack s : p.getInventory().items)
			if (s.is(item))
				n += s.getCount();
		return n;
	}

	/**
	 * Drains matching stacks in inventory order: needing 20 with stacks of 16 and 8 takes 16, then
	 * 4.
	 */
	private static void take(ServerPlayer p, Item item, int amount) {
		for (ItemStack s : p.getInventory().items)
			if (s.is(item) && amount > 0) {
				int used = Math.min(amount, s.getCount());
				s.shrink(used);
				amount -= used;
			}
		if (amount != 0)
			throw new IllegalStateException("Materials changed during unlock");
	}
}
