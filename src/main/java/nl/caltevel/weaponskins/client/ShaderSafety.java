/*
 * Decides when shader-sensitive work should take safer routes. deferTextureUploads is true under a
 * test property or whenever the iris mod is loaded. useNativeRender applies only when forced by a
 * property and Iris is present. It then asks Iris through reflection whether a shader pack is in
 * use and keeps the answer in static fields for a quarter second.
 */
package nl.caltevel.weaponskins.client;

import java.lang.reflect.Method;

import net.neoforged.fml.ModList;

public final class ShaderSafety {
    private static Method irisInstance;
    private static Method shaderPackInUse;
    private static boolean lookedUp;
    private static boolean active;
    private static long nextCheck;

    private ShaderSafety() {}

    public static boolean deferTextureUploads() {
        return Boolean.getBoolean("caltevel.weaponskins.testDeferredTextureUploads")
                || ModList.get().isLoaded("iris");
    }

    /** When forced, uses TaCZ's native render path while an Iris shader pack is in use or Iris cannot be queried. */
    public static boolean useNativeRender() {
        if (!Boolean.getBoolean("caltevel.weaponskins.forceNativeShaderRendering")) return false;
        if (!deferTextureUploads()) return false;
        // Until nextCheck passes, the last answer is reused. The 250,000,000 ns window means at
        // most about four reflective queries per second.
        long now = System.nanoTime();
        if (now < nextCheck) return active;
        nextCheck = now + 250_000_000L;
        // The lookup runs once. A missing class or method makes the answer true from then on, so
        // native rendering is used when Iris cannot be asked.
        if (!lookedUp) {
            lookedUp = true;
            try {
                Class<?> iris = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisInstance = iris.getMethod("getInstance");
                shaderPackInUse = iris.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | LinkageError ex) {
                active = true;
                return true;
            }
        }
        if (irisInstance == null || shaderPackInUse == null) return true;
        try {
            // getInstance is static, hence the null receiver. Any result other than Boolean.TRUE
            // counts as no shader pack, and an invoke failure counts as one.
            active = Boolean.TRUE.equals(shaderPackInUse.invoke(irisInstance.invoke(null)));
        } catch (ReflectiveOperationException | LinkageError ex) {
            active = true;
        }
        return active;
    }
}
