// Stand-in for Minecraft's CommonListenerCookie (the real game is not available here).
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

/** What a connection carries from login into play. */
public record CommonListenerCookie() {
    public static CommonListenerCookie createInitial(GameProfile gameProfile, boolean transferred) {
        return new CommonListenerCookie();
    }
}
