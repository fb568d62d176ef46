/*
 * Holds the per-rarity blueprint drop percentages for Lootr chests. It loads and validates a
 * server file and, on the client distribution, a separate singleplayer file, then publishes both
 * as one volatile snapshot. active uses the singleplayer rules only on a non-dedicated server.
 * rarity turns a percent roll into a rarity through cumulative thresholds.
 */
package nl.caltevel.weaponskins;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class LootrSettings {
    /**
     * The order matters: rarity() accumulates thresholds in this order.
     */
    public static final List<String> RARITIES = List.of("COMMON", "UNCOMMON", "RARE", "EPIC", "LEGENDARY");

    public static final class Rules {
        /**
         * Serialized into each JSON file as guidance text for whoever edits it.
         */
        public String explanation = "Absolute percent per freshly generated/refreshed personal Lootr inventory; total must be <= 100. At most one blueprint. Reopening does not reroll. Client file applies ONLY to singleplayer; multiplayer uses the server file.";
        public Map<String, Double> rarityChancePercent = new LinkedHashMap<>();
        public Rules() {
            // These defaults add up to 0.5 percent in total.
            double[] defaults = {0.3, 0.125, 0.055, 0.015, 0.005};
            for (int i = 0; i < 5; i++) rarityChancePercent.put(RARITIES.get(i), defaults[i]);
        }
    }

    public record Snapshot(Rules server, Rules singleplayer) {}

    /**
     * volatile so that a replaced snapshot is visible to other threads; readers take the whole
     * snapshot at once.
     */
    static volatile Snapshot current = new Snapshot(new Rules(), new Rules());

    static Snapshot load(Catalog.Settings legacy) throws IOException {
        Rules defaults = new Rules();
        // Default percents derived from the legacy lootrChance, split 60/25/11/3/1 across rarities.
        double[] weights = {60, 25, 11, 3, 1};
        // The weights add up to 100, so the total is lootrChance times 100; e.g. a lootrChance of
        // 0.01 gives COMMON 0.6 and a 1.0 percent total.
        for (int i = 0; i < 5; i++) defaults.rarityChancePercent.put(RARITIES.get(i), legacy.lootrChance * weights[i]);
        Rules server = read("lootr-server.json", defaults);
        // On a dedicated server the singleplayer slot simply shares the server rules.
        Rules single = FMLEnvironment.dist == Dist.CLIENT ? read("lootr-client.json", defaults) : server;
        return new Snapshot(server, single);
    }

    private static Rules read(String name, Rules defaults) throws IOException {
        Path p = Catalog.ROOT.resolve(name);
        // A missing file is written with the defaults and then read back, so it goes through the
        // same validation.
        if (!Files.exists(p)) Files.writeString(p, Catalog.JSON.toJson(defaults));
        Rules r = Catalog.JSON.fromJson(Files.readString(p), Rules.class);
        if (r == null || r.rarityChancePercent == null) throw new IOException("Invalid " + name);
        double total = 0;
        for (String rarity : RARITIES) {
            Double value = r.rarityChancePercent.get(rarity);
            // Every rarity must be present, finite and within 0..100, which also lets rarity()
            // unbox each value.
            if (value == null || !Double.isFinite(value) || value < 0 || value > 100) throw new IOException(name + ": " + rarity + " must be 0..100 percent");
            total += value;
        }
        // The small tolerance absorbs floating-point rounding when the decimal percentages are
        // added up.
        if (total > 100.00000001) throw new IOException(name + ": rarity percentages must total 100 or less");
        return r;
    }

    static Rules active() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null && !server.isDedicatedServer() ? current.singleplayer() : current.server();
    }

    /**
     * With the defaults, the thresholds are 0.3, 0.425, 0.48, 0.495 and 0.5. A roll of 0.4 returns
     * UNCOMMON, and any roll of 0.5 or more returns null.
     */
    static String rarity(double percentRoll, Rules rules) {
        double bar = 0;
        for (String rarity : RARITIES) {
            bar += rules.rarityChancePercent.get(rarity);
            if (percentRoll < bar) return rarity;
        }
        return null;
    }
}
