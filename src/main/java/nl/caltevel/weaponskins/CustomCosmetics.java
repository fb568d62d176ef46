/*
 * Turns a player's saved studio design into a custom cosmetic. print stores a design record under
 * the owner and a content-hashed id, and hands a blueprint item to Service.mail. register consumes
 * such a blueprint to unlock it for the holder, and equip applies an unlocked design to a weapon
 * in an inventory slot. Unlocks are owner/id/gun strings in the player's customUnlocks array,
 * checked against the record's gun, and unlockedDesigns reads them back as menu rows. Failures are
 * thrown as IllegalArgumentException with a player-facing message.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tacz.guns.api.item.IGun;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CustomCosmetics {
    public static final String TAG = "CalteVelCustomCosmetic";

    private CustomCosmetics() {
    }

    /**
     * Storage key of a printed design record: custom/, owner UUID, slash, hashed id.
     */
    private static String key(UUID owner, String id) {
        return "custom/" + owner + "/" + id;
    }

    public static void print(ServerPlayer player, String id) {
        if (!StudioAccess.allowed(player)) throw new IllegalArgumentException("Studio locked");
        JsonObject draft = Store.get("studio/" + player.getUUID() + "/" + id);
        // A draft with no entries has never been saved.
        if (draft.entrySet().isEmpty()) throw new IllegalArgumentException("Save your design first");
        String gun = Store.str(draft, "gun");
        if (!hasGun(player, gun)) throw new IllegalArgumentException("Keep the matching weapon in your inventory");
        // The unhashed id is kept as the display name for the blueprint and the record.
        final String display = id;
        // suffix the design id with a hash of the gun and its pixels
        try {
            // The id keeps at most 18 characters, plus an underscore and the first 12 hex digits
            // of SHA-256 over the gun id followed by the pixels, so reprinting the same design for
            // the same gun lands on the same record.
            id = id.substring(0, Math.min(18, id.length())) + '_' + HexFormat.of()
                    .formatHex(MessageDigest.getInstance("SHA-256")
                            .digest((gun + Store.str(draft, "pixels")).getBytes(StandardCharsets.UTF_8)))
                    .substring(0, 12);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        JsonObject record = Store.get(key(player.getUUID(), id));
        // An existing record is left as it is, so its name stays the one from the first print.
        if (record.entrySet().isEmpty()) {
            record.addProperty("owner", player.getUUID().toString());
            record.addProperty("id", id);
            record.addProperty("gun", gun);
            record.addProperty("pixels", Store.str(draft, "pixels"));
            record.addProperty("name", display);
        }
        ItemStack blueprint = new ItemStack(WeaponCosmetics.EXPANSION.get());
        ItemData.putString(blueprint, "CustomOwner", player.getUUID().toString());
        ItemData.putString(blueprint, "CustomDesign", id);
        ItemData.putString(blueprint, "Weapon", gun);
        blueprint.set(DataComponents.CUSTOM_NAME, Component.literal(display + " / Custom Blueprint"));
        JsonObject data = Service.player(player);
        Service.mail(data, blueprint);
        String token = player.getUUID() + "/" + id + "/" + gun;
        // The printer is unlocked at once, and repeated prints add the token only once.
        if (!Store.contains(Store.array(data, "customUnlocks"), token)) {
            Store.array(data, "customUnlocks").add(token);
        }
        // The record and the updated player data are written in one call.
        Store.write(Map.of(key(player.getUUID(), id), record, Service.playerKey(player.getUUID()), data));
    }

    public static void register(ServerPlayer player) {
        ItemStack blueprint = player.getOffhandItem();
        if (!blueprint.is(WeaponCosmetics.EXPANSION.get()) || !ItemData.has(blueprint) ||
                !ItemData.read(blueprint).contains("CustomOwner")) {
            throw new IllegalArgumentException("Place a custom blueprint in the registration slot");
        }
        // The owner comes from the blueprint, so a player can register a design printed by someone
        // else; a malformed UUID throws IllegalArgumentException like the checks above.
        UUID owner = UUID.fromString(ItemData.read(blueprint).getString("CustomOwner"));
        String id = ItemData.read(blueprint).getString("CustomDesign");
        String gun = ItemData.read(blueprint).getString("Weapon");
        JsonObject design = Store.get(key(owner, id));
        if (design.entrySet().isEmpty() || !gun.equals(Store.str(design, "gun"))) {
            throw new IllegalArgumentException("Unknown custom blueprint");
        }
        String token = owner + "/" + id + "/" + gun;
        JsonObject data = Service.player(player);
        JsonArray unlocks = Store.array(data, "customUnlocks");
        // Each token unlocks once; a second blueprint for the same design is not consumed.
        if (Store.contains(unlocks, token)) {
            throw new IllegalArgumentException("Custom cosmetic already registered");
        }
        unlocks.add(token);
        // The player data goes to the transaction together with the step that takes one blueprint
        // from the offhand.
        Service.inventoryTransaction(player, Map.of(Service.playerKey(player.getUUID()), data), () -> blueprint.shrink(1));
    }

    public static void equip(ServerPlayer player, int slot, String ownerAndId) {
        // Slots 0 to 35 are the main inventory, hotbar included.
        if (slot < 0 || slot >= 36) throw new IllegalArgumentException("Select a weapon");
        // Expects owner/id, the form unlockedDesigns puts in its custom field; the limit keeps any
        // further slash inside the id.
        String[] parts = ownerAndId.split("/", 2);
        if (parts.length != 2) throw new IllegalArgumentException("Invalid custom cosmetic");
        UUID owner = UUID.fromString(parts[0]);
        String id = parts[1];
        ItemStack old = player.getInventory().getItem(slot);
        String gun = Service.gun(old);
        JsonObject design = Store.get(key(owner, id));
        // An empty gun id means the slot holds no gun.
        if (gun.isEmpty() || design.entrySet().isEmpty() || !gun.equals(Store.str(design, "gun"))) {
            throw new IllegalArgumentException("Wrong weapon or unknown design");
        }
        String token = owner + "/" + id + "/" + gun;
        if (!Store.contains(Store.array(Service.player(player), "customUnlocks"), token)) {
            throw new IllegalArgumentException("Register the blueprint first");
        }
        // A copy is edited, so the slot changes only inside the transaction.
        ItemStack copy = old.copy();
        var meta = ItemData.read(copy).getCompound(Service.SKIN_TAG);
        // The earlier display and whether it was set are saved only when no skin is applied yet,
        // so later equips keep the values from before the first skin.
        if (!ItemData.read(copy).contains(Service.SKIN_TAG)) {
            meta.putString("previousDisplay", ((IGun) old.getItem()).getGunDisplayId(old).toString());
            meta.putBoolean("hadDisplay", ItemData.read(old).contains(TaczSkinTags.DISPLAY_ID));
        }
        meta.putString("id", "custom:" + id);
        meta.putString("gun", gun);
        ItemData.put(copy, Service.SKIN_TAG, meta);
        ItemData.remove(copy, TaczSkinTags.DISPLAY_ID);
        TaczSkinTags.assign(copy, token);
        // No store records change here, so the map is empty.
        Service.inventoryTransaction(player, Map.of(), () -> player.getInventory().setItem(slot, copy));
    }

    public static JsonArray unlockedDesigns(ServerPlayer player) {
        JsonArray rows = new JsonArray();
        for (JsonElement entry : Store.array(Service.player(player), "customUnlocks")) {
            String token = entry.getAsString();
            // Malformed tokens are skipped, as are those whose record is gone or names another
            // gun.
            String[] parts = token.split("/", 3);
            if (parts.length != 3) continue;
            JsonObject record = Store.get("custom/" + parts[0] + "/" + parts[1]);
            if (!record.entrySet().isEmpty() && parts[2].equals(Store.str(record, "gun"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", "custom:" + parts[0] + "/" + parts[1]);
                row.addProperty("custom", parts[0] + "/" + parts[1]);
                row.addProperty("token", token);
                String name = Store.str(record, "name");
                // A record with no name falls back to the id without its hash suffix, so
                // dragonfire_0123456789ab shows as dragonfire.
                if (name.isBlank()) name = parts[1].replaceFirst("_[0-9a-f]{12}$", "");
                row.addProperty("name", name);
                row.addProperty("gun", parts[2]);
                row.addProperty("rarity", "CUSTOM");
                row.addProperty("collection", "CUSTOM");
                row.addProperty("registered", true);
                row.addProperty("unlocked", true);
                row.addProperty("paid", true);
                row.addProperty("display", "");
                row.add("recipe", new JsonObject());
                row.add("counts", new JsonObject());
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean hasGun(ServerPlayer player, String gun) {
        // Only the main inventory list is scanned, not armor or offhand.
        for (ItemStack item : player.getInventory().items) if (Service.gun(item).equals(gun)) return true;
        return false;
    }
}
