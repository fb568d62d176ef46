// Stand-in for TaCZ's client ResourceConfig (the real mod is not available here).
package com.tacz.guns.config.client;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client resource settings; only the lazy asset loading switch (default on). */
public class ResourceConfig {
    public static ModConfigSpec.BooleanValue ENABLE_LAZY_CLIENT_ASSET_LOAD;
    /** Stand-in: the spec this class builds for itself (the real one is part of TaCZ's client config). */
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        init(builder);
        SPEC = builder.build();
    }

    public static void init(ModConfigSpec.Builder builder) {
        ENABLE_LAZY_CLIENT_ASSET_LOAD = builder
                .comment("Build heavy client assets such as gun models on demand instead of during resource reload.")
                .define("EnableLazyClientAssetLoad", true);
    }
}
