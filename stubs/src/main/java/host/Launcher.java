// Stand-in host launcher (not part of the mod): plays the integrated game that would load the mod.
package host;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ordwen.odailyquests.api.ODailyQuestsAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.event.FirstPersonRenderGunEvent;
import com.tacz.guns.client.renderer.item.GunItemRenderer;
import com.tacz.guns.client.resource.ClientIndexManager;
import com.tacz.guns.config.client.ResourceConfig;
import com.tacz.guns.item.ModernKineticGunItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import host.mixin.MixinClassLoader;
import net.milkbowl.vault.economy.Economy;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.StandInMenuHooks;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import noobanidus.mods.lootr.common.api.registry.LootrRegistry;
import noobanidus.mods.lootr.common.block.entity.LootrChestBlockEntity;
import noobanidus.mods.lootr.common.data.LootrInventory;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * The integrated game: loads the mod as the host does, starts the server in a game folder, joins
 * the player Dev (an operator) and reads one line a time from standard input (see the README for
 * the verbs). Usage:
 * {@code host.Launcher [GAME_DIR]} (default {@code run}).
 */
public final class Launcher {
    private static MinecraftServer server;
    private static ServerPlayer current;

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
        if (!(Launcher.class.getClassLoader() instanceof MixinClassLoader)) {
            // The game runs in a class loader that applies the mods' mixin configs as classes load.
            List<URL> path = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
                path.add(Path.of(entry).toUri().toURL());
            MixinClassLoader loader = MixinClassLoader.start(path.toArray(URL[]::new), mixinConfigs());
            Thread.currentThread().setContextClassLoader(loader);
            loader.loadClass(Launcher.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        Path game = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        Files.createDirectories(game.resolve("config"));
        FMLPaths.setGameDir(game);
        loadMods();
        // The client loads its resources: TaCZ builds its client index.
        ClientIndexManager.reload();
        StandInMenuHooks.opened = (player, menu, title) -> {
            if (player == current) MenuScreens.create(menu.getType(), Minecraft.getInstance(), menu.containerId, title);
        };
        StandInMenuHooks.closed = player -> {
            if (player == current && Minecraft.getInstance().screen != null) Minecraft.getInstance().player.clientSideCloseContainer();
        };
        server = new MinecraftServer(game.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        login("Dev", true);
        frame();
        // The game draws frames without input too: the client self-test runs on them until it stops the client.
        if (Boolean.getBoolean("caltevel.weaponskins.clienttest"))
            for (int i = 0; i < 20_000 && Minecraft.getInstance().isRunning(); i++) frame();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; Minecraft.getInstance().isRunning() && (line = in.readLine()) != null
                && !line.trim().equals("quit"); ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("[HOST] " + line + " failed: " + e);
            }
            System.out.flush();
        }
        server.halt(false);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        System.out.println("[HOST] stopped");
        System.out.flush();
        System.exit(0);
    }

