// Stand-in for NeoForge's IConfigSpec (the real game is not available here).
package net.neoforged.fml.config;

import java.util.List;
import java.util.Map;

/**
 * A config specification. The real interface receives a parsed TOML document from the config
 * library; the stand-in receives the parsed values keyed by their dotted path.
 */
public interface IConfigSpec {
    /**
     * Stand-in shape: the values read from the config file (path segments -> String, Boolean,
     * Long, Double or List), or null when there is no file and the defaults apply.
     */
    void acceptConfig(Map<List<String>, Object> values);
}
