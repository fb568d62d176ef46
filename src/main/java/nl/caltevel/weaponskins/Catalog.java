/*
 * Loads weapon cosmetic definitions and global settings from the config folder and publishes them
 * for the rest of the mod. `load` works in stages. It seeds missing built-in cosmetic files,
 * writes a default config if none exists, and range-checks the settings and reward rules. It then
 * parses and validates every cosmetic JSON and only at the end swaps in the new `designs`,
 * `settings` and Lootr settings. Because all checks throw `IOException` before that swap, a bad
 * reload leaves the previous state in place. Readers get whole immutable maps through the volatile
 * fields.
 */
package nl.caltevel.weaponskins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public final class Catalog {
    /**
     * A design unlock is stored per weapon as "id|gun", e.g. "ember|tacz:ak47". `compatible`
     * requires both the enabled flag and a display entry for that gun.
     */
    public record Design(String id, String name, String description, String rarity, String collection,
            boolean enabled, boolean tradeable, String event, int rewardWeight,
            Map<String, Integer> recipe, Map<String, String> displays) {
        public String key(String gun) { return id + "|" + gun; }
        public boolean compatible(String gun) { return enabled && displays.containsKey(gun); }
    }

    /**
     * Gson builds this through the no-arg constructor, so fields absent from config.json keep
     * these initializers.
     */
    public static final class Settings {
        public boolean vaultEnabled = true;
        public boolean lootrEnabled = true;
        public boolean dailyQuestPluginEnabled = true;
        public Map<String, String> dailyQuestProfiles =
                new LinkedHashMap<>(Map.of("*", "daily_quest"));
        /**
         * `lootrChance` must lie in 0–1 and `marketTax` in [0, 1); `load` rejects anything else,
         * including NaN and infinities.
         */
        public double lootrChance = 0.005;
        public double marketTax = 0.05;
        public int listingLimit = 12;
        public int listingHours = 168;
        public int maxPrice = 100_000_000;
        public int historyLimit = 100;
        public Set<String> activeEvents = new HashSet<>();
        /**
         * The default rule set has two entries, "daily_play" and "daily_quest"; "daily_quest" is
         * also what the "*" profile maps to above.
         */
        public Map<String, Reward> rewards = new LinkedHashMap<>(Map.of(
                "daily_play", new Reward(), "daily_quest", new Reward()));
    }

    public static final class Reward {
        public double chance = 0.25;
        public int quantity = 1;
        public boolean duplicates = true;
        public Set<String> cosmetics = new HashSet<>();
        /**
         * Default weights add up to 100. `load` rejects any weight outside 0–10000.
         */
        public Map<String, Integer> rarityWeights = new LinkedHashMap<>(Map.of(
                "COMMON", 60, "UNCOMMON", 25, "RARE", 11, "EPIC", 3, "LEGENDARY", 1));
    }

    public static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    public static final Path ROOT = FMLPaths.CONFIGDIR.get()
            .resolve("caltevel_weapon_cosmetics");
    /**
     * Replaced wholesale by `load` with an unmodifiable map, never mutated in place, so a reader
     * holding the old map sees a consistent snapshot.
     */
    public static volatile Map<String, Design> designs = Map.of();
    /**
     * Not written by `load`; `BlueprintItem.display` reads it when a stack fails the server-side
     * check.
     */
    public static volatile Map<String, Design> clientViews = Map.of();
    public static volatile Settings settings = new Settings();

    /**
     * catalog.json is a JSON array of cosmetic ids; a missing resource becomes an unchecked
     * `IllegalStateException`.
     */
    public static List<String> builtinIds() {
        try (Reader r = reader("/defaults/catalog.json")) {
            return Arrays.asList(JSON.fromJson(r, String[].class));
        } catch (IOException ex) {
            throw new IllegalStateException("Missing built-in skin catalog", ex);
        }
    }

    /**
     * Throws `FileNotFoundException` rather than returning null when the resource is absent; the
     * caller owns and closes the returned reader.
     */
    public static Reader reader(String path) throws IOException {
        var in = Catalog.class.getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public static void load() throws IOException {
        Files.createDirectories(ROOT.resolve("cosmetics"));
        for (String id : builtinIds()) {
            var dest = ROOT.resolve("cosmetics").resolve(id + ".json");
            // Existing files are never overwritten, so edited definitions survive restarts. A
            // listed id without a bundled file fails at `requireNonNull`.
            if (!Files.exists(dest)) try (var in = Catalog.class
                    .getResourceAsStream("/defaults/cosmetics/" + id + ".json")) {
                Files.copy(Objects.requireNonNull(in), dest);
            }
        }
        var config = ROOT.resolve("config.json");
        if (!Files.exists(config)) Files.writeString(config, JSON.toJson(new Settings()));
        Settings next = JSON.fromJson(Files.readString(config), Settings.class);
        // Every range check runs before any shared field is assigned, so a rejected config leaves
        // the previous settings in effect.
        if (next == null || !Double.isFinite(next.lootrChance) || next.lootrChance < 0 || next.lootrChance > 1
                || !Double.isFinite(next.marketTax) || next.marketTax < 0 || next.marketTax >= 1
                || next.listingLimit < 1 || next.listingHours < 1 || next.maxPrice < 1
                || next.historyLimit < 1 || next.historyLimit > 1000
                || next.listingHours > 87_600 || next.listingLimit > 1_000) {
            throw new IOException("Invalid config ranges");
        }
        for (var r : next.rewards.values()) if (!Double.isFinite(r.chance) || r.chance < 0 || r.chance > 1
                || r.quantity < 1 || r.quantity > 64
                || r.rarityWeights.values().stream().anyMatch(w -> w < 0 || w > 10_000)) {
            throw new IOException("Invalid quest reward settings");
        }
        // A TreeMap keeps designs sorted by id regardless of directory listing order.
        Map<String, Design> parsed = new TreeMap<>();
        try (var files = Files.list(ROOT.resolve("cosmetics"))) {
            // Every .json file is read, and the file name need not match the id inside it.
            for (var file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                Design d = JSON.fromJson(Files.readString(file), Design.class);
                // Ids are limited to 1–80 characters from lowercase letters, digits, underscore,
                // dot and hyphen; null fields would otherwise break later lookups.
                if (d == null || !d.id.matches("[a-z0-9_.-]{1,80}") || d.name == null || d.name.length() > 100
                        || d.description == null || d.rarity == null || d.collection == null
                        || d.displays == null || d.displays.isEmpty() || d.recipe == null
                        || d.rewardWeight < 0 || d.rewardWeight > 10_000) {
                    throw new IOException("Invalid cosmetic definition: " + file);
                }
                // Both the weapon key and the asset value must parse as resource locations;
                // `tryParse` returns null for malformed ones.
                for (var e : d.displays.entrySet()) if (ResourceLocation.tryParse(e.getKey()) == null
                        || ResourceLocation.tryParse(e.getValue()) == null) {
                    throw new IOException("Invalid asset mapping: " + file);
                }
                for (var e : d.recipe.entrySet()) if (ResourceLocation.tryParse(e.getKey()) == null
                        || e.getValue() < 1 || e.getValue() > 2304) {
                    throw new IOException("Invalid recipe: " + file);
                }
                // Two files declaring the same id abort the whole load instead of letting one
                // silently win.
                if (parsed.put(d.id, d) != null) {
                    throw new IOException("Duplicate cosmetic " + d.id);
                }
            }
        }
        // Lootr settings are built before anything is published; if this throws, none of the three
        // assignments below run.
        var loot = LootrSettings.load(next);
        designs = Collections.unmodifiableMap(parsed);
        settings = next;
        LootrSettings.current = loot;
    }

    /**
     * A design with no event, or a blank one, is obtainable whenever enabled; otherwise its event
     * must be listed in `activeEvents`.
     */
    public static boolean obtainable(Design d) {
        return d.enabled && (d.event == null || d.event.isBlank() || settings.activeEvents.contains(d.event));
    }

    /**
     * Unknown and disabled ids both throw, so callers receive only enabled designs.
     */
    public static Design require(String id) {
        var d = designs.get(id);
        if (d == null || !d.enabled) throw new IllegalArgumentException("Cosmetic unavailable: " + id);
        return d;
    }
}
