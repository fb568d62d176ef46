/*
 * Runs an automated client self-test, but only when a system property enables it. tick() takes a
 * fresh client from its first screens to a local fixture server. Once a world is loaded, frame()
 * (after each GUI render) and screen() (after each screen render) advance one shared static phase
 * number through the test steps. Phases 0–4 open the station and drive registration, application
 * and display checks through SkinsScreen. Phase 40 captures each UI page, phases 5–14 capture
 * world, kit and custom-texture renders, and phase 15 checks the inventory and stops the client.
 * Every failure path logs a GZSKINS_CLIENT_FAIL line and stops the client.
 */
package nl.caltevel.weaponskins.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.ClientAssetsManager;
import com.tacz.guns.client.resource.GunDisplayInstance;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import nl.caltevel.weaponskins.Catalog;
import nl.caltevel.weaponskins.ItemData;
import nl.caltevel.weaponskins.Network;
import nl.caltevel.weaponskins.StudioDrafts;
import nl.caltevel.weaponskins.TaczSkinTags;
import nl.caltevel.weaponskins.WeaponCosmetics;

public final class ClientValidation {
    /**
     * phase is the current step of the state machine; frames counts GUI frames since the last step
     * ran; pageIndex selects the current entry of the UI page list in screen().
     */
    private static int phase; private static int frames; private static int pageIndex;
    /**
     * Position in atlasIds of the kit currently shown on the slot-0 gun during phase 12.
     */
    private static int atlasIndex;
    private static List<String> atlasIds;
    /**
     * Set when the class loads; used for the overall 25-minute timeout and the uptime in reports.
     */
    private static long started = System.currentTimeMillis();
    /**
     * Starts at -1, the value frame() reports before a world exists.
     */
    private static int lastReportedPhase = -1;
    /**
     * Count of mappings already checked, which is also the index of the next mapping to check in
     * pendingDisplays.
     */
    private static int validatedDisplays;
    /**
     * Set while the Studio page waits for a deferred texture upload; the deadline lies 15 seconds
     * after validateStudio() ran.
     */
    private static boolean awaitingStudioComposite;
    private static long studioCompositeDeadline;
    private static long lastHeartbeat;
    /**
     * Null except during phase 4, where it holds the flattened cosmetic-to-display mappings being
     * checked in batches.
     */
    private static List<Map.Entry<String, String>> pendingDisplays;
    /**
     * Guards the connect step so it runs once; the request time drives the 120-second connection
     * timeout.
     */
    private static boolean connectionRequested;
    private static long connectionRequestedAt;
    /**
     * Zero until the first enabled tick; drives the 180-second limit for reaching the title
     * screen.
     */
    private static long firstTickAt;

    /** Logs the phase whenever it changes, and otherwise a heartbeat at most every 30 seconds. */
    private static void report(int currentPhase) {
        // With lastHeartbeat at zero, the first call always logs, including a first call with
        // phase -1.
        long now = System.currentTimeMillis();
        if (currentPhase == lastReportedPhase && now - lastHeartbeat <= 30_000) return;
        lastHeartbeat = now;
        lastReportedPhase = currentPhase;
        Runtime memory = Runtime.getRuntime();
        // Used heap is allocated minus free heap, in MiB; for example 512 MiB allocated with 200
        // MiB free logs heapUsed=312.
        long heapUsed = (memory.totalMemory() - memory.freeMemory()) / 1024 / 1024;
        WeaponCosmetics.LOG.info("GZSKINS_CLIENT_PHASE phase={} display-check={}/{} uptime={}s heapUsed={}MiB heapMax={}MiB",
                currentPhase, validatedDisplays, pendingDisplays == null ? 0 : pendingDisplays.size(), (now - started) / 1000,
                heapUsed, memory.maxMemory() / 1024 / 1024);
    }

    private static String previousBootState = "";

