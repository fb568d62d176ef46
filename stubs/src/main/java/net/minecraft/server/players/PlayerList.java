// Stand-in for Minecraft's PlayerList (the real game is not available here).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The online players, their saved files (world/playerdata/&lt;uuid&gt;.dat, gzip NBT) and the operators.
 * A file holds "Inventory" (stacks with a "Slot" byte: 0-35 main, 100-103 armour, -106 offhand),
 * "SelectedItemSlot" and NeoForge's persistent data under "NeoForgeData".
 */
public class PlayerList {
    private static final int ARMOR_SLOT_START = 100;
    private static final int OFFHAND_SLOT = -106;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    /** Simplified: the game's constructor also takes registries, player data storage and a player limit. */
    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Loads the player's saved file, attaches the connection, adds the player, then posts PlayerLoggedInEvent. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        // Unlike the game, joining here sends no packets, broadcasts no join message and adds
        // nothing to the level. It only reads the file, sets the connection, lists the player and
        // posts the event.
        load(player);
        player.connection = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private Path playerFile(UUID id) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat");
    }

    /** Reads the saved file into the player; returns the data, or null when the player has none. */
    public CompoundTag load(ServerPlayer player) {
        Path file = playerFile(player.getUUID());
        if (!Files.exists(file)) return null;
        CompoundTag data;
        try {
            data = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            // The game logs a failed read and lets the player join without saved data, but this
            // stub throws.
            throw new UncheckedIOException("Cannot read player data " + file, e);
        }
        HolderLookup.Provider registries = server.registryAccess();
        Inventory inventory = player.getInventory();
        inventory.clearContent();
        ListTag items = data.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.getCompound(i).copy();
            int slot = entry.getByte("Slot");
            entry.remove("Slot");
            ItemStack stack = ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY);
            if (slot >= 0 && slot < inventory.items.size()) inventory.items.set(slot, stack);
            else if (slot >= ARMOR_SLOT_START && slot < ARMOR_SLOT_START + inventory.armor.size()) inventory.armor.set(slot - ARMOR_SLOT_START, stack);
            else if (slot == OFFHAND_SLOT) inventory.offhand.set(0, stack);
        }
        inventory.selected = data.getInt("SelectedItemSlot");
        if (!Inventory.isHotbarSlot(inventory.selected)) inventory.selected = 0;
        CompoundTag persistent = player.getPersistentData();
        for (String key : new ArrayList<>(persistent.getAllKeys())) persistent.remove(key);
        CompoundTag saved = data.getCompound("NeoForgeData");
        for (String key : saved.getAllKeys()) persistent.put(key, saved.get(key).copy());
        return data;
    }

    /** Writes the player's file (reflected on by the mod, as in the game where it is not public). */
    private void save(ServerPlayer player) {
        HolderLookup.Provider registries = server.registryAccess();
        Inventory inventory = player.getInventory();
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.items.size(); i++) addSlot(items, inventory.items.get(i), i, registries);
        for (int i = 0; i < inventory.armor.size(); i++) addSlot(items, inventory.armor.get(i), ARMOR_SLOT_START + i, registries);
        addSlot(items, inventory.offhand.get(0), OFFHAND_SLOT, registries);
        CompoundTag data = new CompoundTag();
        data.put("Inventory", items);
        data.putInt("SelectedItemSlot", inventory.selected);
        data.put("NeoForgeData", player.getPersistentData().copy());
        Path file = playerFile(player.getUUID());
        try {
            Files.createDirectories(file.getParent());
            // The game also keeps the previous file as a .dat_old backup and posts NeoForge's
            // PlayerEvent.SaveToFile. This stub does neither.
            Path temp = Files.createTempFile(file.getParent(), player.getUUID() + "-", ".dat");
            NbtIo.writeCompressed(data, temp);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // As in the game, a failed save is logged and play goes on.
            LogUtils.getLogger().warn("Failed to save player data for {}", player.getGameProfile().getName(), e);
        }
    }

    private static void addSlot(ListTag items, ItemStack stack, int slot, HolderLookup.Provider registries) {
        if (stack.isEmpty()) return;
        CompoundTag entry = ((CompoundTag) stack.saveOptional(registries)).copy();
        entry.putByte("Slot", (byte) slot);
        items.add(entry);
    }

    /** Saves and takes the player out of the online list. */
    public void remove(ServerPlayer player) {
        // Unlike NeoForge's game, no PlayerLoggedOutEvent is posted here.
        save(player);
        if (player.containerMenu != player.inventoryMenu) player.doCloseContainer();
        players.remove(player);
    }

    public void saveAll() {
        for (ServerPlayer player : players) save(player);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    public boolean isOp(GameProfile profile) {
        // Only this in-memory set counts here. The game also treats the singleplayer owner as an
        // operator when cheats are on.
        return operators.contains(profile.getId());
    }

    public void op(GameProfile profile) {
        operators.add(profile.getId());
    }
}
