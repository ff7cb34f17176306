/*
 * Opens MainActivity with the extra current set to 0 and finishes itself, so Back from the main
 * screen does not return here.
 */
package com.belrivel.chateshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：带上 current=0 打开首页
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("current", 0);
		startActivity(intent);
		finish();
	}
}
