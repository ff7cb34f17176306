// In-process stand-in for the shop's backend server: home page, categories and goods.
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static shopserver.ShopServer.msg;

class GoodsApi {

	static void register(ShopServer s) {
		// Home: banners and the six tiles on page 1, then the goods, recommended ("tj") ones first.
		s.route("index", p -> {
			JSONObject out = msg("1");
			List<JSONObject> home = new ArrayList<JSONObject>();
			JSONArray goods = Store.seed.optJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				if (goods.optJSONObject(i).optString("tj").equals("1")) {
					home.add(goods.optJSONObject(i));
				}
			}
			for (int i = 0; i < goods.length(); i++) {
				if (!goods.optJSONObject(i).optString("tj").equals("1")) {
					home.add(goods.optJSONObject(i));
				}
			}
			if (pageOf(p) == 1) {
				out.put("tj_num", String.valueOf(home.size()));
				JSONArray pics = new JSONArray();
				JSONArray banners = Store.seed.optJSONArray("pics");
				for (int i = 0; i < banners.length(); i++) {
					JSONObject b = banners.optJSONObject(i);
					pics.put(new JSONObject().put("picurl", b.optString("picurl")).put("linkurl", ShopServer.base + b.optString("linkurl")));
				}
				out.put("pics", pics);
				JSONArray tiles = new JSONArray();
				JSONArray types = Store.seed.optJSONArray("types");
				for (int i = 0; i < types.length(); i++) {
					JSONObject t = types.optJSONObject(i);
					tiles.put(new JSONObject().put("cid", t.optString("T_id")).put("P_type_title", t.optString("T_name"))
							.put("picurl", t.optString("t_picurl")).put("linkurl", ""));
				}
				out.put("productstype", tiles);
			}
			JSONArray list = new JSONArray();
			for (JSONObject g : page(out, home, p)) {
				list.put(new JSONObject().put("classid", g.optString("cid")).put("goods_id", g.optString("p_id"))
						.put("title", g.optString("p_name")).put("price", g.optString("p_price"))
						.put("need_integral", g.optString("need_integral")).put("picurl", g.optString("p_pic")));
			}
			return out.put("today_tj", list).toString();
		});

		// Both category levels: "types" (first level) and "T_types" (children, linked by type_id).
		s.route("goodscategory_all", p -> {
			JSONArray types = new JSONArray();
			JSONArray seedTypes = Store.seed.optJSONArray("types");
			for (int i = 0; i < seedTypes.length(); i++) {
				JSONObject t = seedTypes.optJSONObject(i);
				types.put(new JSONObject().put("T_id", t.optString("T_id")).put("T_name", t.optString("T_name"))
						.put("Eng_name", t.optString("Eng_name")).put("t_picurl", t.optString("t_picurl")));
			}
			JSONArray children = new JSONArray();
			JSONArray seedChildren = Store.seed.optJSONArray("T_types");
			for (int i = 0; i < seedChildren.length(); i++) {
				JSONObject t = seedChildren.optJSONObject(i);
				children.put(new JSONObject().put("T_id", t.optString("T_id")).put("type_id", t.optString("type_id"))
						.put("T_name", t.optString("T_name")).put("Eng_name", t.optString("Eng_name"))
						.put("t_picurl", t.optString("t_picurl")));
			}
			return msg("1").put("types", types).put("T_types", children).toString();
		});

