// Stand-in for Minecraft's ItemDisplayContext (the real game is not available here).
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Where an item model is being drawn. */
public enum ItemDisplayContext implements StringRepresentable {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    GUI;

    public boolean firstPerson() {
        return this == FIRST_PERSON_LEFT_HAND || this == FIRST_PERSON_RIGHT_HAND;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
