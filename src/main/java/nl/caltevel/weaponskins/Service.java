/*
 * Keeps a per-player JSON ledger in Store (unlocks, paid skins, mailbox, reward receipts) in step
 * with the player's inventory, and uses it to register blueprints, apply and remove weapon skins,
 * claim mail and grant quest rewards. Operations that change the inventory go through
 * inventoryTransaction, which does its work in this order: stage the ledger writes under
 * "inventory/<uuid>", change the inventory, store a random transaction id in the player's
 * persistent data, force and verify a player-file save, then commit the ledger and clear the
 * staged entry. If any step fails, the staged entry stays. recover and recoverAll then compare the
 * saved marker with the staged id to decide whether to apply the staged writes or drop them. While
 * an entry is staged, accountReady and player refuse ledger work.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import nl.caltevel.weaponskins.client.ClientRegistries;

public final class Service {
    /**
     * SKIN_TAG names the compound inside a weapon's item data that holds previousDisplay,
     * hadDisplay, id and gun. MARKER is the persistent-data key holding the id of the player's
     * latest transaction.
     */
    public static final String SKIN_TAG = "CalteVelCosmetic", MARKER = "CalteVelCosmeticTransaction";
    /**
     * PlayerList.save looked up by reflection; it is cached after the first persist call.
     */
    private static Method savePlayer;
    public static String playerKey(UUID id) { return "player/" + id; }
    /** Refuses stable-ledger work for accounts with an unrecovered inventory transaction. */
    public static void accountReady(UUID id) {
        // Store.get giving an empty object counts as nothing staged.
        if (!Store.get("inventory/" + id).entrySet().isEmpty()) throw new IllegalStateException("Account has a pending inventory transaction; player must reconnect before trading");
    }
    /**
     * Callers change the returned object and store it through inventoryTransaction or Store.write.
     * Until then the change is not saved.
     */
    public static JsonObject player(ServerPlayer p) {
        accountReady(p.getUUID());
        return Store.get(playerKey(p.getUUID()));
    }
    /**
     * Unlocks are kept per design and gun pair, through d.key(gun), so one design can be unlocked
     * for some guns and not others.
     */
    public static boolean unlocked(ServerPlayer p, Catalog.Design d, String gun) { return Store.contains(Store.array(player(p), "unlocks"), d.key(gun)); }
    public static boolean paid(ServerPlayer p, Catalog.Design d, String gun) { return Store.contains(Store.array(player(p), "paidSkins"), d.key(gun)); }
    /**
     * Non-gun items give an empty string, which apply rejects as unsupported.
     */
    public static String gun(ItemStack s) { return s.getItem() instanceof IGun g ? g.getGunId(s).toString() : ""; }
    public static Item item(ResourceLocation id) { return BuiltInRegistries.ITEM.getOptional(id).orElse(null); }
    /**
     * A running server's registries come first. On the client distribution the client registries
     * are used; otherwise the call throws.
     */
    private static HolderLookup.Provider registries() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer(); if (server != null) return server.registryAccess();
        if (FMLEnvironment.dist == Dist.CLIENT) return ClientRegistries.get();
        throw new IllegalStateException("Registry access unavailable");
    }
    /**
     * saveOptional writes an empty stack as an empty compound, which decode maps back to
     * ItemStack.EMPTY.
     */
    public static String encode(ItemStack s) { return s.saveOptional(registries()).toString(); }
    /** Never converts corrupt ledger data into AIR or silently discards bytes. */
    public static ItemStack decode(String s) {
        // Every failure, including the explicit throws below, leaves as one IllegalStateException,
        // and the stored string is left as it was.
        try {
            CompoundTag tag = TagParser.parseTag(s);
            if (tag.isEmpty()) return ItemStack.EMPTY;
            // Uppercase "Count" or "tag" keys belong to the older item format; such entries are
            // refused instead of being parsed.
            if (tag.contains("Count") || tag.contains("tag")) throw new IllegalStateException("Legacy Forge item requires migration before use");
            return ItemStack.parse(registries(), tag).orElseThrow(() -> new IllegalStateException("Stored item cannot be decoded"));
        } catch (Exception e) { throw new IllegalStateException("Stored item is invalid; original ledger entry preserved", e); }
    }
    /**
     * This only appends to the given object; the caller still has to write it.
     */
    public static void mail(JsonObject data, ItemStack s) { Store.array(data, "mail").add(encode(s)); }
    /** Saves the player file and verifies that the transaction marker was written to it. */
    public static void persist(ServerPlayer p) throws Exception {
        // PlayerList.save is protected, so it is made accessible once and reused.
        if (savePlayer == null) { savePlayer = PlayerList.class.getDeclaredMethod("save", ServerPlayer.class); savePlayer.setAccessible(true); }
        // The inventory is marked changed and the open menu synced before saving.
        p.getInventory().setChanged(); p.containerMenu.broadcastChanges();
        savePlayer.invoke(p.server.getPlayerList(), p);
        Path file = p.server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(p.getUUID() + ".dat");
        // Reads the file back from disk, with a 64 MiB read limit, to prove the marker reached
        // disk. A mismatch sends control to the caller's catch with the staged entry still in
        // place.
        CompoundTag nbt = NbtIo.readCompressed(file, NbtAccounter.create(64L * 1024 * 1024));
        if (!nbt.getCompound("NeoForgeData").getString(MARKER).equals(p.getPersistentData().getString(MARKER))) throw new IllegalStateException("Player transaction marker was not persisted");
    }
    /** Stages one player's inventory, marker, and ledger together; recovery applies or discards it. */
    public static void inventoryTransaction(ServerPlayer p, Map<String, JsonObject> updates, Runnable mutation) {
        String pendingKey = "inventory/" + p.getUUID();
        // Only one staged transaction per player; a second one is refused until recovery clears
        // the first.
        if (!Store.get(pendingKey).entrySet().isEmpty()) throw new IllegalStateException("An earlier inventory transaction needs recovery; reconnect");
        String tx = UUID.randomUUID().toString();
        JsonObject pending = new JsonObject(), writes = new JsonObject();
        // Null values become JsonNull so recovery can hand the same nulls back to Store.write.
        updates.forEach((k, v) -> writes.add(k, v == null ? JsonNull.INSTANCE : v));
        pending.addProperty("id", tx); pending.add("writes", writes); Store.put(pendingKey, pending);
        try {
            // The marker is set only after mutation succeeds. If mutation throws, the saved marker
            // keeps its old value and recovery discards the staged writes.
            mutation.run(); p.getPersistentData().putString(MARKER, tx); persist(p);
            // The updates and the removal of the staged entry go in a single Store.write call.
            Map<String, JsonObject> commit = new HashMap<>(updates); commit.put(pendingKey, null); Store.write(commit);
        } catch (Exception ex) {
            WeaponCosmetics.LOG.error("Inventory transaction {} needs recovery for {}", tx, p.getUUID(), ex);
            // The player is disconnected only when a connection exists; the exception is then
            // rethrown so the caller stops.
            if (p.connection != null) p.connection.disconnect(Component.literal("Cosmetic transaction saved for recovery. Reconnect; contact an administrator if it persists."));
            throw new IllegalStateException("Inventory transaction needs recovery", ex);
        }
    }
    /** Recovers every unfinished player inventory transaction. */
    public static void recoverAll(MinecraftServer server) {
        // Works from the player files on disk rather than from loaded players.
        for (Map.Entry<String, JsonObject> entry : Store.prefix("inventory/")) try {
            UUID id = UUID.fromString(entry.getKey().substring("inventory/".length()));
            Path file = server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat");
            String marker = "";
            if (Files.exists(file)) {
                CompoundTag playerData = NbtIo.readCompressed(file, NbtAccounter.create(64L * 1024 * 1024));
                marker = playerData.getCompound("NeoForgeData").getString(MARKER);
                // If the NeoForgeData marker is empty, the older "ForgeData" compound is checked
                // instead.
                if (marker.isEmpty()) marker = playerData.getCompound("ForgeData").getString(MARKER);
            }
            Map<String, JsonObject> writes = new HashMap<>(); JsonObject pending = entry.getValue();
            // For example, staged id "a" with file marker "a" applies the writes. A marker "b", or
            // a missing file, removes only the staged entry and leaves the ledger unchanged.
            if (Store.str(pending, "id").equals(marker)) for (Map.Entry<String, JsonElement> e : pending.getAsJsonObject("writes").entrySet()) writes.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsJsonObject());
            writes.put(entry.getKey(), null); Store.write(writes);
        } catch (Exception e) { throw new IllegalStateException("Inventory recovery failed; account data was not reset", e); }
    }
    /**
     * Uses the same rule as recoverAll, but compares against the loaded player's in-memory
     * persistent data.
     */
    public static void recover(ServerPlayer p) {
        String key = "inventory/" + p.getUUID();
        JsonObject pending = Store.get(key); if (pending.entrySet().isEmpty()) return;
        Map<String, JsonObject> writes = new HashMap<>();
        if (Store.str(pending, "id").equals(p.getPersistentData().getString(MARKER))) for (Map.Entry<String, JsonElement> e : pending.getAsJsonObject("writes").entrySet()) writes.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsJsonObject());
        writes.put(key, null); Store.write(writes);
        WeaponCosmetics.LOG.info("Recovered inventory transaction {} for {}", Store.str(pending, "id"), p.getUUID());
    }
    /** Unlocks then consumes the offhand blueprint as one recoverable operation. */
    public static void register(ServerPlayer p) {
        ItemStack stack = p.getOffhandItem(); Catalog.Design d = BlueprintItem.resolve(stack);
        if (d == null) throw new IllegalArgumentException("Place a valid blueprint in the registration slot");
        String gun = BlueprintItem.gun(stack); if (unlocked(p, d, gun)) throw new IllegalArgumentException("Already Unlocked \u2014 This Blueprint Can Be Traded or Sold.");
        // The unlock is added in memory here; it is stored only through the transaction, together
        // with consuming one blueprint.
        JsonObject data = player(p); Store.array(data, "unlocks").add(d.key(gun));
        inventoryTransaction(p, Map.of(playerKey(p.getUUID()), data), () -> stack.shrink(1));
    }
    /**
     * Counts only main-inventory stacks of the type for which ItemData.has is false. An unknown
     * item id counts as 0.
     */
    public static int count(ServerPlayer p, String item) {
        int n = 0; var type = item(ResourceLocation.parse(item)); if (type == null) return 0;
        for (ItemStack s : p.getInventory().items) if (s.is(type) && !ItemData.has(s)) n += s.getCount();
        return n;
    }
    /** Returns a copy of the weapon with the design applied; the original stack is not changed. */
    public static ItemStack preview(ItemStack original, Catalog.Design d) {
        String gun = gun(original); if (!d.compatible(gun)) throw new IllegalArgumentException("This cosmetic does not support that weapon");
        // Existing TaCZ skin tags are cleared on the copy before the design's display is set.
        ItemStack result = original.copy(); TaczSkinTags.clear(result); IGun api = (IGun) result.getItem();
        CompoundTag meta = ItemData.read(result).getCompound(SKIN_TAG);
        // previousDisplay and hadDisplay are recorded only when no CalteVel skin is present yet.
        // Swapping skins therefore keeps the weapon's first display for remove to restore.
        if (!ItemData.read(result).contains(SKIN_TAG)) { meta.putString("previousDisplay", api.getGunDisplayId(original).toString()); meta.putBoolean("hadDisplay", ItemData.read(original).contains(TaczSkinTags.DISPLAY_ID)); }
        meta.putString("id", d.id()); meta.putString("gun", gun); ItemData.put(result, SKIN_TAG, meta); api.setGunDisplayId(result, ResourceLocation.parse(d.displays().get(gun))); return result;
    }
    /** Consumes materials and writes player and slot state as one recoverable transaction. */
    public static void apply(ServerPlayer p, int slot, String id) {
        // Slot must lie in 0 to Inventory.INVENTORY_SIZE minus 1.
        if (slot < 0 || slot >= Inventory.INVENTORY_SIZE) throw new IllegalArgumentException("Select a weapon from your inventory"); ItemStack old = p.getInventory().getItem(slot); String gun = gun(old);
        // The gun must be known to TaCZ's common gun index and listed by the design.
        Catalog.Design d = Catalog.require(id); if (gun.isBlank() || TimelessAPI.getCommonGunIndex(ResourceLocation.parse(gun)).isEmpty() || !d.compatible(gun)) throw new IllegalArgumentException("Unsupported weapon");
        if (!unlocked(p, d, gun)) throw new IllegalArgumentException("Register this weapon's blueprint first");
        // Applying the skin the weapon already wears is rejected.
        if (ItemData.read(old).getCompound(SKIN_TAG).getString("id").equals(id)) throw new IllegalArgumentException("This skin is already equipped");
        // Materials are charged only on the first apply of this design to this gun. paidSkins
        // records that, so later reapplies are free.
        boolean firstPayment = !paid(p, d, gun); if (firstPayment) for (var r : d.recipe().entrySet()) if (count(p, r.getKey()) < r.getValue()) throw new IllegalArgumentException("Missing material: " + r.getKey());
        // The preview is built before staging, so an incompatible weapon fails with nothing
        // staged.
        ItemStack after = preview(old, d); JsonObject data = player(p); if (firstPayment) Store.array(data, "paidSkins").add(d.key(gun));
        // Once paid, the update map is empty and only the inventory and marker change.
        inventoryTransaction(p, firstPayment ? Map.of(playerKey(p.getUUID()), data) : Map.of(), () -> {
            // Takes from stacks in inventory order. For example, with 5 needed and stacks of 3 and
            // 4, the first drops to 0 and the second to 2. The earlier count check means enough is
            // there.
            if (firstPayment) for (var r : d.recipe().entrySet()) { int left = r.getValue(); var type = item(ResourceLocation.parse(r.getKey())); for (ItemStack s : p.getInventory().items) if (s.is(type) && !ItemData.has(s)) { int take = Math.min(left, s.getCount()); s.shrink(take); left -= take; if (left == 0) break; } }
            p.getInventory().setItem(slot, after);
        });
    }
    public static void remove(ServerPlayer p, int slot) {
        if (slot < 0 || slot >= Inventory.INVENTORY_SIZE) throw new IllegalArgumentException("Select a weapon"); ItemStack old = p.getInventory().getItem(slot);
        if (!(old.getItem() instanceof IGun api) || !ItemData.has(old) || !ItemData.read(old).contains(SKIN_TAG)) throw new IllegalArgumentException("No CalteVel cosmetic applied");
        // tryParse yields null for text that is not a valid location.
        ItemStack copy = old.copy(); String previous = ItemData.read(copy).getCompound(SKIN_TAG).getString("previousDisplay"); api.setGunDisplayId(copy, ResourceLocation.tryParse(previous));
        // If the weapon had no display id before the skin, the display tag is removed entirely.
        // Then the metadata is dropped and TaCZ skin tags cleared.
        if (!ItemData.read(copy).getCompound(SKIN_TAG).getBoolean("hadDisplay")) ItemData.remove(copy, TaczSkinTags.DISPLAY_ID); ItemData.remove(copy, SKIN_TAG); TaczSkinTags.clear(copy);
        inventoryTransaction(p, Map.of(), () -> p.getInventory().setItem(slot, copy));
    }
    public static void claim(ServerPlayer p) {
        // Only the first mail entry is claimed per call.
        JsonObject data = player(p); JsonArray mail = Store.array(data, "mail"); if (mail.isEmpty()) throw new IllegalArgumentException("No items to claim");
        // Decoding happens before removal, so an undecodable entry throws and stays in the
        // mailbox.
        ItemStack s = decode(mail.get(0).getAsString()); int empty = -1; for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (p.getInventory().getItem(i).isEmpty()) { empty = i; break; }
        // Removal touches only the in-memory data; it is stored with the inventory change.
        if (empty < 0) throw new IllegalArgumentException("Make one empty inventory slot; your item remains safe in the mailbox"); int target = empty; mail.remove(0);
        inventoryTransaction(p, Map.of(playerKey(p.getUUID()), data), () -> p.getInventory().setItem(target, s));
    }
    /** Adds a blueprint item to the player's mailbox. */
    public static void give(UUID player, String id, String gun, int amount) {
        // Only the ledger changes here, so it is written directly without an inventory
        // transaction.
        accountReady(player); JsonObject data = Store.get(playerKey(player)); mail(data, BlueprintItem.create(id, gun, amount)); Store.put(playerKey(player), data);
    }
    /** Weighted roll; it reads the player's unlocks but writes no stored data. */
    public static ItemStack roll(UUID owner, Catalog.Reward rule, RandomSource random) {
        // With chance 0.25, any nextDouble at or above 0.25 gives no reward.
        if (random.nextDouble() >= rule.chance) return ItemStack.EMPTY;
        JsonArray unlocks = Store.array(Store.get(playerKey(owner)), "unlocks");
        ArrayList<Catalog.Design> candidates = new ArrayList<>(); ArrayList<Integer> weights = new ArrayList<>(); int total = 0;
        for (Catalog.Design d : Catalog.designs.values()) if (Catalog.obtainable(d) && (rule.cosmetics.isEmpty() || rule.cosmetics.contains(d.id()))) {
            // A design is skipped if its own weight or its rarity's weight is zero or less.
            int weight = d.rewardWeight(); if (weight <= 0 || rule.rarityWeights.getOrDefault(d.rarity(), 0) <= 0) continue;
            // A design qualifies if any of its guns is in TaCZ's index and, unless duplicates are
            // allowed, not yet unlocked. addExact throws on overflow.
            if (d.displays().keySet().stream().anyMatch(g -> TimelessAPI.getCommonGunIndex(ResourceLocation.parse(g)).isPresent() && (rule.duplicates || !Store.contains(unlocks, d.key(g))))) { candidates.add(d); weights.add(weight); total = Math.addExact(total, weight); }
        }
        if (total == 0) return ItemStack.EMPTY;
        // Pick a rarity by its configured weight first, then a design within that rarity.
        List<String> rarities = candidates.stream().map(d -> d.rarity()).distinct().sorted().toList();
        // Rarities are sorted for a fixed order. For example, A with weight 1 and B with weight 3
        // give a total of 4. A roll of 2 becomes 1 after A, then -2 after B, so B is picked.
        int rarityTotal = rarities.stream().mapToInt(r -> rule.rarityWeights.getOrDefault(r, 0)).sum(); int roll = random.nextInt(rarityTotal); String picked = rarities.get(0);
        for (String rarity : rarities) { roll -= rule.rarityWeights.get(rarity); if (roll < 0) { picked = rarity; break; } }
        String selectedRarity = picked; candidates.removeIf(d -> !d.rarity().equals(selectedRarity)); weights.clear(); total = 0;
        for (Catalog.Design d : candidates) { weights.add(d.rewardWeight()); total += d.rewardWeight(); }
        // Same subtraction over design weights. With weights 2 and 5 and a choice of 4, 4 minus 2
        // leaves 2, which is below 5, so index 1 is picked.
        int choice = random.nextInt(total), i = 0; while (choice >= weights.get(i)) choice -= weights.get(i++);
        // The gun is chosen uniformly among the design's guns that passed the same test used for
        // candidates.
        Catalog.Design d = candidates.get(i); List<String> guns = d.displays().keySet().stream().filter(g -> TimelessAPI.getCommonGunIndex(ResourceLocation.parse(g)).isPresent() && (rule.duplicates || !Store.contains(unlocks, d.key(g)))).sorted().toList();
        return BlueprintItem.create(d.id(), guns.get(random.nextInt(guns.size())), rule.quantity);
    }
    /** Grants at most once for a quest completion and stores the concrete item in the player's mail. */
    public static boolean reward(ServerPlayer p, String profile, String completion) {
        Catalog.Reward rule = Catalog.settings.rewards.get(profile); if (rule == null) throw new IllegalArgumentException("Unknown quest reward profile");
        // The completion id becomes part of a store key, so it is limited to 160 characters from a
        // small character set.
        if (completion.length() > 160 || !completion.matches("[A-Za-z0-9_.:/-]+")) throw new IllegalArgumentException("Invalid completion ID");
        // An existing receipt means this completion was already rewarded, so the method returns
        // false.
        String receipt = "reward/" + p.getUUID() + "/" + profile + "/" + completion; if (!Store.get(receipt).entrySet().isEmpty()) return false;
        ItemStack item = roll(p.getUUID(), rule, p.getRandom());
        // A receipt is stored even for an empty roll, so a miss also uses up the completion.
        JsonObject data = player(p), record = new JsonObject(); record.addProperty("at", System.currentTimeMillis()); record.addProperty("item", item.isEmpty() ? "" : encode(item)); if (!item.isEmpty()) mail(data, item);
        // The receipt and the mailed item are written together in one Store.write call.
        Store.write(Map.of(receipt, record, playerKey(p.getUUID()), data)); return true;
    }
}
