// Stand-in for Minecraft's ServerData (the real game is not available here).
package net.minecraft.client.multiplayer;

/** A server list entry. */
public class ServerData {
    public ServerData(String name, String ip, Type type) {
    }

    public enum Type {
        OTHER
    }
}
