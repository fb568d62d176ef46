/*
 * Holds a square paint document as a stack of ARGB layers, with brush dabs, flood fill,
 * compositing into one image, an undo/redo history and a compressed text format. Edits act on the
 * layer at index selected. Structural edits (add, delete, move) call checkpoint first, which
 * pushes a full JSON snapshot onto the undo stack. dab and fill only bump revision, so a caller
 * that wants them undoable must call checkpoint before them. Saving runs json, then deflate, then
 * Base64 behind a v2: prefix, and decode reverses this through loadJson.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class StudioCanvas {
    /**
     * SIZE is the side length in pixels of every layer, and the code hard-codes 511 as SIZE - 1
     * when clamping coordinates. MAX_LAYERS caps both add and loadJson.
     */
    public static final int SIZE = 512, MAX_LAYERS = 16;

    public static final class Layer {
        public String name = "Paint", blend = "Normal";
        public boolean visible = true, locked = false, decal = false;
        public int opacity = 100;
        /**
         * Packed ARGB ints in row-major order at index y * SIZE + x, with alpha in the top byte
         * and zero alpha meaning transparent.
         */
        public int[] pixels = new int[SIZE * SIZE];

        /**
         * The pixel array is cloned, so painting on a duplicate leaves its source untouched.
         */
        Layer copy() {
            Layer copy = new Layer();
            copy.name = name; copy.blend = blend; copy.visible = visible;
            copy.locked = locked; copy.decal = decal; copy.opacity = opacity;
            copy.pixels = pixels.clone();
            return copy;
        }
    }

    public final List<Layer> layers = new ArrayList<>();
    /**
     * active() indexes layers with this, so it must stay within 0 to layers.size() - 1; the
     * methods here keep it there.
     */
    public int selected;
    /**
     * Besides counting edits, revision seeds the Spray pattern, so the same dab at a later
     * revision scatters differently.
     */
    public long revision;
    /**
     * Both stacks hold whole-document JSON from json(), with the newest snapshot at the end.
     */
    private final Deque<String> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();

    public StudioCanvas() { layers.add(new Layer()); }
    public Layer active() { return layers.get(selected); }
    /**
     * Drops the oldest snapshots until fewer than 20 remain and the stored text plus the new
     * snapshot fits in 2,000,000 characters, then pushes the new one and clears redo. A single
     * snapshot over the limit empties undo and is still stored.
     */
    public void checkpoint() {
        String state = json();
        while (!undo.isEmpty() && (undo.size() >= 20 || undo.stream().mapToInt(String::length).sum() + state.length() > 2_000_000)) undo.removeFirst();
        undo.addLast(state); redo.clear();
    }
    public void changed() { revision++; }

    /**
     * Inserts directly above the active layer and selects it. A new blank layer is named by the
     * new count, so with two layers it becomes "Paint 3". Does nothing at MAX_LAYERS.
     */
    public void add(boolean copy) {
        if (layers.size() >= MAX_LAYERS) return;
        checkpoint();
        Layer next = copy ? active().copy() : new Layer();
        next.name = copy ? next.name + " copy" : "Paint " + (layers.size() + 1);
        layers.add(++selected, next); changed();
    }
    public void delete() {
        // The last remaining layer can't be removed. After removing the top layer, the selection
        // clamps down to the new top.
        if (layers.size() < 2) return;
        checkpoint(); layers.remove(selected); selected = Math.min(selected, layers.size() - 1); changed();
    }
    /**
     * Swaps the active layer with the one direction steps away and follows it, so the same layer
     * stays selected.
     */
    public void move(int direction) {
        int target = selected + direction;
        if (target < 0 || target >= layers.size()) return;
        checkpoint(); Collections.swap(layers, selected, target); selected = target; changed();
    }
    /**
     * The current state goes onto the opposite stack before the snapshot loads, so undo and redo
     * can alternate. loadJson replaces layers and selection but leaves both stacks alone.
     */
    public void undo() { if (undo.isEmpty()) return; redo.addLast(json()); loadJson(undo.removeLast()); }
    public void redo() { if (redo.isEmpty()) return; undo.addLast(json()); loadJson(redo.removeLast()); }

    public int[] flatten() { return flatten(true); }
    /**
     * Composites from index 0 upward, so later layers lie on top. Each pixel's alpha is first
     * scaled by the layer's opacity, so alpha 200 at opacity 50 gives 100. Passing false leaves
     * decal layers out.
     */
    public int[] flatten(boolean includeDecals) {
        int[] result = new int[SIZE * SIZE];
        for (Layer layer : layers) {
            if (!layer.visible || (!includeDecals && layer.decal)) continue;
            for (int i = 0; i < result.length; i++) {
                int source = layer.pixels[i], alpha = (source >>> 24) * layer.opacity / 100;
                if (alpha == 0) continue;
                source = alpha << 24 | source & 0x00FFFFFF;
                // Multiply and Screen mix colour only where something is already below, so over
                // transparency they act as Normal. Any non-Normal name other than Multiply is
                // treated as Screen.
                if (!layer.blend.equals("Normal") && result[i] >>> 24 > 0) {
                    int mixed = 0;
                    for (int shift = 0; shift <= 16; shift += 8) {
                        int lower = result[i] >>> shift & 255, upper = source >>> shift & 255;
                        // With lower 200 and upper 100, Multiply gives 200*100/255 = 78, and
                        // Screen gives 255 - 55*155/255 = 255 - 33 = 222.
                        int value = layer.blend.equals("Multiply") ? lower * upper / 255 : 255 - (255 - lower) * (255 - upper) / 255;
                        mixed |= value << shift;
                    }
                    source = alpha << 24 | mixed;
                }
                result[i] = blend(result[i], source);
            }
        }
        return result;
    }
    /**
     * Source-over compositing of non-premultiplied ARGB in integer arithmetic. Output alpha is a +
     * da*(255-a)/255, so a = 128 over da = 255 gives 128 + 127 = 255. Each channel is weighted by
     * its share of that alpha, and Math.min clamps rounding overshoot.
     */
    public static int blend(int dst, int src) {
        int a = src >>> 24; if (a == 0) return dst; if (a == 255) return src;
        int da = dst >>> 24, outA = a + da * (255 - a) / 255; if (outA == 0) return 0;
        int result = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int v = ((src >>> shift & 255) * a + (dst >>> shift & 255) * da * (255 - a) / 255) / outA;
            result |= Math.min(255, v) << shift;
        }
        return result;
    }

    /**
     * Stamps one brush footprint centred at u,v in 0..1, with brush as the radius in pixels, so
     * brush 0 touches only the centre pixel. Round and Soft keep pixels within radius + 0.1, and
     * Square keeps the whole box. Ignored on a locked layer or outside the unit square.
     */
    public void dab(float u, float v, int color, int brush, int opacity, String shape, boolean eraser, boolean mirror) {
        if (active().locked || u < 0 || v < 0 || u > 1 || v > 1) return;
        // u or v of exactly 1 would give column or row 512, so both clamp to 511.
        int x = Math.min(511, (int) (u * SIZE)), y = Math.min(511, (int) (v * SIZE));
        for (int py = Math.max(0, y - brush); py <= Math.min(511, y + brush); py++)
            for (int px = Math.max(0, x - brush); px <= Math.min(511, x + brush); px++) {
                double distance = Math.hypot(px - x, py - y);
                boolean visible = shape.equals("Square") || distance <= brush + .1;
                // Spray keeps a pseudo-random fifth of the pixels, seeded by position and revision
                if (shape.equals("Spray") && ((px * 73856093L ^ py * 19349663L ^ revision) % 5L) != 0) visible = false;
                if (!visible) continue;
                int alpha = 255 * opacity / 100;
                // Soft fades linearly toward the edge: with brush 3 at distance 2, alpha becomes
                // alpha * (1 - 2/4), which is half.
                if (shape.equals("Soft")) alpha = (int) (alpha * Math.max(0, 1 - distance / (brush + 1)));
                paint(px, py, color, alpha, eraser);
                // Mirror repeats the dab on the horizontally reflected column, except where the dab
                // itself covers that pixel, so an overlap near the centre is painted once.
                int mx = 511 - px;
                if (mirror && !(Math.abs(mx - x) <= brush && (shape.equals("Square") || Math.hypot(mx - x, py - y) <= brush + .1)
                        && (!shape.equals("Spray") || ((mx * 73856093L ^ py * 19349663L ^ revision) % 5L) == 0))) paint(mx, py, color, alpha, eraser);
            }
        changed();
    }
    /**
     * The eraser scales the existing alpha by (255 - alpha)/255 and keeps the colour bits.
     * Painting composites the colour over the pixel with the dab's alpha.
     */
    private void paint(int x, int y, int color, int alpha, boolean eraser) {
        int index = y * SIZE + x;
        if (eraser) active().pixels[index] = (active().pixels[index] >>> 24) * (255 - alpha) / 255 << 24 | active().pixels[index] & 0x00FFFFFF;
        else active().pixels[index] = blend(active().pixels[index], alpha << 24 | color & 0x00FFFFFF);
    }
    /**
     * Breadth-first flood fill over the four neighbours that match the start pixel's exact ARGB
     * value. The replacement is the fill composited over that value, so a translucent fill tints
     * instead of replacing. The early return when replacement equals target is needed, because
     * otherwise filled pixels would still match and be queued again without end.
     */
    public void fill(float u, float v, int color, int opacity) {
        if (active().locked) return;
        int start = Math.min(511, (int) (v * SIZE)) * SIZE + Math.min(511, (int) (u * SIZE)), target = active().pixels[start];
        int replacement = blend(target, 255 * opacity / 100 << 24 | color & 0xFFFFFF);
        if (target == replacement) return;
        Deque<Integer> pending = new ArrayDeque<>(); pending.add(start); active().pixels[start] = replacement;
        while (!pending.isEmpty()) {
            int index = pending.removeFirst(); int x = index % SIZE, y = index / SIZE;
            // -1 marks a neighbour past an edge, which keeps the fill from wrapping across rows.
            for (int next : new int[]{x > 0 ? index - 1 : -1, x < 511 ? index + 1 : -1, y > 0 ? index - SIZE : -1, y < 511 ? index + SIZE : -1})
                if (next >= 0 && active().pixels[next] == target) { active().pixels[next] = replacement; pending.add(next); }
        }
        changed();
    }

    /**
     * Pixels are turned into text by StudioDrafts.encode. The same string serves as the undo
     * snapshot and as the save payload.
     */
    public String json() {
        JsonObject root = new JsonObject(); root.addProperty("selected", selected); JsonArray array = new JsonArray();
        for (Layer layer : layers) {
            JsonObject object = new JsonObject(); object.addProperty("name", layer.name); object.addProperty("blend", layer.blend);
            object.addProperty("visible", layer.visible); object.addProperty("locked", layer.locked);
            object.addProperty("decal", layer.decal);
            object.addProperty("opacity", layer.opacity); object.addProperty("pixels", StudioDrafts.encode(layer.pixels)); array.add(object);
        }
        root.add("layers", array); return root.toString();
    }
    /**
     * Throws IllegalArgumentException once the token passes 28,000 characters, the same bound
     * decode enforces.
     */
    public String encode() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (DeflaterOutputStream zip = new DeflaterOutputStream(output)) { zip.write(json().getBytes(StandardCharsets.UTF_8)); }
            String token = "v2:" + Base64.getEncoder().encodeToString(output.toByteArray());
            if (token.length() > 28_000) throw new IllegalArgumentException("Design too complex to save: reduce layers or spray detail");
            return token;
        } catch (IOException ex) { throw new IllegalStateException(ex); }
    }
    /**
     * A token without the v2: prefix is read as one legacy pixel array and becomes the only layer
     * of a fresh document.
     */
    public static StudioCanvas decode(String token) {
        StudioCanvas document = new StudioCanvas();
        if (!token.startsWith("v2:")) {
            document.active().pixels = upgrade(StudioDrafts.decode(token));
            return document;
        }
        if (token.length() > 28_000) throw new IllegalArgumentException("Document too large");
        try (InflaterInputStream zip = new InflaterInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(token.substring(3))))) {
            // Reading one byte past the limit tells a payload of exactly 23,000,000 bytes from a
            // larger one without inflating all of it.
            byte[] bytes = zip.readNBytes(23_000_001); if (bytes.length > 23_000_000) throw new IllegalArgumentException("Expanded document too large");
            document.loadJson(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException ex) { throw new IllegalArgumentException("Corrupt document", ex); }
        return document;
    }
    /**
     * Returns full-size arrays unchanged and scales 64 or 256 square canvases up by nearest
     * neighbour. For a 64 source, target column 250 reads 250*64/512 = 31.
     */
    public static int[] upgrade(int[] old) {
        if (old.length == SIZE * SIZE) return old;
        int source = (int) Math.sqrt(old.length); if (source != 64 && source != 256) throw new IllegalArgumentException("Invalid legacy canvas");
        int[] resized = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) resized[y * SIZE + x] = old[y * source / SIZE * source + x * source / SIZE];
        return resized;
    }
    /**
     * Builds every layer in a separate list before touching state, so a thrown exception leaves
     * the current layers and selection as they were. A missing decal reads as false, while any
     * other missing field fails.
     */
    private void loadJson(String input) {
        JsonObject root = JsonParser.parseString(input).getAsJsonObject();
        JsonArray array = root.getAsJsonArray("layers");
        if (array == null || array.isEmpty() || array.size() > MAX_LAYERS) throw new IllegalArgumentException("Invalid layer count");
        List<Layer> restored = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            Layer layer = new Layer(); layer.name = object.get("name").getAsString();
            if (layer.name.length() > 60) throw new IllegalArgumentException("Layer name too long");
            layer.blend = object.get("blend").getAsString();
            if (!List.of("Normal", "Multiply", "Screen").contains(layer.blend)) throw new IllegalArgumentException("Invalid blend");
            layer.visible = object.get("visible").getAsBoolean(); layer.locked = object.get("locked").getAsBoolean();
            layer.decal = object.has("decal") && object.get("decal").getAsBoolean();
            layer.opacity = object.get("opacity").getAsInt();
            if (layer.opacity < 0 || layer.opacity > 100) throw new IllegalArgumentException("Invalid opacity");
            layer.pixels = upgrade(StudioDrafts.decode(object.get("pixels").getAsString())); restored.add(layer);
        }
        int index = root.get("selected").getAsInt(); if (index < 0 || index >= restored.size()) throw new IllegalArgumentException("Invalid layer index");
        // changed() bumps revision here too, so undo and redo count as edits.
        layers.clear(); layers.addAll(restored); selected = index; changed();
    }
}
