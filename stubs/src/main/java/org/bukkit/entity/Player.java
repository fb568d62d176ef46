// Stand-in for Bukkit's Player (the real server is not available here).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends OfflinePlayer {
}
