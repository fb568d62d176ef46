/*
 * Registers the mod's six custom network payloads and runs the server side of the skins menu.
 * Client requests (menu actions, draft saves and texture requests) are handled on the main server
 * thread through enqueueWork. Each accepted menu request is answered by send, which builds one
 * JSON snapshot of the player, weapons, designs and market page. The SkinsMenu nonce is shared
 * state: a request must echo the current nonce, and each accepted request replaces it, so the
 * client needs the latest State before it can act again. definitions sends the design catalog in
 * numbered chunks.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import nl.caltevel.weaponskins.client.Client;

public final class Network {
	/**
	 * Holds the System.nanoTime of the last texture request accepted per player UUID; it is read
	 * and written only inside requestTexture's enqueued work.
	 */
	private static final Map<UUID, Long> LAST_TEXTURE_REQUEST = new HashMap<>();

	/**
	 * The registrar version "5" must match on both sides. The three client-bound handlers defer to
	 * Client through enqueueWork, so they run on the client main thread.
	 */
	public static void init(RegisterPayloadHandlersEvent event) {
		var registrar = event.registrar("5");
		registrar.playToServer(Action.TYPE, Action.CODEC, Network::action);
		registrar.playToClient(State.TYPE, State.CODEC, (m, c) -> c.enqueueWork(() -> Client.receive(m)));
		registrar.playToClient(Definitions.TYPE, Definitions.CODEC, (m, c) -> c.enqueueWork(() -> Client.receiveDefinitions(m)));
		registrar.playToServer(SaveDraft.TYPE, SaveDraft.CODEC, Network::saveDraft);
		registrar.playToServer(RequestTexture.TYPE, RequestTexture.CODEC, Network::requestTexture);
		registrar.playToClient(TextureData.TYPE, TextureData.CODEC, (m, c) -> c.enqueueWork(() -> Client.receiveTexture(m)));
	}

	/**
	 * The token has the form owner/id/gun. The design is sent only if the requester holds the
	 * token in customUnlocks, or if a player within 128 blocks (including the requester) carries
	 * an item tagged with it. The stored design's gun must also equal the token's gun. Any
	 * IllegalArgumentException (bad UUID, bad pixels) silently drops the request.
	 */
	private static void requestTexture(RequestTexture request, IPayloadContext context) {
		context.enqueueWork(() -> {
			var p = context.player() instanceof ServerPlayer sp ? sp : null;
			if (p == null || request.token.length() > 160)
				return;
			// At most one texture request per player every 100 ms
			long now = System.nanoTime();
			var last = LAST_TEXTURE_REQUEST.get(p.getUUID());
			if (last != null && now - last < 100_000_000L)
				return;
			// The timestamp is stored before the token is parsed, so malformed requests also use
			// up the 100 ms window.
			LAST_TEXTURE_REQUEST.put(p.getUUID(), now);
			// The limit of 3 keeps any further slashes in the third part, which the gun pattern
			// then rejects.
			var parts = request.token.split("/", 3);
			if (parts.length != 3)
				return;
			try {
				var owner = UUID.fromString(parts[0]);
				var id = parts[1];
				var gun = parts[2];
				if (!id.matches("[a-zA-Z0-9_-]{1,32}") || !gun.matches("[a-z0-9_.:-]{1,90}"))
					return;
				// Only serve designs the player owns or can see on a nearby player's items
				boolean visible = Store.contains(Store.array(Service.player(p), "customUnlocks"), request.token);
				// The requester is never skipped, because the distance test applies only to
				// others. 16384 is 128 squared, so the range is 128 blocks.
				for (ServerPlayer other : p.server.getPlayerList().getPlayers()) {
					if (other != p && other.distanceToSqr(p) > 16384.0D)
						continue;
					// This break leaves only the item loop; the outer loop stops on the visible
					// check below.
					for (ItemStack stack : other.getInventory().items) {
						if (request.token.equals(TaczSkinTags.custom(stack))) {
							visible = true;
							break;
						}
					}
					// The offhand is not in the main items list, so both hands are tested here.
					if (request.token.equals(TaczSkinTags.custom(other.getMainHandItem()))
							|| request.token.equals(TaczSkinTags.custom(other.getOffhandItem()))) {
						visible = true;
					}
					if (visible)
						break;
				}
				if (!visible)
					return;
				// An empty object means no design is stored under custom/<owner>/<id>.
				var design = Store.get("custom/" + owner + "/" + id);
				if (design.entrySet().isEmpty() || !gun.equals(Store.str(design, "gun")))
					return;
				var pixels = Store.str(design, "pixels");
				// The decoded result is discarded. The call matters only if it throws, which stops
				// invalid pixel data from being sent.
				StudioDrafts.decode(pixels);
				PacketDistributor.sendToPlayer(p, new TextureData(request.token, pixels));
			} catch (IllegalArgumentException ignored) {
			}
		});
	}

	/**
	 * Works only while the player has a SkinsMenu open whose container id and nonce match the
	 * packet; anything else is dropped without a reply. The nonce is replaced before saving, so
	 * the same packet cannot be accepted twice even if the save fails.
	 */
	private static void saveDraft(SaveDraft request, IPayloadContext context) {
		context.enqueueWork(() -> {
			var p = context.player() instanceof ServerPlayer sp ? sp : null;
			if (p != null && p.containerMenu instanceof SkinsMenu menu && menu.containerId == request.menu
					&& menu.nonce.equals(request.nonce)) {
				if (!menu.stillValid(p)) {
					p.closeContainer();
					return;
				}
				menu.nonce = UUID.randomUUID().toString();
				String message;
				try {
					StudioDrafts.save(p, request.id, request.gun, request.pixels);
					message = "Design saved to server.";
				} catch (Exception e) {
					// An exception without a message still gives the client readable text.
					message = e.getMessage() == null ? "Save failed" : e.getMessage();
				}
				send(p, menu, message);
			}
		});
	}

	/**
	 * Serializes every catalog design to UTF-8 JSON and sends it in parts of 524,288 bytes, the
	 * same limit the Definitions codec reads. For example, 1,200,000 bytes gives (1,200,000 +
	 * 524,287) / 524,288 = 3 parts, the last holding 151,424 bytes. Data larger than 8 MiB throws
	 * instead of sending.
	 */
	public static void definitions(ServerPlayer p) {
		var data = Catalog.JSON.toJson(Catalog.designs.values()).getBytes(StandardCharsets.UTF_8);
		if (data.length > 8_388_608)
			throw new IllegalStateException("Cosmetic definitions exceed 8 MiB");
		// Math.max ensures at least one packet is sent even for zero bytes.
		int chunks = Math.max(1, (data.length + 524_287) / 524_288);
		for (int i = 0; i < chunks; i++)
			PacketDistributor.sendToPlayer(p, new Definitions(i, chunks, Arrays.copyOfRange(data, i * 524_288,
					Math.min(data.length, (i + 1) * 524_288))));
	}

	/**
	 * A non-refresh action needs the current nonce. A refresh is accepted with either the current
	 * nonce or an empty one, at most once per 100 ms per menu. Every accepted action replaces the
	 * nonce, and any exception becomes the reply message instead of escaping.
	 */
	private static void action(Action request, IPayloadContext context) {
		context.enqueueWork(() -> {
			var p = context.player() instanceof ServerPlayer sp ? sp : null;
			if (p == null || !(p.containerMenu instanceof SkinsMenu menu) || menu.containerId != request.menu)
				return;
			if (!menu.stillValid(p)) {
				p.closeContainer();
				return;
			}
			if (!request.action.equals("refresh") && !menu.nonce.equals(request.nonce))
				return;
			if (request.action.equals("refresh") && !menu.nonce.equals(request.nonce) && !request.nonce.isEmpty())
				return;
			if (request.action.equals("refresh")) {
				long now = System.nanoTime();
				if (now - menu.lastRefreshNanos < 100_000_000L)
					return;
				// lastRefreshNanos lives on the menu, so this limit resets when a new menu opens.
				menu.lastRefreshNanos = now;
			}
			// From here on, the old nonce can no longer be used, even if the action below fails.
			menu.nonce = UUID.randomUUID().toString();
			var message = "";
			try {
				switch (request.action) {
					case "register" -> {
						Service.register(p);
						message = "Blueprint registered permanently for this weapon.";
					}
					// selectedFingerprint is recorded by send. If the item in the slot has changed
					// since the last snapshot, the action is refused rather than touching a
					// different weapon.
					case "apply", "remove" -> {
						if (menu.selectedSlot < 0
								|| !Service.encode(p.getInventory().getItem(menu.selectedSlot)).equals(menu.selectedFingerprint))
							throw new IllegalArgumentException("Weapon changed; select it again");
						if (request.action.equals("apply"))
							Service.apply(p, menu.selectedSlot, request.value);
						else
							Service.remove(p, menu.selectedSlot);
						message = "Weapon appearance updated.";
					}
					case "claim" -> {
						Service.claim(p);
						message = "One blueprint delivered.";
					}
					case "list" -> {
						message = "Listed: " + Market.list(p, request.number);
					}
					case "buy" -> {
						Market.buy(p, request.value);
						message = "Purchased. Claim the blueprint from your mailbox.";
					}
					case "cancel" -> {
						Market.cancel(p.getUUID(), request.value, false);
						message = "Blueprint returned to mailbox.";
					}
					case "weapon" -> {
						// Only main-inventory slots that hold a weapon known to Service.gun can be
						// selected.
						if (request.number < 0 || request.number >= Inventory.INVENTORY_SIZE || Service.gun(p.getInventory().getItem(request.number)).isEmpty())
							throw new IllegalArgumentException("Select a TACZ weapon");
						menu.selectedSlot = request.number;
					}
					// value must be a JSON object with q, rarity, collection, mine and ascending.
					// A missing or malformed key throws, and the catch below reports it. The page
					// is bounded here and clamped again in send against the real number of
					// matches.
					case "market" -> {
						var q = JsonParser.parseString(request.value).getAsJsonObject();
						menu.marketSearch = Store.str(q, "q");
						if (menu.marketSearch.length() > 80)
							throw new IllegalArgumentException("Search too long");
						menu.marketRarity = Store.str(q, "rarity");
						menu.marketCollection = Store.str(q, "collection");
						menu.marketMine = q.get("mine").getAsBoolean();
						menu.marketAscending = q.get("ascending").getAsBoolean();
						menu.marketPage = Math.max(0, Math.min(100_000, request.number));
					}
					case "earnings" -> {
						Market.collect(p);
						message = "Sale earnings deposited through Vault.";
					}
					case "custom_register" -> {
						CustomCosmetics.register(p);
						message = "Custom blueprint registered.";
					}
					case "custom_equip" -> {
						CustomCosmetics.equip(p, menu.selectedSlot, request.value);
						message = "Custom cosmetic equipped.";
					}
					case "custom_print" -> {
						CustomCosmetics.print(p, request.value);
						message = "Custom blueprint sent to your mailbox.";
					}
					case "studio_unlock" -> {
						StudioAccess.unlock(p);
						message = "Skin Studio access unlocked.";
					}
					// A refresh changes nothing and exists only to trigger the snapshot below.
					case "refresh" -> {
					}
					default -> throw new IllegalArgumentException("Unknown action");
				}
			} catch (Exception e) {
				message = e.getMessage() == null ? "Operation failed; check the server log." : e.getMessage();
			}
			// The reply is skipped if the menu was closed or replaced while the action ran.
			if (p.containerMenu == menu)
				send(p, menu, message);
		});
	}

	/**
	 * Builds the full client state for the open menu and sends it as a State payload. As a side
	 * effect, it refreshes menu.selectedFingerprint, which apply and remove check on the next
	 * action, and it clamps menu.marketPage.
	 */
	public static void send(ServerPlayer p, SkinsMenu menu, String message) {
		var root = new JsonObject();
		root.addProperty("nonce", menu.nonce);
		root.addProperty("message", message);
		root.addProperty("selected", menu.selectedSlot);
		root.addProperty("vault", Economy.ready(p.server));
		root.addProperty("studioUnlocked", StudioAccess.allowed(p));
		root.addProperty("studioVault", StudioSettings.USE_VAULT.get() && Economy.ready(p.server));
		root.addProperty("studioPrice", StudioSettings.PRICE.get());
		root.addProperty("uuid", p.getUUID().toString());
		var playerData = Service.player(p);
		playerData.addProperty("mailCount", Store.array(playerData, "mail").size());
		// The client receives only the mail count, not the mail entries.
		playerData.remove("mail");
		root.add("player", playerData);
		var guns = new JsonArray();
		// Only slots whose item has a non-blank gun id are listed, each with an encoded copy of
		// the item.
		for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
			var s = p.getInventory().getItem(i);
			var g = Service.gun(s);
			if (!g.isBlank()) {
				var o = new JsonObject();
				o.addProperty("slot", i);
				o.addProperty("gun", g);
				o.addProperty("name", s.getHoverName().getString());
				o.addProperty("item", Service.encode(s));
				guns.add(o);
			}
		}
		root.add("guns", guns);
		root.add("studioDrafts", StudioDrafts.list(p));
		root.add("customUnlocks", Store.array(Service.player(p), "customUnlocks"));
		var selectedGun = menu.selectedSlot >= 0 ? Service.gun(p.getInventory().getItem(menu.selectedSlot)) : "";
		if (menu.selectedSlot >= 0)
			menu.selectedFingerprint = Service.encode(p.getInventory().getItem(menu.selectedSlot));
		root.addProperty("weapon", selectedGun);
		var designs = new JsonArray();
		for (var d : Catalog.designs.values()) {
			// Each catalog design is sent with only the display for the selected gun, plus
			// unlocked, paid, material counts and a status.
			var v = Catalog.JSON.toJsonTree(d).getAsJsonObject();
			v.remove("displays");
			v.addProperty("display", d.displays().getOrDefault(selectedGun, ""));
			v.addProperty("unlocked", Service.unlocked(p, d, selectedGun));
			v.addProperty("paid", Service.paid(p, d, selectedGun));
			var counts = new JsonObject();
			for (var e : d.recipe().keySet())
				counts.addProperty(e, Service.count(p, e));
			v.add("counts", counts);
			var enough = d.recipe().entrySet().stream()
					.allMatch(e -> counts.get(e.getKey()).getAsInt() >= e.getValue());
			var applied = menu.selectedSlot >= 0
					? ItemData.read(p.getInventory().getItem(menu.selectedSlot)).getCompound(Service.SKIN_TAG)
							.getString("id")
					: "";
			// The status is checked in order: EQUIPPED if the slot's skin id matches, then LOCKED,
			// then FREE TO APPLY if already paid, then AVAILABLE TO APPLY or UNLOCKED — NEED
			// MATERIALS, depending on whether every recipe count is met.
			v.addProperty("status", applied.equals(d.id()) ? "EQUIPPED"
					: !v.get("unlocked").getAsBoolean() ? "LOCKED"
							: v.get("paid").getAsBoolean() ? "FREE TO APPLY"
									: enough ? "AVAILABLE TO APPLY" : "UNLOCKED — NEED MATERIALS");
			designs.add(v);
		}
		var customs = CustomCosmetics.unlockedDesigns(p);
		root.add("customDesigns", customs);
		// Custom designs are added to the list only for the selected gun, and they never show as
		// locked.
		for (JsonElement e : customs) {
			var row = e.getAsJsonObject().deepCopy();
			if (!selectedGun.equals(Store.str(row, "gun")))
				continue;
			row.addProperty("status", menu.selectedSlot >= 0
					&& Store.str(row, "token")
							.equals(TaczSkinTags.custom(p.getInventory().getItem(menu.selectedSlot)))
							? "EQUIPPED"
							: "FREE TO APPLY");
			designs.add(row);
		}
		root.add("designs", designs);
		var listings = new JsonArray();
		var matched = new ArrayList<JsonObject>();
		// Only ACTIVE listings that pass the ownership, rarity, collection and case-insensitive
		// name-plus-gun search filters are kept.
		for (var e : Store.prefix("listing/")) {
			var v = e.getValue();
			if (!Store.str(v, "state").equals("ACTIVE"))
				continue;
			if (menu.marketMine && !Store.str(v, "seller").equals(p.getUUID().toString()))
				continue;
			var item = Service.decode(Store.str(v, "item"));
			var d = BlueprintItem.resolve(item);
			if (d == null || (!menu.marketRarity.equals("ALL") && !menu.marketRarity.equals(d.rarity())))
				continue;
			if (!menu.marketCollection.equals("ALL") && !menu.marketCollection.equals(d.collection()))
				continue;
			if (!(d.name() + " " + BlueprintItem.gun(item)).toLowerCase(Locale.ROOT)
					.contains(menu.marketSearch.toLowerCase(Locale.ROOT)))
				continue;
			// substring(8) removes the "listing/" prefix to leave the listing id.
			v.addProperty("id", e.getKey().substring(8));
			matched.add(v);
		}
		// Listings are sorted by ascending price, then reversed for descending order.
		matched.sort(Comparator.comparingInt(v -> v.get("price").getAsInt()));
		if (!menu.marketAscending)
			Collections.reverse(matched);
		// Clamp the page to the last page of 48 listings
		menu.marketPage = Math.min(menu.marketPage, Math.max(0, (matched.size() - 1) / 48));
		// For example, with 100 matches the last page is (100 − 1) / 48 = 2, so a requested page 5
		// becomes 2 and shows indices 96 to 99.
		for (int i = menu.marketPage * 48; i < Math.min(matched.size(), (menu.marketPage + 1) * 48); i++)
			listings.add(matched.get(i));
		root.addProperty("marketPage", menu.marketPage);
		root.addProperty("marketTotal", matched.size());
		root.addProperty("marketSearch", menu.marketSearch);
		root.add("listings", listings);
		var json = Catalog.JSON.toJson(root);
		// The limit matches the 1,000,000-byte read limit of the State codec.
		if (json.getBytes(StandardCharsets.UTF_8).length > 1_000_000)
			throw new IllegalStateException("Marketplace response exceeds safe limit");
		PacketDistributor.sendToPlayer(p, new State(menu.containerId, json));
	}

	/**
	 * The string limits bound each field when written and read. 36 is the length of a UUID string
	 * such as the nonce. number is a fixed four-byte int, so it can be negative.
	 */
	public record Action(int menu, String nonce, String action, String value, int number)
			implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<Action> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("caltevel_weapon_cosmetics", "action"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
				(b, m) -> {
					b.writeVarInt(m.menu);
					b.writeUtf(m.nonce, 36);
					b.writeUtf(m.action, 32);
					b.writeUtf(m.value, 256);
					b.writeInt(m.number);
				},
				b -> new Action(b.readVarInt(), b.readUtf(36), b.readUtf(32), b.readUtf(256), b.readInt()));

		public Type<Action> type() {
			return TYPE;
		}
	}

	/**
	 * The JSON travels as a UTF-8 byte array capped at 1,000,000 bytes on read.
	 */
	public record State(int menu, String json) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<State> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("caltevel_weapon_cosmetics", "state"));
		public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.of(
				(b, m) -> {
					b.writeVarInt(m.menu);
					b.writeByteArray(m.json.getBytes(StandardCharsets.UTF_8));
				},
				b -> new State(b.readVarInt(), new String(b.readByteArray(1_000_000), StandardCharsets.UTF_8)));

		public Type<State> type() {
			return TYPE;
		}
	}

	/**
	 * part and total let the client put the definitions chunks back together. Each chunk is capped
	 * at 524,288 bytes, the same size definitions uses to split the data.
	 */
	public record Definitions(int part, int total, byte[] bytes) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<Definitions> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("caltevel_weapon_cosmetics", "definitions"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Definitions> CODEC = StreamCodec.of(
				(b, m) -> {
					b.writeVarInt(m.part);
					b.writeVarInt(m.total);
					b.writeByteArray(m.bytes);
				},
				b -> new Definitions(b.readVarInt(), b.readVarInt(), b.readByteArray(524_288)));

		public Type<Definitions> type() {
			return TYPE;
		}
	}

	/**
	 * The 30,000-character pixels limit matches the TextureData codec.
	 */
	public record SaveDraft(int menu, String nonce, String id, String gun, String pixels) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<SaveDraft> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("caltevel_weapon_cosmetics", "save_draft"));
		public static final StreamCodec<RegistryFriendlyByteBuf, SaveDraft> CODEC = StreamCodec.of(
				(b, m) -> {
					b.writeVarInt(m.menu);
					b.writeUtf(m.nonce, 36);
					b.writeUtf(m.id, 32);
					b.writeUtf(m.gun, 128);
					b.writeUtf(m.pixels, 30_000);
				},
				b -> new SaveDraft(b.readVarInt(), b.readUtf(36), b.readUtf(32), b.readUtf(128), b.readUtf(30_000)));

		public Type<SaveDraft> type() {
			return TYPE;
		}
	}

	/**
	 * The 160-character limit is the same bound requestTexture checks.
	 */
	public record RequestTexture(String token) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<RequestTexture> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("caltevel_weapon_cosmetics", "request_texture"));
		public static final StreamCodec<RegistryFriendlyByteBuf, RequestTexture> CODEC = StreamCodec.of(
				(b, m) -> b.writeUtf(m.token, 160),
				b -> new RequestTexture(b.readUtf(160)));

		public Type<RequestTexture> type() {
			return TYPE;
		}
	}

	/**
	 * This is the server's answer to RequestTexture, returning the requested token together with
	 * the stored pixels.
	 */
	public record TextureData(String token, String pixels) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<TextureData> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("caltevel_weapon_cosmetics", "texture_data"));
		public static final StreamCodec<RegistryFriendlyByteBuf, TextureData> CODEC = StreamCodec.of(
				(b, m) -> {
					b.writeUtf(m.token, 160);
					b.writeUtf(m.pixels, 30_000);
				},
				b -> new TextureData(b.readUtf(160), b.readUtf(30_000)));

		public Type<TextureData> type() {
			return TYPE;
		}
	}
}
