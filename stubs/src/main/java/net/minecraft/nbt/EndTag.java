// Stand-in for Minecraft's EndTag (the real game is not available here).
package net.minecraft.nbt;

import java.io.DataOutput;

/** Marks the end of a compound in the binary format; also the element type of an empty list. */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public void write(DataOutput output) {
    }

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public EndTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return "END";
    }
}