    private static void run(String line) throws Exception {
        // A player who is not connected (kicked) sends nothing until he logs in again.
        if (!line.startsWith("login ") && !server.getPlayerList().getPlayers().contains(current)) {
            System.out.println("[HOST] " + current.getGameProfile().getName() + " is not connected: login first");
            return;
        }
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(current.createCommandSourceStack(), line);
            frame();
            return;
        }
        String[] a = line.split(" ");
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        switch (a[0]) {
            case "login" -> {
                ServerPlayer online = server.getPlayerList().getPlayerByName(a[1]);
                if (online == null) login(a[1], false);
                else play(online);
            }
            case "give" -> {
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[1])),
                        a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (a.length > 3) ((IGun) stack.getItem()).setGunId(stack, ResourceLocation.parse(a[3]));
                current.getInventory().add(stack);
            }
            case "inv" -> {
                Inventory inv = current.getInventory();
                for (int i = 0; i < inv.getContainerSize(); i++)
                    if (!inv.getItem(i).isEmpty()) System.out.println("[INV] " + i + ": " + describe(inv.getItem(i)));
            }
            case "creative" -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, server.registryAccess()));
                    System.out.println("[TAB] " + tab.getDisplayName().getString());
                    for (ItemStack stack : tab.getDisplayItems()) System.out.println("[TAB] " + describe(stack));
                }
            }
            case "place" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[1]));
                Inventory inv = current.getInventory();
                int slot = 0;
                while (slot < 9 && !inv.getItem(slot).is(item)) slot++;
                if (slot == 9) throw new IllegalStateException("no " + a[1] + " on the hotbar");
                inv.selected = slot;
                // The item's useOn runs directly with the server player. The use verb instead goes
                // through the client game mode, as a click in the game does.
                InteractionResult result = item.useOn(new UseOnContext(current, InteractionHand.MAIN_HAND, hit(a)));
                System.out.println("[HOST] place: " + result);
            }
            case "use" -> {
                InteractionResult result = mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit(a));
                System.out.println("[HOST] use: " + result);
                if (current.level().getBlockEntity(hit(a).getBlockPos()) instanceof LootrChestBlockEntity chest) {
                    LootrInventory opened = chest.getSavedData().getInventory(current.getUUID());
                    for (int i = 0; i < opened.getContainerSize(); i++)
                        if (!opened.getItem(i).isEmpty()) System.out.println("[LOOTR] " + i + ": " + describe(opened.getItem(i)));
                }
            }
            case "break" -> {
                BlockPos pos = hit(a).getBlockPos();
                current.gameMode.destroyBlock(pos);
                for (Entity e : current.level().getEntities(null, new AABB(pos).inflate(3), e -> e instanceof ItemEntity)) {
                    ItemStack drop = ((ItemEntity) e).getItem();
                    System.out.println("[HOST] dropped " + describe(drop));
                    current.getInventory().add(drop.copy());
                    e.discard();
                }
            }
            case "click" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
                int button = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                screen.mouseClicked(x, y, button);
            }
            case "press" -> {
                String label = line.substring(6);
                AbstractWidget widget = screen.children().stream().filter(w -> w instanceof AbstractWidget b
                        && b.visible && b.getMessage().getString().equals(label)).map(w -> (AbstractWidget) w)
                        .findFirst().orElseThrow(() -> new IllegalStateException("no button " + label));
                double x = widget.getX() + widget.getWidth() / 2.0, y = widget.getY() + widget.getHeight() / 2.0;
                screen.mouseClicked(x, y, 0);
                screen.mouseReleased(x, y, 0);
            }
            case "type" -> line.substring(5).chars().forEach(c -> screen.charTyped((char) c, 0));
            case "key" -> {
                int code = Integer.parseInt(a[1]);
                // Without a screen the number keys 1-9 pick the hotbar slot and E opens the inventory, as in the game.
                if (screen == null && code >= 49 && code <= 57) current.getInventory().selected = code - 49;
                else if (screen == null && code == 69) mc.setScreen(new InventoryScreen(mc.player));
                else if (screen != null) screen.keyPressed(code, 0, 0);
            }
            case "slot" -> mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId,
                    Integer.parseInt(a[1]), 0, ClickType.QUICK_MOVE, mc.player);
            case "screen" -> {
                if (screen == null) System.out.println("[SCREEN] none");
                else for (GuiGraphics.DrawnText t : draw(screen).texts())
                    System.out.println("[SCREEN] " + t.x() + "," + t.y() + " " + t.text());
            }
            case "shot" -> {
                draw(screen).savePng(Path.of(a[1]));
                System.out.println("[HOST] saved " + a[1]);
            }
            case "drag" -> screen.mouseDragged(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0,
                    Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "release" -> screen.mouseReleased(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
            case "scroll" -> screen.mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0,
                    Double.parseDouble(a[3]));
            case "close" -> screen.onClose();
            case "deposit", "balance" -> {
                Economy economy = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
                OfflinePlayer account = Bukkit.getOfflinePlayer(current.getUUID());
                if (a[0].equals("deposit")) economy.depositPlayer(account, Double.parseDouble(a[1]));
                System.out.println("[HOST] balance " + economy.getBalance(account));
            }
            case "quest" -> System.out.println("[HOST] quest " + a[1] + " " + a[2] + " completed: " + ODailyQuestsAPI
                    .completeQuest(current.getUUID(), current.getGameProfile().getName(), a[1], Integer.parseInt(a[2])));
            default -> System.out.println("[HOST] unknown input: " + line);
        }
        frame();
    }

    /**
     * One client frame, with what the game does in one: payloads handled, thrown stacks picked up, the tick, the
     * frame, the hands and the players in view, the screen.
     */
    private static void frame() {
        Minecraft mc = Minecraft.getInstance();
        PacketDistributor.deliverQueued();
        // Every player stands at the same spot, so a stack another player threw lands at the current player's feet.
        for (Entity e : current.level().getEntities(null, new AABB(current.blockPosition()).inflate(8), e -> e instanceof ItemEntity))
            if (((ItemEntity) e).getOwner() != null && ((ItemEntity) e).getOwner() != current
                    && current.getInventory().add(((ItemEntity) e).getItem().copy())) {
                // Reached only for a stack whose owner is a player other than the current one and
                // that fit into the inventory. The game instead picks up any item entity a player
                // touches once its pickup delay is over, whoever threw it.
                System.out.println("[HOST] picked up " + describe(((ItemEntity) e).getItem()));
                e.discard();
            }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();
        if (firstPerson) for (InteractionHand hand : InteractionHand.values())
            NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, buffers, LightTexture.FULL_BRIGHT, 0, 0, 0, 0,
                    mc.player.getItemInHand(hand)));
        // Other players in view, and in third person the player himself.
        for (ServerPlayer other : server.getPlayerList().getPlayers())
            if ((other != current || !firstPerson) && !NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other, 0, pose, buffers,
                    LightTexture.FULL_BRIGHT)).isCanceled() && other.getMainHandItem().getItem() instanceof IGun)
                GunItemRenderer.INSTANCE.renderByItem(other.getMainHandItem(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                        pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        // The in-game overlay: the hotbar's icons.
        GuiGraphics hud = new GuiGraphics(mc, buffers);
        for (int slot = 0; slot < 9; slot++) hud.renderItem(current.getInventory().getItem(slot), 232 + 20 * slot, 461);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post());
        PacketDistributor.deliverQueued();
        if (mc.screen != null) draw(mc.screen);
    }

    private static GuiGraphics draw(Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        // The cursor is put at -1,-1 and the partial tick at 0. The drawing therefore never shows
        // a hover at the real cursor, which the game passes in along with the frame's partial
        // tick.
        screen.render(g, -1, -1, 0);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post());
        return g;
    }

    private static BlockHitResult hit(String[] a) {
        BlockPos pos = new BlockPos(Integer.parseInt(a[a.length - 3]), Integer.parseInt(a[a.length - 2]),
                Integer.parseInt(a[a.length - 1]));
        // Every hit lands on the top face at the block's centre and is not marked as inside the
        // block. The game instead takes the face and point from a ray cast along the player's
        // view.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    private static String describe(ItemStack stack) {
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(server.registryAccess()), current,
                TooltipFlag.NORMAL);
        StringBuilder text = new StringBuilder(stack.getCount() + " x " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        for (Component c : lines) text.append(" | ").append(c.getString());
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) text.append(" ").append(data.copyTag());
        return text.toString();
    }

    /** Joins a player on the server, then plays as that player. */
    private static void login(String name, boolean operator) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        if (operator) server.getPlayerList().op(profile);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        play(player);
        Bukkit.playerJoined(id, name);
        server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player,
                CommonListenerCookie.createInitial(profile, false));
        System.out.println("[HOST] " + name + " joined the game");
    }

    /** Makes the client play as this player: it leaves the previous one's connection and joins with this one. */
    private static void play(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.onClose();
        if (mc.player != null)
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.gameMode, mc.player,
                    mc.getConnection().getConnection()));
        ClientPacketListener connection = new ClientPacketListener(mc, new Connection(PacketFlow.CLIENTBOUND),
                player.getGameProfile(), server.registryAccess());
        mc.player = new LocalPlayer(mc, new ClientLevel(connection, server.overworld()), connection);
        mc.player.setPos(player.getX(), player.getY(), player.getZ());
        mc.level = mc.player.clientLevel;
        mc.gameMode = new MultiPlayerGameMode(mc, connection);
        current = player;
    }

    /** Finds the mods by their neoforge.mods.toml, registers their subscribers and constructs them. */
    private static void loadMods() throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        // TaCZ and Lootr: their items and blocks, TaCZ's client config and first-person renderer.
        ModernKineticGunItem.register();
        LootrRegistry.register();
        new ModContainer("tacz", modBus).registerConfig(ModConfig.Type.CLIENT, ResourceConfig.SPEC, "tacz-client.toml");
        NeoForge.EVENT_BUS.register(FirstPersonRenderGunEvent.class);
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            // Only a constructor taking exactly an IEventBus and a ModContainer is looked up, so
            // any other @Mod class fails here. NeoForge also accepts other parameter lists, for
            // example one with the Dist. All mods also share the single modBus here, while
            // NeoForge gives each mod container its own bus.
            if (mod != null)
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.value(), modBus));
        }
        // RegisterEvent is posted once for each of these four registries only. NeoForge posts it
        // for every registry, so a mod that registers entities, sounds or other kinds never gets
        // the chance here.
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM, Registries.MENU,
                Registries.CREATIVE_MODE_TAB))
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location())));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        MenuScreens.init(modBus);
    }

    /** The mixin configs that the mods' neoforge.mods.toml files name. */
    private static List<String> mixinConfigs() throws Exception {
        List<String> configs = new ArrayList<>();
        for (URL url : new java.util.LinkedHashSet<>(java.util.Collections.list(
                Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml")))) {
            try (InputStream in = url.openStream()) {
                Matcher m = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"")
                        .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) configs.add(m.group(1));
            }
        }
        return configs;
    }

    /** The classes beside each META-INF/neoforge.mods.toml on the class path, loaded without initialising. */
    private static List<Class<?>> modClasses() throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        List<String> names = new ArrayList<>();
        for (URL url : java.util.Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            String spec = url.toString();
            if (spec.startsWith("jar:")) {
                String jar = spec.substring("jar:file:".length(), spec.indexOf("!/"));
                try (JarFile file = new JarFile(new File(java.net.URLDecoder.decode(jar, StandardCharsets.UTF_8)))) {
                    file.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            }
        }
        // Mixin classes are applied to their targets, never loaded themselves.
        List<String> mixinPackages = new ArrayList<>();
        for (String config : mixinConfigs())
            try (InputStream in = loader.getResourceAsStream(config)) {
                mixinPackages.add(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("package").getAsString().replace('.', '/') + "/");
            }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : new java.util.LinkedHashSet<>(names))
            if (mixinPackages.stream().noneMatch(n::startsWith))
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
        return classes;
    }
}
