// Stand-in for Minecraft's ServerAddress (the real game is not available here).
package net.minecraft.client.multiplayer.resolver;

/** A host and port as typed by the user. */
public final class ServerAddress {
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Parses "host:port". */
    public static ServerAddress parseString(String text) {
        String value = text.trim();
        String host = value.substring(0, value.indexOf(':'));
        String port = value.substring(value.indexOf(':') + 1);
        return new ServerAddress(host, Integer.parseInt(port));
    }
}
