/*
 * Runs one fixed sequence of StudioCanvas checks: layering and opacity, save round trip,
 * undo/redo, locking, legacy migration, brush size and erasing. It throws IllegalStateException at
 * the first unmet expectation and logs a pass marker only when all checks hold.
 */
package nl.caltevel.weaponskins;

import java.util.Arrays;

final class StudioRegression {
    private static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    static void run() {
        StudioCanvas canvas = new StudioCanvas();
        // The checkpoint before the first dab gives undo a blank state. add then checkpoints the
        // one-layer state that the later undo returns to.
        canvas.checkpoint(); canvas.dab(.5f, .5f, 0xFFFF0000, 3, 100, "Round", false, false);
        int[] one = canvas.flatten(); canvas.add(false); canvas.dab(.5f, .5f, 0xFF0000FF, 3, 50, "Soft", false, false);
        int[] two = canvas.flatten(); check(!Arrays.equals(one, two), "Opacity did not mix colors");
        StudioCanvas restored = StudioCanvas.decode(canvas.encode());
        check(Arrays.equals(two, restored.flatten()) && restored.layers.size() == 2, "Layers lost in save roundtrip");
        canvas.undo(); check(canvas.layers.size() == 1, "Layer undo failed");
        canvas.redo(); check(canvas.layers.size() == 2, "Layer redo failed");
        // The dab uses white (-1) at radius 5, so any change to the locked layer would show in the
        // flattened image.
        canvas.active().locked = true; int[] locked = canvas.flatten(); canvas.dab(.5f, .5f, -1, 5, 100, "Round", false, false);
        check(Arrays.equals(locked, canvas.flatten()), "Locked layer changed");
        // Encoded without the v2: prefix, this 64-pixel array goes through decode's legacy branch.
        int[] old = new int[64 * 64]; old[31 * 64 + 31] = 0xFF123456;
        StudioCanvas migrated = StudioCanvas.decode(StudioDrafts.encode(old));
        check(Arrays.equals(StudioCanvas.upgrade(old), migrated.flatten()), "Legacy draft migration lost paint");
        StudioCanvas fine = new StudioCanvas();
        // Brush 0 must paint exactly one pixel.
        fine.dab(.5f, .5f, 0xFF112233, 0, 100, "Round", false, false);
        check(Arrays.stream(fine.flatten()).filter(pixel -> pixel != 0).count() == 1, "Single pixel pencil paints a face");
        StudioCanvas wide = new StudioCanvas();
        wide.dab(.5f, .5f, 0xFF112233, 5, 100, "Round", false, false);
        long painted = Arrays.stream(wide.flatten()).filter(pixel -> pixel != 0).count();
        // A radius-5 round brush covers the pixels within 5.1 of the centre, and the count must
        // land between 50 and 100.
        check(painted > 50 && painted < 100, "Brush size not respected");
        // Erasing leaves the colour bits in place, so the check looks only at alpha.
        fine.dab(.5f, .5f, 0, 0, 100, "Round", true, false);
        check(Arrays.stream(fine.flatten()).allMatch(pixel -> pixel >>> 24 == 0), "Eraser did not clear stroke");
        check(Arrays.equals(one, StudioDrafts.decode(StudioDrafts.encode(one))), "High resolution export roundtrip failed");
        int[] previous = new int[256 * 256]; previous[48 * 256 + 57] = 0xFFABCDEF;
        check(Arrays.equals(StudioCanvas.upgrade(previous), StudioCanvas.decode(StudioDrafts.encode(previous)).flatten()), "256px migration failed");
        WeaponCosmetics.LOG.info("GZSKINS_STUDIO_DOCUMENT_PASS layers opacity undo redo lock legacy bounded-codec fine-brush size erase export");
    }
}
