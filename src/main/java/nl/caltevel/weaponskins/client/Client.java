/*
 * Client-side handling for weapon cosmetics: requests custom skin textures from the server as
 * items are rendered, keeps the decoded pixels in a cache, rebuilds the design catalog from
 * numbered packets, and passes menu state to the open skins screen. Render events call requestFor,
 * which sends a throttled RequestTexture packet. The reply arrives in receiveTexture, which stores
 * the pixels, invalidates StudioTextureCache for that token and evicts old entries. setup must run
 * first to attach the game-bus listeners, and onLogout resets all shared static state.
 */
package nl.caltevel.weaponskins.client;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import nl.caltevel.weaponskins.Catalog;
import nl.caltevel.weaponskins.Network;
import nl.caltevel.weaponskins.StudioDrafts;
import nl.caltevel.weaponskins.TaczSkinTags;
import nl.caltevel.weaponskins.WeaponCosmetics;

@EventBusSubscriber(value = Dist.CLIENT, modid = "caltevel_weapon_cosmetics", bus = EventBusSubscriber.Bus.MOD)
public final class Client {

    private static final int MAX_REMOTE_TEXTURES = 128;
    private static final long MAX_REMOTE_BYTES = 64L * 1024 * 1024;
    private static final int MAX_PENDING_REQUESTS = 512;
    /**
     * Access-ordered, so iteration starts at the least recently read or written token, and each
     * get in remoteTexture counts as a use.
     */
    private static final Map<String, int[]> REMOTE_TEXTURES = new LinkedHashMap<>(64, 0.75f, true);
    /**
     * Maps each token to the System.nanoTime value before which it may not be requested again.
     */
    private static final Map<String, Long> REQUESTED = new LinkedHashMap<>(64, 0.75f, true);
    private static long nextRequest;
    /**
     * Running total of 4 bytes per int pixel over all cached textures, kept in step on insert,
     * replace and eviction.
     */
    private static long remoteBytes;

    /**
     * Drops the first key in iteration order, which is the least recently used one for these
     * access-ordered maps, until at most max remain.
     */
    private static <T> void trim(Map<String, T> map, int max) {
        while (map.size() > max) {
            var it = map.keySet().iterator();
            it.next();
            it.remove();
        }
    }

    /**
     * Evicts least recently used textures until both the 128-entry and 64 MiB limits hold, but
     * always keeps one entry, even if that texture alone exceeds the byte limit.
     */
    private static void trimRemote() {
        var iterator = REMOTE_TEXTURES.entrySet().iterator();
        while (REMOTE_TEXTURES.size() > MAX_REMOTE_TEXTURES || remoteBytes > MAX_REMOTE_BYTES) {
            if (!iterator.hasNext() || REMOTE_TEXTURES.size() == 1) break;
            var eldest = iterator.next();
            remoteBytes -= 4L * eldest.getValue().length;
            StudioTextureCache.invalidateToken(eldest.getKey());
            iterator.remove();
        }
    }

    private static void requestFor(ItemStack stack) {
        requestToken(TaczSkinTags.custom(stack));
    }

    /**
     * Skips empty tokens, tokens already cached, and calls made while there is no server
     * connection.
     */
    private static void requestToken(String token) {
        if (token.isEmpty() || REMOTE_TEXTURES.containsKey(token) || Minecraft.getInstance().getConnection() == null) return;
        long now = System.nanoTime();
        // A global throttle bounds the request rate; a per-token backoff
        // spaces out retries for the same texture.
        if (now < nextRequest || now < REQUESTED.getOrDefault(token, 0L)) return;
        // At most one request every 150 ms across all tokens; the same token waits 2 s before it
        // is asked for again.
        nextRequest = now + 150_000_000L;
        REQUESTED.put(token, now + 2_000_000_000L);
        trim(REQUESTED, MAX_PENDING_REQUESTS);
        PacketDistributor.sendToServer(new Network.RequestTexture(token));
    }

    public static void onPlayerRender(RenderPlayerEvent.Pre event) {
        requestFor(event.getEntity().getMainHandItem());
        requestFor(event.getEntity().getOffhandItem());
    }

    public static void onHandRender(RenderHandEvent event) {
        // Requests the texture for the item held in whichever hand is being drawn.
        if (Minecraft.getInstance().player != null)
            requestFor(event.getHand() == InteractionHand.MAIN_HAND
                    ? Minecraft.getInstance().player.getMainHandItem()
                    : Minecraft.getInstance().player.getOffhandItem());
    }

