/*
 * Shows the page named by the "url" extra in a WebView with JavaScript turned on, and closes when
 * the back label is tapped.
 */
package com.belrivel.chateshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 轮播图详情：在WebView中打开轮播图的链接
 */
public class BannerDetailActivity extends Activity implements View.OnClickListener {
	private WebView effect_wv;// 显示链接页面
	private TextView tv_goback;// 返回

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);
		MyApplication.activityList.add(this);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		effect_wv = (WebView) findViewById(R.id.effect_wv);
		effect_wv.getSettings().setJavaScriptEnabled(true);// 启用js
		effect_wv.setWebViewClient(new WebViewClient());// 链接在本页打开
		// getExtras() is used without a null check, so the caller has to supply extras; a missing
		// or empty url leaves the WebView blank.
		String url = getIntent().getExtras().getString("url");
		if (url != null && !url.equals("")) {
			effect_wv.loadUrl(url);
		}
		tv_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		}
	}
}
