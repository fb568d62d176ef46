/*
 * Client screen for a weapon-cosmetics container that shows whatever JSON snapshot the server last
 * sent and turns clicks into network requests. Each reply reaches receive, which replaces the
 * snapshot, clears the pending flag and calls rebuild. rebuild recreates the widgets for the
 * current tab and calls updateRows, which filters the snapshot into the visible rows that renderBg
 * draws and the click handlers index. Requests go out through send, or SaveDraft packets, carrying
 * the snapshot's nonce, and pending blocks any second request until the next reply arrives. The
 * whole 560x400 layout is drawn under a scale factor, so every input handler first divides mouse
 * positions by scale. When the Skin Studio is unlocked, widgets, drawing and input go to a
 * StudioEditor, which calls back through the package-private studio* methods.
 */
package nl.caltevel.weaponskins.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.api.item.IGun;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import nl.caltevel.weaponskins.BlueprintItem;
import nl.caltevel.weaponskins.Catalog;
import nl.caltevel.weaponskins.ItemData;
import nl.caltevel.weaponskins.Network;
import nl.caltevel.weaponskins.Service;
import nl.caltevel.weaponskins.SkinsMenu;
import nl.caltevel.weaponskins.Store;
import nl.caltevel.weaponskins.StudioDrafts;
import nl.caltevel.weaponskins.TaczSkinTags;
import nl.caltevel.weaponskins.WeaponCosmetics;

/**
 * Uses a fixed 560x400 logical canvas; leftPos and topPos are kept in scaled units, not in window
 * pixels.
 */
public final class SkinsScreen extends AbstractContainerScreen<SkinsMenu> {
    /**
     * Each name is both the button label and the key that tab is compared against, so renaming one
     * means changing every string comparison as well. The order sets the button's row, at y = 50 +
     * i * 33.
     */
    private static final String[] TABS = {"Blueprints", "Register", "Customize", "Marketplace", "My listings", "History", "Personal Collection", "Skin Studio", "Help"};
    /**
     * ARGB colours with alpha in the top byte; BG is almost, but not fully, opaque.
     */
    private static final int BG = 0xFA101714, PANEL = 0xFF1A2420, EDGE = 0xFF3D5143, TEXT = 0xFFE5E9E0, MUTED = 0xFFA1B0A4, GREEN = 0xFF8FCC62;
    /**
     * The editor gets this screen and reads the layout and snapshot back through studioLeft,
     * studioTop, studioScale, snapshot and busy.
     */
    private final StudioEditor editor = new StudioEditor(this);
    /**
     * Replaced whole by each reply. It is empty until the first reply, which is why reads go
     * through has(), str() or array().
     */
    private JsonObject state = new JsonObject();
    /**
     * selectedDesignId and selectedListingId are matched against the "id" of rows. confirmation
     * holds the key of the action waiting for its second press. price keeps the priceBox text
     * across rebuilds.
     */
    private String tab = "Blueprints", selectedDesignId = "", selectedListingId = "", search = "", rarity = "ALL", collection = "ALL", confirmation = "",
            price = "1000";
    /**
     * pending starts true, so before the first snapshot arrives send lets only "refresh" through.
     */
    private boolean ascending = true, showOriginal = false, pending = true, weaponPicker = false;
    /**
     * page is a local page index into visible. weaponPage is a page of 8 entries in the weapon
     * picker. registeredCount is set by collectionRows.
     */
    private int page, weaponPage, registeredCount;
    /**
     * Set by init to at most 1; the whole screen is drawn under this factor.
     */
    private float scale = 1F;
    private float studioAngle = 0F;
    private float studioZoom = 1.0F;
    private boolean studioExpanded = false;
    private int studioPalettePage = 0;
    /**
     * 24 colours: palette page 0 uses indices 0 to 11 and page 1 uses 12 to 23, while digit keys 1
     * to 9 map to indices 0 to 8.
     */
    private static final int[] STUDIO_COLORS = {0xFFFFFFFF, 0xFF000000, 0xFF888888, 0xFFFF4444,
            0xFFFF8844, 0xFFFFCC33, 0xFF66CC66, 0xFF22AA88,
            0xFF4488FF, 0xFF8844CC, 0xFFFF66BB, 0xFF996633,
            0xFFDDCCAA, 0xFF334455, 0xFFAA2222, 0xFF44DDFF, 0xFF99FF55,
            0xFFFFAAEE, 0xFF5555AA, 0xFFEEBB66, 0xFF116644, 0xFFBBAAFF,
            0xFF772222, 0xFFCCCCCC};
    /**
     * A 64x64 texel canvas; strokeDab multiplies UV deltas by 64 to measure distances in texels.
     */
    private final SkinPaintDocument studioPaint = new SkinPaintDocument(64, 64);
    private int studioColor = 0xFFFF5544;
    private int studioBrush = 2;
    private boolean studioPainting = false;
    /**
     * NaN means no dab yet in the current stroke, so strokeDab does not draw a line from an
     * earlier stroke's end point.
     */
    private float lastPaintU = Float.NaN, lastPaintV = Float.NaN;
    /**
     * rebuild copies it back from studioNameBox before that box is thrown away.
     */
    private String studioDraftId = "draft1";
    private boolean studioRotating = false;
    private EditBox studioNameBox;
    private EditBox searchBox, priceBox;
    /**
     * Replaced, never edited in place, by updateRows and collectionRows. Paging and the list-click
     * hit tests index into it.
     */
    private List<JsonObject> visible = List.of();

    /**
     * True only on the Skin Studio tab and only once the snapshot reports the studio as unlocked.
     * Every input and render override checks it first and hands off to the editor.
     */
    private boolean studioActive() {
        return tab.equals("Skin Studio") && state.has("studioUnlocked")
                && state.get("studioUnlocked").getAsBoolean();
    }

    /**
     * Works on a copy with the display id tag removed, so the studio shows the weapon without its
     * current skin.
     */
    ItemStack studioGun() {
        ItemStack copy = selectedGun().copy();
        ItemData.remove(copy, TaczSkinTags.DISPLAY_ID);
        return copy;
    }

    /**
     * Together with studioTop and studioScale, lets the editor turn window mouse positions into
     * canvas-local ones the same way this screen does.
     */
    int studioLeft() {
        return leftPos;
    }

    int studioTop() {
        return topPos;
    }

    float studioScale() {
        return scale;
    }

    /**
     * Moves to the next gun after the selected slot, wrapping around. Example: slots [3, 5, 7]
     * with 7 selected gives at = 2, and (2 + 1) % 3 = 0 picks slot 3. If the selected slot is not
     * in the list, at stays -1 and the first gun is sent.
     */
    void studioNextWeapon() {
        JsonArray guns = array("guns");
        if (guns.isEmpty()) return;
        int at = -1;
        for (int i = 0; i < guns.size(); i++)
            if (guns.get(i).getAsJsonObject().get("slot").getAsInt()
                    == state.get("selected").getAsInt()) at = i;
        send("weapon", "", guns.get((at + 1) % guns.size()).getAsJsonObject().get("slot").getAsInt());
    }

    /**
     * Goes through send with n = 0, so the pending gate and the confirmation reset apply.
     */
    void studioSend(String action, String value) {
        send(action, value, 0);
    }

    /**
     * Has its own pending gate and sends a SaveDraft packet instead of an Action. Unlike send, it
     * leaves confirmation as it is. pending stays set until the next receive.
     */
    void studioSave(String id, String payload) {
        if (pending) return;
        pending = true;
        PacketDistributor.sendToServer(new Network.SaveDraft(menu.containerId, str(state, "nonce"), id,
                Service.gun(selectedGun()), payload));
    }

    /**
     * Delegates to the editor; the result and any exception come from StudioEditor.
     */
    void validateStudio() {
        editor.validate();
    }

    boolean validateStudioComposite() {
        return editor.validateDeferredComposite();
    }

    /**
     * Pushing both label Ys to -1000 keeps the vanilla title and inventory labels off the canvas;
     * renderLabels is also empty.
     */
    public SkinsScreen(SkinsMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 560;
        imageHeight = 400;
        inventoryLabelY = -1000;
        titleLabelY = -1000;
    }

    @Override
    protected void init() {
        super.init();
        // Fits 560x400 into the window with 6 px of margin per side and never enlarges it.
        // Example: a 480x360 window gives min(468/560, 348/400) = 0.836.
        scale = Math.min(1F, Math.min((width - 12F) / imageWidth, (height - 12F) / imageHeight));
        // Centring is done in scaled units because render scales the pose. Example: 480 / 0.836 =
        // 574, and (574 - 560) / 2 = 7.
        leftPos = (int) (width / scale - imageWidth) / 2;
        topPos = (int) (height / scale - imageHeight) / 2;
        rebuild();
        // "refresh" is the only action send lets through while pending, and pending is still true
        // from construction here.
        send("refresh", "", 0);
    }

    private String str(JsonObject o, String k) {
        return Store.str(o, k);
    }

