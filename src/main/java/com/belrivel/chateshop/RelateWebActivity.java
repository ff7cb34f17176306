/*
 * Binds a website account to the user whose uid arrives in the launching intent's extras, by
 * posting the entered username and password to the server. onCreate reads uid and flag, wires the
 * views, and attaches one watcher to each input. Both watchers restyle the same button, and each
 * one also checks the other field, so the button looks active only while both fields have text.
 * The eye icon switches the password between masked and visible. relate validates the input, posts
 * it, and maps the server's message code to a toast and a next screen.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定网站账号
 */
public class RelateWebActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_web_account, et_web_pass;
	private Button relate_web_btn;
	private Context ct;
	private TextView tv_goback;
	private String uid;
	private String account;
	private String password;
	private int flag;
	private ImageView img_model;
	boolean isOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate_web);
		MyApplication.activityList.add(this);
		// getString and getInt are called on the extras directly, so the activity must be started
		// with extras. A missing flag reads as 0 and leads to the finish path after a successful
		// bind.
		Bundle bundle = getIntent().getExtras();
		uid = bundle.getString("uid");
		flag = bundle.getInt("flag");
		ct = RelateWebActivity.this;
		et_web_account = (EditText) findViewById(R.id.editor_web_account);
		et_web_pass = (EditText) findViewById(R.id.editor_web_pass);
		relate_web_btn = (Button) findViewById(R.id.sure_relate_btn);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		img_model = (ImageView) findViewById(R.id.img_model);
		// The icon starts in the hidden state, matching isOn's initial false and the masked
		// password field.
		img_model.setTag(isOn);
		img_model.setImageResource(isOn ? R.drawable.showhide_ico
				: R.drawable.hide_ico);
		et_web_account.addTextChangedListener(mTextWatcher);
		et_web_pass.addTextChangedListener(mTextWatcher1);

		initListener();
	}

	public void initListener() {
		relate_web_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		img_model.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.img_model:
			// Each tap flips isOn, updates the icon and tag, and sets the input type. The
			// visible-password variation shows the characters; the password variation masks them
			// again.
			isOn = !isOn;
			img_model.setTag(isOn);
			img_model.setImageResource(isOn ? R.drawable.showhide_ico
					: R.drawable.hide_ico);
			if (isOn) {
				et_web_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				et_web_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.sure_relate_btn:
			relate();
			break;
		}
	}

	/**
	 * The account is trimmed but the password is not, so spaces around a password are kept and
	 * posted as typed. Checks run in this order: network availability, then account, then
	 * password. The first check that fails shows its toast, and no request is sent.
	 */
	public void relate() {
		account = et_web_account.getText().toString().trim();
		password = et_web_pass.getText().toString();
		if (FucUtil.isAvailable(ct)) {
			if (FucUtil.isNotNull(account)) {
				if (FucUtil.isNotNull(password)) {
					FinalHttp fh = new FinalHttp();
					fh.configTimeout(10000);
					AjaxParams params = new AjaxParams();
					params.put("username", account);
					params.put("password", password);
					// POSTs form fields username and password to the URL built from
					// Contacts.relateWeb and uid, with a 10 second timeout; no progress indicator
					// is shown during the request.
					fh.post(
							Contacts.relateWeb(ct, uid), params,
							new AjaxCallBack<String>() {

								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
								}

								@Override
								public void onSuccess(String s) {
									super.onSuccess(s);
									JSONObject obj = null;
									try {
										// An unparseable body shows the retry toast and returns
										// early, so obj is never used while null.
										obj = new JSONObject(s);
									} catch (JSONException e) {
										e.printStackTrace();
										FucUtil.showToast(ct, "网络异常，请重试");
										return;
									}
									// Codes: "1" means bound; with flag 1 it opens LoginActivity
									// without finishing this screen, and any other flag finishes.
									// "2" shows the server's ERROR field text. "3" means binding
									// failed, and "4" shows a network error. Any other value shows
									// nothing.
									String msg = obj.optString("message");
									if (msg.equals("1")) {
										FucUtil.showToast(ct, "绑定成功");
										if(flag == 1){
											Intent intent = new Intent(ct, LoginActivity.class);
											startActivity(intent);
										}else{
											finish();
										}
									} else if (msg.equals("2")) {
										// optString yields an empty string if ERROR is absent, so
										// the toast would then be blank.
										FucUtil.showToast(ct, obj.optString("ERROR"));
									} else if (msg.equals("3")) {
										FucUtil.showToast(ct, "绑定失败，请重试");
									} else if (msg.equals("4")) {
										FucUtil.showToast(ct, "网络异常");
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
					FucUtil.showToast(ct, "密码不能为空");
				}
			} else {
				FucUtil.showToast(ct, "手机号不能为空");
			}
		} else {
			FucUtil.showToast(ct, "当前网络不可用");
		}
	}

	/**
	 * Watches the account field and reads the trimmed password on each change. For example,
	 * account "a" with password "" gives the gray btn_focused_bg style, while account "a" with
	 * password "x" gives btn_unfocused_bg with white text. A password made only of spaces counts
	 * as empty here.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;

		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			editStart = et_web_account.getSelectionStart();
			editEnd = et_web_account.getSelectionEnd();
			String pass = et_web_pass.getText().toString().trim();
			if (pass.length()>0) {
				if (temp.length() >= 1) {
					relate_web_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
					relate_web_btn.setTextColor(getResources().getColor(R.color.white_color));
				} else {
					relate_web_btn.setBackgroundResource(R.drawable.btn_focused_bg);
					relate_web_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
				}
			}
			else
			{
				relate_web_btn.setBackgroundResource(R.drawable.btn_focused_bg);
				relate_web_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
			}

		}
	};
	/**
	 * Mirror of mTextWatcher for the password field. temp holds the password text, and the trimmed
	 * account decides whether the button can look active at all.
	 */
	TextWatcher mTextWatcher1 = new TextWatcher() {

		private CharSequence temp;
		private int editStart;

		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			editStart = et_web_pass.getSelectionStart();
			editEnd = et_web_pass.getSelectionEnd();
			String phone = et_web_account.getText().toString().trim();
			if (phone.length()>0) {
				if (temp.length() >= 1) {
					relate_web_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
					relate_web_btn.setTextColor(getResources().getColor(R.color.white_color));
				} else {
					relate_web_btn.setBackgroundResource(R.drawable.btn_focused_bg);
					relate_web_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
				}
			}
			else
			{
				relate_web_btn.setBackgroundResource(R.drawable.btn_focused_bg);
				relate_web_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
			}

		}
	};

	/**
	 * The back key finishes the activity and returns false, so the event is reported as not
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
