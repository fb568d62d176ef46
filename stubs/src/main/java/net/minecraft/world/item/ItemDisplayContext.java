// Stand-in for Minecraft's ItemDisplayContext (the real game is not available here).
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Where an item model is being drawn. */
public enum ItemDisplayContext implements StringRepresentable {
    NONE(0),
    THIRD_PERSON_LEFT_HAND(1),
    THIRD_PERSON_RIGHT_HAND(2),
    FIRST_PERSON_LEFT_HAND(3),
    FIRST_PERSON_RIGHT_HAND(4),
    HEAD(5),
    GUI(6),
    GROUND(7),
    FIXED(8);

    private final byte id;

    ItemDisplayContext(int id) {
        this.id = (byte) id;
    }

    public byte getId() {
        return id;
    }

    public boolean firstPerson() {
        return this == FIRST_PERSON_LEFT_HAND || this == FIRST_PERSON_RIGHT_HAND;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
