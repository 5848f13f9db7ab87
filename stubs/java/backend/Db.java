// Part of the backend stand-in for the app's server (see CarwashServer): its state in memory,
// seeded from the JSON files in stubs/data/backend, the files it serves, and the lookups both
// APIs share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Db {
	static final SecureRandom RANDOM = new SecureRandom();
	final String base;
	final JsonObject db = new JsonObject();
	/** PHPSESSID to the userId signed in on it ("" = nobody). */
	final Map<String, String> sessions = new HashMap<String, String>();
	/** mobile number to the SMS code last sent to it. */
	final Map<String, String> codes = new HashMap<String, String>();
	/** served path (config/city.txt, img/..., apk/car.apk, uploads) to its bytes. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Db(File dir, String base) throws IOException {
		this.base = base;
		load(dir, "");
	}

	private void load(File dir, String prefix) throws IOException {
		File[] list = dir.listFiles();
		if (list == null) throw new IOException("no seed data in " + dir.getAbsolutePath());
		for (File f : list) {
			String name = f.getName();
			if (f.isDirectory()) {
				load(f, prefix + name + "/");
			} else if (prefix.isEmpty() && name.endsWith(".json")) {
				JsonObject seed = JsonParser.parseString(text(f)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : seed.entrySet()) db.add(e.getKey(), e.getValue());
			} else {
				files.put(prefix + name, name.endsWith(".txt") ? text(f).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(f.toPath()));
			}
		}
	}

	/** Seed text, with ${base} standing for the server's own address. */
	private String text(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
	}

	JsonArray arr(String table) {
		if (!db.has(table)) db.add(table, new JsonArray());
		return db.getAsJsonArray(table);
	}

	List<JsonObject> where(String table, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : arr(table)) {
			if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
		}
		return out;
	}

	JsonObject find(String table, String key, String value) {
		List<JsonObject> l = where(table, o -> s(o, key).equals(value));
		return l.isEmpty() ? null : l.get(0);
	}

	/** Next free id of a table: one more than the largest. */
	String nextId(String table, String key) {
		long max = 0;
		for (JsonElement e : arr(table)) max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), key)));
		return String.valueOf(max + 1);
	}

	/** A user record by its userData.userId. */
	JsonObject user(String userId) {
		List<JsonObject> l = where("users", u -> s(u.getAsJsonObject("userData"), "userId").equals(userId));
		return l.isEmpty() ? null : l.get(0);
	}

	/** Lines of a served config file, split into columns. */
	List<String[]> config(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(files.get("config/" + name), StandardCharsets.UTF_8).split("\n")) {
			if (!line.trim().isEmpty()) rows.add(line.trim().split("\\s+"));
		}
		return rows;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject obj(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	static JsonArray array(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		} catch (RuntimeException e) {
			return new JsonArray();
		}
	}

	/** Ids in a JSON array text such as ["12"], [12, 13] or [12,13]. */
	static List<String> ids(String text) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : array(text)) out.add(e.getAsString());
		return out;
	}

	static JsonArray page(List<? extends JsonElement> list, int from, int count) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + count; i++) out.add(list.get(i));
		return out;
	}

	static JsonObject with(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String token() {
		return String.format("%032x", new java.math.BigInteger(128, RANDOM));
	}

	static String md5(byte[] data) {
		try {
			return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
