/*
 * Final step of password reset: it takes the new password, validates it locally and posts it to
 * the reset URL from Contacts.resetpass, together with the code and phone forwarded by
 * UpdatePassActivity. The code is not checked on the device; the server's message field decides
 * between success (1), timeout (2) and wrong code (3). param from the extras decides where success
 * leads: 3 simply finishes, 0 opens LoginActivity. The progress bar started before the request is
 * stopped in every success, parse-error and failure path.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 忘记密码，找回密码 </p> 找回密码第二步，设置密码
 **/
public class UpdatePassword1Activity extends BaseActivity implements
        View.OnClickListener {
    private EditText editor_password;
    private Button finish_btn;
    private Context ct;
    private TextView tv_goback;
    private int param;
    /**
     * Same styling as the code screen: any non-empty password gives the white-text button and
     * empty text gives gray text. It never disables the button, so register() does its own checks.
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
            editStart = editor_password.getSelectionStart();
            editEnd = editor_password.getSelectionEnd();
            if (temp.length() >= 1) {
                finish_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
                finish_btn.setTextColor(getResources().getColor(
                        R.color.white_color));
            } else {
                finish_btn.setBackgroundResource(R.drawable.btn_focused_bg);
                finish_btn.setTextColor(getResources().getColor(
                        R.color.dialog_gray_color));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass2);
        // Added to the activity list shared through MyApplication.
        MyApplication.activityList.add(this);
        ct = this;
        // param is cached here, while phone and code are read from the intent again at submit
        // time.
        param = this.getIntent().getExtras().getInt("param");
        editor_password = (EditText) findViewById(R.id.et_password);
        finish_btn = (Button) findViewById(R.id.next_btn);
        tv_goback = (TextView) findViewById(R.id.tv_goback);
        editor_password.addTextChangedListener(mTextWatcher);
        initListener();
    }

    public void initListener() {
        finish_btn.setOnClickListener(this);
        tv_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goback:
                finish();
                break;
            case R.id.next_btn:
                register();
                break;
        }
    }

    /**
     * 提交新密码
     */
    public void register() {
        String pass1 = editor_password.getText().toString().trim();
        // Checks run in order: network, non-empty, then FucUtil.isSixtoSixteen. The first one that
        // fails shows its toast, and nothing is sent.
        if (FucUtil.isAvailable(ct)) {
            if (FucUtil.isNotNull(pass1)) {
                if (FucUtil.isSixtoSixteen(pass1)) {
                    //修改密码
                    ProgressUtil.INSTANCE.startProgressBar(ct);
                    FinalHttp fh = new FinalHttp();
                    fh.configTimeout(10000);
                    AjaxParams params = new AjaxParams();
                    // Sent as the form fields password and yzm, with the code entered on the
                    // previous screen as yzm.
                    params.put("password", pass1);
                    params.put("yzm", getIntent().getExtras().getString("code"));
                    // The phone goes only into the URL, not into a form field.
                    String url = Contacts.resetpass(ct, getIntent().getExtras().getString("phone"));
                    fh.post(url, params, new AjaxCallBack<String>() {
                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                        }

                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            try {
                                JSONObject object = new JSONObject(s);
                                String msg = object.optString("message");
                                // On message 1 the success toast appears for every param, but only
                                // 3 and 0 leave the screen; with any other param the screen stays
                                // open with the field still filled.
                                if (msg.equals("1")) {
                                    FucUtil.showToast(ct, "修改密码成功");
                                    if (param == 3) {
                                        finish();
                                    } else if (param == 0) {
                                        // 跳转到登录界面
                                        Intent intent = new Intent(ct, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if (msg.equals("2")) {
                                    FucUtil.showToast(ct, "服务器超时，请求失败");
                                } else if (msg.equals("3")) {
                                    FucUtil.showToast(ct, "验证码不正确");
                                }
                                ProgressUtil.INSTANCE.stopProgressBar();
                            } catch (JSONException e) {
                                // A reply that cannot be parsed is treated like a network error.
                                e.printStackTrace();
                                FucUtil.showToast(ct, "网络异常，请重试");
                                ProgressUtil.INSTANCE.stopProgressBar();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            FucUtil.showToast(ct, "网络异常，请重试");
                            // On an HTTP error or timeout the user stays on the screen and can
                            // submit again.
                            ProgressUtil.INSTANCE.stopProgressBar();
                        }
                    });
                } else {
                    FucUtil.showToast(ct, "密码由6-20位英文字母，数字或符号组成");
                }
            } else {
                FucUtil.showToast(ct, "密码不能为空");
            }
        } else {
            FucUtil.showToast(ct, "当前网络不可用");
        }
    }


    // 捕捉手机Back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back just finishes the screen, and the event is returned as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
