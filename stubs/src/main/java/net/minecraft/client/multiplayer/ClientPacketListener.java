// Stand-in for Minecraft's ClientPacketListener (the real game is not available here).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;

/** The client's end of the game connection, with the registries the server sent. */
public class ClientPacketListener {
    private final Connection connection;
    private final GameProfile localGameProfile;
    private final RegistryAccess.Frozen registryAccess;

    /**
     * Stand-in constructor: the game's takes a cookie with the profile, registries and more sent
     * by the server during configuration.
     */
    public ClientPacketListener(Minecraft minecraft, Connection connection, GameProfile localGameProfile,
                                RegistryAccess.Frozen registryAccess) {
        this.connection = connection;
        this.localGameProfile = localGameProfile;
        this.registryAccess = registryAccess;
    }

    public Connection getConnection() {
        return connection;
    }

    public GameProfile getLocalGameProfile() {
        return localGameProfile;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }
}
