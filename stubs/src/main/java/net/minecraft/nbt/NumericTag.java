// Stand-in for Minecraft's NumericTag (the real game is not available here).
package net.minecraft.nbt;

/** Base of the number tags; each converts to every primitive type. */
public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract int getAsInt();

    public abstract byte getAsByte();
}
