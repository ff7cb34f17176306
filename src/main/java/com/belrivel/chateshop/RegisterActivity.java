/*
 * Collects a phone number, confirms it in a dialog, then asks the server for a registration
 * verification code and, when the server answers "1", opens Register1Activity with the number
 * under the "phone" extra. The next button goes through getCode, which checks the number before
 * showDialog. The dialog's confirm area calls requestGetCode. One Dialog instance, created in
 * onCreate, is reused for every confirmation and is dismissed only by the network callbacks. A
 * text watcher restyles the next button as the number field empties or fills.
 */
package com.belrivel.chateshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：输入手机号并获取验证码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Context ct;
	private EditText editor_phone;
	private Button nextBtn;
	private TextView tv_goback, tv_agreement;
	private Dialog alertDialog;
	private RelativeLayout cancel_send, sure_send;
	private TextView dialog_tv_phone;
	private String yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		MyApplication.activityList.add(this);
		ct = RegisterActivity.this;
		// Created once and reused; showDialog replaces its content view on each call, so the
		// confirm handler always captures the phone being confirmed.
		alertDialog = new Dialog(ct, R.style.MyDialog);
		editor_phone = (EditText) findViewById(R.id.editor_phone);
		nextBtn = (Button) findViewById(R.id.next_btn);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		editor_phone.addTextChangedListener(mTextWatcher);

		initListener();
		// Html.fromHtml renders the font tags, so the names of the two agreements appear in a
		// darker gray inside the notice text.
		tv_agreement.setText(Html.fromHtml("注册即视为同意"
				+ "<font color = \"#4e4e4e\">示例商城服务协议</font>"
				+ "和"
				+ "<font color = \"#4e4e4e\">支付宝协议</font>" + "，系统将同步为您创建支付宝账户。"));
	}

	public void initListener() {
		nextBtn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.next_btn:
			getCode();
			break;
		}
	}

	/**
	 * Inflates a fresh dialog layout on each call and shows the phone so the user can check it
	 * before a code is sent; cancel simply closes the dialog.
	 */
	private void showDialog(Context context, String phone) {
		View view = View.inflate(context, R.layout.dialog_send_msg, null);
		alertDialog.setContentView(view);
		cancel_send = (RelativeLayout) view.findViewById(R.id.cancel_send);
		sure_send = (RelativeLayout) view.findViewById(R.id.sure_send);
		dialog_tv_phone = (TextView) view.findViewById(R.id.dialog_tv_phone);
		dialog_tv_phone.setText(phone);
		cancel_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		sure_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is left open here; requestGetCode's callbacks dismiss it once the
				// server has answered or the request has failed.
				requestGetCode(phone);
			}
		});
		alertDialog.show();
	}

	/**
	 * The number is trimmed first, so "  13800  " is checked and sent as "13800"; only a value
	 * that FucUtil.isNotNull accepts opens the confirmation dialog, otherwise the empty-number
	 * toast is shown.
	 */
	public void getCode() {
		String phone = editor_phone.getText().toString().trim();
		if (FucUtil.isNotNull(phone)) {
			showDialog(ct, phone);
		} else {
			FucUtil.showToast(ct, "手机号码不能为空");
		}
	}

	/**
	 * Starts the shared progress bar before the GET, and gives the request a 10 second timeout.
	 * The URL comes from Contacts.mobileyzm with the REG type. Every outcome, whether success,
	 * parse error or failure, stops the progress bar and dismisses the dialog.
	 */
	public void requestGetCode(final String phone) {
		ProgressUtil.INSTANCE.startProgressBar(ct);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.get(Contacts.mobileyzm(ct, phone, Contacts.REG), new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				JSONObject obj = null;
				try {
					obj = new JSONObject(s);
					String msg = obj.optString("message");
					// Codes: "1" moves on to the next registration step, "2" means the number
					// already exists, and "3" means sending failed. Any other value, including the
					// empty string that optString returns for a missing key, shows nothing but
					// still closes the progress bar and dialog.
					if (msg.equals("1")) {
						Intent intent = new Intent(ct, Register1Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("phone", phone);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (msg.equals("2")) {
						FucUtil.showToast(ct, "手机号已存在");
					} else if (msg.equals("3")) {
						FucUtil.showToast(ct, "发送失败，请重新发送");
					}
					ProgressUtil.INSTANCE.stopProgressBar();
					alertDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					FucUtil.showToast(ct, "网络异常，请重试");
					ProgressUtil.INSTANCE.stopProgressBar();
					alertDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FucUtil.showToast(ct, "网络异常，请重试");
				ProgressUtil.INSTANCE.stopProgressBar();
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * onTextChanged keeps the current text so that afterTextChanged can choose the button style:
	 * non-empty text gives btn_unfocused_bg with white text, and empty text gives btn_focused_bg
	 * with gray text. Only the look changes; the button stays clickable, and getCode does the real
	 * check.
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

			editStart = editor_phone.getSelectionStart();
			editEnd = editor_phone.getSelectionEnd();

			if (temp.length() >= 1) {
				nextBtn.setBackgroundResource(R.drawable.btn_unfocused_bg);
				nextBtn.setTextColor(getResources().getColor(R.color.white_color));
			} else {
				nextBtn.setBackgroundResource(R.drawable.btn_focused_bg);
				nextBtn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
			}

		}
	};
	
	/**
	 * The back key finishes the activity and returns false, so the key event is reported as not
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