    /**
     * Drives the client from startup to a server connection, once per client tick, and fails the
     * run if any stage takes too long.
     */
    public static void tick() {
        // Does nothing unless the JVM is started with -Dcaltevel.weaponskins.clienttest=true, so
        // normal clients never run this bootstrap.
        if (!Boolean.getBoolean("caltevel.weaponskins.clienttest")) return;
        Minecraft mc = Minecraft.getInstance();
        long now = System.currentTimeMillis();
        if (firstTickAt == 0) firstTickAt = now;
        String screen = mc.screen == null ? "none" : mc.screen.getClass().getName();
        // The screen class plus the overlay flag, so the boot line is logged only when either one
        // changes.
        String bootState = screen + ";overlay=" + (mc.getOverlay() != null);
        if (!bootState.equals(previousBootState)) {
            WeaponCosmetics.LOG.info("GZSKINS_CLIENT_BOOT screen={} world={} overlay={}",
                    screen, mc.level != null, mc.getOverlay() != null);
            previousBootState = bootState;
        }

        // Once a world is loaded, tick() stops here and frame() and screen() take over.
        if (mc.player != null && mc.level != null) return;
        try {
            // The first-run accessibility screen is swapped for the title screen, so a later tick
            // can reach the connect branch below.
            if (!connectionRequested && mc.getOverlay() == null &&
                    "net.minecraft.client.gui.screens.AccessibilityOnboardingScreen".equals(screen)) {
                WeaponCosmetics.LOG.info("GZSKINS_CLIENT_BOOT dismissing first-run accessibility onboarding (CI only)");
                mc.setScreen(new net.minecraft.client.gui.screens.TitleScreen());
                return;
            }
            if (!connectionRequested && mc.getOverlay() == null &&
                    mc.screen instanceof net.minecraft.client.gui.screens.TitleScreen) {
                // The property defaults to the local fixture address, and any other value is
                // rejected on the next line.
                String endpoint = System.getProperty("caltevel.weaponskins.clienttest.address", "127.0.0.1:25565");
                // Only the local fixture server is accepted as a validation endpoint.
                if (!endpoint.equals("127.0.0.1:25565")) throw new IllegalStateException("Unexpected validation endpoint");
                // Set before connecting so later ticks, still on the title screen, do not start a
                // second connection.
                connectionRequested = true;
                connectionRequestedAt = now;
                WeaponCosmetics.LOG.info("GZSKINS_CLIENT_CONNECT {}", endpoint);
                var data = new net.minecraft.client.multiplayer.ServerData(
                        "CalteVel CI", endpoint, net.minecraft.client.multiplayer.ServerData.Type.OTHER);
                net.minecraft.client.gui.screens.ConnectScreen.startConnecting(mc.screen, mc,
                        net.minecraft.client.multiplayer.resolver.ServerAddress.parseString(endpoint), data, false, null);
            }
            // A disconnect screen after the request means the fixture server dropped the client
            // before a world loaded.
            if (connectionRequested && mc.screen instanceof net.minecraft.client.gui.screens.DisconnectedScreen) {
                throw new IllegalStateException("Fixture server disconnected before test world loaded");
            }
            if (connectionRequested && now - connectionRequestedAt > 120_000)
                throw new IllegalStateException("Fixture connection timed out; screen=" + screen);
            if (!connectionRequested && now - firstTickAt > 180_000)
                throw new IllegalStateException("Client never reached title screen; screen=" + screen + " overlay=" + (mc.getOverlay() != null));
        } catch (Throwable ex) {
            // Phase 99 matches no branch in frame() or screen(), so both stay idle while the
            // client stops.
            phase = 99;
            WeaponCosmetics.LOG.error("GZSKINS_CLIENT_FAIL connection bootstrap", ex);
            mc.stop();
        }
    }

    private static void capture(Minecraft mc, String name) throws Exception {
        // A path relative to the working directory; createDirectories does nothing if the
        // directory already exists.
        Path dir = Path.of("../../build/client-validation");
        Files.createDirectories(dir);
        // The screenshot image is closed by try-with-resources after the PNG is written.
        try (NativeImage img = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
            img.writeToFile(dir.resolve(name + ".png"));
        }
    }

