// In-process stand-in for the shop's backend server: delivery addresses.
package shopserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static shopserver.ShopServer.msg;

/** Rows in Store.addresses: id, Address_name, phone, Address_xiangxi, sheng, shi, qu, zipcode, Is_moren, Uid. */
class AddressApi {

	static final String[] FIELDS = { "Address_name", "phone", "Address_xiangxi", "sheng", "shi", "qu", "zipcode" };

	static void register(ShopServer s) {
		s.route("arealist", p -> {
			if (Store.user(p.get("Uid")) == null) {
				return msg("2").toString();
			}
			JSONArray addr = new JSONArray();
			for (JSONObject a : Store.addresses) {
				if (a.optString("Uid").equals(p.get("Uid"))) {
					JSONObject row = new JSONObject(a.toString());
					row.remove("Uid");
					addr.put(row);
				}
			}
			return msg("1").put("addr", addr).toString();
		});
		// The app treats a new address as the default (it sends no flag), so it becomes the only default.
		s.route("addarea", p -> {
			if (Store.user(p.get("Uid")) == null) {
				return msg("2").toString();
			}
			JSONObject a = new JSONObject().put("id", Store.nextId()).put("Uid", p.get("Uid"));
			fill(a, p);
			Store.addresses.add(a);
			makeDefault(a);
			return msg("1").put("areaid", a.optString("id")).toString();
		});
		s.route("editarea", p -> {
			JSONObject a = Store.find(Store.addresses, "id", p.get("id"));
			if (a == null || !a.optString("Uid").equals(p.get("Uid"))) {
				return msg("2").toString();
			}
			fill(a, p);
			if ("1".equals(p.get("mr"))) {
				makeDefault(a);
			} else {
				a.put("Is_moren", "0");
				keepDefault(a.optString("Uid"), a);
			}
			return msg("1").toString();
		});
		s.route("areadel", p -> {
			JSONObject a = Store.find(Store.addresses, "id", p.get("id"));
			if (a == null) {
				return msg("2").toString();
			}
			Store.addresses.remove(a);
			keepDefault(a.optString("Uid"), null);
			return msg("1").toString();
		});
	}

	static void fill(JSONObject a, Map<String, String> p) throws Exception {
		for (String f : FIELDS) {
			a.put(f, p.containsKey(f) ? p.get(f) : a.optString(f));
		}
	}

	/** a becomes its owner's only default address. */
	static void makeDefault(JSONObject a) throws Exception {
		for (JSONObject o : Store.addresses) {
			if (o.optString("Uid").equals(a.optString("Uid"))) {
				o.put("Is_moren", o == a ? "1" : "0");
			}
		}
	}

	/** A user with addresses keeps one default: the first one other than notThis, or notThis if it is the only one. */
	static void keepDefault(String uid, JSONObject notThis) throws Exception {
		JSONObject pick = null;
		for (JSONObject o : Store.addresses) {
			if (o.optString("Uid").equals(uid)) {
				if (o.optString("Is_moren").equals("1")) {
					return;
				}
				if (pick == null && o != notThis) {
					pick = o;
				}
			}
		}
		if (pick == null) {
			pick = notThis;
		}
		if (pick != null) {
			makeDefault(pick);
		}
	}
}
