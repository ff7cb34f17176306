/*
 * Enum singleton holding one progress dialog and the Context that built it, shared by all callers.
 * A start from a new Context replaces the dialog; stop clears both only while it is showing.
 * Exceptions are printed and swallowed.
 */
package com.belrivel.chateshop.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度条
 */
public enum ProgressUtil {
	
	
	INSTANCE;
	
	private Context oldContext;
	private Dialog mDialog = null;
	

	/**
	 * 启动进度条
	 * 
	 * @param context
	 */
	public void startProgressBar(Context context) {
		try {
			if (mDialog == null || oldContext != context) {
				// 先缓存上次使用的Context
				stopProgressBar();
				oldContext = context;
				mDialog = ProgressDialog.show(context, "", "加载中...", true);
				mDialog.show();
			} else {
				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 停止进度条
	 */
	public void stopProgressBar() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
				oldContext = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
