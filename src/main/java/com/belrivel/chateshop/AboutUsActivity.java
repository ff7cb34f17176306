/*
 * Shows a static about screen that the user can only leave: the back label and the hardware back
 * key both finish the activity. On creation it adds itself to the app-wide activity list kept in
 * MyApplication.
 */
package com.belrivel.chateshop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

//关于我们
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private TextView tv_goback;
	private Context ct;
	private TextView  tv_company_brief;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_about_us);
		
		ct = this;
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		tv_company_brief = (TextView) findViewById(R.id.tv_company_brief);
		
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly and returns false, so the event is not
		// passed on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
