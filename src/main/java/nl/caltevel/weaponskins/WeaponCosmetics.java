/*
 * Mod entry point: declares the station block and its item, one blueprint item per built-in design
 * plus a generic expansion blueprint, the wardrobe menu and a creative tab. It wires these to the
 * mod bus along with the Studio config. The constructor loads the catalog and registers game-bus
 * listeners that open the ledger on server start, close it on stop and run per-player recovery on
 * login. Store.open runs before any recovery or bridge call at start, so these see replayed data,
 * and a locked or corrupt ledger stops startup.
 */
package nl.caltevel.weaponskins;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(WeaponCosmetics.ID)
public final class WeaponCosmetics {
	public static final String ID = "caltevel_weapon_cosmetics";
	public static final Logger LOG = LogUtils.getLogger();

	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, ID);
	public static final DeferredHolder<Block, Block> STATION = BLOCKS.register("cosmetic_station",
			() -> new CosmeticStation(
					BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()));
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, ID);
	/**
	 * Keyed by design id in catalog order; filled by the static block below during class
	 * initialization.
	 */
	public static final Map<String, DeferredHolder<Item, Item>> BLUEPRINTS = new LinkedHashMap<>();
	public static final DeferredHolder<Item, Item> STATION_ITEM = ITEMS.register("cosmetic_station",
			() -> new BlockItem(STATION.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> EXPANSION = ITEMS.register("expansion_blueprint",
			() -> new BlueprintItem(null));
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
	public static final DeferredHolder<MenuType<?>, MenuType<SkinsMenu>> MENU = MENUS.register("wardrobe",
			() -> IMenuTypeExtension.create((windowId, inv, buf) -> new SkinsMenu(windowId, inv)));
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister
			.create(Registries.CREATIVE_MODE_TAB, ID);

	static {
		// Register one blueprint item per built-in design.
		for (String id : Catalog.builtinIds())
			BLUEPRINTS.put(id,
					ITEMS.register("blueprint_" + id.replace('.', '_'), () -> new BlueprintItem(id)));
	}

	static {
		// Contents are built each time the tab is shown: the station first, then one blueprint per
		// display of each enabled design.
		TABS.register("blueprints", () -> CreativeModeTab.builder()
				.title(Component.literal("CalteVel Weapon Cosmetics"))
				.icon(() -> new ItemStack(EXPANSION.get())).displayItems((p, out) -> {
					out.accept(new ItemStack(STATION_ITEM.get()));
					// One blueprint per enabled design and weapon display.
					for (Catalog.Design d : Catalog.designs.values())
						if (d.enabled()) for (String gun : d.displays().keySet())
							out.accept(BlueprintItem.create(d.id(), gun, 1));
				}).build());
	}

	public WeaponCosmetics(IEventBus bus, ModContainer container) {
		container.registerConfig(ModConfig.Type.COMMON, StudioSettings.SPEC, "caltevel-weapon-studio.toml");
		BLOCKS.register(bus);
		ITEMS.register(bus);
		MENUS.register(bus);
		TABS.register(bus);
		bus.addListener(Network::init);
		try {
			// Runs after both static blocks, so blueprint item ids come from Catalog.builtinIds()
			// alone; a load failure aborts mod construction.
			Catalog.load();
		} catch (Exception e) {
			throw new IllegalStateException("Weapon cosmetics configuration failed", e);
		}
		NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> Commands.register(event.getDispatcher()));
		NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> {
			Store.open(event.getServer());
			Service.recoverAll(event.getServer());
			// Self tests run only when the JVM is started with
			// -Dcaltevel.weaponskins.selftest=true.
			if (Boolean.getBoolean("caltevel.weaponskins.selftest"))
				SelfTests.run(event.getServer());
			DailyQuestsBridge.connect(event.getServer());
			LOG.info("GZSKINS_STARTUP_PASS lootrPresent={} dedicated={}",
					ModList.get().isLoaded("lootr"), event.getServer().isDedicatedServer());
		});
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
			// Closing releases the file lock, so a server started again in the same JVM can reopen
			// the ledger.
			Store.close();
			Economy.clear();
			DailyQuestsBridge.clear();
		});
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
			if (event.getEntity() instanceof ServerPlayer p) {
				// Only server players are handled, and recovery runs before Network.definitions is
				// sent.
				Service.recover(p);
				DailyQuestsBridge.connect(p.server);
				if (Boolean.getBoolean("caltevel.weaponskins.clienttest"))
					SelfTests.prepareClient(p);
				Network.definitions(p);
			}
		});
	}
}
