package com.belrivel.chateshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import shopserver.ShopServer;
import shopserver.Store;

/** Test support: the in-process shop server, waiting for answers, and following started activities. */
public class Shop {

	private static int phones;

	/** Starts the shop server at the app's own R.string.app_host. */
	public static void server() {
		ShopServer.start(RuntimeEnvironment.getApplication().getString(R.string.app_host));
	}

	/** Runs the main looper (and its clock) until the condition holds; false after 15 seconds. */
	public static boolean await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) return true;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		return false;
	}

	/** Builds the activity that `from` started last, which must be of class `cls`. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	public static void reply(Activity from, Activity to) {
		assertTrue(await(to::isFinishing));
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** MainActivity opened on tab `current`, as the app opens it. */
	public static MainActivity main(int current) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("current", current);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Types text into the field with this id. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits until the latest toast says this. */
	public static boolean toast(String text) {
		return await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A phone number no other test uses. */
	public static String phone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
	}

	/** A new member with this phone, password 123456 and the given points, logged in on the app. Returns the uid. */
	public static String login(String phone, int points) {
		try {
			synchronized (Store.class) {
				String uid = Store.nextId();
				Store.users.put(uid, new JSONObject().put("uid", uid).put("mobile", phone).put("password", "123456")
						.put("nickname", phone).put("level", "普通会员").put("user_integral", String.valueOf(points))
						.put("buy_integral", "0").put("frozen_integral", "0"));
				MyApplication.MySharedPreferences.saveUid(uid);
				MyApplication.MySharedPreferences.savePhone(phone);
				return uid;
			}
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** All texts shown under the view, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
