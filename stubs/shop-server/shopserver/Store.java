// In-process stand-in for the shop's backend server: all of its state, kept in memory.
package shopserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes run while holding this class's monitor (see ShopServer), so they use these fields freely.
 * Code outside a route (a test) uses the synchronized helpers or synchronizes on Store.class.
 */
public class Store {

	/** stubs/shop-server/seed.json: page_size, tel, rate, pics (banners), types, T_types, goods. Read only. */
	public static final JSONObject seed = load();

	/** uid → {uid, mobile, password, nickname, picurl, level, user_integral, buy_integral, frozen_integral}. */
	public static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** phone → last SMS code sent to it. */
	public static final Map<String, String> smsCodes = new HashMap<String, String>();
	public static final List<JSONObject> addresses = new ArrayList<JSONObject>();
	/** Rows of both carts (type "1" shopping cart, "2" exchange cart). */
	public static final List<JSONObject> carts = new ArrayList<JSONObject>();
	public static final List<JSONObject> orders = new ArrayList<JSONObject>();
	public static final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** uid → bound wallet-website account {username, password, Source}. */
	public static final Map<String, JSONObject> bindings = new HashMap<String, JSONObject>();
	/** Points-to-bank-card exchange requests. */
	public static final List<JSONObject> exchanges = new ArrayList<JSONObject>();

	private static int lastId = 1000;

	public static synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	public static synchronized JSONObject user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	public static synchronized JSONObject userByMobile(String mobile) {
		return find(users.values(), "mobile", mobile);
	}

	/** The first row whose field has this value, or null. */
	public static JSONObject find(Iterable<JSONObject> rows, String field, String value) {
		for (JSONObject r : rows) {
			if (r.optString(field).equals(value)) {
				return r;
			}
		}
		return null;
	}

	/** The seed goods with this p_id, or null. */
	public static JSONObject goods(String pid) {
		JSONArray all = seed.optJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString("p_id").equals(pid)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject load() {
		File f = new File("stubs/shop-server/seed.json");
		try {
			return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException("cannot read the shop seed " + f.getAbsolutePath(), e);
		}
	}
}
