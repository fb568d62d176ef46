/*
 * Gives client code the registry lookup of the current server connection and throws
 * IllegalStateException when there is no connection, for example before joining a world.
 */
package nl.caltevel.weaponskins.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.HolderLookup;

public final class ClientRegistries {
    private ClientRegistries() {}

    public static HolderLookup.Provider get() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Client registry access unavailable");
        return connection.registryAccess();
    }
}
