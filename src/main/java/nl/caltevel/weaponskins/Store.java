/*
 * Keeps string-keyed JSON records in a sorted in-memory map that is rebuilt from, and appended to,
 * a transactions.log file in the world folder. open locks the file, replays every checksummed line
 * in order and cuts off an unfinished last line. write appends one batch, forces it to disk and
 * only then applies it to memory. A null value in a batch deletes its key, both when written and
 * when replayed. Reads hand out deep copies, so callers edit their own objects and must call write
 * or put to change stored data. open must succeed before any write, and close drops the lock and
 * the cached records.
 */
package nl.caltevel.weaponskins;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class Store {
	/**
	 * Sorted so that prefix can answer with a single key range.
	 */
	private static final NavigableMap<String, JsonObject> records = new TreeMap<>();
	/**
	 * Set true only after a full replay; a failed write clears it, so later writes are refused
	 * until the ledger is opened again.
	 */
	private static boolean writable;

	private static FileChannel channel;
	/**
	 * Exclusive lock held while the ledger is open, so a second opener fails.
	 */
	private static FileLock lock;

	public static synchronized void open(MinecraftServer server) {
		try {
			// The ledger lives in <world root>/<mod ID>; any failure stops the caller instead of
			// starting with empty data.
			open(server.getWorldPath(LevelResource.ROOT).resolve(WeaponCosmetics.ID));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot open weapon cosmetic ledger; refusing to reset data", e);
		}
	}

	static synchronized void open(Path dir) throws Exception {
		close();
		Files.createDirectories(dir);
		Path ledger = dir.resolve("transactions.log");
		try {
			channel = FileChannel.open(ledger, StandardOpenOption.CREATE, StandardOpenOption.READ,
					StandardOpenOption.WRITE);
			try {
				// tryLock gives null when another process holds the file and throws when this JVM
				// already does; both cases become an IOException.
				lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				throw new IOException("Weapon cosmetic ledger is already locked: " + ledger, e);
			}
			if (lock == null)
				throw new IOException("Weapon cosmetic ledger is already open: " + ledger);
			records.clear();
			writable = false;
			// Counts the bytes of verified complete lines, newline included: a 64-character hash,
			// a tab and 100 bytes of JSON add 166.
			long valid = 0;
			channel.position(0);
			BufferedInputStream input = new BufferedInputStream(Channels.newInputStream(channel));
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int value;
			// Each record is "<sha256 hex>\t<json>\n"; a trailing incomplete line is truncated
			while ((value = input.read()) != -1) {
				if (value != '\n') {
					line.write(value);
					if (line.size() > 16 * 1024 * 1024)
						throw new IOException("Oversized ledger record");
					continue;
				}
				String record = line.toString(StandardCharsets.UTF_8);
				int sep = record.indexOf('\t');
				// The separator must sit at index 64, the length of a SHA-256 hex digest, and the
				// hash of the JSON text must match it exactly.
				if (sep != 64 || !digest(record.substring(sep + 1)).equals(record.substring(0, sep)))
					throw new IOException("Corrupt ledger at byte " + valid);
				apply(JsonParser.parseString(record.substring(sep + 1)).getAsJsonObject());
				valid += line.size() + 1;
				line.reset();
			}
			// Bytes after the last newline are an unfinished write; cutting them keeps the next
			// append on its own line.
			if (channel.size() != valid)
				channel.truncate(valid);
			channel.position(valid);
			writable = true;
		} catch (Exception e) {
			// Releases the lock and clears the records before rethrowing.
			close();
			throw e;
		}
	}

	private static String digest(String s) throws Exception {
		return HexFormat.of()
				.formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	private static void apply(JsonObject batch) {
		for (Map.Entry<String, JsonElement> e : batch.entrySet())
			if (e.getValue().isJsonNull())
				records.remove(e.getKey());
			else
				records.put(e.getKey(), e.getValue().getAsJsonObject());
	}

	public static synchronized JsonObject get(String key) {
		JsonObject v = records.get(key);
		return v == null ? new JsonObject() : v.deepCopy();
	}

	public static synchronized List<Map.Entry<String, JsonObject>> prefix(String prefix) {
		return records.subMap(prefix, true, prefix + "\uffff", true).entrySet().stream()
				.map(e -> Map.entry(e.getKey(), e.getValue().deepCopy())).toList();
	}

	public static synchronized void write(Map<String, JsonObject> updates) {
		if (channel == null || !writable) {
			throw new IllegalStateException("Ledger not loaded");
		}
		JsonObject batch = new JsonObject();
		// Null values become JsonNull so the batch records deletions; other values are copied so
		// later edits by the caller can't change what is written.
		updates.forEach((k, v) -> batch.add(k, v == null ? JsonNull.INSTANCE : v.deepCopy()));
		try {
			// Nulls are written out, or a deletion would be lost when the ledger is replayed.
			String data = new GsonBuilder().serializeNulls().create().toJson(batch);
			ByteBuffer b = StandardCharsets.UTF_8.encode(digest(data) + "\t" + data + "\n");
			while (b.hasRemaining())
				channel.write(b);
			// Memory is updated only after force returns, so the map never holds data that is not
			// on disk.
			channel.force(true);
			apply(batch);
		} catch (Exception e) {
			// Memory is left unchanged, and writable stays false until the next open replays
			// whatever complete lines reached the file.
			writable = false;
			throw new IllegalStateException("Ledger write failed; operation stopped", e);
		}
	}

	/**
	 * A null value deletes the key.
	 */
	public static void put(String key, JsonObject value) {
		Map<String, JsonObject> m = new HashMap<>();
		m.put(key, value);
		write(m);
	}

	/**
	 * Fields and records are cleared even if releasing or closing fails, so get then returns empty
	 * objects.
	 */
	public static synchronized void close() {
		try {
			if (lock != null)
				lock.release();
			if (channel != null)
				channel.close();
		} catch (IOException e) {
			WeaponCosmetics.LOG.error("Ledger close failed", e);
		} finally {
			channel = null;
			lock = null;
			records.clear();
		}
	}

	/**
	 * Adds an empty array when the key is missing, so the returned array is the one stored in o.
	 */
	public static JsonArray array(JsonObject o, String key) {
		if (!o.has(key))
			o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	/**
	 * A missing key reads as an empty string.
	 */
	public static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	public static boolean contains(JsonArray a, String s) {
		for (JsonElement x : a)
			if (x.getAsString().equals(s))
				return true;
		return false;
	}
}
