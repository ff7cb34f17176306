// In-process stand-in for the shop's backend server: both carts and the orders.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static shopserver.ShopServer.msg;

/**
 * Orders in Store.orders hold the fields orderlist and orderdetail answer with (Order_num, type "1" cash /
 * "2" points, Order_state as Chinese text, Order_date, Order_shishou, Order_integral_fan, numALL,
 * Order_shops[{pid, P_name, P_picurl, P_price, p_integral, P_num, P_norm}]) plus "Uid" and the receiver
 * snapshot "addr" {sh_name, sh_tel, sh_addr}.
 */
class CartOrderApi {

	static final String UNPAID = "待付款", SHIPPED = "商品出库", DONE = "交易完成", CANCELLED = "订单已取消";

	static void register(ShopServer s) {
		s.route("goodscartlist", p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject c : Store.carts) {
				if (c.optString("Uid").equals(p.get("Uid")) && c.optString("type").equals(p.get("type"))) {
					JSONObject row = new JSONObject(c.toString());
					row.remove("Uid");
					row.remove("type");
					rows.put(row);
				}
			}
			return msg("1").put("goodscart", rows).toString();
		});
		s.route("goodscartchange", p -> {
			JSONArray shops = new JSONArray(p.getOrDefault("shops", "[]"));
			for (int i = 0; i < shops.length(); i++) {
				JSONObject row = cartRow(shops.optJSONObject(i).optString("id"));
				if (row == null) {
					return msg("2").toString();
				}
				row.put("p_num", shops.optJSONObject(i).optString("num"));
			}
			return msg("1").toString();
		});
		s.route("goodscartdetele", p -> msg(Store.carts.remove(cartRow(p.get("id"))) ? "1" : "2").toString());

		// Buy now (cash) and redeem now (points): one line each, as GoodsDetailActivity sends it.
		s.route("orderadd", p -> newOrder(p, "1", new JSONArray(p.getOrDefault("shops", "[]"))));
		s.route("orderadd_in", p -> newOrder(p, "2", new JSONArray(p.getOrDefault("shops", "[]"))));
		// Check out cart rows [{id, num}]: the lines come from the rows, which leave the cart.
		s.route("orderadd_cart", p -> {
			JSONArray sel = new JSONArray(p.getOrDefault("shops", "[]"));
			JSONArray lines = new JSONArray();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < sel.length(); i++) {
				JSONObject row = cartRow(sel.optJSONObject(i).optString("id"));
				if (row == null || !row.optString("Uid").equals(p.get("Uid"))) {
					return msg("2").toString();
				}
				rows.add(row);
				lines.put(new JSONObject().put("pid", row.optString("gid")).put("p_name", row.optString("p_name"))
						.put("picurl", row.optString("picurl")).put("price", row.optString("p_price"))
						.put("gintegral", row.optString("gintegral")).put("zeng_integral", row.optString("zeng_integral"))
						.put("norm", row.optString("norm")).put("p_num", sel.optJSONObject(i).optString("num")));
			}
			String answer = newOrder(p, "2".equals(p.get("type")) ? "2" : "1", lines);
			Store.carts.removeAll(rows);
			return answer;
		});

		// Order_type 1 all, 2 awaiting payment, 3 paid (neither awaiting payment nor cancelled); newest first.
		s.route("orderlist", p -> {
			String t = p.getOrDefault("Order_type", "1");
			JSONArray list = new JSONArray();
			for (int i = Store.orders.size() - 1; i >= 0; i--) {
				JSONObject o = Store.orders.get(i);
				String state = o.optString("Order_state");
				boolean unpaid = state.equals(UNPAID);
				if (o.optString("Uid").equals(p.get("Uid"))
						&& (t.equals("2") ? unpaid : !t.equals("3") || !unpaid && !state.equals(CANCELLED))) {
					list.put(o);
				}
			}
			return msg("1").put("orders", list).toString();
		});
		s.route("orderdetail", p -> {
			JSONObject o = order(p.get("ordernum"));
			if (o == null) {
				return msg("2").toString();
			}
			JSONObject user = Store.user(o.optString("Uid"));
			JSONObject out = new JSONObject(o.toString()).put("message", "1").put("fan_intergral", o.optString("Order_integral_fan"))
					.put("uintegral", user == null ? "0" : user.optString("user_integral"));
			out.remove("Uid");
			return out.toString();
		});
		s.route("orderaddredit", p -> {
			JSONObject o = order(p.get("orderlistnum"));
			JSONObject a = address(p.get("Uid"), p.get("addr"));
			if (o == null || a == null || !o.optString("Uid").equals(p.get("Uid")) || !o.optString("Order_state").equals(UNPAID)) {
				return msg("2").toString();
			}
			o.put("addr", receiver(a));
			return msg("1").toString();
		});
		s.route("delorder", p -> move(p.get("ordernum"), UNPAID, CANCELLED));
		s.route("confirmorder", p -> move(p.get("ordernum"), SHIPPED, DONE));
		// Pay a points order: "3" when it is not this user's unpaid points order, "2" when the points are too few.
		s.route("sucorder_in", p -> {
			JSONObject o = order(p.get("ordernum"));
			JSONObject user = Store.user(p.get("Uid"));
			if (o == null || user == null || !o.optString("Uid").equals(p.get("Uid")) || !o.optString("type").equals("2")
					|| !o.optString("Order_state").equals(UNPAID)) {
				return msg("3").toString();
			}
			int points = user.optInt("user_integral"), cost = o.optInt("Order_shishou");
			if (points < cost) {
				return msg("2").toString();
			}
			user.put("user_integral", String.valueOf(points - cost));
			// The stand-in ships at once, so that receipt can be confirmed.
			o.put("Order_state", SHIPPED);
			return msg("1").toString();
		});
	}

	/** A 待付款 order of this type from lines {pid, p_name, picurl, price, gintegral, zeng_integral, norm, p_num}; totals recomputed. */
	private static String newOrder(Map<String, String> p, String type, JSONArray lines) throws Exception {
		if (Store.user(p.get("Uid")) == null || lines.length() == 0) {
			return msg("2").toString();
		}
		JSONArray shops = new JSONArray();
		double money = 0;
		int points = 0, fan = 0, count = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.optJSONObject(i);
			int num = Integer.parseInt(l.optString("p_num", "1"));
			count += num;
			money += num * l.optDouble("price", 0);
			points += num * l.optInt("gintegral");
			fan += num * l.optInt("zeng_integral");
			shops.put(new JSONObject().put("pid", l.optString("pid")).put("P_name", l.optString("p_name"))
					.put("P_picurl", l.optString("picurl")).put("P_price", l.optString("price"))
					.put("p_integral", l.optString("gintegral")).put("P_num", String.valueOf(num)).put("P_norm", l.optString("norm")));
		}
		JSONObject a = address(p.get("Uid"), p.get("addr"));
		String num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.nextId();
		Store.orders.add(new JSONObject().put("Order_num", num).put("Uid", p.get("Uid")).put("type", type)
				.put("Order_state", UNPAID).put("Order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("Order_shishou", type.equals("1") ? String.format("%.2f", money) : String.valueOf(points))
				.put("Order_integral_fan", type.equals("1") ? String.valueOf(fan) : "0").put("numALL", String.valueOf(count))
				.put("Order_shops", shops).put("addr", a == null ? new JSONObject().put("sh_name", "").put("sh_tel", "").put("sh_addr", "") : receiver(a)));
		return msg("1").put("ordernum", num).toString();
	}

	private static String move(String orderNum, String from, String to) throws Exception {
		JSONObject o = order(orderNum);
		if (o == null || !o.optString("Order_state").equals(from)) {
			return msg("2").toString();
		}
		o.put("Order_state", to);
		return msg("1").toString();
	}

	private static JSONObject receiver(JSONObject a) throws Exception {
		return new JSONObject().put("sh_name", a.optString("Address_name")).put("sh_tel", a.optString("phone"))
				.put("sh_addr", a.optString("sheng") + a.optString("shi") + a.optString("qu") + a.optString("Address_xiangxi"));
	}

	/** This user's address with this id, or null. */
	private static JSONObject address(String uid, String id) {
		JSONObject a = Store.find(Store.addresses, "id", id);
		return a != null && a.optString("Uid").equals(uid) ? a : null;
	}

	private static JSONObject cartRow(String id) {
		return Store.find(Store.carts, "id", id);
	}

	private static JSONObject order(String orderNum) {
		return Store.find(Store.orders, "Order_num", orderNum);
	}
}
