// In-process stand-in for the shop's backend server: home page, categories and goods (api.md §2).
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsApi {

	static void register(ShopServer s) {
		// Home: banners and the six tiles on page 1, then the goods, recommended ("tj") ones first.
		s.route("index", p -> {
			JSONObject out = new JSONObject().put("message", "1");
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
