/*
 * Runs an in-game skin painting studio inside a host screen. Each frame, render draws every panel
 * and rebuilds the list of clickable rectangles; click, drag, release, scroll, key and typed then
 * turn input into tool, view and canvas changes. Paint strokes map screen points to texture UV,
 * either by ray picking on the gun model in the 3D view or by direct scaling in the flat views,
 * and dab into a layered StudioCanvas that holds undo checkpoints and a revision counter. The
 * flattened canvas is cached by that revision and passed to the texture override for previews.
 * Saving, exporting and equipping go through host requests, received reacts to server replies, and
 * validate and validateDeferredComposite run self-checks against the live editor state.
 */
package nl.caltevel.weaponskins.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tacz.guns.client.model.BedrockGunModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.weaponskins.ItemData;
import nl.caltevel.weaponskins.Service;
import nl.caltevel.weaponskins.Store;
import nl.caltevel.weaponskins.StudioCanvas;
import nl.caltevel.weaponskins.TaczSkinTags;
import nl.caltevel.weaponskins.WeaponCosmetics;

/** Skin studio: paints layered designs onto a 512 x 512 canvas previewed on the gun model. */
final class StudioEditor {
    private final SkinsScreen host;
    /**
     * Replaced by loadDraft and swapped out during validate, so code reads this field each time
     * rather than keeping the canvas.
     */
    private StudioCanvas doc = new StudioCanvas();
    private final Font font = Minecraft.getInstance().font;
    private EditBox name, hex;
    /**
     * Rebuilt from scratch on every render. Click hit-tests against the rectangles from the last
     * drawn frame in draw order, and the first match wins.
     */
    private final List<Control> controls = new ArrayList<>();
    /**
     * loadOpen makes the draft list modal for clicks. exportPending carries an export request
     * across the asynchronous save until received sees the server reply.
     */
    private boolean loadOpen, exportPending;
    /**
     * The hit test is half open, x in [x, x + w) and y in [y, y + h), so two buttons that touch
     * never both match their shared edge pixel.
     */
    private record Control(int x, int y, int w, int h, Runnable run) {
        boolean hit(double a, double b) { return a >= x && a < x + w && b >= y && b < y + h; }
    }
    /**
     * Captured when Export is pressed, so edits to the name box after that do not change what gets
     * printed.
     */
    private String exportName = "";
    /**
     * strokeX/Y is the last screen point traced by a freehand stroke, lineX/Y is the press point
     * of a line, and pointerX/Y is the live cursor used for the line preview.
     */
    private double strokeX, strokeY, lineX, lineY, pointerX, pointerY;
    /**
     * True only while release replays a line. paint ignores the Line tool otherwise, so dragging
     * never commits a line.
     */
    private boolean committingLine;
    /**
     * 0 means none, 1 brush size, 2 brush opacity and 3 active layer opacity.
     */
    private int sliderDrag;
    private boolean colorDrag;
    /**
     * Canvas side in texels. A UV value in [0, 1] becomes a texel index by multiplying by this.
     */
    private static final int RES = 512;
    /**
     * size is a radius step whose label shows 2 * size + 1 px. opacity is a brush percentage from
     * 1 to 100. layerPage is how many top layers the four-row list skips.
     */
    private int color = 0xFFFF4444, size = 1, opacity = 100, layerPage;
    private String brush = "Round", tool = "Paint", view = "3D", pattern = "Solid", message = "";
    /**
     * The same camera values go to both the renderer and the picker, which keeps what is drawn and
     * what is hit aligned.
     */
    private float yaw = 90, pitch = -12, zoom = 1, panX, panY;
    private boolean rotating, panning, painting, grid = true, mirror, symmetry, showDecals = true;
    /**
     * lastU is NaN when there is no previous dab, which turns off interpolation. startU stays NaN
     * unless the press landed on the surface.
     */
    private float lastU = Float.NaN, lastV, startU, startV;
    /**
     * Face of the last pick. A pick on a different face resets lastU, so strokes never interpolate
     * across faces.
     */
    private UvRaycast.Triangle lastFace;
    private String lastBone = "";
    private String gunId = "";
    /**
     * Revision and decal flag of the cached pixels. Setting the revision to -1 forces a rebuild
     * after the document is swapped.
     */
    private long cachedRevision = -1;
    private boolean cachedDecals;
    private int[] pixels = new int[RES * RES];
    /**
     * Most recent first, capped at seven entries by choose.
     */
    private final List<Integer> recent = new ArrayList<>(List.of(0xFFFF4444, 0xFF222222, 0xFFFFFFFF, 0xFF63713A, 0xFF946A37));
    private static final int GREEN = 0xFFA4ED40, TEXT = 0xFFE0E6DF, MUTED = 0xFF91A092, EDGE = 0xFF4A5A4F;

    StudioEditor(SkinsScreen host) { this.host = host; }

    /**
     * Idempotent: the null check lets both render and click call it first. The name accepts only
     * letters, digits, '_' and '-', up to 32 characters. The hex responder accepts six hex digits
     * with or without '#' and forces full alpha; partial input is ignored, so color keeps its last
     * valid value.
     */
    void init() {
        if (name != null) return;
        name = new EditBox(font, 317, 48, 172, 14, Component.literal("Skin name"));
        name.setMaxLength(32); name.setFilter(s -> s.matches("[a-zA-Z0-9_-]*"));
        name.setValue("My_Custom_Skin");
        hex = new EditBox(font, 182, 80, 64, 14, Component.literal("Hex color"));
        hex.setMaxLength(7); hex.setValue("#FF4444");
        hex.setResponder(s -> { try { if (s.matches("#?[0-9a-fA-F]{6}")) color = 0xFF000000 | Integer.parseInt(s.replace("#", ""), 16); } catch (NumberFormatException ignored) {} });
    }

