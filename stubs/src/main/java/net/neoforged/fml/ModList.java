// Stand-in for NeoForge's ModList (the real game is not available here).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The ids of the loaded mods. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>(
            List.of("minecraft", "neoforge", "caltevel_weapon_cosmetics", "tacz", "lootr"));

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        synchronized (loaded) {
            return loaded.contains(modId);
        }
    }
}
