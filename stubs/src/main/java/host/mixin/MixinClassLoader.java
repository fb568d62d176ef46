// Stand-in host (not part of the mod): the game's class loader, which applies the mixins as classes load.
package host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines the game's own classes (Minecraft, the mods, the host) itself, child first, passing each
 * through the Mixin transformer; libraries come from the parent.
 */
public final class MixinClassLoader extends URLClassLoader {
    private static final List<String> PARENT = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "com.google.", "net.neoforged.bus.", "net.jodah.", "org.slf4j.", "org.apache.", "org.joml.",
            "host.mixin.");

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    private MixinClassLoader(URL[] urls, ClassLoader parent, IMixinTransformer transformer) {
        super(urls, parent);
        this.transformer = transformer;
    }

    /** Starts Mixin with the given configs and returns a loader whose classes see the mixins. */
    public static MixinClassLoader start(URL[] classPath, List<String> configs) throws Exception {
        MixinBootstrap.init();
        for (String config : configs) Mixins.addConfiguration(config);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return new MixinClassLoader(classPath, MixinClassLoader.class.getClassLoader(),
                MixinHost.transformers.createTransformer());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                if (url == null) return super.loadClass(name, resolve);
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
