// Stand-in for Minecraft's Minecraft client class (the real game is not available here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The game client: the player, level and screen it shows, its textures and resources. One thread
 * runs the client (and the integrated server) here, so every caller is on the client thread.
 */
public class Minecraft implements Executor {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    private Overlay overlay;
    private volatile boolean running = true;
    /** 1280 x 960 window pixels at GUI scale 2: screens are laid out in 640 x 480 GUI units. */
    private final Window window = new Window(1280, 960, 2);
    private final RenderTarget mainRenderTarget = new MainTarget(window.getWidth(), window.getHeight());
    private final ResourceManager resourceManager = this::findResource;
    private final TextureManager textureManager = new TextureManager(resourceManager);
    private final RenderBuffers renderBuffers = new RenderBuffers(1);

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * Shows a screen (null closes it; with no level open that shows the title screen instead). The
     * old screen is told it was removed; the new one is sized to the window and initialised.
     */
    public void setScreen(Screen guiScreen) {
        Screen old = screen;
        if (old != null && guiScreen != old) old.removed();
        if (guiScreen == null && level == null) guiScreen = new TitleScreen();
        screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.added();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The connection to the server: non-null while a player is joined. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public boolean isSameThread() {
        return true;
    }

    /** Runs the task now: the caller is always on the client thread here. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    /** Asks the client to shut down: the host's loop ends. */
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Resources: classpath files assets/namespace/path, then those of the TaCZ gun packs in the game folder's tacz/. */
    private Optional<Resource> findResource(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader loader = Minecraft.class.getClassLoader();
        URL url = loader.getResource(path);
        if (url != null) return Optional.of(new Resource(location.getNamespace(), url::openStream));
        File[] packs = FMLPaths.GAMEDIR.get().resolve("tacz").toFile().listFiles(File::isDirectory);
        for (File pack : packs == null ? new File[0] : packs) {
            Path file = pack.toPath().resolve(path);
            if (Files.isRegularFile(file)) return Optional.of(new Resource(pack.getName(), () -> Files.newInputStream(file)));
        }
        return Optional.empty();
    }
}
