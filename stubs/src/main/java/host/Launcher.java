// Stand-in host launcher (not part of the mod): plays the integrated game that would load the mod.
package host;

import com.mojang.authlib.GameProfile;
import com.tacz.guns.item.ModernKineticGunItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import noobanidus.mods.lootr.common.api.registry.LootrRegistry;

/**
 * The integrated game: loads the mod as the host does, starts the server in a game folder, joins
 * the player Dev (an operator) and reads one line a time from standard input. Usage:
 * {@code host.Launcher [GAME_DIR]} (default {@code run}).
 */
public final class Launcher {
    private static MinecraftServer server;
    private static ServerPlayer current;

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
        Path game = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        Files.createDirectories(game.resolve("config"));
        FMLPaths.setGameDir(game);
        loadMods();
        server = new MinecraftServer(game.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        login("Dev", true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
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
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(current.createCommandSourceStack(), line);
            return;
        }
        System.out.println("[HOST] unknown input: " + line);
    }

    /** Joins a player on the server and makes the client play as that player. */
    private static void login(String name, boolean operator) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        if (operator) server.getPlayerList().op(profile);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = new ClientPacketListener(mc, new Connection(PacketFlow.CLIENTBOUND),
                profile, server.registryAccess());
        mc.player = new LocalPlayer(mc, new ClientLevel(connection, server.overworld()), connection);
        mc.level = mc.player.clientLevel;
        mc.gameMode = new MultiPlayerGameMode(mc, connection);
        server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player,
                CommonListenerCookie.createInitial(profile, false));
        current = player;
        System.out.println("[HOST] " + name + " joined the game");
    }

    /** Finds the mods by their neoforge.mods.toml, registers their subscribers and constructs them. */
    private static void loadMods() throws Exception {
        ModernKineticGunItem.register();
        LootrRegistry.register();
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null)
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.value(), modBus));
        }
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM, Registries.MENU,
                Registries.CREATIVE_MODE_TAB))
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location())));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        MenuScreens.init(modBus);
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
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names)
            classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
        return classes;
    }
}