    /**
     * Acts only in phases 15 and 40: it checks the inventory render, or steps through the Skins
     * screen pages and captures each one.
     */
    public static void screen(ScreenEvent.Render.Post event) {
        if (phase == 15) {
            Minecraft mc = Minecraft.getInstance();
            // Waits until the InventoryScreen opened at the end of phase 14 is the current screen.
            if (!(mc.screen instanceof InventoryScreen)) return;
            try {
                // Phase 14 removed GUI from the recorded contexts, so only a draw during this
                // inventory screen can add it back.
                if (!CustomGunRenderer.validatedContexts.contains(ItemDisplayContext.GUI))
                    throw new IllegalStateException("Painted gun did not render in the actual inventory: " + CustomGunRenderer.probe());
                capture(mc, "custom-inventory");
                WeaponCosmetics.LOG.info("GZSKINS_CLIENT_PASS actual GUI registration application synchronization 7700 native definitions textures 10 legendary 3D renders 3 representative older 3D kits custom-first-person custom-third-person custom-inventory hidden-ammo-original-texels");
                // Phase 7 marks success; neither handler acts on it, so nothing runs while the
                // client stops.
                phase = 7;
                mc.stop();
            } catch (Exception e) {
                WeaponCosmetics.LOG.error("GZSKINS_CLIENT_FAIL custom inventory capture", e);
                mc.stop();
            }
            return;
        }
        if (phase != 40) return;
        Minecraft mc = Minecraft.getInstance();
        try {
            // Page names are passed to pageForValidation, so their order here is the order in
            // which pages are visited and captured.
            String[] pages = {"Blueprints", "Register", "Customize", "Marketplace", "My listings", "History",
                    "Personal Collection", "Skin Studio", "Help"};
            if (pages[pageIndex].equals("Personal Collection"))
                ((SkinsScreen) mc.screen).validateCollection();
            if (pages[pageIndex].equals("Skin Studio")) {
                SkinsScreen screen = (SkinsScreen) mc.screen;
                // On its first visit to the Studio page, the check runs once. If uploads are
                // deferred, capturing waits for later frames.
                if (!awaitingStudioComposite) {
                    screen.validateStudio();
                    if (ShaderSafety.deferTextureUploads()) {
                        awaitingStudioComposite = true;
                        studioCompositeDeadline = System.currentTimeMillis() + 15_000;
                        return;
                    }
                } else if (!screen.validateStudioComposite()) {
                    if (System.currentTimeMillis() > studioCompositeDeadline)
                        throw new IllegalStateException("Deferred shader-safe Studio texture never became visible after client ticks");
                    return;
                } else {
                    WeaponCosmetics.LOG.info("GZSKINS_STUDIO_DEFERRED_PASS shader-safe texture uploaded between frames");
                    awaitingStudioComposite = false;
                }
            }
            WeaponCosmetics.LOG.info("GZSKINS_CLIENT_UI_PASS page={}", pages[pageIndex]);
            // The file name comes from the page name, lower-cased with spaces turned into dashes;
            // "My listings" becomes ui-my-listings.png.
            capture(mc, "ui-" + pages[pageIndex].toLowerCase(Locale.ROOT).replace(' ', '-'));
            // Switches to the next page and returns, so it is captured on a later render.
            if (++pageIndex < pages.length) { ((SkinsScreen) mc.screen).pageForValidation(pages[pageIndex]); return; }
            // All pages captured: close the container on the main thread and continue with world captures.
            mc.execute(() -> {
                // Queued through mc.execute rather than run inside the render callback; phase 5
                // hands control back to frame().
                mc.player.closeContainer(); mc.options.setCameraType(CameraType.FIRST_PERSON); phase = 5;
            });
        } catch (Exception e) { phase = 99; WeaponCosmetics.LOG.error("GZSKINS_CLIENT_FAIL UI capture", e); mc.stop(); }
    }

    /**
     * Puts the current kit on the slot-0 gun by setting its display id to
     * "caltevel_weapon_cosmetics:<id>/ak47", then requires that the model loaded.
     */
    private static void showAtlas(Minecraft mc) {
        ItemStack stack = mc.player.getInventory().getItem(0);
        ((IGun) stack.getItem()).setGunDisplayId(stack, ResourceLocation.fromNamespaceAndPath(
                "caltevel_weapon_cosmetics", atlasIds.get(atlasIndex) + "/ak47"));
        // orElseThrow fails the run if TACZ has no display for the stack.
        GunDisplayInstance view = TimelessAPI.getGunDisplay(stack).orElseThrow();
        if (view.getGunModel() == null) throw new IllegalStateException("Atlas mesh did not load");
    }