    /**
     * Returns a fresh empty array when the key is missing, so loops over it do nothing before the
     * first reply.
     */
    private JsonArray array(String k) {
        return state.has(k) ? state.getAsJsonArray(k) : new JsonArray();
    }

    /**
     * Returns the live snapshot object, which the next receive replaces.
     */
    JsonObject snapshot() {
        return state;
    }

    boolean busy() {
        return pending;
    }

    /**
     * Selects a design and shows the Blueprints tab, which the editor's validation can use to
     * exercise the preview path.
     */
    void previewForValidation(String id) {
        selectedDesignId = id;
        tab = "Blueprints";
        rebuild();
    }

    /**
     * Switches tab and resets paging. A fixed search string is used only for the Personal
     * Collection tab.
     */
    void pageForValidation(String name) {
        tab = name;
        search = name.equals("Personal Collection") ? "Bone 3D" : "";
        page = 0;
        rebuild();
    }

    /**
     * Expects the rows from pageForValidation's search: exactly 70 visible rows, exactly 1
     * registered, and at least one row that is both registered and paid. Anything else throws.
     */
    void validateCollection() {
        if (array("customDesigns").isEmpty()) throw new IllegalStateException("Custom collection metadata absent");
        if (visible.size() != 70 || registeredCount != 1 || visible.stream()
                .noneMatch(r -> r.get("registered").getAsBoolean() && r.get("paid").getAsBoolean()))
            throw new IllegalStateException("Collection status/filter mismatch");
    }

    /**
     * Search focus is saved first because rebuild replaces the search box.
     */
    public void receive(String json) {
        boolean focus = searchBox != null && searchBox.isFocused();
        state = JsonParser.parseString(json).getAsJsonObject();
        pending = false;
        rebuild();
        editor.received();
        if (focus && searchBox != null) setFocused(searchBox);
        // marketQuery drops queries while pending, so text typed during a request never reaches
        // the server. This comparison with the server's echoed marketSearch sends the missed query
        // once the reply lands.
        if (isMarket() && !str(state, "marketSearch").equals(search)) marketQuery(0);
    }

    /**
     * Any action other than "refresh" is silently dropped while a request is in flight. Sending
     * also clears any half-done two-press confirmation.
     */
    void send(String action, String value, int n) {
        if (pending && !action.equals("refresh")) return;
        pending = true;
        confirmation = "";
        PacketDistributor.sendToServer(new Network.Action(menu.containerId, str(state, "nonce"), action, value, n));
    }

    private boolean isPersonal() {
        return tab.equals("Personal Collection");
    }

    private boolean isMarket() {
        return tab.equals("Marketplace") || tab.equals("My listings");
    }

    private boolean isSkins() {
        return tab.equals("Blueprints") || tab.equals("Customize");
    }

    /**
     * The four tabs that draw a paged list of 6 rows, a filter bar and a detail panel.
     */
    private boolean isCatalog() {
        return isSkins() || isMarket();
    }

    /**
     * Positions are relative to the canvas. FlatButton fixes the height at 22.
     */
    private Button button(int x, int y, int w, String label, Runnable run) {
        return addRenderableWidget(new FlatButton(leftPos + x, topPos + y, w, label, run));
    }

    /**
     * section is the server-side page of listings. The "<" and ">" handlers treat a section as 48
     * listings, which is 8 local pages of 6. Nothing is sent off the market tabs or while pending.
     */
    private void marketQuery(int section) {
        if (!isMarket() || pending) return;
        JsonObject q = new JsonObject();
        q.addProperty("q", search);
        q.addProperty("rarity", rarity);
        q.addProperty("collection", collection);
        q.addProperty("mine", tab.equals("My listings"));
        q.addProperty("ascending", ascending);
        send("market", q.toString(), section);
    }

    /**
     * Two-press confirmation. The first press stores the key and rebuilds so the label shows the
     * confirm text; a second press with the same key runs the action. A press with another key
     * replaces the stored one. Example: "remove" pressed once shows "Confirm remove", and pressed
     * again it sends.
     */
    private void confirmed(String key, Runnable run) {
        if (confirmation.equals(key)) {
            run.run();
            confirmation = "";
        } else {
            confirmation = key;
            rebuild();
        }
    }