    public static void onTick(ClientTickEvent.Post event) {
        TaczTextureOverride.clientTick();
        // The validation hooks run only when the JVM system property
        // caltevel.weaponskins.clienttest is true.
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest"))
            ClientValidation.tick();
    }

    public static void beforeFrame(RenderFrameEvent.Pre event) {
        TaczTextureOverride.beforeFrame();
    }

    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        REQUESTED.clear();
        nextRequest = 0;
        // Any definition transfer that is still incomplete is thrown away, so the next session has
        // to start again from part 0.
        definitionBytes = null;
        definitionPart = 0;
        definitionTotal = 0;
        clearRemoteTextures();
        StudioGunRenderer.clear();
    }

    /**
     * Returns null until the server's reply has been received, which lets callers poll this every
     * frame.
     */
    public static int[] remoteTexture(String token) {
        requestToken(token);
        return REMOTE_TEXTURES.get(token);
    }

    public static void receiveTexture(Network.TextureData packet) {
        try {
            var decoded = StudioDrafts.decode(packet.pixels());
            REQUESTED.remove(packet.token());
            var previous = REMOTE_TEXTURES.put(packet.token(), decoded);
            // Replacing a 65536-pixel texture with a 16384-pixel one adds 4 × (16384 − 65536) =
            // −196608 bytes.
            remoteBytes += 4L * (decoded.length - (previous == null ? 0 : previous.length));
            StudioTextureCache.invalidateToken(packet.token());
            trimRemote();
        } catch (IllegalArgumentException ignored) {
            // Undecodable texture data is dropped so the token can be requested again.
            REQUESTED.remove(packet.token());
        }
    }

    public static void clearRemoteTextures() {
        REMOTE_TEXTURES.clear();
        remoteBytes = 0;
        TaczTextureOverride.clearPending();
        StudioTextureCache.clear();
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent e) {
        // Deferred to the main thread, and registered on the game event bus rather than the mod
        // bus this class listens on.
        e.enqueueWork(() -> {
            NeoForge.EVENT_BUS.addListener(Client::onPlayerRender);
            NeoForge.EVENT_BUS.addListener(Client::onHandRender);
            NeoForge.EVENT_BUS.addListener(Client::onLogout);
            NeoForge.EVENT_BUS.addListener(Client::onTick);
            NeoForge.EVENT_BUS.addListener(Client::beforeFrame);
            if (Boolean.getBoolean("caltevel.weaponskins.clienttest")) {
                NeoForge.EVENT_BUS.addListener(ClientValidation::frame);
                NeoForge.EVENT_BUS.addListener(ClientValidation::screen);
            }
        });
    }

    @SubscribeEvent
    public static void registerMenus(RegisterMenuScreensEvent e) {
        e.register(WeaponCosmetics.MENU.get(), SkinsScreen::new);
    }

    private static ByteArrayOutputStream definitionBytes;
    private static int definitionPart;
    private static int definitionTotal;

    /**
     * Parts must arrive in order from 0 to total−1 with the same total, which must be between 1
     * and 16; anything else discards the buffer until a new part 0 arrives. With total=3, parts 0,
     * 1 and 2 raise definitionPart to 3, and the catalog is then parsed.
     */
    public static void receiveDefinitions(Network.Definitions packet) {
        if (packet.total() < 1 || packet.total() > 16 || packet.part() < 0 || packet.part() >= packet.total()) {
            definitionBytes = null;
            return;
        }
        if (packet.part() == 0) {
            definitionBytes = new ByteArrayOutputStream();
            definitionPart = 0;
            definitionTotal = packet.total();
        }
        if (definitionBytes == null || definitionPart != packet.part() || definitionTotal != packet.total()) {
            definitionBytes = null;
            return;
        }
        definitionBytes.writeBytes(packet.bytes());
        if (++definitionPart != definitionTotal) return;
        try {
            TreeMap<String, Catalog.Design> views = new TreeMap<>();
            // The text is read as a JSON array of designs keyed by id; if an id appears twice, the
            // later entry wins.
            for (Catalog.Design view : Catalog.JSON.fromJson(definitionBytes.toString(StandardCharsets.UTF_8), Catalog.Design[].class))
                views.put(view.id(), view);
            Catalog.clientViews = Collections.unmodifiableMap(views);
        } finally {
            // The buffer is released even if parsing throws; the exception still propagates.
            definitionBytes = null;
        }
    }

    public static void receive(Network.State state) {
        // State for a menu other than the open SkinsScreen's is dropped.
        if (Minecraft.getInstance().screen instanceof SkinsScreen s &&
                s.getMenu().containerId == state.menu()) s.receive(state.json());
    }
}
