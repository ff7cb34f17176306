/*
 * Takes a search keyword and hands it to SearchListActivity under the "keyword" extra. The search
 * can start from the search icon or from the keyboard's search action, and either way this screen
 * then finishes, so it does not stay beneath the results. Leaving through the title-bar back text
 * or the hardware back key hides the soft keyboard first.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private Context ct;
	private EditText searchCode;
	private ImageView search_btn;
	private InputMethodManager manager;
	private TextView tv_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = SearchActivity.this;
		setContentView(R.layout.activity_search);
		MyApplication.activityList.add(this);

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		searchCode = (EditText) findViewById(R.id.edit_key_code);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		search_btn = (ImageView) findViewById(R.id.search_btn);

		initListener();
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tv_goback:
			hideKeyboard();
			finish();
			break;
		case R.id.search_btn:
			// The keyword is trimmed but not checked, so an empty field still opens
			// SearchListActivity with an empty keyword.
			Intent intent = new Intent(ct, SearchListActivity.class);
			bundle.putString("keyword", searchCode.getText().toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		}
	}

	public void initListener() {
		search_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		searchCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_SEARCH is handled here, and returning true consumes it. Other
				// editor actions return false and fall through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(ct, SearchListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("keyword", searchCode.getText().toString().trim());
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}
		});
	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		// Skips hiding when the window's soft input mode already equals SOFT_INPUT_STATE_HIDDEN.
		// The null check is needed because getCurrentFocus returns null when no view has focus,
		// and calling getWindowToken on it would throw.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides the keyboard before finishing, then returns false, so the event is reported as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
