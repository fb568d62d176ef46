/*
 * Runs a player market for blueprint items, kept as JSON records under "listing/", "sale/",
 * "payout/" and player keys, with money moved through a Vault economy. list takes one item from
 * the offhand into an ACTIVE listing. buy moves it through PAYMENT_PENDING and PAID, then complete
 * mails the item to the buyer and adds the seller's share to earningsCents. collect turns
 * earningsCents into an economy credit, guarded by a payout record. Each intermediate state is
 * stored before its economy call, so an exception leaves a record for recoverPurchase or
 * recoverPayout to settle.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class Market {
    /**
     * Wall-clock milliseconds, used for listing expiry and sale completion stamps.
     */
    static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Appends to the "history" array, then drops the oldest entries from the front until the size
     * is at most historyLimit. With a limit of 3 and 3 entries, adding a fourth removes index 0.
     */
    public static void history(JsonObject data, String line) {
        JsonArray array = Store.array(data, "history");
        array.add(line);
        while (array.size() > Catalog.settings.historyLimit) array.remove(0);
    }

    public static String list(ServerPlayer player, int price) {
        if (price < 1 || price > Catalog.settings.maxPrice)
            throw new IllegalArgumentException("Price outside server limits");
        // The economy is checked before anything touches the offhand stack, so a refusal here
        // leaves the inventory untouched.
        if (!Economy.ready(player.server))
            throw new IllegalStateException("Vault economy unavailable; no item was removed");
        ItemStack stack = player.getOffhandItem();
        Catalog.Design d = BlueprintItem.resolve(stack);
        if (d == null || !d.tradeable())
            throw new IllegalArgumentException("Place a tradeable blueprint in the registration slot");
        // Counts every listing by this seller, whatever its state or expiry, so expired listings
        // still use up the limit until cancelled.
        long owned = Store.prefix("listing/").stream()
                .filter(e -> Store.str(e.getValue(), "seller")
                        .equals(player.getUUID().toString())).count();
        if (owned >= Catalog.settings.listingLimit)
            throw new IllegalArgumentException("Listing limit reached; cancel expired listings first");
        String id = UUID.randomUUID().toString();
        JsonObject listing = new JsonObject();
        listing.addProperty("seller", player.getUUID().toString());
        listing.addProperty("sellerName", player.getGameProfile().getName());
        listing.addProperty("price", price);
        listing.addProperty("state", "ACTIVE");
        // Hours are converted to milliseconds as a long: 24 hours ends 86,400,000 ms from now.
        listing.addProperty("expires", now()
                + Catalog.settings.listingHours * 3_600_000L);
        // The stored item is a one-count copy, while the real stack loses only one unit.
        ItemStack single = stack.copy();
        single.setCount(1);
        listing.addProperty("item", Service.encode(single));
        // The new listing record and the shrink of the offhand stack are handed to
        // Service.inventoryTransaction together.
        Service.inventoryTransaction(player,
                Map.of("listing/" + id, listing),
                () -> stack.shrink(1));
        return id;
    }

    public static void cancel(UUID actor, String id, boolean admin) {
        String key = "listing/" + id;
        JsonObject listing = Store.get(key);
        // Only ACTIVE listings can be cancelled, so a purchase in PAYMENT_PENDING or PAID cannot
        // be undone here. Expiry is not checked, so expired listings can be cancelled.
        if (!Store.str(listing, "state").equals("ACTIVE"))
            throw new IllegalArgumentException("Listing unavailable or payment pending");
        UUID seller = UUID.fromString(Store.str(listing, "seller"));
        Service.accountReady(seller);
        if (!admin && !actor.equals(seller))
            throw new IllegalArgumentException("Not your listing");
        JsonObject data = Store.get(Service.playerKey(seller));
        // The item always goes back to the seller's mail, even when an admin cancels.
        Service.mail(data, Service.decode(Store.str(listing, "item")));
        history(data, "Cancelled " + id);
        // A HashMap is used because Map.of rejects null values. The null entry removes the listing
        // in the same write that saves the seller.
        Map<String, JsonObject> writes = new HashMap<>();
        writes.put(key, null);
        writes.put(Service.playerKey(seller), data);
        Store.write(writes);
    }

    public static void buy(
            ServerPlayer player, String id) throws Exception {
        String key = "listing/" + id;
        JsonObject listing = Store.get(key);
        if (!Store.str(listing, "state").equals("ACTIVE"))
            throw new IllegalArgumentException("Listing already purchased or unavailable");
        if (Store.str(listing, "seller").equals(player.getUUID().toString()))
            throw new IllegalArgumentException("Cannot buy your own listing");
        // A listing counts as expired from the exact millisecond stored in "expires".
        if (listing.get("expires").getAsLong() <= now())
            throw new IllegalArgumentException("Listing expired");
        ItemStack item = Service.decode(Store.str(listing, "item"));
        // Tradeability is checked again, since the design may have changed after listing.
        Catalog.Design d = BlueprintItem.resolve(item);
        if (d == null || !d.tradeable())
            throw new IllegalArgumentException("Blueprint currently unavailable for trade");
        Service.accountReady(UUID.fromString(Store.str(listing, "seller")));
        Service.accountReady(player.getUUID());
        if (!Economy.ready(player.server))
            throw new IllegalStateException("Vault unavailable");
        double amount = listing.get("price").getAsDouble();
        if (!Economy.has(player.getUUID(), amount))
            throw new IllegalArgumentException("Insufficient balance");
        // Buyer, PAYMENT_PENDING and the current tax rate are stored before the debit. An
        // exception therefore leaves a record for recoverPurchase, and a later tax change does not
        // alter this sale.
        listing.addProperty("buyer", player.getUUID().toString());
        listing.addProperty("state", "PAYMENT_PENDING");
        listing.addProperty("tax", Catalog.settings.marketTax);
        Store.put(key, listing);
        boolean paid;
        try {
            paid = Economy.debit(player.getUUID(), amount);
        } catch (Exception e) {
            WeaponCosmetics.LOG.error(
                    "Vault debit ambiguous: listing {}, buyer {}", id, player.getUUID(), e);
            throw new IllegalStateException(
                    "Payment needs administrator verification. Do not pay again.");
        }
        if (!paid) {
            // A declined debit puts the listing back on sale with no buyer.
            listing.addProperty("state", "ACTIVE");
            listing.remove("buyer");
            Store.put(key, listing);
            throw new IllegalStateException("Vault declined the payment");
        }
        // PAID is stored before complete, so recoverPurchase can finish the sale without charging
        // the buyer again.
        listing.addProperty("state", "PAID");
        Store.put(key, listing);
        complete(id, listing);
    }

    private static void complete(String id, JsonObject listing) {
        UUID buyer = UUID.fromString(Store.str(listing, "buyer"));
        UUID seller = UUID.fromString(Store.str(listing, "seller"));
        JsonObject b = Store.get(Service.playerKey(buyer));
        JsonObject s = Store.get(Service.playerKey(seller));
        Service.mail(b, Service.decode(Store.str(listing, "item")));
        // Seller share in whole cents, rounded down: a price of 10 at tax 0.05 gives 9.50, so 950
        // cents. A price of 1 at tax 0.333 gives 66.7, so 66 cents. longValueExact throws rather
        // than truncating a value that does not fit in a long.
        long cents = BigDecimal.valueOf(listing.get("price").getAsDouble())
                .multiply(BigDecimal.ONE.subtract(BigDecimal.valueOf(
                        listing.get("tax").getAsDouble())))
                .movePointRight(2).setScale(0, RoundingMode.DOWN).longValueExact();
        // Missing earnings count as 0, and addExact throws on overflow instead of wrapping.
        long owed = s.has("earningsCents") ? s.get("earningsCents").getAsLong() : 0;
        s.addProperty("earningsCents", Math.addExact(owed, cents));
        history(b, "Purchased " + id + " for "
                + listing.get("price"));
        history(s, "Sold " + id + "; claim "
                + BigDecimal.valueOf(cents, 2));
        // The receipt is a deep copy stored under "sale/", written together with the listing
        // removal and both player records.
        JsonObject receipt = listing.deepCopy();
        receipt.addProperty("state", "COMPLETE");
        receipt.addProperty("completed", now());
        Map<String, JsonObject> writes = new HashMap<>();
        writes.put("listing/" + id, null);
        writes.put("sale/" + id, receipt);
        writes.put(Service.playerKey(buyer), b);
        writes.put(Service.playerKey(seller), s);
        Store.write(writes);
    }

    public static void collect(ServerPlayer player) throws Exception {
        if (!Economy.ready(player.server))
            throw new IllegalStateException("Vault unavailable");
        String key = "payout/" + player.getUUID();
        // Any leftover payout record blocks collection until recoverPayout clears it.
        if (!Store.get(key).entrySet().isEmpty())
            throw new IllegalArgumentException(
                    "A payout needs administrator verification");
        JsonObject data = Service.player(player);
        long cents = data.has("earningsCents")
                ? data.get("earningsCents").getAsLong() : 0;
        if (cents <= 0)
            throw new IllegalArgumentException("No sale earnings to collect");
        JsonObject payout = new JsonObject();
        payout.addProperty("amountCents", cents);
        payout.addProperty("state", "PENDING");
        // The PENDING record is stored before the credit, so an exception leaves it in place and
        // earnings unchanged.
        Store.put(key, payout);
        boolean paid;
        try {
            // Cents become currency units: 950 becomes 9.5.
            paid = Economy.credit(player.getUUID(), cents / 100.0);
        } catch (Exception e) {
            WeaponCosmetics.LOG.error(
                    "Ambiguous Vault payout for {}", player.getUUID(), e);
            throw new IllegalStateException(
                    "Payout held for administrator verification");
        }
        if (!paid) {
            // On a decline, the payout record is removed and earningsCents is left as it was, so
            // the player can try again.
            Store.put(key, null);
            throw new IllegalStateException("Vault declined payout; earnings retained");
        }
        // Earnings are zeroed and the payout record is removed in a single write.
        data.addProperty("earningsCents", 0);
        history(data, "Collected " + BigDecimal.valueOf(cents, 2));
        Map<String, JsonObject> writes = new HashMap<>();
        writes.put(key, null);
        writes.put(Service.playerKey(player.getUUID()), data);
        Store.write(writes);
    }

    public static void recoverPurchase(String id, boolean verifiedPaid) {
        JsonObject listing = Store.get("listing/" + id);
        String state = Store.str(listing, "state");
        if (!state.equals("PAYMENT_PENDING") && !state.equals("PAID"))
            throw new IllegalArgumentException("No pending purchase");
        // PAID means the debit already succeeded, so the sale is always completed. PAYMENT_PENDING
        // completes only when an admin confirms the debit, and otherwise goes back to ACTIVE.
        if (state.equals("PAID") || verifiedPaid) complete(id, listing);
        else {
            listing.addProperty("state", "ACTIVE");
            listing.remove("buyer");
            Store.put("listing/" + id, listing);
        }
    }

    public static void recoverPayout(UUID seller, boolean verifiedPaid) {
        String key = "payout/" + seller;
        JsonObject payout = Store.get(key);
        if (!payout.has("amountCents"))
            throw new IllegalArgumentException("No pending payout");
        JsonObject data = Store.get(Service.playerKey(seller));
        // A confirmed payout subtracts its amount from earnings, with the result never below 0.
        // Without confirmation, earnings stay as they are. In both cases the payout record is
        // removed, so collect works again.
        if (verifiedPaid)
            data.addProperty("earningsCents", Math.max(0,
                    data.get("earningsCents").getAsLong()
                            - payout.get("amountCents").getAsLong()));
        Map<String, JsonObject> writes = new HashMap<>();
        writes.put(key, null);
        writes.put(Service.playerKey(seller), data);
        Store.write(writes);
    }
}
