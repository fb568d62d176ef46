// Stand-in for Minecraft's CollectionTag (the real game is not available here).
package net.minecraft.nbt;

import java.util.AbstractList;

/** A tag that is also a list of tags. */
public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    protected CollectionTag() {
    }

    /** The element type id (Tag.TAG_END for an empty list). */
    public abstract byte getElementType();
}
