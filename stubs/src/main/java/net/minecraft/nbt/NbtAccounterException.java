// Stand-in for Minecraft's NbtAccounterException (the real game is not available here).
package net.minecraft.nbt;

/** Thrown when reading NBT exceeds the accounter's size or depth limit. */
public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
