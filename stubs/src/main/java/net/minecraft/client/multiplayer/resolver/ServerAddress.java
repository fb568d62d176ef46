// Stand-in for Minecraft's ServerAddress (the real game is not available here).
package net.minecraft.client.multiplayer.resolver;

/** A host and port as typed by the user; the port defaults to 25565. */
public final class ServerAddress {
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", 25565);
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

    /** Parses "host", "host:port" or "[ipv6]:port"; anything unparsable gives server.invalid. */
    public static ServerAddress parseString(String text) {
        if (text == null || text.isBlank()) return INVALID;
        String value = text.trim();
        String host = value;
        String port = null;
        if (value.startsWith("[")) {
            int close = value.indexOf(']');
            if (close < 0) return INVALID;
            host = value.substring(1, close);
            if (close + 1 < value.length()) {
                if (value.charAt(close + 1) != ':') return INVALID;
                port = value.substring(close + 2);
            }
        } else if (value.indexOf(':') >= 0 && value.indexOf(':') == value.lastIndexOf(':')) {
            host = value.substring(0, value.indexOf(':'));
            port = value.substring(value.indexOf(':') + 1);
        }
        if (host.isEmpty()) return INVALID;
        if (port == null) return new ServerAddress(host, 25565);
        try {
            int number = Integer.parseInt(port);
            return number < 1 || number > 65535 ? INVALID : new ServerAddress(host, number);
        } catch (NumberFormatException e) {
            return INVALID;
        }
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
