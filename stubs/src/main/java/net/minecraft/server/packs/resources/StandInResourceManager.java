// Stand-in only: no such class exists in the game (its resource manager reads resource packs).
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * The stand-in host's resources: files added with put (e.g. generated placeholder textures) first,
 * then assets/&lt;namespace&gt;/&lt;path&gt; on the class path, as the game finds mod assets in mod jars.
 */
public class StandInResourceManager implements ResourceManager {
    public static final StandInResourceManager INSTANCE = new StandInResourceManager(StandInResourceManager.class.getClassLoader());

    private final ClassLoader loader;
    private final Map<ResourceLocation, IoSupplier<InputStream>> added = new ConcurrentHashMap<>();

    public StandInResourceManager(ClassLoader loader) {
        this.loader = loader;
    }

    /** Serves the location from the supplier, ahead of the class path. */
    public void put(ResourceLocation location, IoSupplier<InputStream> supplier) {
        added.put(location, supplier);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        IoSupplier<InputStream> supplier = added.get(location);
        if (supplier != null) return Optional.of(new Resource("stand-in", supplier));
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        ClassLoader found = loader.getResource(path) != null ? loader : context != null && context.getResource(path) != null ? context : null;
        if (found == null) return Optional.empty();
        return Optional.of(new Resource(location.getNamespace(), () -> {
            InputStream in = found.getResourceAsStream(path);
            if (in == null) throw new java.io.FileNotFoundException(location.toString());
            return in;
        }));
    }
}
