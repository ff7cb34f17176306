/*
 * Edits the user's nickname and then moves to a screen chosen by the "param" extra. The field is
 * prefilled from the "nickname" extra. On save, the trimmed text is checked for network and
 * non-emptiness and sent through Contacts.updateNickname, and a "1" reply stores the new name and
 * leaves through forwordPage. The back button and the back key also go through forwordPage, so
 * leaving starts a new MainActivity or MemberSettingActivity instead of simply returning.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNicknameActivity extends BaseActivity implements
		View.OnClickListener {

	private Context ct;
	private TextView tv_save;
	private EditText editor_nickname;
	private String nickname;
	private String phone;
	private String code;
	private InputMethodManager manager;
	private TextView tv_goback;
	/**
	 * 0 leads back to MainActivity and any other value to MemberSettingActivity. Only param 3
	 * reads picUrl, level and interal from the extras; for any other non-zero value they stay null
	 * when forwarded.
	 */
	private int param;
	private String picUrl;
	private String level;
	private String interal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		MyApplication.activityList.add(this);
		ct = this;
		
		Bundle bundel = getIntent().getExtras();
		nickname = bundel.getString("nickname");
		param = bundel.getInt("param");
		
		if(param == 3){
			picUrl = bundel.getString("picUrl");
			level = bundel.getString("level");
			interal = bundel.getString("interal");
		}
		
		editor_nickname = (EditText) findViewById(R.id.et_nickname);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initListener();
		initData();
	}

	public void initData() {
		editor_nickname.setText(nickname);
	}

	public void initListener() {
		tv_save.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			forwordPage();
			break;

		case R.id.tv_save:
			update();
			break;

		default:
			break;
		}
	}

	public void update() {
		// The text is trimmed, so a name of only spaces reaches the non-empty check as an empty
		// string.
		final String nickname1 = editor_nickname.getText().toString().trim();
		if (FucUtil.isAvailable(ct)) {
			if (FucUtil.isNotNull(nickname1)) {
				FinalHttp fh = new FinalHttp();
				fh.configTimeout(10000);
				String url = Contacts.updateNickname(ct, nickname1);
				fh.get(url, new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							String msg = json.optString("message");

							if (msg.equals("1")) {
								FucUtil.showToast(ct, "修改昵称成功");
								// The field changes only after the server accepts the name, so
								// forwordPage passes the new nickname. Leaving without saving
								// passes the one received.
								nickname = nickname1;
								forwordPage();
							} else if (msg.equals("2")) {
								// Message values other than "1" and "2" show nothing and keep the
								// screen open.
								FucUtil.showToast(ct, "服务器超时，请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							FucUtil.showToast(ct, "网络异常，请重试");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						FucUtil.showToast(ct, "网络异常，请重试");
					}
				});
			} else {
				FucUtil.showToast(ct, "昵称不能为空");
			}
		} else {
			FucUtil.showToast(ct, "当前网络不可用");
		}
	}
	
	public void forwordPage(){
		// Hides the soft keyboard left up by the nickname field before switching screens.
		hideKeyboard();
		Bundle bundle = new Bundle();
		
		if(param == 0){
			Intent intent = new Intent(ct,MainActivity.class);
			// MainActivity is started with "current" set to 3.
			bundle.putInt("current", 3);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Intent intent = new Intent(ct,MemberSettingActivity.class);
			bundle.putString("nickname", nickname);
			bundle.putString("interal", interal);
			bundle.putString("picUrl", picUrl);
			bundle.putString("level", level);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// This screen finishes after starting the next one, so it is not left on the back stack.
		finish();
	}
	
	
	private void hideKeyboard() {
		// Skip when the keyboard is already hidden or no view has focus
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
			return;
		View v = getCurrentFocus();
		if(v == null) return;
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			forwordPage();
			// The back key is consumed and routed through forwordPage, the same as the back
			// button.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
