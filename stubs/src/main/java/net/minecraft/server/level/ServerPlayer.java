// Stand-in for Minecraft's ServerPlayer (the real game is not available here).
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A player on the server: its server, connection, game mode and open menus. */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** Where players appear in the stand-in world. */
    private static final BlockPos SPAWN = new BlockPos(0, 64, 0);

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, SPAWN, 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SPECTATOR;
    }

    @Override
    protected int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    private int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Creates the server menu, makes it the open menu and hands it to the client side. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        StandInMenuHooks.Opened hook = StandInMenuHooks.opened;
        if (hook != null) hook.open(this, menu, provider.getDisplayName());
        return OptionalInt.of(id);
    }

    /** Closes the open menu (its carried stack returns to the inventory) and tells the client side. */
    @Override
    public void closeContainer() {
        doCloseContainer();
        var hook = StandInMenuHooks.closed;
        if (hook != null) hook.accept(this);
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        inventoryMenu.broadcastChanges();
        containerMenu = inventoryMenu;
    }
}