    /**
     * A one-pixel border, a dark fill and a highlight line under the top edge.
     */
    private void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, EDGE); g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF141C19); g.fill(x + 2, y + 2, x + w - 2, y + 3, 0xFF28382B);
    }
    private void text(GuiGraphics g, String s, int x, int y, int c) { g.drawString(font, s, x, y, c, false); }
    /**
     * Drawing and registering happen in one step, so a button responds to clicks only if it was
     * drawn in the last frame. Labels are cut to fit w - 6 px and centred.
     */
    private void button(GuiGraphics g, int x, int y, int w, int h, String label, boolean on, Runnable run) {
        panel(g, x, y, w, h);
        if (on) { g.fill(x, y, x + 2, y + h, GREEN); g.fill(x + 2, y + 1, x + w - 1, y + h - 1, 0xFF28401B); }
        String s = font.plainSubstrByWidth(label, w - 6); text(g, s, x + (w - font.width(s)) / 2, y + (h - 8) / 2, on ? GREEN : TEXT);
        controls.add(new Control(x, y, w, h, run));
    }
    /**
     * The Size label shows the diameter, so size 3 reads 7. The knob sits at x + w * value / max;
     * for example, opacity 50 on a 137 px track sits at x + 68. The registered control does
     * nothing, because click drives sliders through sliderDrag before the control loop runs.
     */
    private void slider(GuiGraphics g, int x, int y, int w, String label, int value, int max, IntConsumer change) {
        text(g, label + " " + (label.equals("Size px") ? value * 2 + 1 : value), x, y, TEXT);
        g.fill(x, y + 12, x + w, y + 15, EDGE);
        g.fill(x, y + 12, x + w * value / max, y + 15, GREEN);
        g.fill(x + w * value / max - 2, y + 10, x + w * value / max + 2, y + 17, TEXT);
        controls.add(new Control(x, y, w, 18, () -> {}));
    }

    /**
     * Rebuilds the flattened ARGB image only when the document revision or the decal toggle has
     * changed since the last call. Otherwise it returns the same shared array.
     */
    private int[] flattened() {
        if (cachedRevision != doc.revision || cachedDecals != showDecals) {
            pixels = doc.flatten(showDecals);
            cachedRevision = doc.revision;
            cachedDecals = showDecals;
        }
        return pixels;
    }

    /**
     * A color already in the list is not moved to the front. A new one is inserted at index 0 and
     * the eighth entry is dropped. The hex box is rewritten without alpha, so 0xFF63713A becomes
     * #63713A.
     */
    private void choose(int c) {
        color = c;
        if (!recent.contains(c)) { recent.add(0, c); if (recent.size() > 7) recent.remove(7); }
        hex.setValue(String.format("#%06X", c & 0xFFFFFF));
    }

    /**
     * layerPage is clamped first because layers may have been deleted since the last frame: with 6
     * layers the page is at most 2, and with 4 or fewer it is 0. A new gun id clears the renderer
     * cache and the stroke anchor, so the next dab does not interpolate from the old model.
     */
    void render(GuiGraphics g, int mx, int my) {
        init(); controls.clear();
        layerPage = Math.min(layerPage, Math.max(0, doc.layers.size() - 4));
        ItemStack gun = host.studioGun();
        String id = Service.gun(gun);
        if (!id.equals(gunId)) { gunId = id; StudioGunRenderer.clear(); lastU = Float.NaN; }

        g.fill(115, 40, 553, 389, 0xFF0C1310); text(g, "SKIN STUDIO", 124, 31, GREEN);
        button(g, 122, 46, 154, 20, gun.isEmpty() ? "< Select weapon >" : "< " + gun.getHoverName().getString() + " >", false, () -> host.studioNextWeapon());
        text(g, "Name", 283, 51, TEXT); name.render(g, mx, my, 0); button(g, 497, 46, 45, 20, "Save", false, this::save);

        panel(g, 122, 72, 143, 78); panel(g, 270, 72, 154, 78); panel(g, 429, 72, 113, 78);
        // Hue ring of 2 px cells centred at (155, 108) for radii 23 to 30. Hue is the angle from
        // +x turning downward, so a cell directly right of centre is hue 0 and one directly below
        // is 0.25. chooseAt uses the same formula.
        for (int yy = 0; yy < 60; yy += 2) for (int xx = 0; xx < 60; xx += 2) {
            double dx = xx - 30, dy = yy - 30, rad = Math.hypot(dx, dy);
            if (rad >= 23 && rad <= 30) g.fill(125 + xx, 78 + yy, 127 + xx, 80 + yy, 0xFF000000 | Color.HSBtoRGB((float) (((Math.atan2(dy, dx) / Math.PI / 2 + 1) % 1)), 1, 1));
        }
        // The square uses only the current hue: saturation grows to the right and brightness falls
        // downward.
        float hue = Color.RGBtoHSB(color >> 16 & 255, color >> 8 & 255, color & 255, null)[0];
        for (int y = 0; y < 28; y += 2) for (int x = 0; x < 28; x += 2) g.fill(141 + x, 94 + y, 143 + x, 96 + y, 0xFF000000 | Color.HSBtoRGB(hue, x / 27f, 1 - y / 27f));
        hex.render(g, mx, my, 0); text(g, "Recent colors", 185, 102, MUTED);
        // Swatches sit four to a row. Each control captures its own color and applies it through
        // choose.
        for (int i = 0; i < recent.size(); i++) { int c = recent.get(i), x = 185 + i % 4 * 18, y = 115 + i / 4 * 15; g.fill(x, y, x + 14, y + 11, c); controls.add(new Control(x, y, 14, 11, () -> choose(c))); }
        String[] brushes = {"Round", "Soft", "Square", "Spray"};
        for (int i = 0; i < 4; i++) { String b = brushes[i]; button(g, 276 + i * 36, 79, 34, 16, b, brush.equals(b), () -> brush = b); }
        slider(g, 277, 102, 137, "Size px", size, 16, v -> size = v); slider(g, 277, 126, 137, "Opacity", opacity, 100, v -> opacity = v);
        button(g, 435, 78, 100, 15, "[" + (symmetry ? "x" : " ") + "] Symmetry X", symmetry, () -> symmetry = !symmetry);
        button(g, 435, 96, 100, 15, "[" + (mirror ? "x" : " ") + "] Mirrored UV", mirror, () -> mirror = !mirror);
        button(g, 435, 114, 100, 15, "[" + (grid ? "x" : " ") + "] Grid", grid, () -> grid = !grid);
        button(g, 435, 132, 100, 15, "[" + (showDecals ? "x" : " ") + "] Show decals", showDecals, () -> showDecals = !showDecals);

        panel(g, 122, 155, 300, 167); panel(g, 427, 155, 115, 167);
        for (int i = 0; i < 3; i++) { String v = new String[]{"3D", "UV", "Texture"}[i]; button(g, 159 + i * 61, 159, 59, 16, v, view.equals(v), () -> view = v); }
        String[] tools = {"Paint", "Erase", "Fill", "Pick", "Line", "Skull", "Text"};
        for (int i = 0; i < tools.length; i++) { String t = tools[i]; button(g, 126, 179 + i * 17, 30, 16, t, tool.equals(t), () -> tool = t); }
        // Only vertical guide lines are drawn, every 16 px.
        if (grid) for (int x = 159; x < 417; x += 16) g.fill(x, 179, x + 1, 297, 0xFF202C24);
        if (view.equals("3D") && !gun.isEmpty()) {
            if (StudioGunRenderer.triangles(gun).isEmpty()) text(g, "TaCZ model not available", 173, 230, MUTED);
            else {
                // Pending GUI draws are flushed so the scissor clips only the model. The scissor
                // works in screen pixels, so the layout box 158..419 x 177..299 (the same box as
                // inPreview) is offset by the studio origin and multiplied by its scale.
                g.flush();
                g.enableScissor((int) ((host.studioLeft() + 158) * host.studioScale()), (int) ((host.studioTop() + 177) * host.studioScale()), (int) ((host.studioLeft() + 419) * host.studioScale()), (int) ((host.studioTop() + 299) * host.studioScale()));
                // The preview override is active only for the render call. The finally runs
                // endPreview and disableScissor even if rendering throws, so later draws are
                // unaffected.
                TaczTextureOverride.beginPreview(gun, flattened());
                try { StudioGunRenderer.render(g.pose(), gun, 288 + panX, 237 + panY, 258, 118, yaw, pitch, zoom); }
                finally {
                    TaczTextureOverride.endPreview();
                    g.disableScissor();
                }
            }
        } else if (!view.equals("3D")) {
            // Flat 128 x 118 preview scaled down from 512. Column x samples texel x * 512 / 128 (x
            // = 127 gives 508), and row y samples y * 512 / 118 (y = 117 gives 507). Each pixel is
            // blended over a 16 px checkerboard so transparent texels show.
            int[] px = flattened();
            for (int y = 0; y < 118; y++) for (int x = 0; x < 128; x++) {
                int bg = (((x / 16) + (y / 16)) % 2 == 0) ? 0xFF3E4840 : 0xFF28352C;
                g.fill(222 + x, 177 + y, 223 + x, 178 + y, StudioCanvas.blend(bg, px[(y * RES / 118) * RES + x * RES / 128]));
            }
            // In Texture view, the resolved composite of the gun texture and the canvas is drawn
            // over the flat preview at the same 128 x 118 size.
            if (view.equals("Texture") && !gun.isEmpty()) {
                var tex = StudioGunRenderer.texture(gun);
                if (tex != null) {
                    TaczTextureOverride.beginPreview(gun, flattened());
                    try {
                        var combined = TaczTextureOverride.resolve(gun, tex, StudioGunRenderer.model(gun));
                        g.blit(combined, 222, 177, 0, 0, 128, 118, 128, 118);
                    } finally {
                        TaczTextureOverride.endPreview();
                    }
                }
            }
        }
        // While a line is being dragged, only this green preview is drawn, traced from the press
        // point to the live pointer and clipped to the preview box. The canvas changes on release.
        if (painting && tool.equals("Line")) ScreenStroke.trace(lineX, lineY, pointerX, pointerY, (x, y) -> { if (inPreview(x, y)) g.fill((int) x, (int) y, (int) x + 1, (int) y + 1, GREEN); });
        // The crosshair is hidden while orbiting or panning.
        if (inPreview(mx, my) && !rotating && !panning) { g.fill(mx - 3, my, mx + 4, my + 1, 0xFFDDDDDD); g.fill(mx, my - 3, mx + 1, my + 4, 0xFFDDDDDD); }
        button(g, 159, 301, 30, 16, "Undo", false, () -> doc.undo()); button(g, 191, 301, 30, 16, "Redo", false, () -> doc.redo());
        button(g, 224, 301, 48, 16, "Rotate", tool.equals("Rotate"), () -> tool = "Rotate"); button(g, 275, 301, 40, 16, "Pan", tool.equals("Pan"), () -> tool = "Pan");
        button(g, 318, 301, 45, 16, "Reset", false, () -> { yaw = 90; pitch = -12; zoom = 1; panX = panY = 0; });
        button(g, 366, 301, 50, 16, "Zoom +", false, () -> zoom = Math.min(8, zoom + .2f));

        text(g, "LAYERS " + doc.layers.size() + "/16", 433, 160, GREEN); button(g, 520, 157, 17, 15, "+", false, () -> doc.add(false));
        for (int i = 0; i < 4; i++) {
            // Rows list layers top-down starting from the last index: with 6 layers and page 0
            // they show 5, 4, 3 and 2. n is captured per row, so each lambda acts on its own
            // layer.
            int n = doc.layers.size() - 1 - layerPage - i; if (n < 0) break; var l = doc.layers.get(n); int y = 178 + i * 22;
            // The toggles are wrapped in checkpoint and changed so they can be undone and count as
            // an edit, like the blend button below.
            button(g, 432, y, 17, 20, l.visible ? "o" : "-", l.visible, () -> { doc.checkpoint(); l.visible = !l.visible; doc.changed(); });
            button(g, 450, y, 66, 20, l.name, doc.selected == n, () -> doc.selected = n);
            button(g, 518, y, 18, 20, l.locked ? "L" : "U", l.locked, () -> { doc.checkpoint(); l.locked = !l.locked; doc.changed(); });
        }
        // Cycles Normal, Multiply, Screen. An unknown mode has index -1 and wraps to Normal.
        button(g, 432, 268, 104, 15, doc.active().blend, false, () -> { doc.checkpoint(); var opts = List.of("Normal", "Multiply", "Screen"); doc.active().blend = opts.get((opts.indexOf(doc.active().blend) + 1) % 3); doc.changed(); });
        slider(g, 433, 286, 102, "Layer", doc.active().opacity, 100, v -> {});
        button(g, 432, 305, 23, 14, "Copy", false, () -> doc.add(true)); button(g, 458, 305, 23, 14, "Up", false, () -> doc.move(1));
        button(g, 484, 305, 23, 14, "Down", false, () -> doc.move(-1)); button(g, 510, 305, 26, 14, "Del", false, () -> doc.delete());
        button(g, 122, 327, 82, 20, "Save Draft", false, this::save); button(g, 208, 327, 82, 20, "Load Draft", false, this::toggleDraftList);
        // Export is a save with exportPending set. received prints only after the server reports
        // that the save succeeded, using the name captured here.
        button(g, 294, 327, 90, 20, "Export Blueprint", false, () -> { exportName = name.getValue(); exportPending = true; save(); });
        button(g, 388, 327, 76, 20, "Claim copy", false, () -> host.studioSend("claim", ""));
        button(g, 468, 327, 74, 20, "Apply skin", false, this::apply);

        text(g, "MATERIALS / PATTERNS / DECALS", 126, 353, GREEN);
        String[] patterns = {"Solid", "Stripes", "Camo", "Dots", "Hex", "Scratches"};
        for (int i = 0; i < 6; i++) { String p = patterns[i]; button(g, 124 + i * 69, 365, 65, 18, p, pattern.equals(p), () -> pattern = p); }
        if (loadOpen) {
            panel(g, 195, 151, 224, 218); text(g, "LOAD DRAFT / matching weapon", 202, 158, GREEN);
            // Lists at most 12 drafts. Drafts for other weapons are greyed because loadDraft
            // refuses them.
            JsonArray saved = host.snapshot().getAsJsonArray("studioDrafts");
            if (saved != null) for (int i = 0; i < saved.size() && i < 12; i++) {
                JsonObject d = saved.get(i).getAsJsonObject(); text(g, font.plainSubstrByWidth(Store.str(d, "id") + " | " + Store.str(d, "gun"), 209), 202, 175 + i * 15, Store.str(d, "gun").equals(Service.gun(host.studioGun())) ? TEXT : MUTED);
            }
        }
        // The status line shows input help until a message is set.
        text(g, message.isBlank() ? "LMB paint | RMB orbit | MMB pan | Wheel zoom | Ctrl Z/Y undo/redo" : font.plainSubstrByWidth(message, 425), 124, 386, MUTED);
    }

    /**
     * Checks run in order, and the first failure becomes the status message. Any failure also
     * cancels a pending export, so a later unrelated reply cannot trigger a print.
     */
    private void save() {
        try {
            if (host.busy()) throw new IllegalArgumentException("Wait for the current server operation");
            if (name.getValue().isBlank()) throw new IllegalArgumentException("Enter a skin name");
            if (host.studioGun().isEmpty()) throw new IllegalArgumentException("Choose a weapon");
            host.studioSave(name.getValue(), doc.encode()); message = "Saving editable layers to server...";
        } catch (RuntimeException e) { exportPending = false; message = e.getMessage(); }
    }
    private void toggleDraftList() { loadOpen = !loadOpen; }
    /**
     * Refuses a draft whose gun differs from the selected weapon. Drafts without a document key
     * are decoded from their pixels field. cachedRevision is reset because the new document's
     * revision may equal the cached one.
     */
    private void loadDraft(JsonObject found) {
        if (!Store.str(found, "gun").equals(Service.gun(host.studioGun()))) { message = "Select matching weapon: " + Store.str(found, "gun"); return; }
        try { doc = StudioCanvas.decode(found.has("document") ? Store.str(found, "document") : Store.str(found, "pixels")); name.setValue(Store.str(found, "id")); cachedRevision = -1; message = "Loaded " + name.getValue(); loadOpen = false; }
        catch (RuntimeException e) { message = e.getMessage(); }
    }
    /**
     * Scans unlocks from the end, so the newest match wins. A token needs three '/' parts: the
     * third must equal the selected gun, and the second must start with the first 18 name
     * characters plus '_'. For example, the name My_Custom_Skin needs the prefix My_Custom_Skin_.
     * The first two parts are sent back as the equip argument.
     */
    private void apply() {
        if (name.getValue().isBlank()) { message = "Enter a skin name and export first"; return; }
        var unlocks = host.snapshot().getAsJsonArray("customUnlocks");
        if (unlocks != null) for (int i = unlocks.size() - 1; i >= 0; i--) {
            String token = unlocks.get(i).getAsString(); var parts = token.split("/", 3);
            if (parts.length == 3 && parts[2].equals(Service.gun(host.studioGun())) && parts[1].startsWith(name.getValue().substring(0, Math.min(18, name.getValue().length())) + "_")) {
                host.studioSend("custom_equip", parts[0] + "/" + parts[1]); return;
            }
        }
        message = "Save and print this design first";
    }

    /**
     * Every press starts clean: drag flags, slider mode and stroke anchors are reset before
     * dispatch. The order matters: the modal draft list, then the text boxes, the colour area, the
     * sliders, the buttons, and finally the preview.
     */
    boolean click(double x, double y, int button) {
        init(); colorDrag = painting = panning = rotating = false; sliderDrag = 0; lastU = Float.NaN; startU = Float.NaN;
        // The draft list is modal. Rows are 15 px tall from y = 173 (y = 190 is row 1), and only
        // the 12 drawn rows load. Any click elsewhere just closes it.
        if (loadOpen) { var saved = host.snapshot().getAsJsonArray("studioDrafts"); int i = (int) ((y - 173) / 15); if (x >= 195 && x < 419 && y >= 173 && saved != null && i >= 0 && i < saved.size() && i < 12) loadDraft(saved.get(i).getAsJsonObject()); else loadOpen = false; return true; }
        if (name.mouseClicked(x, y, button)) { name.setFocused(true); hex.setFocused(false); return true; }
        if (hex.mouseClicked(x, y, button)) { hex.setFocused(true); name.setFocused(false); return true; }
        name.setFocused(false); hex.setFocused(false);
        // Right and middle presses act only in the preview, where they orbit and pan. Elsewhere
        // they are consumed with no effect.
        if (button != 0 && !inPreview(x, y)) return true;
        // The colour area is the 60 px box around the wheel. chooseAt decides between ring and
        // square, and colorDrag lets drag keep picking.
        if (x >= 125 && x < 185 && y >= 78 && y < 138) { colorDrag = true; chooseAt(x, y); return true; }
        if (x >= 277 && x <= 414 && y >= 102 && y <= 120) sliderDrag = 1;
        else if (x >= 277 && x <= 414 && y >= 126 && y <= 145) sliderDrag = 2;
        else if (x >= 433 && x <= 535 && y >= 286 && y <= 303) { sliderDrag = 3; doc.checkpoint(); }
        // The slider jumps to the press position immediately.
        if (sliderDrag != 0) { adjustSlider(x); return true; }
        // A failing button action shows its exception message instead of propagating the
        // exception.
        for (var c : controls) if (c.hit(x, y)) { try { c.run.run(); } catch (RuntimeException e) { message = e.getMessage(); } return true; }
        if (inPreview(x, y)) {
            // The right button orbits and the middle button pans whatever the tool. The Rotate and
            // Pan tools do the same with the left button.
            rotating = button == 1 || tool.equals("Rotate");
            panning = button == 2 || tool.equals("Pan");
            if (!rotating && !panning && button == 0) {
                // One checkpoint per press, so a single undo removes the whole stroke; Pick changes
                // nothing and records none. startU stays NaN unless the press hits the surface,
                // and that gates the line commit.
                if (!tool.equals("Pick")) doc.checkpoint(); painting = true; pointerX = lineX = strokeX = x; pointerY = lineY = strokeY = y; lastU = Float.NaN; float[] uv = uv(x, y); if (uv != null) { startU = uv[0]; startV = uv[1]; paint(x, y); }
            }
            return true;
        }
        return true;
    }
    /**
     * The hit test accepts radii 23 to 32, a little wider than the drawn ring of 23 to 30. A point
     * in the square keeps the current hue; for example, x = 155 gives saturation 14/27, about
     * 0.52.
     */
    private void chooseAt(double x, double y) {
        double dx = x - 155, dy = y - 108;
        float[] hsv = Color.RGBtoHSB(color >> 16 & 255, color >> 8 & 255, color & 255, null);
        if (Math.hypot(dx, dy) >= 23 && Math.hypot(dx, dy) <= 32) choose(Color.HSBtoRGB((float) (((Math.atan2(dy, dx) / Math.PI / 2 + 1) % 1)), 1, 1));
        else if (x >= 141 && x < 169 && y >= 94 && y < 122) choose(Color.HSBtoRGB(hsv[0], (float) (x - 141) / 27, 1 - (float) (y - 94) / 27));
    }
    /**
     * Maps the cursor x back along the track, rounding and clamping. For size, x = 414 gives 16
     * and x = 277 gives 0. Brush opacity is clamped to at least 1 and layer opacity to at least 0.
     * Layer changes call changed so the edit is registered.
     */
    private void adjustSlider(double x) {
        if (sliderDrag == 1) size = Math.max(0, Math.min(16, (int) Math.round((x - 277) * 16 / 137)));
        else if (sliderDrag == 2) opacity = Math.max(1, Math.min(100, (int) Math.round((x - 277) * 100 / 137)));
        else if (sliderDrag == 3) { doc.active().opacity = Math.max(0, Math.min(100, (int) Math.round((x - 433) * 100 / 102))); doc.changed(); }
    }
    private boolean inPreview(double x, double y) { return x >= 158 && x < 419 && y >= 177 && y < 299; }
    /**
     * The flat views map the 128 x 118 preview directly, so screen (286, 236) gives u = 0.5, v =
     * 0.5; points outside it give no hit. The 3D view ray-picks with the same camera arguments
     * used to render, and records the face and bone that were hit.
     */
    private float[] uv(double x, double y) {
        if (!view.equals("3D")) return (x < 222 || x >= 350 || y < 177 || y >= 295) ? null : new float[]{(float) (x - 222) / 128, (float) (y - 177) / 118};
        var hit = StudioGunRenderer.pick(host.studioGun(), (float) x, (float) y, 288 + panX, 237 + panY, 258, 118, yaw, pitch, zoom);
        if (hit == null) return null; if (hit.triangle() != lastFace) lastU = Float.NaN; lastFace = hit.triangle(); lastBone = hit.bone(); return new float[]{hit.u(), hit.v()};
    }
    /**
     * Called for the press and for each screen point traced by strokeTo. Pick, Fill, Skull and
     * Text act once and end painting. Line does nothing unless release is replaying it.
     */
    private void paint(double x, double y) {
        if (!inPreview(x, y)) { lastU = Float.NaN; return; }
        float[] uv = uv(x, y); if (uv == null) { lastU = Float.NaN; return; }
        float u = uv[0], v = uv[1];
        // Pick blends the flattened texel over the model's base colour and forces full alpha. The
        // index is clamped, so a u or v of 1.0 reads texel 511.
        if (tool.equals("Pick")) { choose(StudioCanvas.blend(StudioGunRenderer.baseColor(host.studioGun(), u, v), flattened()[Math.min(RES - 1, (int) (v * RES)) * RES + Math.min(RES - 1, (int) (u * RES))]) | 0xFF000000); painting = false; return; }
        if (tool.equals("Fill")) { doc.fill(u, v, color, opacity); painting = false; return; }
        if (tool.equals("Line") && !committingLine) return;
        if (tool.equals("Skull") || tool.equals("Text")) { stamp(u, v); painting = false; return; }
        // Fills the gap between successive UV hits with one dab per texel of distance, from 1 to
        // 256 dabs: going from u 0.10 to 0.11 at the same v gives 5 steps. A jump of more than 0.2
        // in UV, such as onto another island, paints only the new point.
        int steps = Float.isFinite(lastU) ? Math.min(256, Math.max(1, (int) (Math.hypot(u - lastU, v - lastV) * RES))) : 1;
        if (Float.isFinite(lastU) && Math.hypot(u - lastU, v - lastV) > .2) steps = 1;
        for (int i = 1; i <= steps; i++) { float a = steps == 1 ? u : lastU + (u - lastU) * i / steps, b = steps == 1 ? v : lastV + (v - lastV) * i / steps; dab(a, b); }
        // In 3D, the mirrored side is picked with the extra flag set. It gets one dab at the
        // pointer's final point, in the plain colour with no pattern.
        if (symmetry && view.equals("3D")) {
            var opposite = StudioGunRenderer.pick(host.studioGun(), (float) x, (float) y, 288 + panX, 237 + panY, 258, 118, yaw, pitch, zoom, true);
            if (opposite != null) doc.dab(opposite.u(), opposite.v(), color, size, opacity, brush, tool.equals("Erase"), mirror);
        }
        lastU = u; lastV = v;
    }
    /**
     * Erase skips patterns. Patterns skip texels by texel coordinate: Stripes skip 3 of every 8
     * diagonals, Dots paint only where x and y are both 0 or 1 mod 5, and Scratches paint only
     * where (3x + y) mod 11 is at most 2.
     */
    private void dab(float u, float v) {
        if (tool.equals("Erase")) { doc.dab(u, v, 0, size, opacity, brush, true, mirror); return; }
        int c = color, x = (int) (u * RES), y = (int) (v * RES);
        if (pattern.equals("Stripes") && (x + y) % 8 < 3) return;
        if (pattern.equals("Dots") && (x % 5 > 1 || y % 5 > 1)) return;
        if (pattern.equals("Hex") && (x + y / 2) % 7 > 1 && y % 6 > 1) return;
        if (pattern.equals("Scratches") && (x * 3 + y) % 11 > 2) return;
        // Camo halves each channel and keeps full alpha, so 0xFFFF4444 becomes 0xFF7F2222.
        if (pattern.equals("Camo") && (((x / 3) * 17 + (y / 3) * 13) % 5) < 2) c = 0xFF000000 | (color & 0xFEFEFE) >>> 1;
        doc.dab(u, v, c, size, opacity, brush, tool.equals("Erase"), mirror);
        // In the flat views, symmetry mirrors horizontally across u = 0.5, so painting u = 0.2
        // also paints u = 0.8.
        if (symmetry && !view.equals("3D")) doc.dab(1 - u, v, c, size, opacity, brush, tool.equals("Erase"), mirror);
    }
    /**
     * Does nothing on a locked layer. Otherwise it marks the active layer as a decal and renames
     * it. Stamps use size-0 dabs, one per lit texel.
     */
    private void stamp(float u, float v) {
        if (doc.active().locked) return; doc.active().decal = true; doc.active().name = tool.equals("Skull") ? "Decal Skull" : "Text";
        if (tool.equals("Skull")) {
            // A 7 x 7 bitmap centred on the hit: column 3, row 3 lands exactly at (u, v).
            String[] skull = {"0111110", "1111111", "1001001", "1001001", "1111111", "0110110", "0101010"};
            for (int y = 0; y < 7; y++) for (int x = 0; x < 7; x++) if (skull[y].charAt(x) == '1') doc.dab(u + (x - 3) / (float) RES, v + (y - 3) / (float) RES, color, 0, opacity, "Round", false, mirror);
        } else {
            // Renders up to ten name characters in white into a 64 x 16 image. Every pixel with
            // any alpha becomes a dab, with (u, v) as the top-left corner.
            var image = new BufferedImage(64, 16, BufferedImage.TYPE_INT_ARGB); Graphics2D g = image.createGraphics();
            g.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 10)); g.setColor(Color.WHITE); g.drawString(name.getValue().substring(0, Math.min(10, name.getValue().length())), 0, 10); g.dispose();
            for (int y = 0; y < 16; y++) for (int x = 0; x < 64; x++) if (image.getRGB(x, y) >>> 24 > 0) doc.dab(u + x / (float) RES, v + y / (float) RES, color, 0, opacity, "Round", false, mirror);
        }
    }
    /**
     * Orbiting turns 0.8 degrees per pixel, with pitch held to -89..89; panning moves by the raw
     * delta. Freehand strokes trace on from the last point, while Line only tracks the pointer for
     * the preview.
     */
    boolean drag(double x, double y, int button, double dx, double dy) {
        if (rotating) { yaw += (float) dx * .8f; pitch = Math.max(-89, Math.min(89, pitch + (float) dy * .8f)); return true; }
        if (panning) { panX += dx; panY += dy; return true; }
        if (painting) { pointerX = x; pointerY = y; if (!tool.equals("Line")) strokeTo(x, y); return true; }
        // Slider and colour drags follow only the left button.
        if (button == 0 && sliderDrag != 0) adjustSlider(x); else if (button == 0 && colorDrag) chooseAt(x, y);
        return true;
    }
    /**
     * Traces every screen point between the last and current positions and paints each one, so
     * fast mouse moves leave no gaps on screen.
     */
    private void strokeTo(double x, double y) { ScreenStroke.trace(strokeX, strokeY, x, y, this::paint); strokeX = x; strokeY = y; }
    /**
     * A line is committed only if its press hit the surface. The replay starts from the press
     * point with no previous dab, and committingLine is cleared in finally even if painting
     * throws.
     */
    boolean release(double x, double y, int button) {
        if (painting) {
            if (tool.equals("Line") && Float.isFinite(startU)) { committingLine = true; strokeX = lineX; strokeY = lineY; lastU = Float.NaN; try { strokeTo(x, y); } finally { committingLine = false; } }
            else if (!tool.equals("Line")) strokeTo(x, y);
        }
        rotating = panning = painting = colorDrag = false; sliderDrag = 0; lastU = Float.NaN; return true;
    }
    boolean scroll(double x, double y, double amount) {
        // Over the layer list, scrolling down (a negative amount) shows older layers, clamped to
        // 0..size - 4. Over the preview it zooms by 0.1 per step within 0.3..8.
        if (x > 427 && y > 177 && y < 266) layerPage = Math.max(0, Math.min(Math.max(0, doc.layers.size() - 4), layerPage + (amount < 0 ? 1 : -1)));
        else if (inPreview(x, y)) zoom = Math.max(.3f, Math.min(8, zoom + (float) amount * .1f));
        return true;
    }
    /**
     * A focused text box takes every key. Modifier bit 2 is the GLFW Control flag, and key codes
     * 90 and 89 are Z and Y.
     */
    boolean key(int keyCode, int scanCode, int modifiers) {
        if (name.isFocused()) return name.keyPressed(keyCode, scanCode, modifiers);
        if (hex.isFocused()) return hex.keyPressed(keyCode, scanCode, modifiers);
        if ((modifiers & 2) != 0 && keyCode == 90) { doc.undo(); return true; }
        if ((modifiers & 2) != 0 && keyCode == 89) { doc.redo(); return true; }
        return false;
    }
    boolean textFocused() { return name != null && (name.isFocused() || hex.isFocused()); }
    /**
     * Returns false when neither box has focus.
     */
    boolean typed(char c, int modifiers) { return name.isFocused() ? name.charTyped(c, modifiers) : hex.isFocused() && hex.charTyped(c, modifiers); }
    /**
     * Shows the server's message. A pending export goes ahead only on the exact save-success text,
     * and the flag is cleared either way, so each reply is consumed once.
     */
    void received() {
        message = Store.str(host.snapshot(), "message");
        if (exportPending) { exportPending = false; if (message.equals("Design saved to server.")) host.studioSend("custom_print", exportName); }
    }

    /**
     * Self-test of the live editor; every failed check throws IllegalStateException. The name box,
     * document, view, tool and size are restored after their checks pass.
     */
    void validate() {
        String oldName = name.getValue();
        // (330, 54) lies inside the name box at 317..489 x 48..62, so this click focuses it.
        click(330, 54, 0);
        name.setValue("");
        typed('T', 0); typed('e', 0); typed('s', 0); typed('t', 0);
        if (!name.getValue().equals("Test")) throw new IllegalStateException("Studio name focus/edit failed");
        name.setValue(oldName);
        name.setFocused(false);

        var savedDoc = doc; var savedView = view; var savedTool = tool;
        // In UV view, the press at x 230 and release at x 330 span u 0.0625 to 0.84, about 400
        // texels. Fewer than 300 coloured texels means the stroke broke up.
        doc = new StudioCanvas(); view = "UV"; tool = "Paint";
        click(230, 235, 0); drag(330, 235, 0, 100, 0); release(330, 235, 0);
        if (Arrays.stream(doc.flatten()).filter(p -> p >>> 24 > 0).count() < 300) throw new IllegalStateException("Continuous drag stroke has gaps");

        // A Line must leave the canvas empty while dragging and paint only on release.
        doc = new StudioCanvas(); tool = "Line";
        click(230, 235, 0); drag(330, 235, 0, 100, 0);
        if (Arrays.stream(doc.flatten()).anyMatch(p -> p != 0)) throw new IllegalStateException("Line committed before release");
        release(330, 235, 0);
        if (Arrays.stream(doc.flatten()).filter(p -> p >>> 24 > 0).count() < 300) throw new IllegalStateException("Line tool failed");
        doc = savedDoc; view = savedView; tool = savedTool; cachedRevision = -1;
        int previousSize = size;
        // Drives the size slider directly at both ends of the track.
        sliderDrag = 1;
        adjustSlider(414);
        if (size != 16) throw new IllegalStateException("Size slider maximum failed");
        adjustSlider(277);
        if (size != 0) throw new IllegalStateException("Fine pencil selection failed");
        sliderDrag = 0;
        size = previousSize;
        int[] beforeColor = doc.flatten();
        // (180, 108) is 25 px right of the wheel centre, inside the ring, so this selects pure
        // red. Choosing a colour must leave the canvas unchanged.
        chooseAt(180, 108);
        if (!Arrays.equals(beforeColor, doc.flatten())) throw new IllegalStateException("Color picker painted canvas");

        var gun = host.studioGun();
        // Checks geometry for guns in hotbar slots 0, 4, 5 and 6, using copies with the display id
        // removed, and then for the studio gun.
        for (int slot : new int[]{0, 4, 5, 6}) {
            var representative = Minecraft.getInstance().player.getInventory().getItem(slot).copy();
            if (!Service.gun(representative).isBlank()) {
                ItemData.remove(representative, TaczSkinTags.DISPLAY_ID);
                StudioGeometryRegression.verify(representative, slot == 0);
            }
        }
        StudioGeometryRegression.verify(gun);
        if (StudioGunRenderer.triangles(gun).isEmpty()) throw new IllegalStateException("Studio gun has no triangles");
        // The picking dab and the checks below run on a copy, so the user's document stays intact.
        boolean hit = false; var userDoc = doc; doc = StudioCanvas.decode(doc.encode());
        // Scans the preview on a 3 px grid until the first point that yields UV under the current
        // view, then dabs red there.
        for (int y = 185; y < 290 && !hit; y += 3) for (int x = 165; x < 415 && !hit; x += 3) { float[] p = uv(x, y); if (p != null) { doc.dab(p[0], p[1], 0xFFFF2222, 2, 100, "Round", false, false); hit = true; } }
        if (!hit) throw new IllegalStateException("Studio model picking failed");
        // Unless texture uploads are deferred, the composite must resolve to a location other than
        // the base texture.
        TaczTextureOverride.beginPreview(gun, flattened());
        try {
            var base = StudioGunRenderer.texture(gun);
            if (base.equals(TaczTextureOverride.resolve(gun, base, StudioGunRenderer.model(gun))) && !ShaderSafety.deferTextureUploads()) throw new IllegalStateException("Studio texture composite failed");
        } finally {
            TaczTextureOverride.endPreview();
        }
        // Encoding then decoding must reproduce exactly the same flattened pixels.
        var check = StudioCanvas.decode(doc.encode());
        if (!Arrays.equals(check.flatten(), doc.flatten())) throw new IllegalStateException("Layer roundtrip failed");
        doc = userDoc; cachedRevision = -1;
    }

    /**
     * Fixed 64 x 64 probe for the legacy preview path, refilled with one constant colour on every
     * call.
     */
    private final int[] legacyProbe = new int[64 * 64];
    private ResourceLocation validatedModern, validatedLegacy;
    /**
     * Counts calls that passed every check. It is never reset here, so it accumulates across
     * calls.
     */
    private int stableCompositeFrames;

    /**
     * Returns true at once when uploads are not deferred. Otherwise it returns false until both
     * the current canvas and the probe resolve to textures other than the base. The two must
     * differ from each other and keep the same locations on every later call, and the check passes
     * on the third such call.
     */
    boolean validateDeferredComposite() {
        if (!ShaderSafety.deferTextureUploads()) return true;
        var gun = host.studioGun();
        var base = StudioGunRenderer.texture(gun);
        if (base == null) return false;
        BedrockGunModel model = StudioGunRenderer.model(gun);
        Arrays.fill(legacyProbe, 0xFF9933CC);
        ResourceLocation modern;
        TaczTextureOverride.beginPreview(gun, flattened());
        try { modern = TaczTextureOverride.resolve(gun, base, model); }
        finally { TaczTextureOverride.endPreview(); }
        ResourceLocation legacy;
        TaczTextureOverride.beginLegacyPreview(gun, legacyProbe);
        try { legacy = TaczTextureOverride.resolve(gun, base, model); }
        finally { TaczTextureOverride.endPreview(); }
        // Wait until deferred texture uploads have produced both composites.
        if (base.equals(modern) || base.equals(legacy)) return false;
        if (modern.equals(legacy)) throw new IllegalStateException("Studio and legacy preview shared a texture");
        if (validatedModern != null && (!validatedModern.equals(modern) || !validatedLegacy.equals(legacy)))
            throw new IllegalStateException("Unchanged preview was reuploaded across render frames");
        validatedModern = modern; validatedLegacy = legacy;
        if (++stableCompositeFrames < 3) return false;
        WeaponCosmetics.LOG.info("GZSKINS_PREVIEW_ISOLATION_PASS modern={} legacy={} stableFrames={}", modern, legacy, stableCompositeFrames);
        return true;
    }
}
