// In-process stand-in for the shop's backend server: points, member details and feedback.
package shopserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static shopserver.ShopServer.msg;

class MemberApi {

	static void register(ShopServer s) {
		// The member's points and rate, plus the nickname, avatar path and level the member centre shows.
		s.route("member_detail", p -> {
			JSONObject u = Store.user(p.get("Uid"));
			if (u == null) {
				return msg("2").toString();
			}
			JSONObject m = new JSONObject().put("nickname", u.optString("nickname")).put("picurl", u.optString("picurl"))
					.put("level", u.optString("level")).put("user_integral", u.optString("user_integral", "0"))
					.put("buy_integral", u.optString("buy_integral", "0")).put("frozen_integral", u.optString("frozen_integral", "0"))
					.put("rate", Store.seed.optString("rate"));
			return msg("1").put("lists", new JSONArray().put(m)).toString();
		});
		s.route("membernameedit", p -> {
			JSONObject u = Store.user(p.get("uid"));
			String name = p.get("name") == null ? "" : p.get("name").trim();
			if (u == null || name.isEmpty()) {
				return msg("2").toString();
			}
			u.put("nickname", name);
			return msg("1").toString();
		});
		// Gift: "2" unknown phone; "3" a bad number, too few points or oneself. The answer's uid is the recipient's.
		s.route("zeng_integral", p -> {
			JSONObject from = Store.user(p.get("Uid"));
			JSONObject to = Store.userByMobile(p.get("mobile"));
			if (to == null) {
				return msg("2").toString();
			}
			int n = points(p);
			if (from == null || from == to || n <= 0 || n > from.optInt("user_integral")) {
				return msg("3").toString();
			}
			add(from, "user_integral", -n);
			add(to, "user_integral", n);
			return msg("1").put("uid", to.optString("uid")).toString();
		});
		// Points to a bank card: they leave the balance and stay frozen until paid out.
		s.route("exchange", p -> {
			JSONObject u = Store.user(p.get("uid"));
			int n = points(p);
			if (u == null || n <= 0 || n > u.optInt("user_integral")) {
				return msg("2").toString();
			}
			add(u, "user_integral", -n);
			add(u, "frozen_integral", n);
			Store.exchanges.add(new JSONObject().put("id", Store.nextId()).put("uid", u.optString("uid")).put("name", p.get("name"))
					.put("code", p.get("code")).put("bank", p.get("bank")).put("tel", p.get("tel"))
					.put("integral", String.valueOf(n)).put("money", p.get("money")));
			return msg("1").toString();
		});
		s.route("gbookadd", p -> {
			JSONObject u = Store.user(p.get("uid"));
			String content = p.get("content") == null ? "" : p.get("content");
			if (u == null || content.trim().isEmpty()) {
				return msg("2").toString();
			}
			Store.feedback.add(new JSONObject().put("uid", u.optString("uid")).put("typeid", p.get("typeid"))
					.put("content", content).put("time", String.valueOf(System.currentTimeMillis())));
			return msg("1").toString();
		});
		s.route("tel", p -> msg("1").put("tel", Store.seed.optString("tel")).toString());
	}

	/** The "integral" parameter, or -1 when it is not a whole number. */
	private static int points(Map<String, String> p) {
		try {
			return Integer.parseInt(p.get("integral"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void add(JSONObject u, String field, int n) throws Exception {
		u.put(field, String.valueOf(u.optInt(field) + n));
	}
}