    /**
     * Linear search by id in the current designs. Returns null when nothing matches, for example
     * before any selection or after the design list changes.
     */
    private JsonObject current() {
        for (JsonElement e : array("designs")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "id").equals(selectedDesignId)) return d;
        }
        return null;
    }

    private JsonObject selectedListing() {
        for (JsonElement e : array("listings")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "id").equals(selectedListingId)) return d;
        }
        return null;
    }

    /**
     * Matches the snapshot's "selected" slot against each gun entry and decodes a new stack on
     * every call. Returns EMPTY when there is no snapshot or no match.
     */
    private ItemStack selectedGun() {
        for (JsonElement e : array("guns")) {
            JsonObject v = e.getAsJsonObject();
            if (state.has("selected") && v.get("slot").getAsInt() == state.get("selected").getAsInt())
                return Service.decode(str(v, "item"));
        }
        return ItemStack.EMPTY;
    }

    /**
     * The edit boxes' text has to be saved before clearWidgets throws the boxes away. Otherwise
     * typed prices and draft names would reset on every rebuild.
     */
    private void rebuild() {
        if (priceBox != null) price = priceBox.getValue();
        if (studioNameBox != null) studioDraftId = studioNameBox.getValue();
        clearWidgets();
        searchBox = null;
        priceBox = null;
        studioNameBox = null;
        for (int i = 0; i < TABS.length; i++) {
            String name = TABS[i];
            // Changing tab resets the page, any pending confirmation and the picker. Market tabs
            // also drop the collection filter. The marketQuery call only does something when the
            // new tab is a market tab.
            button(12, 50 + i * 33, 100, (name.equals(tab) ? "> " : "") + name, () -> {
                tab = name;
                page = 0;
                confirmation = "";
                weaponPicker = false;
                if (isMarket()) collection = "ALL";
                rebuild();
                marketQuery(0);
            });
        }
        // The unlocked studio builds its own widgets, so the rest of rebuild, including
        // updateRows, is skipped.
        if (studioActive()) {
            editor.init();
            return;
        }
        if (isPersonal()) {
            searchBox = new EditBox(font, leftPos + 122, topPos + 50, 264, 18, Component.literal("Search collection"));
            searchBox.setHint(Component.literal("Search skin or weapon..."));
            searchBox.setMaxLength(80);
            searchBox.setValue(search);
            // The responder updates rows without calling rebuild, so the box is not recreated and
            // keeps focus while the user types.
            searchBox.setResponder(v -> {
                search = v;
                page = 0;
                updateRows();
            });
            addRenderableWidget(searchBox);
            button(394, 48, 154, rarity.equals("ALL") ? "All rarities" : pretty(rarity), () -> {
                List<String> opts = List.of("ALL", "COMMON", "UNCOMMON", "RARE", "EPIC", "LEGENDARY", "CUSTOM");
                // Cycles through the fixed list. An unknown value has index -1 and wraps to "ALL".
                // Example: "EPIC" at index 4 becomes "LEGENDARY".
                rarity = opts.get((opts.indexOf(rarity) + 1) % opts.size());
                page = 0;
                rebuild();
            });
            button(122, 291, 32, "<", () -> {
                page = Math.max(0, page - 1);
                rebuild();
            });
            button(516, 291, 32, ">", () -> {
                // Collection pages hold 12 entries. Example: 70 rows give a last page of 69 / 12 =
                // 5.
                page = Math.min(Math.max(0, (visible.size() - 1) / 12), page + 1);
                rebuild();
            });
        }
        if (isCatalog()) {
            ItemStack gun = selectedGun();
            // On skin tabs this opens the weapon picker. On market tabs it only shows a heading
            // and its click does nothing.
            button(122, 50, 220, isSkins() ? gun.isEmpty() ? "Choose weapon  >"
                            : font.plainSubstrByWidth(gun.getHoverName().getString(), 196) + "  v"
                    : tab.equals("My listings") ? "Your active listings" : "Player marketplace", () -> {
                if (isSkins()) {
                    weaponPicker = !weaponPicker;
                    weaponPage = 0;
                }
            });
            button(352, 50, 196, rarity.equals("ALL") ? "All rarity  v" : pretty(rarity) + "  v", () -> {
                List<String> opts = List.of("ALL", "COMMON", "UNCOMMON", "RARE", "EPIC", "LEGENDARY", "CUSTOM");
                rarity = opts.get((opts.indexOf(rarity) + 1) % opts.size());
                page = 0;
                rebuild();
                marketQuery(0);
            });
            searchBox = new EditBox(font, leftPos + 122, topPos + 79, 220, 18, Component.literal("Search skins"));
            searchBox.setHint(Component.literal("Search skins..."));
            searchBox.setMaxLength(80);
            searchBox.setValue(search);
            // Filters locally at once; marketQuery also asks the server when on a market tab and
            // not pending.
            searchBox.setResponder(s -> {
                search = s;
                page = 0;
                updateRows();
                marketQuery(0);
            });
            addRenderableWidget(searchBox);
            button(352, 78, 196, isMarket() ? ascending ? "Price: low to high" : "Price: high to low" :
                    collection.equals("ALL") ? "All collections  v" : pretty(collection) + "  v", () -> {
                // On market tabs this flips the price sort. Otherwise it cycles through "ALL"
                // followed by each distinct collection in the order the designs arrive; a
                // collection that is no longer present wraps back to "ALL".
                if (isMarket()) ascending = !ascending;
                else {
                    List<String> opts = new ArrayList<>(List.of("ALL"));
                    array("designs").forEach(e -> {
                        String c = str(e.getAsJsonObject(), "collection");
                        if (!opts.contains(c)) opts.add(c);
                    });
                    collection = opts.get((opts.indexOf(collection) + 1) % opts.size());
                }
                page = 0;
                rebuild();
                marketQuery(0);
            });
            button(122, 291, 32, "<", () -> {
                // At local page 0 of a market tab, "<" fetches the previous server section instead
                // of staying put, and opens at its last local page: the section is full, 48
                // listings or 8 pages. The reply's rebuild keeps page 7; this rebuild would clamp it.
                if (page == 0 && isMarket() && !pending && state.has("marketPage")
                        && state.get("marketPage").getAsInt() > 0) { marketQuery(state.get("marketPage").getAsInt() - 1); rebuild(); page = 7; return; }
                else page = Math.max(0, page - 1);
                rebuild();
            });
            button(310, 291, 32, ">", () -> {
                // Moves to the next local page while rows remain. At the end of a market section
                // it asks for the next one if listings remain. Example: marketPage 0 with
                // marketTotal 100 gives 48 < 100, so section 1 is requested.
                if ((page + 1) * 6 < visible.size()) page++;
                else if (isMarket() && state.has("marketTotal") && (state.get("marketPage").getAsInt() + 1) * 48 < state.get("marketTotal").getAsInt()) {
                    page = 0;
                    marketQuery(state.get("marketPage").getAsInt() + 1);
                }
                rebuild();
            });
        }
        if (isSkins()) {
            JsonObject d = current();
            // canApply needs an unlocked design that is not already equipped and that has either a
            // display id or a custom token.
            boolean unlocked = d != null && d.has("unlocked") && d.get("unlocked").getAsBoolean();
            boolean canApply = unlocked && !str(d, "status").equals("EQUIPPED")
                    && (!str(d, "display").isBlank() || d.has("custom"));
            // Unpaid designs also need every recipe material in the reported counts. Example:
            // recipe 10 of an item against a count of 7 disables the button.
            if (canApply && !d.get("paid").getAsBoolean())
                for (Map.Entry<String, JsonElement> r : d.getAsJsonObject("recipe").entrySet())
                    if (d.getAsJsonObject("counts").get(r.getKey()).getAsInt() < r.getValue().getAsInt()) canApply = false;
            // A locked design offers a shortcut to the Register tab, enabled only once a weapon is
            // selected.
            if (d != null && !unlocked)
                button(362, 287, 176, "REGISTER BLUEPRINT", () -> {
                    tab = "Register";
                    rebuild();
                }).active = !selectedGun().isEmpty();
            else button(362, 287, 176, confirmation.equals("apply") ? d != null && d.get("paid").getAsBoolean() ?
                            "CONFIRM FREE APPLY" : "PAY ONCE + APPLY" : d != null && d.get("paid").getAsBoolean() ?
                            "APPLY FREE" : "UNLOCK + APPLY", () -> confirmed("apply",
                    () -> send(d != null && d.has("custom") ? "custom_equip" : "apply",
                            d != null && d.has("custom") ? str(d, "custom") : selectedDesignId, 0))).active = canApply && !pending;
            // Toggles the preview between the skinned and the unskinned gun. It is disabled with
            // no design selected.
            button(362, 207, 84, showOriginal ? "Skin preview" : "Original", () -> {
                showOriginal = !showOriginal;
                rebuild();
            }).active = d != null;
            button(454, 207, 84, confirmation.equals("remove") ? "Confirm remove" : "Remove skin",
                    () -> confirmed("remove", () -> send("remove", "", 0))).active = !selectedGun().isEmpty() && !pending;
        }
        // Shown only while the studio is locked. Once the server reports it unlocked, studioActive
        // takes over on the next rebuild.
        if (tab.equals("Skin Studio") && (!state.has("studioUnlocked") || !state.get("studioUnlocked").getAsBoolean()))
            button(122, 60, 426, "UNLOCK SKIN STUDIO", () -> send("studio_unlock", "", 0));
        if (tab.equals("Skin Studio") && state.has("studioUnlocked") && state.get("studioUnlocked").getAsBoolean()) {
            button(122, 50, 426, selectedGun().isEmpty() ? "CHOOSE TACZ WEAPON  >"
                    : font.plainSubstrByWidth(selectedGun().getHoverName().getString(), 360) + "  v", () -> {
                weaponPicker = !weaponPicker;
                weaponPage = 0;
            });
            for (int i = 0; i < 12; i++) {
                int colorIndex = studioPalettePage * 12 + i;
                button(122 + i % 6 * 70, 77 + i / 6 * 25, 65,
                        "SWATCH:" + colorIndex, () -> studioColor = STUDIO_COLORS[colorIndex]);
            }
            button(122, 128, 95, "Palette", () -> {
                studioPalettePage = 1 - studioPalettePage;
                rebuild();
            });
            button(222, 128, 60, "Brush -", () -> studioBrush = Math.max(0, studioBrush - 1));
            button(287, 128, 60, "Brush +", () -> studioBrush = Math.min(16, studioBrush + 1));
            button(352, 128, 60, "Undo", () -> studioPaint.undo());
            button(417, 128, 60, "Redo", () -> studioPaint.redo());
            button(482, 128, 60, "Clear", () -> studioPaint.clear());
            button(122, 179, 95, "Mix color", () -> {
                int a = studioColor;
                int b = STUDIO_COLORS[studioPalettePage * 12 % STUDIO_COLORS.length];
                studioColor = 0xFF000000
                        | (((a >> 16 & 255) + (b >> 16 & 255)) / 2) << 16
                        | (((a >> 8 & 255) + (b >> 8 & 255)) / 2) << 8
                        | ((a & 255) + (b & 255)) / 2;
            });
            button(122, 153, 125, "FULLSCREEN EDITOR", () -> {
                studioExpanded = true;
                weaponPicker = false;
            });
            button(122, 297, 78, "Save draft", () -> {
                if (pending || selectedGun().isEmpty()) return;
                String gun = Service.gun(selectedGun());
                pending = true;
                PacketDistributor.sendToServer(new Network.SaveDraft(menu.containerId, str(state, "nonce"),
                        studioDraftId, gun, StudioDrafts.encode(studioPaint.snapshot())));
            });
            button(284, 297, 88, "Print blueprint", () ->
                    send("custom_print", studioDraftId, 0)).active = !pending
                    && !selectedGun().isEmpty() && hasStudioDraft();
            button(204, 297, 76, "Load draft", () -> {
                for (JsonElement e : array("studioDrafts")) {
                    JsonObject d = e.getAsJsonObject();
                    if (str(d, "id").equals(studioDraftId)) {
                        studioPaint.load(StudioDrafts.decode(str(d, "pixels")));
                        break;
                    }
                }
            });
            button(376, 297, 53, "Rotate", () -> studioAngle += 25.0F);
            button(433, 297, 53, "Zoom +", () -> studioZoom = Math.min(3.0F, studioZoom + 0.2F));
            button(490, 297, 53, "Zoom -", () -> studioZoom = Math.max(0.5F, studioZoom - 0.2F));
        }
        if (tab.equals("Register")) {
            // Custom registration is sent at once with no confirmation step, unlike the slot-based
            // register below.
            button(352, 203, 186, "REGISTER CUSTOM BLUEPRINT", () -> send("custom_register", "", 0));
            button(352, 173, 186, confirmation.equals("register") ? "CONFIRM UNLOCK" : "REGISTER BLUEPRINT",
                    () -> confirmed("register", () -> send("register", "", 0))).active =
                    BlueprintItem.display(menu.getSlot(0).getItem()) != null && !pending;
            priceBox = new EditBox(font, leftPos + 352, topPos + 252, 70, 18,
                    Component.literal("Listing price"));
            priceBox.setHint(Component.literal("Price"));
            // Nine digits at most, so the largest entry, 999,999,999, still fits in an int for
            // parseInt.
            priceBox.setMaxLength(9);
            priceBox.setFilter(s -> s.matches("[0-9]*"));
            priceBox.setValue(price);
            addRenderableWidget(priceBox);
            button(430, 251, 108, confirmation.equals("list") ? "Confirm sale" : "Sell spare",
                    () -> confirmed("list", () -> {
                        try {
                            // An empty box throws NumberFormatException, which is swallowed, so
                            // nothing is sent.
                            send("list", "", Integer.parseInt(priceBox.getValue()));
                        } catch (NumberFormatException ignored) {
                        }
                    })).active = BlueprintItem.display(menu.getSlot(0).getItem()) != null && !pending;
        }
        if (isMarket()) {
            boolean mine = tab.equals("My listings");
            String action = mine ? "cancel" : "buy";
            // The confirmation key includes the listing id, so a confirmation started on one
            // listing cannot fire for another.
            button(362, 287, 176, confirmation.equals(action + selectedListingId) ? "CONFIRM" :
                            mine ? "CANCEL LISTING" : "BUY BLUEPRINT",
                    () -> confirmed(action + selectedListingId, () -> send(action, selectedListingId, 0))).active = selectedListing() != null && !pending;
        }
        // History pages hold 6 transaction lines, matching the paging in updateRows.
        if (tab.equals("History")) {
            button(122, 87, 192, "Claim next blueprint", () -> send("claim", "", 0));
            button(122, 139, 192, confirmation.equals("earnings") ? "Confirm payout" : "Collect earnings",
                    () -> confirmed("earnings", () -> send("earnings", "", 0)));
            button(122, 189, 192, "Refresh account", () -> send("refresh", "", 0));
            button(352, 287, 32, "<", () -> {
                page = Math.max(0, page - 1);
                rebuild();
            });
            button(506, 287, 32, ">", () -> {
                page = Math.min(Math.max(0, (visible.size() - 1) / 6), page + 1);
                rebuild();
            });
        }
        // Runs last so visible and the page clamp match the filters and tab set above.
        updateRows();
    }

    /**
     * The personal tab has its own 12-per-page row builder. Tabs with no list, such as Register
     * and Help, end with an empty visible list.
     */
    private void updateRows() {
        if (isPersonal()) {
            collectionRows();
            return;
        }
        ArrayList<JsonObject> list = new ArrayList<>();
        if (tab.equals("History")) {
            if (state.has("player"))
                for (JsonElement h : Store.array(state.getAsJsonObject("player"), "history")) {
                    JsonObject v = new JsonObject();
                    v.addProperty("name", h.getAsString());
                    list.add(v);
                }
            // History entries are plain strings wrapped as {"name": ...} and reversed, so the last
            // server entry is shown first.
            Collections.reverse(list);
        } else if (isCatalog())
            for (JsonElement e : array(isMarket() ? "listings" : "designs")) {
                JsonObject v = e.getAsJsonObject(), d = v;
                if (isMarket()) {
                    // For listings, the filters use the design decoded from the listed item.
                    // Listings whose item is not a recognised blueprint are skipped, but the
                    // listing object itself is what gets added.
                    Catalog.Design bp = BlueprintItem.display(Service.decode(str(v, "item")));
                    if (bp == null) continue;
                    d = Catalog.JSON.toJsonTree(bp).getAsJsonObject();
                }
                if ((!rarity.equals("ALL") && !str(d, "rarity").equals(rarity))
                        || (!collection.equals("ALL") && !str(d, "collection").equals(collection))) continue;
                // Text search is applied locally only to designs; market search runs on the server
                // through marketQuery. Customize also hides designs that are not unlocked.
                if (!isMarket() && (!str(d, "name").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))
                        || tab.equals("Customize") && (!d.has("unlocked") || !d.get("unlocked").getAsBoolean()))) continue;
                list.add(v);
            }
        // Puts custom designs first: the sort key is false for them and false sorts before true.
        // The stable sort keeps the server order within each group.
        if (isSkins()) list.sort(Comparator.comparing(v -> !v.has("custom")));
        visible = list;
        // Clamps page to the new row count. Example: 13 rows give a last page of 12 / 6 = 2.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / 6));
    }

    /**
     * Builds one row per catalogue design and weapon pair, with weapons in sorted order. The
     * registered and paid flags come from whether the player's unlocks and paidSkins contain
     * d.key(gun).
     */
    private void collectionRows() {
        ArrayList<JsonObject> rows = new ArrayList<>();
        JsonObject data = state.has("player") ? state.getAsJsonObject("player") : new JsonObject();
        Set<String> registered = new HashSet<>(), paid = new HashSet<>();
        Store.array(data, "unlocks").forEach(v -> registered.add(v.getAsString()));
        Store.array(data, "paidSkins").forEach(v -> paid.add(v.getAsString()));
        String query = search.toLowerCase(Locale.ROOT);
        for (Catalog.Design d : Catalog.clientViews.values())
            for (String gun : new TreeSet<>(d.displays().keySet())) {
                if (!rarity.equals("ALL") && !rarity.equals(d.rarity())) continue;
                // Matching against the weapon id both as written and with underscores turned into
                // spaces lets a query typed with spaces find ids that use underscores.
                if (!(d.name() + " " + gun + " " + gun.replace('_', ' '))
                        .toLowerCase(Locale.ROOT).contains(query)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", d.id());
                row.addProperty("name", d.name());
                row.addProperty("gun", gun);
                row.addProperty("rarity", d.rarity());
                row.addProperty("registered", registered.contains(d.key(gun)));
                row.addProperty("paid", paid.contains(d.key(gun)));
                rows.add(row);
            }
        // Custom designs are taken as sent and shown only under ALL or CUSTOM. renderCollection
        // and registeredCount read their "registered" and "paid" flags directly.
        for (JsonElement e : array("customDesigns")) {
            JsonObject row = e.getAsJsonObject();
            if ((!rarity.equals("ALL") && !rarity.equals("CUSTOM"))
                    || !(str(row, "name") + " " + str(row, "gun")).toLowerCase(Locale.ROOT).contains(query)) continue;
            rows.add(row);
        }
        rows.sort(Comparator.comparing(v -> !v.has("custom")));
        visible = rows;
        registeredCount = (int) rows.stream().filter(r -> r.get("registered").getAsBoolean()).count();
        page = Math.min(page, Math.max(0, (rows.size() - 1) / 12));
    }

    /**
     * Draws a 4x3 grid, 12 per page, with cells 107 apart horizontally and 60 vertically. Each
     * cell holds the design's blueprint item, or the expansion item when the design is not in the
     * client catalogue, tagged with the design and weapon.
     */
    private void renderCollection(GuiGraphics g, int mx, int my) {
        text(g, "PERSONAL COLLECTION  /  " + registeredCount + " / " + visible.size()
                + " registered", 122, 77, 426, GREEN);
        text(g, "Check = registered     FREE = materials paid permanently", 122, 90, 426, MUTED);
        for (int j = 0; j < 12 && page * 12 + j < visible.size(); j++) {
            JsonObject row = visible.get(page * 12 + j);
            int x = 122 + j % 4 * 107, y = 105 + j / 4 * 60;
            boolean owned = row.get("registered").getAsBoolean(), paid = row.get("paid").getAsBoolean();
            panel(g, x, y, 103, 56);
            Catalog.Design design = Catalog.clientViews.get(str(row, "id"));
            ItemStack icon = new ItemStack(design == null ? WeaponCosmetics.EXPANSION.get()
                    : WeaponCosmetics.BLUEPRINTS.getOrDefault(design.id(), WeaponCosmetics.EXPANSION).get());
            if (design != null) ItemData.putString(icon, "Cosmetic", design.id());
            ItemData.putString(icon, "Weapon", str(row, "gun"));
            item(g, icon, x + 4, y + 5, 24F);
            if (!owned) {
                g.pose().pushPose();
                // Pushed to z 200 so the dimming overlay covers the item rendered just before it.
                g.pose().translate(0, 0, 200);
                g.fill(leftPos + x + 3, topPos + y + 4, leftPos + x + 29, topPos + y + 30, 0xAA1A2420);
                g.pose().popPose();
            }
            int c = owned ? GREEN : 0xFF927B76;
            int tx = leftPos + x + 89, ty = topPos + y + 7;
            // A check mark built from small filled squares for registered entries; otherwise two
            // diagonals of 8 squares form a cross.
            if (owned) {
                g.fill(tx - 5, ty + 4, tx - 2, ty + 7, c);
                g.fill(tx - 2, ty + 6, tx + 1, ty + 9, c);
                for (int k = 0; k < 6; k++) g.fill(tx + k, ty + 6 - k, tx + k + 2, ty + 8 - k, c);
            } else for (int k = 0; k < 8; k++) {
                g.fill(tx - 3 + k, ty + k, tx - 1 + k, ty + k + 2, c);
                g.fill(tx + 4 - k, ty + k, tx + 6 - k, ty + k + 2, c);
            }
            text(g, str(row, "gun").replace("tacz:", "").replace('_', ' ').toUpperCase(Locale.ROOT),
                    x + 32, y + 21, 67, owned ? TEXT : MUTED);
            text(g, str(row, "name"), x + 4, y + 33, 95, owned ? TEXT : MUTED);
            text(g, !owned ? "NOT REGISTERED" : paid ? "FREE APPLY" : "MATERIALS DUE",
                    x + 4, y + 45, 95, owned ? GREEN : MUTED);
            if (mx >= leftPos + x && mx < leftPos + x + 103 && my >= topPos + y && my < topPos + y + 56)
                g.renderTooltip(font, Component.literal(str(row, "name") + " / " + str(row, "gun") + " — "
                        + (!owned ? "Find and register blueprint" :
                        paid ? "Registered + fully unlocked" :
                                "Registered; pay materials once in Customize")), mx, my);
        }
        if (visible.isEmpty())
            wrap(g, "No matching blueprints. Search for a skin name or weapon.", 140, 160, 360, MUTED);
        // Rounds up. Example: 70 rows give (70 + 11) / 12 = 6 pages.
        int pages = Math.max(1, (visible.size() + 11) / 12);
        text(g, page + 1 + " / " + pages + "   /   Scroll to browse", 230, 298, 270, MUTED);
    }

    /**
     * COMMON, CUSTOM and any unknown rarity fall back to MUTED.
     */
    private int rarityColor(String v) {
        return switch (v) {
            case "UNCOMMON" -> GREEN;
            case "RARE" -> 0xFF77BEE3;
            case "EPIC" -> 0xFFC18ADF;
            case "LEGENDARY" -> 0xFFF2B744;
            default -> MUTED;
        };
    }

    /**
     * Example: "minecraft:iron_ingot" becomes "Iron ingot" and "LEGENDARY" becomes "Legendary". An
     * empty result is returned as is, which avoids charAt on an empty string.
     */
    private String pretty(String s) {
        String v = s.replace("minecraft:", "").replace('_', ' ').toLowerCase(Locale.ROOT);
        return v.isEmpty() ? v : Character.toUpperCase(v.charAt(0)) + v.substring(1);
    }

    /**
     * Cuts the string to w pixels instead of wrapping; wrap is the word-wrapping variant.
     */
    private void text(GuiGraphics g, String s, int x, int y, int w, int color) {
        g.drawString(font, font.plainSubstrByWidth(s, w), leftPos + x, topPos + y, color, false);
    }

    private void wrap(GuiGraphics g, String s, int x, int y, int w, int color) {
        g.drawWordWrap(font, Component.literal(s), leftPos + x, topPos + y, w, color);
    }

    /**
     * A 1 px EDGE border is drawn by filling the full rectangle and then PANEL inset by one pixel.
     */
    private void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(leftPos + x, topPos + y, leftPos + x + w, topPos + y + h, EDGE);
        g.fill(leftPos + x + 1, topPos + y + 1, leftPos + x + w - 1, topPos + y + h - 1, PANEL);
    }

    /**
     * Scales the 16 px item model to size pixels. Example: size 24 gives a factor of 1.5.
     */
    private void item(GuiGraphics g, ItemStack stack, int x, int y, float size) {
        if (stack.isEmpty()) return;
        g.pose().pushPose();
        g.pose().translate(leftPos + x, topPos + y, 0);
        g.pose().scale(size / 16F, size / 16F, 1F);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    /**
     * Custom designs swap the display id for the design's token tag. Other designs set the display
     * id through IGun, which assumes the selected stack's item implements IGun. Designs with a
     * blank display return the gun unchanged.
     */
    private ItemStack preview(JsonObject d) {
        ItemStack gun = selectedGun().copy();
        if (d.has("custom") && !gun.isEmpty()) {
            ItemData.remove(gun, TaczSkinTags.DISPLAY_ID);
            TaczSkinTags.assign(gun, str(d, "token"));
            return gun;
        }
        if (!gun.isEmpty() && !str(d, "display").isBlank())
            ((IGun) gun.getItem()).setGunDisplayId(gun, ResourceLocation.parse(str(d, "display")));
        return gun;
    }

    /**
     * A padlock drawn from four fills: body and shackle in MUTED, with PANEL holes cut into them.
     */
    private void lock(GuiGraphics g, int x, int y) {
        g.fill(leftPos + x, topPos + y + 4, leftPos + x + 8, topPos + y + 11, MUTED);
        g.fill(leftPos + x + 1, topPos + y, leftPos + x + 7, topPos + y + 6, MUTED);
        g.fill(leftPos + x + 3, topPos + y + 2, leftPos + x + 5, topPos + y + 5, PANEL);
        g.fill(leftPos + x + 3, topPos + y + 7, leftPos + x + 5, topPos + y + 9, PANEL);
    }

    /**
     * The unlocked studio draws everything in render, so this returns at once. Otherwise it draws
     * the frame, the tab-specific content, the inventory area and finally the status line.
     */
    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        if (studioActive()) return;
        g.fill(leftPos, topPos, leftPos + 560, topPos + 400, BG);
        g.fill(leftPos, topPos, leftPos + 560, topPos + 2, GREEN);
        text(g, "CALTEVEL /", 12, 17, 106, TEXT);
        text(g, "WEAPON COSMETICS", 122, 17, 320, GREEN);
        text(g, "APPLY / UNLOCK / CUSTOMIZE", 370, 20, 178, MUTED);
        g.fill(leftPos + 12, topPos + 39, leftPos + 548, topPos + 40, EDGE);
        if (isCatalog()) {
            for (int row = 0; row < 6; row++) {
                int i = page * 6 + row;
                if (i >= visible.size()) break;
                JsonObject v = visible.get(i);
                int y = 107 + row * 30;
                panel(g, 122, y, 210, 28);
                // Market rows are matched against the selected listing id and design rows against
                // the selected design id. A green bar marks the chosen row.
                boolean chosen = (isMarket() ? selectedListingId : selectedDesignId).equals(str(v, "id"));
                if (chosen) g.fill(leftPos + 122, topPos + y, leftPos + 124, topPos + y + 28, GREEN);
                if (isMarket()) {
                    ItemStack bp = Service.decode(str(v, "item"));
                    item(g, bp, 128, y + 4, 20F);
                    text(g, bp.getHoverName().getString(), 154, y + 4, 163, TEXT);
                    text(g, "$" + v.get("price").getAsInt() + " / " +
                            str(v, "sellerName"), 154, y + 16, 162, GREEN);
                } else {
                    item(g, preview(v), 127, y + 1, 28F);
                    text(g, str(v, "name"), 159, y + 4, 157, TEXT);
                    text(g, pretty(str(v, "rarity")), 159, y + 16, 136, rarityColor(str(v, "rarity")));
                    if (!v.get("unlocked").getAsBoolean()) lock(g, 318, y + 9);
                }
            }
            if (visible.isEmpty())
                wrap(g, tab.equals("Customize") ? "No unlocked skins match. Register a blueprint first."
                        : "No matching skins. Choose a weapon or change the filters.", 136, 133, 176, MUTED);
            g.fill(leftPos + 336, topPos + 108, leftPos + 341, topPos + 286, EDGE);
            // Scrollbar thumb. Example: 20 rows give 4 pages and a thumb of max(14, 178 / 4) = 44.
            // On page 2 its top is at 108 + 2 * (178 - 44) / 3 = 197.
            int pages = Math.max(1, (visible.size() + 5) / 6), thumbHeight = Math.max(14, 178 / pages);
            int thumbY = 108 + (pages <= 1 ? 0 : page * (178 - thumbHeight) / (pages - 1));
            g.fill(leftPos + 336, topPos + thumbY, leftPos + 341, topPos + thumbY + thumbHeight, GREEN);
            text(g, page + 1 + " / " + pages, 207, 297, 90, MUTED);
            panel(g, 352, 107, 196, 203);
        }
        if (isSkins()) {
            JsonObject d = current();
            if (d == null) wrap(g, "Choose your weapon, then select a skin to see its preview and materials.",
                    366, 145, 166, MUTED);
            else {
                if (d.has("custom")) {
                    // Flushes the batched GUI draws before StudioGunRenderer draws with its own
                    // pose, so the panel behind it is already on screen.
                    g.flush();
                    StudioGunRenderer.render(g.pose(), showOriginal ? studioGun() : preview(d),
                            leftPos + 450, topPos + 145, 176, 62, 90, -12, 1F);
                } else {
                    g.pose().pushPose();
                    g.pose().translate(leftPos + 362, topPos + 112, 0);
                    // Catalogue previews stretch the gun item 11 by 4 to fill the preview strip.
                    g.pose().scale(11F, 4F, 1F);
                    g.renderItem(showOriginal ? selectedGun() : preview(d), 0, 0);
                    g.pose().popPose();
                }
                text(g, str(d, "name"), 362, 179, 176, TEXT);
                text(g, pretty(str(d, "rarity")), 362, 193, 176, rarityColor(str(d, "rarity")));
                text(g, d.get("paid").getAsBoolean() ? "PERMANENTLY PAID / FREE" : "ONE-TIME MATERIAL COST",
                        362, 232, 176, d.get("paid").getAsBoolean() ? GREEN : MUTED);
                int line = 0;
                for (Map.Entry<String, JsonElement> r : d.getAsJsonObject("recipe").entrySet()) {
                    int have = d.getAsJsonObject("counts").get(r.getKey()).getAsInt();
                    // After payment the needed amount is shown as 0, so every material turns
                    // green. The count shown is capped at 999.
                    int need = d.get("paid").getAsBoolean() ? 0 : r.getValue().getAsInt();
                    int x = 362 + line++ * 55;
                    panel(g, x, 246, 51, 34);
                    ItemStack material = new ItemStack(Service.item(ResourceLocation.parse(r.getKey())));
                    item(g, material, x + 17, 248, 16F);
                    text(g, Math.min(have, 999) + "/" + need, x + 4, 267, 46, have >= need ? GREEN : 0xFFE18C78);
                    if (mx >= leftPos + x && mx < leftPos + x + 51 && my >= topPos + 246 && my < topPos + 280)
                        g.renderTooltip(font, material, leftPos + x, topPos + 246);
                }
            }
        }
        if (isPersonal()) renderCollection(g, mx, my);
        if (tab.equals("Skin Studio") && (!state.has("studioUnlocked")
                || !state.get("studioUnlocked").getAsBoolean())) {
            panel(g, 122, 133, 426, 175);
            // The unlock price text comes from the snapshot: a Vault price when studioVault is
            // true, otherwise a fixed list of items.
            wrap(g, state.has("studioVault") && state.get("studioVault").getAsBoolean()
                            ? "Unlock once for $" + state.get("studioPrice").getAsLong()
                            + " through Vault. Creative, admins and operators enter free."
                            : "Unlock once for 20 diamonds, 10 gold ingots and 20 amethyst shards. Admins and operators enter free.",
                    145, 175, 380, TEXT);
        }
        if (tab.equals("Skin Studio") && state.has("studioUnlocked")
                && state.get("studioUnlocked").getAsBoolean()) {
            panel(g, 122, 153, 426, 142);
            text(g, "SKIN STUDIO / UV + 3D PAINT", 133, 157, 390, GREEN);
            int ox = 144, oy = 167;
            for (int yy = 0; yy < 64; yy++)
                for (int xx = 0; xx < 64; xx++) {
                    int pixel = studioPaint.pixel(xx, yy);
                    int checker = ((xx / 8 + yy / 8) % 2 == 0 ? 0xFF39433C : 0xFF29342D);
                    int alpha = pixel >>> 24;
                    int display = alpha == 255 ? pixel : blendCanvas(checker, pixel);
                    g.fill(leftPos + ox + xx * 2, topPos + oy + yy * 2,
                            leftPos + ox + xx * 2 + 2, topPos + oy + yy * 2 + 2, display);
                }
            panel(g, 288, 167, 249, 115);
            ItemStack gun = selectedGun();
            if (!gun.isEmpty()) {
                TaczTextureOverride.beginLegacyPreview(gun, studioPaint.snapshot());
                try {
                    StudioGunRenderer.render(g.pose(), gun, leftPos + 412, topPos + 221, 249, 115, studioAngle, studioZoom);
                } finally {
                    TaczTextureOverride.endPreview();
                }
            } else {
                text(g, "Choose a TACZ weapon above", 299, 213, 230, MUTED);
            }
            text(g, "Brush " + studioBrush + " / 64x64", 289, 270, 242, TEXT);
            text(g, "Drag UV or 3D model to paint. Rotate / zoom with buttons.", 122, 312, 426, MUTED);
        }
        if (tab.equals("Register")) {
            panel(g, 122, 50, 220, 258);
            text(g, "PERMANENT BLUEPRINT UNLOCK", 134, 65, 196, GREEN);
            wrap(g, "1. Put a blueprint in the slot below.\n\n2. Register it to unlock that skin for its specific weapon.\n\n3. Pay the materials once in Customize. Reapply this skin to this weapon type free forever.\n\nRegistration uses ONE blueprint. Existing unlocks remain permanent.", 134, 91, 192, TEXT);
            panel(g, 352, 50, 196, 258);
            // Slot 0 is the blueprint input that the Register buttons also read.
            Catalog.Design bp = BlueprintItem.display(menu.getSlot(0).getItem());
            item(g, menu.getSlot(0).getItem(), 414, 67, 64F);
            text(g, bp == null ? "Choose a blueprint" : bp.name(), 362, 139, 176, TEXT);
            text(g, bp == null ? "Use the slot below" : BlueprintItem.gun(menu.getSlot(0).getItem()),
                    362, 154, 176, MUTED);
            wrap(g, "Have a duplicate? Set a price and sell your spare blueprint.", 362, 210, 176, MUTED);
        }
        if (isMarket()) {
            JsonObject v = selectedListing();
            if (v == null) wrap(g, "Select a listing to inspect its weapon, seller and price.",
                    366, 145, 166, MUTED);
            else {
                ItemStack bp = Service.decode(str(v, "item"));
                item(g, bp, 414, 111, 64F);
                wrap(g, bp.getHoverName().getString(), 362, 181, 176, TEXT);
                text(g, "Seller: " + str(v, "sellerName"), 362, 226, 176, MUTED);
                text(g, "Price: $" + v.get("price").getAsInt(), 362, 244, 176, GREEN);
                text(g, "Delivery: History > mailbox", 362, 268, 176, MUTED);
            }
        }
        if (tab.equals("History")) {
            JsonObject p = state.has("player") ? state.getAsJsonObject("player") : new JsonObject();
            text(g, "Mailbox: " + (p.has("mailCount") ? p.get("mailCount").getAsInt() : 0) +
                    " blueprint(s)", 122, 66, 204, TEXT);
            // Earnings arrive in cents, and BigDecimal with scale 2 prints them as currency.
            // Example: 12345 shows as 123.45.
            text(g, "Earnings: " + BigDecimal.valueOf(p.has("earningsCents") ?
                    p.get("earningsCents").getAsLong() : 0L, 2), 122, 119, 204, GREEN);
            panel(g, 352, 50, 196, 258);
            text(g, "RECENT TRANSACTIONS", 362, 65, 176, MUTED);
            for (int i = 0; i < 6 && page * 6 + i < visible.size(); i++)
                wrap(g, str(visible.get(page * 6 + i), "name"), 362, 89 + i * 31, 176, TEXT);
        }
        if (tab.equals("Help")) {
            panel(g, 122, 50, 426, 258);
            String[] lines = {"1  Blueprints: choose a weapon and browse its skins.",
                    "2  Register: consume a blueprint for a permanent weapon-specific unlock.",
                    "3  Customize: pay materials once per skin + weapon, then apply free.",
                    "4  Marketplace: buy spare blueprints from other players.",
                    "5  My listings: manage and cancel your own sales.",
                    "6  History: collect purchased blueprints and sale earnings.",
                    "Personal Collection: track every registered skin + weapon blueprint."};
            for (int i = 0; i < lines.length; i++)
                wrap(g, lines[i], 136, 68 + i * 32, 398, TEXT);
        }
        g.fill(leftPos + 12, topPos + 321, leftPos + 548, topPos + 322, EDGE);
        text(g, "BLUEPRINT", 12, 329, 100, GREEN);
        panel(g, 27, 342, 22, 22);
        text(g, "Shift-click", 54, 344, 64, MUTED);
        text(g, "to place", 54, 355, 64, MUTED);
        text(g, "INVENTORY / Choose materials here", 122, 329, 420, GREEN);
        // Every slot except index 0 gets a frame drawn behind it.
        for (Slot slot : menu.slots)
            if (slot.index > 0) panel(g, slot.x - 2, slot.y - 2, 20, 20);
        // Buy and cancel confirmation keys carry the listing id after the prefix, so they are
        // mapped to plain words. Other keys are shown as they are.
        String msg = pending ? "Updating..." : confirmation.isEmpty() ? str(state, "message") :
                "Press again to confirm " + (confirmation.startsWith("buy") ? "purchase"
                        : confirmation.startsWith("cancel") ? "cancellation" : confirmation) + ".";
        text(g, msg, 12, 389, 536, GREEN);
    }

    /**
     * The unlocked studio path draws the panel, widgets and editor itself under the scale. The
     * editor receives mouse positions relative to the canvas origin.
     */
    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        if (studioActive()) {
            renderBackground(g, mx, my, partial);
            g.pose().pushPose();
            g.pose().scale(scale, scale, 1F);
            panel(g, 0, 0, 560, 400);
            text(g, "CALTEVEL / WEAPON COSMETICS", 12, 16, 530, GREEN);
            for (Renderable r : renderables) r.render(g, (int) (mx / scale), (int) (my / scale), partial);
            g.pose().pushPose();
            g.pose().translate(leftPos, topPos, 0);
            editor.render(g, (int) (mx / scale - leftPos), (int) (my / scale - topPos));
            g.pose().popPose();
            g.pose().popPose();
            return;
        }
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1F);
        // Vanilla rendering gets mouse positions divided by scale so that slot and widget hover
        // tests line up with the scaled pose.
        super.render(g, (int) (mx / scale), (int) (my / scale), partial);
        if (studioExpanded) {
            renderExpanded(g, mx, my);
            g.pose().popPose();
            return;
        }
        if (weaponPicker) {
            g.pose().pushPose();
            // Raised to z 400 so the picker list covers items and slots. Tooltips are skipped
            // while it is open.
            g.pose().translate(0, 0, 400);
            panel(g, 122, 75, 220, 204);
            text(g, "SELECT TACZ WEAPON", 132, 77, 198, GREEN);
            JsonArray guns = array("guns");
            // Shows 8 guns per page in 22 px rows starting at y 91, the same geometry mouseClicked
            // uses to pick one.
            for (int i = 0; i < 8 && weaponPage * 8 + i < guns.size(); i++) {
                ItemStack gun = Service.decode(str(guns.get(weaponPage * 8 + i).getAsJsonObject(), "item"));
                item(g, gun, 127, 91 + i * 22, 18F);
                text(g, gun.getHoverName().getString(), 153, 95 + i * 22, 180, TEXT);
            }
            if (guns.isEmpty()) wrap(g, "Put a TACZ weapon in your inventory.", 134, 92, 194, MUTED);
            g.pose().popPose();
        } else renderTooltip(g, (int) (mx / scale), (int) (my / scale));
        g.pose().popPose();
    }

    /**
     * Left empty so the vanilla title and inventory labels are never drawn.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int x, int y) {
    }

    private int scaledWidth() {
        return (int) (width / scale);
    }

    private int scaledHeight() {
        return (int) (height / scale);
    }

    private int uvSize() {
        return Math.max(128, Math.min(scaledHeight() - 120, (scaledWidth() - 80) / 2));
    }

    private int uvLeft() {
        return 24;
    }

    private int uvTop() {
        return 65;
    }

    private int previewLeft() {
        return uvLeft() + uvSize() + 24;
    }

    private int previewWidth() {
        return Math.max(100, scaledWidth() - previewLeft() - 24);
    }

    private int previewHeight() {
        return Math.max(100, scaledHeight() - 150);
    }

    private void renderExpanded(GuiGraphics g, int mx, int my) {
        int w = scaledWidth(), h = scaledHeight(), u = uvSize(), left = uvLeft(), top = uvTop(), previewX = previewLeft();
        g.pose().pushPose();
        g.pose().translate(0, 0, 500);
        g.fill(0, 0, w, h, 0xFF101714);
        g.fill(0, 0, w, 3, GREEN);
        g.drawString(font, "CALTEVEL / FULLSCREEN SKIN STUDIO", 24, 15, GREEN, false);
        g.drawString(font, "ESC / EXIT", w - 85, 15, TEXT, false);
        g.drawString(font, "UV PAINT  /  64 x 64", left, 46, TEXT, false);
        g.drawString(font, "3D WEAPON PREVIEW", previewX, 46, TEXT, false);
        g.fill(left - 2, top - 2, left + u + 2, top + u + 2, EDGE);
        float cell = u / 64F;
        for (int yy = 0; yy < 64; yy++)
            for (int xx = 0; xx < 64; xx++) {
                int pixel = studioPaint.pixel(xx, yy);
                int checker = ((xx / 8 + yy / 8) % 2 == 0 ? 0xFF39433C : 0xFF29342D);
                g.fill(left + (int) (xx * cell), top + (int) (yy * cell),
                        left + (int) ((xx + 1) * cell), top + (int) ((yy + 1) * cell),
                        blendCanvas(checker, pixel));
            }
        int pw = previewWidth(), ph = previewHeight();
        g.fill(previewX, top, previewX + pw, top + ph, PANEL);
        ItemStack gun = selectedGun();
        if (!gun.isEmpty()) {
            TaczTextureOverride.beginLegacyPreview(gun, studioPaint.snapshot());
            try {
                StudioGunRenderer.render(g.pose(), gun, previewX + pw / 2F, top + ph / 2F, pw, ph, studioAngle, studioZoom);
            } finally {
                TaczTextureOverride.endPreview();
            }
        } else g.drawString(font, "Select a TACZ weapon in the workshop", previewX + 12, top + 30, MUTED, false);
        int bottom = h - 55;
        g.drawString(font, "Brush " + studioBrush + "  |  Left drag: paint  |  Mouse wheel: zoom  |  R: rotate  |  Z: undo  |  Y: redo",
                24, bottom, TEXT, false);
        g.drawString(font, "[1-9] palette color  |  +/- brush size  |  Save and print in workshop",
                24, bottom + 15, MUTED, false);
        for (int i = 0; i < 9; i++) {
            int x = 24 + i * 28;
            g.fill(x, h - 24, x + 23, h - 8, STUDIO_COLORS[i]);
            if (studioColor == STUDIO_COLORS[i]) g.fill(x, h - 27, x + 23, h - 24, GREEN);
        }
        g.pose().popPose();
    }

    private boolean expandedPaint(double mx, double my, boolean begin) {
        int u = uvSize();
        double x = mx / scale, y = my / scale;
        if (x >= uvLeft() && x < uvLeft() + u && y >= uvTop() && y < uvTop() + u) {
            if (begin) {
                studioPaint.beginStroke();
                lastPaintU = Float.NaN;
                lastPaintV = Float.NaN;
            }
            strokeDab((float) ((x - uvLeft()) / u), (float) ((y - uvTop()) / u));
            studioPainting = true;
            return true;
        }
        if (x >= previewLeft() && x < previewLeft() + previewWidth()
                && y >= uvTop() && y < uvTop() + previewHeight()) {
            float localX = (float) ((x - previewLeft()) / previewWidth());
            float localY = (float) ((y - uvTop()) / previewHeight());
            UvRaycast.Hit hit = StudioModelPicking.pickNormalized(selectedGun(), localX, localY, studioAngle, studioZoom);
            if (hit != null) {
                if (begin) {
                    studioPaint.beginStroke();
                    lastPaintU = Float.NaN;
                    lastPaintV = Float.NaN;
                }
                strokeDab(hit.u(), hit.v());
                studioPainting = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // In the unlocked studio, the editor consumes all typed characters.
        if (studioActive()) return editor.typed(c, modifiers);
        return super.charTyped(c, modifiers);
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // While an editor text field has focus, every key except 256 (GLFW Escape) is swallowed so
        // typing does not trigger screen shortcuts. Escape still reaches the normal handling.
        if (studioActive() && (editor.key(key, scan, modifiers) || editor.textFocused() && key != 256)) return true;
        if (studioExpanded) {
            if (key == 256) {
                studioExpanded = false;
                studioPainting = false;
                return true;
            }
            if (key == 82) {
                studioAngle = (studioAngle + 25.0F) % 360.0F;
                return true;
            }
            if (key == 90) {
                studioPaint.undo();
                return true;
            }
            if (key == 89) {
                studioPaint.redo();
                return true;
            }
            if (key == 61 || key == 334) {
                studioBrush = Math.min(16, studioBrush + 1);
                return true;
            }
            if (key == 45 || key == 333) {
                studioBrush = Math.max(0, studioBrush - 1);
                return true;
            }
            if (key >= 49 && key <= 57) {
                studioColor = STUDIO_COLORS[key - 49];
                return true;
            }
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    /**
     * Alpha-blends paint over the checker background channel by channel with rounding, and always
     * returns an opaque colour. Example: paint 255 over background 0 at alpha 128 gives (255 * 128
     * + 127) / 255 = 128. Alpha 0 returns the background unchanged.
     */
    private static int blendCanvas(int background, int paint) {
        int alpha = paint >>> 24;
        if (alpha == 0) return background;
        int result = 0xFF000000;
        for (int shift : new int[]{0, 8, 16}) {
            int fg = paint >>> shift & 255;
            int bg = background >>> shift & 255;
            result |= (fg * alpha + bg * (255 - alpha) + 127) / 255 << shift;
        }
        return result;
    }

    /**
     * True when the snapshot lists a saved draft whose id equals the current draft name.
     */
    private boolean hasStudioDraft() {
        for (JsonElement entry : array("studioDrafts"))
            if (str(entry.getAsJsonObject(), "id").equals(studioDraftId)) return true;
        return false;
    }

    /**
     * Fills gaps between drag events with dabs spaced about one texel apart. Example: a move of
     * 0.1 in u is 6.4 texels, giving 7 dabs at t = 1/7 up to 1. Jumps over 16 texels draw one dab
     * at the new point instead of a line.
     */
    private void strokeDab(float u, float v) {
        if (Float.isFinite(lastPaintU) && Float.isFinite(lastPaintV)) {
            float distance = (float) Math.hypot((u - lastPaintU) * 64F, (v - lastPaintV) * 64F);
            int steps = distance > 16F ? 0 : Math.min(128, Math.max(1, (int) Math.ceil(distance)));
            for (int i = 1; i <= steps; i++) {
                float t = (float) i / steps;
                studioPaint.dab(lastPaintU + (u - lastPaintU) * t,
                        lastPaintV + (v - lastPaintV) * t, studioColor, studioBrush);
            }
            if (steps == 0) studioPaint.dab(u, v, studioColor, studioBrush);
        } else studioPaint.dab(u, v, studioColor, studioBrush);
        lastPaintU = u;
        lastPaintV = v;
    }

    private boolean paintModel(double x, double y, boolean begin) {
        if (!tab.equals("Skin Studio") || !state.has("studioUnlocked")
                || !state.get("studioUnlocked").getAsBoolean()
                || x < 288 || x > 537 || y < 167 || y > 282) return false;
        try {
            UvRaycast.Hit hit = StudioModelPicking.pick(selectedGun(), (float) x, (float) y, studioAngle, studioZoom);
            if (hit == null) return false;
            if (begin) {
                studioPaint.beginStroke();
                lastPaintU = Float.NaN;
                lastPaintV = Float.NaN;
            }
            strokeDab(hit.u(), hit.v());
            studioPainting = true;
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int b) {
        if (studioActive()) {
            // The tab column ends at x = 112, so clicks left of 115 go to the normal widget
            // handling and the tab buttons keep working. Everything to the right goes to the
            // editor in canvas-local coordinates.
            if (mx / scale - leftPos >= 115) return editor.click(mx / scale - leftPos, my / scale - topPos, b);
            return super.mouseClicked(mx / scale, my / scale, b);
        }
        // A right-click on the unlocked Skin Studio tab starts drag-rotation of the preview. The
        // locked tab has no preview, so its right-clicks reach the slots.
        if (b == 1 && studioActive()) {
            studioRotating = true;
            return true;
        }
        if (studioExpanded) {
            if (b == 0 && mx / scale > scaledWidth() - 105 && my / scale < 40) {
                studioExpanded = false;
                return true;
            }
            if (b == 0 && expandedPaint(mx, my, true)) return true;
            return true;
        }
        // Canvas-local coordinates, which the hit tests below compare against layout constants.
        double x = mx / scale - leftPos, y = my / scale - topPos;
        if (!weaponPicker && b == 0 && paintModel(x, y, true)) return true;
        if (tab.equals("Skin Studio") && state.has("studioUnlocked")
                && state.get("studioUnlocked").getAsBoolean() && !weaponPicker
                && b == 0 && x >= 144 && x < 272 && y >= 167 && y < 295) {
            studioPaint.beginStroke();
            studioPainting = true;
            lastPaintU = Float.NaN;
            lastPaintV = Float.NaN;
            strokeDab((float) ((x - 144) / 128), (float) ((y - 167) / 128));
            return true;
        }
        // While the picker is open it takes every click. A left click outside the list closes it.
        // Example: y = 150 selects entry weaponPage * 8 + (150 - 91) / 22 = weaponPage * 8 + 2.
        if (weaponPicker) {
            if (b == 0 && x >= 122 && x < 342 && y >= 91 && y < 267) {
                int i = weaponPage * 8 + (int) (y - 91) / 22;
                JsonArray guns = array("guns");
                if (i < guns.size()) {
                    weaponPicker = false;
                    studioPainting = false;
                    lastPaintU = Float.NaN;
                    lastPaintV = Float.NaN;
                    send("weapon", "", guns.get(i).getAsJsonObject().get("slot").getAsInt());
                }
            } else if (b == 0) weaponPicker = false;
            return true;
        }
        // List rows are 30 px high starting at y 107. Example: y = 170 selects page * 6 + 2.
        // Clicks below the last row are still consumed.
        if (b == 0 && isCatalog() && x >= 122 && x < 332 && y >= 107 && y < 287) {
            int i = page * 6 + (int) (y - 107) / 30;
            if (i < visible.size()) {
                if (isMarket()) selectedListingId = str(visible.get(i), "id");
                else selectedDesignId = str(visible.get(i), "id");
                // A new selection cancels any half-done confirmation.
                confirmation = "";
                rebuild();
            }
            return true;
        }
        return super.mouseClicked(mx / scale, my / scale, b);
    }

    @Override
    public boolean mouseReleased(double x, double y, int b) {
        // In the unlocked studio, releases go to the editor in canvas-local coordinates.
        if (studioActive()) return editor.release(x / scale - leftPos, y / scale - topPos, b);
        if (b == 1 && studioRotating) {
            studioRotating = false;
            return true;
        }
        if (b == 0 && studioPainting) {
            studioPainting = false;
            lastPaintU = Float.NaN;
            lastPaintV = Float.NaN;
            return true;
        }
        return super.mouseReleased(x / scale, y / scale, b);
    }

    @Override
    public boolean mouseDragged(double x, double y, int b, double dx, double dy) {
        // Drag deltas are divided by scale as well, so the editor gets canvas units.
        if (studioActive()) return editor.drag(x / scale - leftPos, y / scale - topPos, b, dx / scale, dy / scale);
        if (b == 1 && studioRotating) {
            studioAngle = (studioAngle + (float) (dx / scale) * 0.8F) % 360.0F;
            return true;
        }
        if (studioExpanded) {
            if (studioPainting && b == 0) expandedPaint(x, y, false);
            return true;
        }
        if (studioPainting && b == 0) {
            double px = x / scale - leftPos;
            double py = y / scale - topPos;
            if (px >= 288 && px <= 537 && py >= 167 && py <= 282)
                paintModel(px, py, false);
            else if (px >= 144 && px < 272 && py >= 167 && py < 295) {
                strokeDab((float) ((px - 144) / 128), (float) ((py - 167) / 128));
            }
            return true;
        }
        return super.mouseDragged(x / scale, y / scale, b, dx / scale, dy / scale);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Scrolling in the unlocked studio goes to the editor, which receives only the vertical
        // amount.
        if (studioActive()) return editor.scroll(x / scale - leftPos, y / scale - topPos, vertical);
        if (studioExpanded) {
            studioZoom = Math.max(0.5F, Math.min(3.0F, studioZoom + (vertical > 0 ? 0.1F : -0.1F)));
            return true;
        }
        if (weaponPicker) {
            // Scrolling down moves to the next page of 8 guns, clamped to the range. Example: 17
            // guns give a last page of 16 / 8 = 2.
            weaponPage = Math.max(0, Math.min(Math.max(0, (array("guns").size() - 1) / 8), weaponPage + (vertical < 0 ? 1 : -1)));
            return true;
        }
        if (!isCatalog() && !tab.equals("History") && !isPersonal())
            return super.mouseScrolled(x / scale, y / scale, horizontal, vertical);
        // Scrolling down (vertical < 0) moves to the next page. Personal Collection pages hold 12 entries
        // and the others hold 6.
        page = Math.max(0, Math.min(Math.max(0, (visible.size() - 1) / (isPersonal() ? 12 : 6)),
                page + (vertical < 0 ? 1 : -1)));
        // rebuild refreshes the page labels and calls updateRows, which clamps page again.
        rebuild();
        return true;
    }

    /**
     * Flat, custom-drawn 22 px button that uses the screen's colours; it also draws swatch buttons
     * and two-line labels.
     */
    private final class FlatButton extends Button {
        FlatButton(int x, int y, int w, String label, Runnable run) {
            super(x, y, w, 22, Component.literal(label), b -> run.run(), DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics g, int mx, int my, float p) {
            g.fill(getX(), getY(), getX() + width, getY() + height, active ? EDGE : 0xFF2C3730);
            g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1,
                    active && isHoveredOrFocused() ? 0xFF345C2D : 0xFF202E23);
            // Labels of the form "SWATCH:n" are drawn as a fill of STUDIO_COLORS[n], with the
            // index parsed after the 7-character prefix. Green bars mark the swatch that matches
            // the current brush colour.
            if (getMessage().getString().startsWith("SWATCH:")) {
                int color = STUDIO_COLORS[Integer.parseInt(getMessage().getString().substring(7))];
                g.fill(getX() + 5, getY() + 4, getX() + width - 5, getY() + height - 4, color);
                if (studioColor == color) {
                    g.fill(getX() + 2, getY() + 2, getX() + width - 2, getY() + 4, GREEN);
                    g.fill(getX() + 2, getY() + height - 4, getX() + width - 2, getY() + height - 2, GREEN);
                }
            } else if (getMessage().getString().contains("Personal Collection")) {
                g.drawCenteredString(font, "Personal", getX() + width / 2, getY() + 3, TEXT);
                g.drawCenteredString(font, "Collection", getX() + width / 2, getY() + 12, GREEN);
            } else {
                g.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + 7,
                        active ? TEXT : 0xFF738177);
            }
        }
    }
}
