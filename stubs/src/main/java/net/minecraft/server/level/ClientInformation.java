// Stand-in for Minecraft's ClientInformation (the real game is not available here).
package net.minecraft.server.level;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;

/** Client settings a player joins with. */
public record ClientInformation(String language, int viewDistance, ChatVisiblity chatVisibility, boolean chatColors,
        int modelCustomisation, HumanoidArm mainHand, boolean textFilteringEnabled, boolean allowsListing) {
    public static final int MAX_LANGUAGE_LENGTH = 16;

    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2, ChatVisiblity.FULL, true, 0, HumanoidArm.RIGHT, false, false);
    }
}
