/*
 * Builds the common config spec that chooses between a Vault price and materials for the Studio
 * unlock; the price is limited to 0 through 1,000,000,000 and defaults to 500,000.
 */
package nl.caltevel.weaponskins;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class StudioSettings {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.BooleanValue USE_VAULT;
	public static final ModConfigSpec.DoubleValue PRICE;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		USE_VAULT = b.comment("Use Vault for the existing one-time Studio unlock when an economy provider is available. False uses 20 diamonds, 10 gold ingots, 20 amethyst shards. Creative and operators are free.")
				.define("use_vault", true);
		PRICE = b.defineInRange("unlock_price", 500_000D, 0, 1_000_000_000D);
		SPEC = b.build();
	}

	private StudioSettings() {
	}
}
