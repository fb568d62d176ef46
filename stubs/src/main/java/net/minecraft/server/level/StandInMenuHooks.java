// Stand-in only: no such class exists in the game. The stand-in server uses it to hand menus to the client side.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * In the real game opening and closing a menu sends packets; here the client side (set by the
 * launcher) is told directly. Both hooks may be null (no client attached).
 */
public final class StandInMenuHooks {
    /** Called after ServerPlayer.openMenu created the server menu and set it as containerMenu. */
    public interface Opened {
        void open(ServerPlayer player, AbstractContainerMenu menu, Component title);
    }

    public static volatile Opened opened;
    /** Called after ServerPlayer.closeContainer closed the open menu. */
    public static volatile Consumer<ServerPlayer> closed;
}