		// Goods list: by category (its own id or its parent's; 408 is all goods) or by a keyword in the name,
		// within the price and points (need_integral) ranges, sorted by price (paixu 1 ascending, 2 descending).
		s.route("products_list", p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray goods = Store.seed.optJSONArray("goods");
			String typeId = p.get("p_type_id");
			String keyword = p.get("p_keyword");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.optJSONObject(i);
				if (typeId != null && !typeId.equals("") && !typeId.equals(ALL_TYPES)
						&& !typeId.equals(g.optString("cid")) && !typeId.equals(parentOf(g.optString("cid")))) {
					continue;
				}
				if (keyword != null && !g.optString("p_name").contains(keyword)) {
					continue;
				}
				if (!within(g.optDouble("p_price"), p.get("min_price"), p.get("max_price"))
						|| !within(g.optDouble("need_integral"), p.get("min_integral"), p.get("max_integral"))) {
					continue;
				}
				found.add(g);
			}
			if ("1".equals(p.get("paixu"))) {
				found.sort((a, b) -> Double.compare(a.optDouble("p_price"), b.optDouble("p_price")));
			} else if ("2".equals(p.get("paixu"))) {
				found.sort((a, b) -> Double.compare(b.optDouble("p_price"), a.optDouble("p_price")));
			}
			JSONObject out = msg("1");
			JSONArray shops = new JSONArray();
			for (JSONObject g : page(out, found, p)) {
				shops.put(new JSONObject().put("p_id", g.optString("p_id")).put("p_name", g.optString("p_name"))
						.put("p_price", g.optString("p_price")).put("p_mark_price", g.optString("p_mark_price"))
						.put("p_picurl", g.optString("p_pic")).put("re_title", g.optString("re_title"))
						.put("integral", g.optString("integral")).put("need_integral", g.optString("need_integral"))
						.put("unit", g.optString("unit")));
			}
			return out.put("shops", shops).toString();
		});

		// One goods: pictures, prices, points, spec groups and its web page.
		s.route("products_show", p -> {
			JSONObject g = Store.goods(p.get("p_id"));
			if (g == null) {
				return msg("2").toString();
			}
			return msg("1").put("p_name", g.optString("p_name")).put("p_price", g.optString("p_price"))
					.put("p_pic", g.optString("p_pic")).put("picurls", g.optJSONArray("picurls"))
					.put("housenum", g.optString("housenum")).put("integral", g.optString("integral"))
					.put("need_integral", g.optString("need_integral")).put("p_guige", g.optJSONArray("p_guige"))
					.put("url", "page/goods?id=" + g.optString("p_id")).toString();
		});

		// Adds goods to the member's cart "type" (1 shopping cart, 2 exchange cart). Name, price, points and
		// picture come from the seed; the same goods with the same spec adds to the row's quantity.
		s.route("goodscartadd", p -> {
			String uid = p.get("Uid");
			String type = p.get("type");
			JSONObject fail = msg("2");
			if (Store.user(uid) == null || !("1".equals(type) || "2".equals(type)) || p.get("shops") == null) {
				return fail.toString();
			}
			JSONArray shops = new JSONArray(p.get("shops"));
			for (int i = 0; i < shops.length(); i++) {
				JSONObject item = shops.optJSONObject(i);
				JSONObject g = item == null ? null : Store.goods(item.optString("pid"));
				int num = item == null ? 0 : item.optInt("p_num");
				if (g == null || num < 1) {
					return fail.toString();
				}
				String norm = item.optString("norm");
				JSONObject row = null;
				for (JSONObject r : Store.carts) {
					if (r.optString("Uid").equals(uid) && r.optString("type").equals(type)
							&& r.optString("gid").equals(g.optString("p_id")) && r.optString("norm").equals(norm)) {
						row = r;
					}
				}
				if (row != null) {
					row.put("p_num", String.valueOf(row.optInt("p_num") + num));
				} else {
					Store.carts.add(new JSONObject().put("id", Store.nextId()).put("Uid", uid).put("type", type)
							.put("gid", g.optString("p_id")).put("p_name", g.optString("p_name"))
							.put("p_num", String.valueOf(num)).put("p_price", g.optString("p_price"))
							.put("zeng_integral", g.optString("integral")).put("gintegral", g.optString("need_integral"))
							.put("norm", norm).put("picurl", g.optString("p_pic")));
				}
			}
			return msg("1").toString();
		});
	}

	/** The category id that the home page's "all categories" sends: it lists all goods. */
	static final String ALL_TYPES = "408";

	/** The first-level category of a second-level one, or null. */
	static String parentOf(String cid) {
		JSONArray children = Store.seed.optJSONArray("T_types");
		for (int i = 0; i < children.length(); i++) {
			if (children.optJSONObject(i).optString("T_id").equals(cid)) {
				return children.optJSONObject(i).optString("type_id");
			}
		}
		return null;
	}

	/** Whether value lies within the bounds; an empty or unreadable bound does not limit. */
	static boolean within(double value, String min, String max) {
		return !(number(min) != null && value < number(min)) && !(number(max) != null && value > number(max));
	}

	private static Double number(String s) {
		try {
			return s == null || s.trim().equals("") ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The requested page ("page", 1 when absent or not a number). */
	static int pageOf(Map<String, String> p) {
		try {
			return Math.max(1, Integer.parseInt(p.get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The slice of all for the requested page; puts the next page to ask into "page", and "pagej" "1" on the last page. */
	static List<JSONObject> page(JSONObject out, List<JSONObject> all, Map<String, String> p) throws Exception {
		int page = pageOf(p);
		int size = Store.seed.optInt("page_size", 10);
		int from = Math.min((page - 1) * size, all.size());
		int to = Math.min(from + size, all.size());
		out.put("page", String.valueOf(page + 1));
		out.put("pagej", to >= all.size() ? "1" : "0");
		return all.subList(from, to);
	}
}
