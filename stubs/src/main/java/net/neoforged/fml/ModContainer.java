// Stand-in for NeoForge's ModContainer (the real game is not available here).
package net.neoforged.fml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

/**
 * One loaded mod: its id, its own event bus and its configs. The real class is abstract with a
 * loader-made subclass; the stand-in host constructs this one directly.
 */
public class ModContainer {
    private final String modId;

    public ModContainer(String modId, IEventBus modBus) {
        this.modId = modId;
    }

    /**
     * Registers a config and loads it at once from config/&lt;fileName&gt; under the game folder;
     * without that file the spec keeps its defaults. A file that cannot be read or parsed stops
     * loading, as in the game.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(fileName);
        if (!Files.isRegularFile(file)) {
            spec.acceptConfig(null);
            return;
        }
        try {
            spec.acceptConfig(parseToml(Files.readAllLines(file, StandardCharsets.UTF_8)));
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("Failed loading config file " + fileName + " of mod " + modId, e);
        }
    }

    /** Reads the plain TOML that configs use: [tables], dotted keys, booleans, numbers and "strings". */
    static Map<List<String>, Object> parseToml(List<String> lines) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        List<String> table = List.of();
        for (String raw : lines) {
            String line = raw.replaceAll("\\s+#[^\"]*$|^#.*", "").trim();
            if (line.isEmpty())
                continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                table = List.of(line.replaceAll("^\\[+|]+$", "").trim().split("\\."));
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0)
                throw new IllegalArgumentException("Invalid line: " + raw);
            List<String> path = new ArrayList<>(table);
            path.addAll(List.of(line.substring(0, eq).trim().split("\\.")));
            values.put(List.copyOf(path), parseValue(line.substring(eq + 1).trim()));
        }
        return values;
    }

    private static Object parseValue(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
            return text.substring(1, text.length() - 1);
        if (text.equals("true") || text.equals("false"))
            return Boolean.valueOf(text);
        try {
            return text.matches("[+-]?[\\d_]+") ? (Object) Long.parseLong(text.replace("_", ""))
                    : (Object) Double.parseDouble(text.replace("_", ""));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid value: " + text);
        }
    }
}
