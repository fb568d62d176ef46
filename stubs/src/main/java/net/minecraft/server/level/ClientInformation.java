// Stand-in for Minecraft's ClientInformation (the real game is not available here).
package net.minecraft.server.level;

/** Client settings a player joins with. */
public record ClientInformation() {
    public static ClientInformation createDefault() {
        return new ClientInformation();
    }
}
