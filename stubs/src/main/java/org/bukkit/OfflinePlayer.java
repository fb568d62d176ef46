// Stand-in for Bukkit's OfflinePlayer (the real server is not available here).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    /** Null when the player's name is not known. */
    String getName();
}
