// In-process stand-in for the shop's backend server: accounts: login, SMS codes, registration, passwords, wallet binding.
package shopserver;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import static shopserver.ShopServer.msg;

class AccountApi {

	private static final Random random = new Random();

	static void register(ShopServer s) {
		// Login: "3" unknown phone, "2" wrong password.
		s.route("login", p -> {
			JSONObject u = Store.userByMobile(val(p, "uname"));
			if (u == null) {
				return msg("3").toString();
			}
			if (!u.optString("password").equals(val(p, "password"))) {
				return msg("2").toString();
			}
			return msg("1").put("uid", u.optString("uid")).toString();
		});
		// Registration code: "2" the phone is taken; the code is kept per phone (the SMS) and never answered.
		s.route("mobileyzm", p -> {
			String mobile = val(p, "mobile");
			if (mobile.isEmpty()) {
				return msg("3").toString();
			}
			if (Store.userByMobile(mobile) != null) {
				return msg("2").toString();
			}
			sms(mobile);
			return msg("1").toString();
		});
		// Reset code: "3" unknown phone.
		s.route("passmobileyzm", p -> {
			String mobile = val(p, "mobile");
			if (Store.userByMobile(mobile) == null) {
				return msg("3").toString();
			}
			sms(mobile);
			return msg("1").toString();
		});
		// Register (POST mobile, password, yzm): a new member with 0 points; "4" the SMS code is wrong.
		s.route("mobilereg", p -> {
			String mobile = val(p, "mobile");
			String password = val(p, "password");
			if (Store.userByMobile(mobile) != null) {
				return msg("2").toString();
			}
			if (mobile.isEmpty() || password.isEmpty()) {
				return msg("3").toString();
			}
			if (!val(p, "yzm").equals(Store.smsCodes.get(mobile))) {
				return msg("4").toString();
			}
			String uid = Store.nextId();
			Store.users.put(uid, new JSONObject().put("uid", uid).put("mobile", mobile).put("password", password)
					.put("nickname", mobile).put("picurl", "").put("level", "普通会员").put("user_integral", "0")
					.put("buy_integral", "0").put("frozen_integral", "0"));
			return msg("1").put("uid", uid).toString();
		});
		// New password (POST password, yzm) for the member with this phone; "2" when there is none, "3" the SMS code is wrong.
		s.route("resetpass", p -> {
			JSONObject u = Store.userByMobile(val(p, "mobile"));
			if (u == null || val(p, "password").isEmpty()) {
				return msg("2").toString();
			}
			if (!val(p, "yzm").equals(Store.smsCodes.get(val(p, "mobile")))) {
				return msg("3").toString();
			}
			u.put("password", val(p, "password"));
			return msg("1").toString();
		});
		// Bind a wallet-website account to the member "id": "3" unknown member, "2" + ERROR empty credentials.
		s.route("mobileband", p -> {
			String uid = val(p, "id");
			if (Store.user(uid) == null) {
				return msg("3").toString();
			}
			if (val(p, "username").isEmpty() || val(p, "password").isEmpty()) {
				return msg("2").put("ERROR", "账号和密码不能为空").toString();
			}
			Store.bindings.put(uid, new JSONObject().put("username", val(p, "username")).put("password", val(p, "password"))
					.put("Source", val(p, "Source")));
			return msg("1").toString();
		});
	}

	private static void sms(String mobile) {
		Store.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
	}

	private static String val(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}
}
