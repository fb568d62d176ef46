/*
 * Packs pixel arrays into compressed Base64 strings and stores players' Studio designs in the
 * ledger. encode writes each pixel as four big-endian bytes, deflates them and adds a size prefix
 * for 256×256 or 512×512 canvases; decode reverses this and insists on the exact byte count. save
 * checks access, the design name and that the gun is carried, then flattens the StudioCanvas
 * document. It stores both the flat pixels and the document under studio/<uuid>/<id>, the prefix
 * that list reads back.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class StudioDrafts {
	public static final int PIXELS = 4096;
	public static final int MAX_DRAFTS = 12;

	private StudioDrafts() {
	}

	public static String encode(int[] pixels) {
		if (pixels.length != PIXELS && pixels.length != 256 * 256 && pixels.length != 512 * 512)
			throw new IllegalArgumentException("Invalid canvas size");
		ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4);
		for (int pixel : pixels)
			bytes.putInt(pixel);
		byte[] raw = bytes.array();
		// Leaves room for deflate's small worst-case growth; if the output still doesn't fit,
		// finished() stays false and encoding fails.
		byte[] compressed = new byte[raw.length + 1024];
		Deflater deflater = new Deflater(6);
		try {
			deflater.setInput(raw);
			deflater.finish();
			int length = deflater.deflate(compressed);
			if (!deflater.finished())
				throw new IllegalStateException("Compression failed");
			// Canvases of 4096 pixels carry no prefix, and decode treats any unprefixed string as
			// 4096 pixels.
			return (pixels.length == PIXELS ? "" : pixels.length == 256 * 256 ? "p256:" : "p512:")
					+ Base64.getEncoder().encodeToString(Arrays.copyOf(compressed, length));
		} finally {
			deflater.end();
		}
	}

	public static int[] decode(String encoded) {
		if (encoded.length() > 1_500_000)
			throw new IllegalArgumentException("Paint data too large");
		boolean high = encoded.startsWith("p256:") || encoded.startsWith("p512:");
		// "p512:" means 262144 pixels, "p256:" means 65536, and anything else means 4096; the raw
		// buffer holds four bytes per pixel.
		int count = encoded.startsWith("p512:") ? 512 * 512 : high ? 256 * 256 : PIXELS;
		byte[] compressed = Base64.getDecoder().decode(high ? encoded.substring(5) : encoded);
		byte[] raw = new byte[count * 4];
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(compressed);
			int length = inflater.inflate(raw);
			// Rejects data that inflates to fewer bytes, has more left to give, or leaves input
			// unused.
			if (length != raw.length || !inflater.finished() || inflater.getRemaining() != 0)
				throw new IllegalArgumentException("Invalid compressed paint layer");
		} catch (DataFormatException e) {
			throw new IllegalArgumentException("Corrupt paint data", e);
		} finally {
			inflater.end();
		}
		ByteBuffer b = ByteBuffer.wrap(raw);
		int[] result = new int[count];
		for (int i = 0; i < count; i++)
			result[i] = b.getInt();
		return result;
	}

	public static void save(ServerPlayer player, String id, String gun, String encoded) {
		if (!StudioAccess.allowed(player))
			throw new IllegalArgumentException("Skin Studio is locked");
		if (!id.matches("[a-zA-Z0-9_-]{1,32}"))
			throw new IllegalArgumentException("Invalid design name");
		boolean hasGun = false;
		for (ItemStack stack : player.getInventory().items)
			if (Service.gun(stack).equals(gun)) {
				hasGun = true;
				break;
			}
		if (!hasGun)
			throw new IllegalArgumentException("Weapon must be in your inventory");
		StudioCanvas document = StudioCanvas.decode(encoded);
		String flattened = encode(document.flatten());
		// Limit on the flattened export string, checked before the draft count.
		if (flattened.length() > 28_000)
			throw new IllegalArgumentException("Design too complex to export: reduce spray detail");
		String key = "studio/" + player.getUUID() + "/" + id;
		// The limit applies only to new names, so saving over an existing design is allowed even
		// at 12.
		if (Store.get(key).entrySet().isEmpty() && Store.prefix("studio/" + player.getUUID() + "/").size() >= MAX_DRAFTS)
			throw new IllegalArgumentException("Maximum 12 saved designs");
		JsonObject draft = new JsonObject();
		draft.addProperty("id", id);
		draft.addProperty("gun", gun);
		draft.addProperty("pixels", flattened);
		draft.addProperty("document", document.encode());
		draft.addProperty("owner", player.getUUID().toString());
		Store.put(key, draft);
	}

	public static JsonArray list(ServerPlayer player) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonObject> entry : Store.prefix("studio/" + player.getUUID() + "/"))
			out.add(entry.getValue());
		return out;
	}
}
