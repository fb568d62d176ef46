// Stand-in for Minecraft's LocalPlayer (the real game is not available here).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The player this client controls. The game keeps a copy of its inventory and game mode that the
 * server updates by packets; here the client shares the JVM with the integrated server, so they
 * are read from (and written to) the server's player with the same UUID while it is online.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    /** Stand-in constructor: the game's also takes the stats counter, recipe book and input state. */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** Closes the open menu on the server, then on this client. */
    @Override
    public void closeContainer() {
        ServerPlayer server = serverPlayer();
        if (server != null) server.doCloseContainer();
        clientSideCloseContainer();
    }

    /** What the client does when the server closes the menu: back to the inventory menu, no screen. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }

    @Override
    public Inventory getInventory() {
        ServerPlayer server = serverPlayer();
        return server != null ? server.getInventory() : super.getInventory();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        ServerPlayer server = serverPlayer();
        return server != null ? server.getItemBySlot(slot) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ServerPlayer server = serverPlayer();
        if (server != null) server.setItemSlot(slot, stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public boolean isCreative() {
        ServerPlayer server = serverPlayer();
        return server != null && server.isCreative();
    }

    @Override
    public boolean isSpectator() {
        ServerPlayer server = serverPlayer();
        return server != null && server.isSpectator();
    }

    private ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.getPlayerList().getPlayer(getUUID());
    }
}
