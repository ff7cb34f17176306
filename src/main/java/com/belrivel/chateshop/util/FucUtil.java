/*
 * Static helpers for connectivity checks, input format checks and short toasts.
 */
package com.belrivel.chateshop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 常用工具：网络、输入校验、提示
 */
public class FucUtil {

	/** 网络是否可用 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 非空 */
	public static boolean isNotNull(String s) {
		return s != null && s.length() > 0;
	}

	/** 大陆手机号 */
	public static boolean isPhone(String s) {
		// Requires exactly 11 digits: a 1, then 3 to 9, then nine more digits.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/** 全为数字 */
	public static boolean isDigit(String s) {
		// At least one digit is required, so an empty string fails.
		return s != null && s.matches("^\\d+$");
	}

	/** 密码长度6-20位（调用处的提示都写6-20位） */
	public static boolean isSixtoSixteen(String s) {
		// Counts characters, with 6 and 20 both accepted; null fails.
		return s != null && s.length() >= 6 && s.length() <= 20;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
