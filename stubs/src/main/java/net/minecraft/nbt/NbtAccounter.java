// Stand-in for Minecraft's NbtAccounter (the real game is not available here).
package net.minecraft.nbt;

/** Counts the bytes and nesting depth while NBT is read, and refuses data over the limits. */
public class NbtAccounter {
    private final long quota;
    private final int maxDepth;
    private long usage;
    private int depth;

    public NbtAccounter(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota, Tag.MAX_DEPTH);
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE, Tag.MAX_DEPTH);
    }

    public void accountBytes(long bytesPerItem, long count) {
        accountBytes(Math.multiplyExact(bytesPerItem, count));
    }

    public void accountBytes(long bytes) {
        if (usage + bytes > quota) {
            throw new NbtAccounterException("Tried to read NBT tag that was too big; tried to allocate: "
                    + usage + " + " + bytes + " bytes where max allowed: " + quota);
        }
        usage += bytes;
    }

    public void pushDepth() {
        if (depth >= maxDepth) {
            throw new NbtAccounterException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
        }
        depth++;
    }

    public void popDepth() {
        if (depth <= 0) throw new NbtAccounterException("NBT-Accounter tried to pop stack-depth at top-level");
        depth--;
    }
}
