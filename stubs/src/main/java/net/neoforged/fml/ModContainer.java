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

    /** Reads the plain TOML subset configs use: [tables], dotted keys and one-line values. */
    static Map<List<String>, Object> parseToml(List<String> lines) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        List<String> table = List.of();
        for (String raw : lines) {
            String line = stripComment(raw).trim();
            if (line.isEmpty())
                continue;
            if (line.startsWith("[")) {
                if (!line.endsWith("]"))
                    throw new IllegalArgumentException("Invalid table header: " + raw);
                table = splitKey(line.replaceAll("^\\[+|]+$", ""));
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0)
                throw new IllegalArgumentException("Invalid line: " + raw);
            List<String> path = new ArrayList<>(table);
            path.addAll(splitKey(line.substring(0, eq)));
            values.put(List.copyOf(path), parseValue(line.substring(eq + 1).trim()));
        }
        return values;
    }

    private static String stripComment(String line) {
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quote == '"' && c == '\\') {
                i++;
            } else if (quote != 0) {
                if (c == quote)
                    quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '#') {
                return line.substring(0, i);
            }
        }
        return line;
    }

    private static List<String> splitKey(String key) {
        List<String> parts = new ArrayList<>();
        for (String part : key.split("\\.")) {
            String p = part.trim();
            if (p.length() >= 2 && (p.startsWith("\"") && p.endsWith("\"") || p.startsWith("'") && p.endsWith("'")))
                p = p.substring(1, p.length() - 1);
            if (p.isEmpty())
                throw new IllegalArgumentException("Empty key in: " + key);
            parts.add(p);
        }
        return parts;
    }

    private static Object parseValue(String text) {
        if (text.isEmpty())
            throw new IllegalArgumentException("Missing value");
        if (text.startsWith("\"") || text.startsWith("'"))
            return parseString(text);
        if (text.equals("true") || text.equals("false"))
            return Boolean.valueOf(text);
        if (text.startsWith("[")) {
            if (!text.endsWith("]"))
                throw new IllegalArgumentException("Unclosed array: " + text);
            List<Object> list = new ArrayList<>();
            for (String element : splitTopLevel(text.substring(1, text.length() - 1)))
                if (!element.isBlank())
                    list.add(parseValue(element.trim()));
            return list;
        }
        String number = text.replace("_", "");
        try {
            if (number.matches("[+-]?\\d+"))
                return Long.parseLong(number);
            if (number.matches("[+-]?inf"))
                return number.startsWith("-") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
            if (number.matches("[+-]?nan"))
                return Double.NaN;
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid value: " + text);
        }
    }

    private static String parseString(String text) {
        char quote = text.charAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == quote) {
                if (!text.substring(i + 1).isBlank())
                    throw new IllegalArgumentException("Text after string: " + text);
                return out.toString();
            }
            if (quote == '"' && c == '\\' && i + 1 < text.length()) {
                char e = text.charAt(++i);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'r' -> out.append('\r');
                    case 'u' -> {
                        out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    default -> out.append(e);
                }
            } else {
                out.append(c);
            }
        }
        throw new IllegalArgumentException("Unclosed string: " + text);
    }

    private static List<String> splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        char quote = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote == '"' && c == '\\') {
                i++;
            } else if (quote != 0) {
                if (c == quote)
                    quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
