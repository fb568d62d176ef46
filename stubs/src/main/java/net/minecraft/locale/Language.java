// Stand-in for Minecraft's Language (the real game is not available here).
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * The English texts: the assets/NAMESPACE/lang/en_us.json files on the class path, for each
 * namespace that has registered items, read on first use.
 */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new ConcurrentHashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /**
     * Searches the en_us.json of each namespace that has a registered item, once per item, and the
     * first hit wins. The game's default server language is loaded once at start-up, from the
     * minecraft file only.
     */
    public String getOrDefault(String key, String fallback) {
        for (var item : BuiltInRegistries.ITEM) {
            String text = byNamespace.computeIfAbsent(BuiltInRegistries.ITEM.getKey(item).getNamespace(), Language::read).get(key);
            if (text != null) return text;
        }
        return fallback;
    }

    private static Map<String, String> read(String namespace) {
        Map<String, String> texts = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list((loader != null ? loader : Language.class.getClassLoader())
                    .getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (InputStream in = url.openStream()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in,
                            StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                        texts.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Bad language file of " + namespace, e);
        }
        return texts;
    }
}