    /**
     * Main driver after world load, called after each GUI render; it runs one phase step once
     * enough frames have passed.
     */
    public static void frame(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        try {
            // The limit is 25 × 60 × 1000 = 1,500,000 ms since class load, whatever the phase.
            if (System.currentTimeMillis() - started > 25 * 60 * 1000L)
                throw new IllegalStateException("Client validation timeout at phase " + phase);
            boolean worldLoaded = mc.player != null && mc.level != null;
            if (!worldLoaded) {
                // No world yet: only keep the startup heartbeat going.
                report(-1);
                return;
            }
            report(phase);
            // Phase 4 runs every frame, phase 12 every 12th frame, and all others every 30th, so
            // renders settle before a capture.
            if (++frames < (phase == 4 ? 1 : (phase == 12 ? 12 : 30))) return;
            frames = 0;
            if (phase == 0) {
                // The station block must stand two blocks along +X from the player; the step
                // simply retries until it is there.
                BlockPos pos = mc.player.blockPosition().offset(2, 0, 0);
                if (!mc.level.getBlockState(pos).is(WeaponCosmetics.STATION.get())) return;
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit); phase = 1;
            } else if (phase <= 4) {
                // Phases 1–4 wait for an open SkinsScreen that is not busy, so each action runs
                // only after the previous one finished.
                if (!(mc.screen instanceof SkinsScreen screen) || screen.busy()) return;
                JsonObject state = screen.snapshot();
                switch (phase) {
                    case 1 -> { screen.send("weapon", "", 0); phase = 2; }
                    case 2 -> { screen.send("register", "", 0); phase = 3; }
                    // The unlock is found by searching the serialized unlocks array for the design
                    // and gun pair.
                    case 3 -> { if (!state.getAsJsonObject("player").getAsJsonArray("unlocks").toString()
                            .contains("atlas.bone|tacz:ak47")) throw new IllegalStateException("GUI registration did not unlock weapon-specific skin");
                        screen.send("apply", "atlas.bone", 0); phase = 4; }
                    case 4 -> {
                        // Runs once at the start of phase 4. It checks that the applied skin
                        // reached the client, then builds the mapping list, which must have
                        // exactly 7,700 entries.
                        if (pendingDisplays == null) {
                            ItemStack gun = mc.player.getInventory().getItem(0);
                            ResourceLocation id = ((IGun) gun.getItem()).getGunDisplayId(gun);
                            if (!id.toString().equals("caltevel_weapon_cosmetics:atlas.bone/ak47"))
                                throw new IllegalStateException("Server application did not synchronize to client: " + id);
                            var display = TimelessAPI.getGunDisplay(gun).orElseThrow();
                            if (!display.getModelTexture().getNamespace().equals("caltevel_weapon_cosmetics"))
                                throw new IllegalStateException("TACZ fell back to original weapon display");
                            pendingDisplays = Catalog.clientViews.values().stream().flatMap(d -> d.displays().entrySet().stream()).toList();
                            if (pendingDisplays.size() != 7700)
                                throw new IllegalStateException("Expected 7,700 cosmetic/gun mappings, got " + pendingDisplays.size());
                        }
                        ClientAssetsManager assets = ClientAssetsManager.INSTANCE;
                        // Checks at most 64 mappings per frame; 7,700 mappings take 121 frames,
                        // the last one checking 20.
                        for (int budget = 64; budget-- > 0 && validatedDisplays < pendingDisplays.size(); ) {
                            var mapping = pendingDisplays.get(validatedDisplays++);
                            var definition = assets.getGunDisplay(ResourceLocation.parse(mapping.getValue()));
                            if (definition == null ||
                                    !definition.getModelTexture().getNamespace().equals("caltevel_weapon_cosmetics"))
                                throw new IllegalStateException("Missing native cosmetic display: " + mapping.getValue());
                            // The model file is looked up under geo_models; for example a model
                            // location ns:a/b is checked as ns:geo_models/a/b.json.
                            if (mc.getResourceManager().getResource(ResourceLocation.fromNamespaceAndPath(
                                    definition.getModelLocation().getNamespace(),
                                    "geo_models/" + definition.getModelLocation().getPath() + ".json")).isEmpty())
                                throw new IllegalStateException("Missing native model: " + mapping.getValue());
                            if (mc.getResourceManager().getResource(definition.getModelTexture()).isEmpty() ||
                                    mc.getResourceManager().getResource(definition.getSlotTextureLocation()).isEmpty())
                                throw new IllegalStateException("Missing skin texture " + mapping.getValue());
                        }
                        // Returns until every mapping is checked; validatedDisplays keeps the
                        // position between frames.
                        if (validatedDisplays < pendingDisplays.size()) return;
                        WeaponCosmetics.LOG.info("GZSKINS_CLIENT_DISPLAYS_PASS validated {} mappings and model/texture references", validatedDisplays);
                        pendingDisplays = null;
                        screen.previewForValidation("atlas.bone");
                        // Phase 40 passes control to screen(), which captures the UI pages.
                        phase = 40;
                    }
                }
            } else if (phase == 5) {
                // Phases 5–14 each capture the current view, then set up the camera, slot or
                // texture for the next step.
                capture(mc, "first-person-tacz-skin");
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK); phase = 6;
            } else if (phase == 6) {
                capture(mc, "third-person-tacz-skin");
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                // Turns the player to look at the bench for the next capture.
                mc.player.setYRot(-90); mc.player.setXRot(12); phase = 8;
            } else if (phase == 8) {
                capture(mc, "bench-in-world");
                mc.player.setYRot(0); mc.player.setXRot(0);
                // Hotbar slots 4, 5 and 6 are captured in turn as the pistol, sniper and launcher
                // shots.
                mc.player.getInventory().selected = 4; phase = 9;
            } else if (phase == 9) {
                capture(mc, "atlas-pistol-blossom");
                mc.player.getInventory().selected = 5; phase = 10;
            } else if (phase == 10) {
                capture(mc, "atlas-sniper-crystal");
                mc.player.getInventory().selected = 6; phase = 11;
            } else if (phase == 11) {
                capture(mc, "atlas-launcher-infernal");
                // Selects atlas designs that are legendary or one of the three named ones, sorted
                // by id so the kit order stays the same.
                atlasIds = Catalog.clientViews.values().stream()
                        .filter(d -> d.id().startsWith("atlas.") && ("legendary".equals(d.collection()) ||
                                Set.of("atlas.antique", "atlas.apocalypse", "atlas.default_plus").contains(d.id())))
                        .map(Catalog.Design::id).sorted().toList();
                if (atlasIds.size() != 13)
                    throw new IllegalStateException("Expected ten legendary and three legacy regression models, got " + atlasIds.size());
                WeaponCosmetics.LOG.info("GZSKINS_CLIENT_LEGENDARY_RENDER_BEGIN count={}", atlasIds.size());
                // Returns to the slot-0 gun and shows the first kit before phase 12 captures it.
                mc.player.getInventory().selected = 0; atlasIndex = 0; showAtlas(mc); phase = 12;
            } else if (phase == 12) {
                capture(mc, "kit-" + atlasIds.get(atlasIndex));
                // Each later kit is shown here and captured 12 frames later.
                if (++atlasIndex < atlasIds.size()) { showAtlas(mc); return; }
                // After all kits, check a custom painted texture token on the same gun.
                ItemStack gun = mc.player.getInventory().getItem(0);
                // Removing the display id lets the custom cosmetic token take effect on the same
                // gun.
                ItemData.remove(gun, TaczSkinTags.DISPLAY_ID);
                String token = mc.player.getUUID() + "/render_probe/tacz:ak47";
                ItemData.putString(gun, "CalteVelCustomCosmetic", token);
                // A 64 × 64 image of 4,096 pixels, all set to one colour, is encoded and handed to
                // the client texture path as if it came from the network.
                int[] paint = new int[64 * 64];
                Arrays.fill(paint, 0xFFFF00FF);
                Client.receiveTexture(new Network.TextureData(token, StudioDrafts.encode(paint)));
                // The probe is reset so phases 13 and 14 see only draws made with the custom
                // texture.
                CustomGunRenderer.resetProbe(); phase = 13;
            } else if (phase == 13) {
                capture(mc, "custom-first-person-and-hotbar");
                // Both the first-person hand and the hotbar must have drawn the custom texture;
                // the error lists the tags and probe state.
                if (!CustomGunRenderer.validatedContexts.contains(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) ||
                        !CustomGunRenderer.validatedContexts.contains(ItemDisplayContext.GUI))
                    throw new IllegalStateException("Custom texture did not reach native hand and inventory draw calls: "
                            + CustomGunRenderer.probe() + " heldTag=" + TaczSkinTags.custom(mc.player.getMainHandItem())
                            + " stackTag=" + TaczSkinTags.custom(mc.player.getInventory().getItem(0))
                            + " decoded=" + (Client.remoteTexture(TaczSkinTags.custom(mc.player.getMainHandItem())) != null)
                            + " selected=" + mc.player.getInventory().selected);
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK); phase = 14;
            } else if (phase == 14) {
                capture(mc, "custom-third-person");
                if (!CustomGunRenderer.validatedContexts.contains(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND))
                    throw new IllegalStateException("Custom texture missing from third-person render: "
                            + CustomGunRenderer.probe() + " tag=" + TaczSkinTags.custom(mc.player.getMainHandItem())
                            + " shaderNative=" + ShaderSafety.useNativeRender());
                // GUI is cleared so that phase 15 proves the real inventory screen drew the custom
                // texture.
                CustomGunRenderer.validatedContexts.remove(ItemDisplayContext.GUI);
                mc.setScreen(new InventoryScreen(mc.player)); phase = 15;
            } else {
                // Phases 7, 15, 40 and 99 do nothing here; screen() handles 15 and 40.
                return;
            }
        } catch (Throwable ex) { WeaponCosmetics.LOG.error("GZSKINS_CLIENT_FAIL phase=" + phase, ex); phase = 99; mc.stop(); }
    }
}
