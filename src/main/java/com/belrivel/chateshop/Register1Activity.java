/*
 * Second registration step, for the phone number passed in the launching intent's extras. The user
 * enters the SMS code and a password twice, then submits them to the server. Opening the screen
 * starts an 80-second countdown that keeps the resend button unclickable. A successful resend
 * request restarts the countdown at 60 seconds. Three text watchers restyle the finish button
 * depending on whether all three fields are filled. A successful registration stores the returned
 * uid and shows a dialog that leads either to the login screen or to RelateWebActivity with that
 * uid.
 */
package com.belrivel.chateshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面的activity
 */
public class Register1Activity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_goback;
	private Button finish_btn, btndjd_resend;
	/**
	 * Holds the most recently started countdown; onDestroy cancels whichever one this field
	 * references.
	 */
	private TimeCount timer;
	private Context ct;
	private EditText editor_code, editor_password, editor_password1;
	/**
	 * Created once in onCreate and reused; showQixianDialog replaces its content view on each
	 * call.
	 */
	private Dialog alertDialog;
	private RelativeLayout sure_relate_rl, cancel_relate_rl;
	/**
	 * phone comes from the extras, and uid from a successful register response.
	 */
	private String uid, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		MyApplication.activityList.add(this);
		Bundle bundle = getIntent().getExtras();
		// Requires the launching intent to carry extras with "phone"; getExtras() is null
		// otherwise.
		phone = bundle.getString("phone");
		ct = this;
		editor_code = (EditText) findViewById(R.id.editor_code);
		editor_password = (EditText) findViewById(R.id.editor_pass);
		editor_password1 = (EditText) findViewById(R.id.editor_sure_pass);
		finish_btn = (Button) findViewById(R.id.finish_btn_txt);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		btndjd_resend = (Button) findViewById(R.id.btndjd_resend);

		alertDialog = new Dialog(this, R.style.MyDialog);
		// Each field gets its own watcher, so editing any one of them re-evaluates the finish
		// button's look.
		editor_code.addTextChangedListener(mTextWatcher);
		editor_password.addTextChangedListener(mTextWatcher1);
		editor_password1.addTextChangedListener(mTextWatcher2);
		initListener();
		initData();
	}

	public void initData() {
		// 80000 ms total with 1000 ms ticks, so the resend button counts down from about 80
		// seconds and cannot be clicked until onFinish.
		timer = new TimeCount(80000, 1000);
		timer.start();

	}

	/**
	 * 设置监听
	 */
	public void initListener() {
		finish_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		btndjd_resend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.btndjd_resend:
			// Uses the phone number from the extras, not any field on this screen.
			requestGetCode(phone);
			break;
		case R.id.finish_btn_txt:
			register();
			break;

		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	public void register() {
		// Inputs are trimmed. The checks run in order: network, code not empty, both passwords not
		// empty, the length check on each, then equality. The first check that fails shows its
		// toast and nothing is sent.
		String temCode = editor_code.getText().toString().trim();
		String pass1 = editor_password.getText().toString().trim();
		String pass2 = editor_password1.getText().toString().trim();
		if (FucUtil.isAvailable(ct)) {
			if (FucUtil.isNotNull(temCode)) {
					if (FucUtil.isNotNull(pass1) && FucUtil.isNotNull(pass2)) {
						if (FucUtil.isSixtoSixteen(pass1)
								&& FucUtil.isSixtoSixteen(pass2)) {
							if (pass1.equals(pass2)) {
								// The progress bar started here is stopped on every callback path:
								// after any parsed message, on a JSON error, and on failure.
								ProgressUtil.INSTANCE.startProgressBar(ct);
								FinalHttp fh = new FinalHttp();
								fh.configTimeout(10000);
								AjaxParams params = new AjaxParams();
								params.put("mobile", phone);
								params.put("password", pass1);
								params.put("yzm", temCode);
								String url = Contacts.resPost(ct, Contacts.REG);
								fh.post(url,params,new AjaxCallBack<String>() {

									@Override
									public void onLoading(long count,
											long current) {
										super.onLoading(count, current);
									}

									@Override
									public void onSuccess(String s) {
										super.onSuccess(s);
										try {
											JSONObject obj = new JSONObject(s);
											String msg = obj
													.optString("message");
											// Message "1" means success; "2", "3" and "4" each
											// show their own toast. Any other value shows nothing,
											// but the progress bar is still stopped below.
											if (msg.equals("1")) {
												// uid must be stored before the dialog opens,
												// because the dialog's confirm button copies it into
												// the next intent.
												uid = obj.optString("uid");
												showQixianDialog();
											} else if (msg.equals("2")) {
												FucUtil.showToast(ct, "手机号已存在");
											} else if (msg.equals("3")) {
												FucUtil.showToast(ct, "发送失败，请重新发送");
											} else if (msg.equals("4")) {
												FucUtil.showToast(ct, "验证码不正确");
											}
											ProgressUtil.INSTANCE
													.stopProgressBar();
										} catch (JSONException e) {
											e.printStackTrace();
											FucUtil.showToast(ct, "网络异常，请重试");
											ProgressUtil.INSTANCE
													.stopProgressBar();
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										FucUtil.showToast(ct, "网络异常，请重试");
										ProgressUtil.INSTANCE
												.stopProgressBar();
									}
								});
							} else {
								FucUtil.showToast(ct, "两次密码不一致");
							}
						} else {
							FucUtil.showToast(ct, "密码由6-20位英文字母，数字或符号组成");
						}
					} else {
						FucUtil.showToast(ct, "密码不能为空");
					}
			} else {
				FucUtil.showToast(ct, "验证码不能为空");
			}
		} else {
			FucUtil.showToast(ct, "当前网络不可用");
		}
	}

	/**
	 * 注册成功后的提示框
	 */
	public void showQixianDialog() {
		// A new view is inflated on each call, so the two buttons are looked up and their
		// listeners bound again.
		View view = View.inflate(this, R.layout.dialog_register, null);

		alertDialog.setContentView(view);
		sure_relate_rl = (RelativeLayout) view
				.findViewById(R.id.sure_relate_rl);
		cancel_relate_rl = (RelativeLayout) view
				.findViewById(R.id.cancel_relate_rl);
		cancel_relate_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The login screen is opened on top of this one; this activity is not finished.
				alertDialog.cancel();
				Intent intent = new Intent(ct, LoginActivity.class);
				startActivity(intent);
			}
		});

		sure_relate_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the registered uid and flag 1 to RelateWebActivity, then closes the
				// dialog.
				Intent intent = new Intent(ct, RelateWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				alertDialog.cancel();
			}
		});

		alertDialog.show();

	}

	/**
	 * 获取手机验证码
	 */
	public void requestGetCode(String phone) {
		// Unlike register(), this request does not check network availability first.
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
				try {
					JSONObject obj = new JSONObject(s);
					String msg = obj.optString("message");
					// On "1" the button gets the greyed style and a fresh 60000 ms countdown
					// starts; its ticks keep the button unclickable until onFinish.
					if (msg.equals("1")) {
						btndjd_resend
								.setBackgroundResource(R.drawable.btn_focused_bg);
						btndjd_resend.setTextColor(getResources().getColor(
								R.color.dialog_gray_color));
						timer = new TimeCount(60000, 1000);
						timer.start();
					} else if (msg.equals("2")) {
						// Codes "2" and "3" dismiss the shared dialog and show their toasts. Other
						// codes change nothing.
						alertDialog.dismiss();
						FucUtil.showToast(ct, "手机号已存在");
					} else if (msg.equals("3")) {
						alertDialog.dismiss();
						FucUtil.showToast(ct, "发送失败，请重新发送");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					FucUtil.showToast(ct, "网络异常，请重试");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FucUtil.showToast(ct, "网络异常，请重试");
			}
		});
	}

	/**
	 * 验证码 倒计时内部类
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长(毫秒),时间单位(毫秒)
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the count ends, the button becomes clickable again and switches to the active
			// white-text style.
			btndjd_resend.setClickable(true);
			btndjd_resend.setText("重新发送");
			btndjd_resend.setBackgroundResource(R.drawable.btn_unfocused_bg);
			btndjd_resend.setTextColor(getResources()
					.getColor(R.color.white_color));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btndjd_resend.setClickable(false);
			// Whole seconds are shown using integer division, for example 59400 ms remaining shows
			// 59.
			btndjd_resend.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

	/**
	 * Watches the code field. onTextChanged keeps the field's current text in temp, and
	 * afterTextChanged reads it along with the two password fields. If all three are non-empty the
	 * finish button gets the active style, otherwise the greyed one. Only the look changes;
	 * clickability does not, and register() validates again anyway.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = editor_code.getSelectionStart();
			editEnd = editor_code.getSelectionEnd();
			String pass = editor_password.getText().toString().trim();
			String pass1 = editor_password1.getText().toString().trim();
			if (pass.length() > 0 && pass1.length() > 0) {
				// temp is the code field's untrimmed text, while the other two fields are trimmed.
				// So a single space in the code field still counts as filled here, whereas
				// register() trims it to empty and shows its empty-code toast.
				if (temp.length() >= 1) {
					finish_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
					finish_btn.setTextColor(getResources().getColor(
							R.color.white_color));
				} else {
					finish_btn.setBackgroundResource(R.drawable.btn_focused_bg);
					finish_btn.setTextColor(getResources().getColor(
							R.color.dialog_gray_color));
				}
			} else {
				finish_btn.setBackgroundResource(R.drawable.btn_focused_bg);
				finish_btn.setTextColor(getResources().getColor(
						R.color.dialog_gray_color));
			}
		}
	};
	/**
	 * Same rule as the code watcher, with the password field's own untrimmed text in temp and the
	 * code and confirm fields read trimmed.
	 */
	TextWatcher mTextWatcher1 = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = editor_password.getSelectionStart();
			editEnd = editor_password.getSelectionEnd();
			String code = editor_code.getText().toString().trim();
			String pass1 = editor_password1.getText().toString().trim();
			if (code.length() > 0 && pass1.length() > 0) {
				if (temp.length() >= 1) {
					finish_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
					finish_btn.setTextColor(getResources().getColor(
							R.color.white_color));
				} else {
					finish_btn.setBackgroundResource(R.drawable.btn_focused_bg);
					finish_btn.setTextColor(getResources().getColor(
							R.color.dialog_gray_color));
				}
			} else {
				finish_btn.setBackgroundResource(R.drawable.btn_focused_bg);
				finish_btn.setTextColor(getResources().getColor(
						R.color.dialog_gray_color));
			}
		}
	};
	/**
	 * Same rule again, for the confirm-password field, with the password and code fields read
	 * trimmed.
	 */
	TextWatcher mTextWatcher2 = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = editor_password1.getSelectionStart();
			editEnd = editor_password1.getSelectionEnd();
			String pass = editor_password.getText().toString().trim();
			String code = editor_code.getText().toString().trim();
			if (pass.length() > 0 && code.length() > 0) {
				if (temp.length() >= 1) {
					finish_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
					finish_btn.setTextColor(getResources().getColor(
							R.color.white_color));
				} else {
					finish_btn.setBackgroundResource(R.drawable.btn_focused_bg);
					finish_btn.setTextColor(getResources().getColor(
							R.color.dialog_gray_color));
				}
			} else {
				finish_btn.setBackgroundResource(R.drawable.btn_focused_bg);
				finish_btn.setTextColor(getResources().getColor(
						R.color.dialog_gray_color));
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop updating the resend button after this
		// activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity and returns false, so the key event is reported as not
			// consumed.
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
