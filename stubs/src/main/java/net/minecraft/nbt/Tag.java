// Stand-in for Minecraft's Tag (the real game is not available here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. toString gives SNBT, which TagParser reads back. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_ANY_NUMERIC = 99;
    int MAX_DEPTH = 512;

    /** Writes the payload in the binary NBT format (no type id, no name). */
    void write(DataOutput output) throws IOException;

    byte getId();

    Tag copy();

    /** SNBT form; StringTag returns its plain text instead. */
    default String getAsString() {
        return toString();
    }
}
