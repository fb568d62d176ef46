/*
 * Holds a fixed-size ARGB pixel grid that strokes paint by blending filled circles, with undo and
 * redo stacks of full-pixel copies. Callers must call beginStroke before dabbing so the pre-stroke
 * state is saved; load and clear call it themselves. Undo moves the current pixels onto the redo
 * stack and restores the newest undo copy; redo does the reverse. Any new stroke discards redo
 * history.
 */
package nl.caltevel.weaponskins.client;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/** Pure ARGB editor canvas with bounded snapshot history and Porter-Duff source-over strokes. */
public final class SkinPaintDocument {
    public static final int MAX_SIZE = 512;
    private static final int MAX_HISTORY = 20;

    private final int width;
    private final int height;
    private final int[] pixels;
    private final Deque<int[]> undo = new ArrayDeque<>();
    private final Deque<int[]> redo = new ArrayDeque<>();

    public SkinPaintDocument(int width, int height) {
        if (width < 1 || height < 1 || width > MAX_SIZE || height > MAX_SIZE)
            throw new IllegalArgumentException("Invalid paint canvas dimensions");
        this.width = width;
        this.height = height;
        // Row-major storage, starting as all zeros (transparent black); at most 512 by 512 pixels,
        // so the product cannot overflow.
        this.pixels = new int[width * height];
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int pixel(int x, int y) {
        return pixels[index(x, y)];
    }

    public int[] snapshot() {
        return pixels.clone();
    }

    public void load(int[] source) {
        if (source.length != pixels.length) throw new IllegalArgumentException("Wrong canvas size");
        beginStroke();
        System.arraycopy(source, 0, pixels, 0, pixels.length);
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IndexOutOfBoundsException("Outside paint canvas");
        return y * width + x;
    }

    /** Capture history before beginning a stroke. */
    public void beginStroke() {
        // Dropping the oldest copy keeps history capped at 20.
        if (undo.size() == MAX_HISTORY) undo.removeFirst();
        undo.addLast(snapshot());
        // Redo is cleared because a new edit makes those states unreachable.
        redo.clear();
    }

    /** Blends a filled circle (radius capped at 64) centred on normalized UV coordinates. */
    public void dab(float u, float v, int argb, int radius) {
        if (!Float.isFinite(u) || !Float.isFinite(v) || u < 0F || u > 1F || v < 0F || v > 1F) return;
        // Example: u=0.5 on width 64 gives cx=32; u=1 gives 64, which is clamped to 63.
        int cx = Math.min(width - 1, (int) (u * width)), cy = Math.min(height - 1, (int) (v * height));
        // Radius is clamped to 0..64, so r=0 paints only the centre pixel.
        int r = Math.max(0, Math.min(64, radius));
        for (int y = Math.max(0, cy - r); y <= Math.min(height - 1, cy + r); y++)
            for (int x = Math.max(0, cx - r); x <= Math.min(width - 1, cx + r); x++) {
                // Squared-distance test; pixels exactly r away are still painted.
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > r * r) continue;
                pixels[y * width + x] = blend(pixels[y * width + x], argb);
            }
    }

    private static int blend(int dst, int src) {
        int a = (src >>> 24), da = dst >>> 24;
        if (a == 255) return src;
        if (a == 0) return dst;
        // Source-over alpha, for example a=128 and da=255 gives 128+255*127/255=255.
        int outA = a + da * (255 - a) / 255;
        if (outA == 0) return 0;
        int out = outA << 24;
        for (int shift : new int[]{16, 8, 0}) {
            int s = (src >>> shift) & 255, d = (dst >>> shift) & 255;
            // Channels are weighted by their alpha contributions and then divided by outA.
            int channel = (s * a + d * da * (255 - a) / 255) / outA;
            out |= Math.min(255, channel) << shift;
        }
        return out;
    }

    public boolean undo() {
        if (undo.isEmpty()) return false;
        redo.addLast(snapshot());
        System.arraycopy(undo.removeLast(), 0, pixels, 0, pixels.length);
        return true;
    }

    public boolean redo() {
        if (redo.isEmpty()) return false;
        // The same cap applies here, but the remaining redo entries are kept.
        if (undo.size() == MAX_HISTORY) undo.removeFirst();
        undo.addLast(snapshot());
        System.arraycopy(redo.removeLast(), 0, pixels, 0, pixels.length);
        return true;
    }

    public void clear() {
        beginStroke();
        Arrays.fill(pixels, 0);
    }
}
