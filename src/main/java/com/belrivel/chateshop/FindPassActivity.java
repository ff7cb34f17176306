/*
 * Runs the first step of password recovery: the user enters a phone number and copies an on-screen
 * text code, then asks the server to send an SMS code. Two text watchers restyle next_btn whenever
 * either field changes, and onClick checks the input before calling requestGetCode. getCode is the
 * state shared by onCreate, the refresh tap on vc_image and the comparison in onClick. When the
 * server accepts the request, UpdatePassActivity opens with the phone number. Every network reply
 * stops the progress bar that requestGetCode started.
 */
package com.belrivel.chateshop;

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
import android.widget.TextView;

import com.belrivel.chateshop.util.Code;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码，输入手机号和验证码，然后获取验证码
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener {

    TextView vc_image;
    EditText vc_code, et_telnum;
    /**
     * Holds the code now shown in vc_image. onClick compares the typed code to it with a
     * case-sensitive equals, so it must be replaced each time the display is regenerated.
     */
    String getCode = null;
    Button next_btn;
    private Context ct;
    private TextView tv_goback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        MyApplication.activityList.add(this);
        ct = this;
        vc_image = (TextView) findViewById(R.id.vc_image);
        vc_code = (EditText) findViewById(R.id.et_yzm);

        // The code is created before any listener is attached, so getCode already has a value by
        // the time next_btn can be tapped.
        getCode = Code.getInstance().createCode();
        vc_image.setText(Html.fromHtml(getCode + "<br>看不清，换一张"));
        next_btn = (Button) findViewById(R.id.next_btn);
        et_telnum = (EditText) findViewById(R.id.et_telnum);

        tv_goback = (TextView) findViewById(R.id.tv_goback);
        // Each field gets its own watcher. A watcher learns its own field's text in onTextChanged
        // and reads the other field directly, so the button style follows whichever field changes.
        et_telnum.addTextChangedListener(mTextWatcher);
        vc_code.addTextChangedListener(mTextWatcher1);
        initListener();
    }

    /**
     * Watches the phone field; phone is the latest text passed to onTextChanged, and
     * afterTextChanged combines it with the trimmed code field.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence phone;
        private int editStart;

        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            phone = s;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_telnum.getSelectionStart();
            editEnd = et_telnum.getSelectionEnd();
            String code = vc_code.getText().toString().trim();
            // Example: code "ab12" and phone "1" are both non-empty, so the button gets
            // btn_unfocused_bg with white text; clearing either field returns btn_focused_bg with
            // gray text. Only the look changes; the button stays clickable and onClick does the
            // real checks.
            if (code.length() > 0) {
                if (phone.length() >= 1) {
                    next_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
                    next_btn.setTextColor(getResources().getColor(R.color.white_color));
                } else {
                    next_btn.setBackgroundResource(R.drawable.btn_focused_bg);
                    next_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
                }
            } else {
                next_btn.setBackgroundResource(R.drawable.btn_focused_bg);
                next_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));

            }

        }

    };

    /**
     * Mirror of mTextWatcher for the code field: code holds its latest text and the phone field is
     * read directly.
     */
    TextWatcher mTextWatcher1 = new TextWatcher() {

        private CharSequence code;
        private int editStart;

        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            code = s;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = vc_code.getSelectionStart();
            editEnd = vc_code.getSelectionEnd();
            String phone = et_telnum.getText().toString().trim();
            if (phone.length() > 0) {
                if (code.length() >= 1) {
                    next_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
                    next_btn.setTextColor(getResources().getColor(R.color.white_color));
                } else {
                    next_btn.setBackgroundResource(R.drawable.btn_focused_bg);
                    next_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
                }
            } else {
                next_btn.setBackgroundResource(R.drawable.btn_focused_bg);
                next_btn.setTextColor(getResources().getColor(R.color.dialog_gray_color));

            }
        }

    };

    public void initListener() {

        vc_image.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        tv_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goback:
                finish();
                break;
            case R.id.vc_image:
                // Replacing getCode here invalidates any code the user typed against the previous
                // display.
                getCode = Code.getInstance().createCode();
                vc_image.setText(Html.fromHtml(getCode + "<br>看不清，换一张"));
                break;
            case R.id.next_btn:
                String v_code = vc_code.getText().toString().trim();
                String phone = et_telnum.getText().toString().trim();
                // Checks run in a fixed order: phone not empty, phone format via FucUtil.isPhone,
                // code not empty, then code equal to getCode. Only the first failure is reported
                // as a toast.
                if (phone != null && !phone.equals("")) {
                    if (FucUtil.isPhone(phone)) {
                        if (v_code != null && !v_code.equals("")) {
                            if (v_code.equals(getCode)) {
                                // 获取手机验证码
                                requestGetCode(phone);
                            } else {
                                FucUtil.showToast(FindPassActivity.this, "验证码填写不正确");
                            }
                        } else {
                            FucUtil.showToast(FindPassActivity.this, "没有填写验证码");
                        }

                    } else {
                        FucUtil.showToast(FindPassActivity.this, "手机号码不正确");
                    }

                } else {
                    FucUtil.showToast(FindPassActivity.this, "手机号码不能为空");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void requestGetCode(final String phone) {
        // When no network is available, only a toast is shown and no progress bar is started.
        if (FucUtil.isAvailable(ct)) {
            ProgressUtil.INSTANCE.startProgressBar(ct);
            FinalHttp fh = new FinalHttp();
            fh.configTimeout(10 * 1000);
            // Contacts.mobileyzm builds the GET URL from the phone and the constant 2; the reply
            // is read as JSON with a "message" field. The timeout is 10 * 1000 ms.
            fh.get(Contacts.mobileyzm(ct, phone, 2), new AjaxCallBack<String>() {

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
                        // Only "1" moves on to the next screen. "2" and "3" show their own toasts,
                        // and any other value just closes the progress bar.
                        if (msg.equals("1")) {
                            // 发送成功，验证码已发到手机
                            Intent intent = new Intent(
                                    FindPassActivity.this,
                                    UpdatePassActivity.class);
                            Bundle bundle = new Bundle();
                            // The same phone passed the local checks, so the next screen receives
                            // the number the SMS code was sent to.
                            bundle.putString("phone", phone);
                            bundle.putInt("param", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else if (msg.equals("2")) {
                            FucUtil.showToast(ct, "发送失败，请重新发送");
                        } else if (msg.equals("3")) {
                            FucUtil.showToast(ct, "手机号不存在");
                        }
                        // The progress bar is stopped in each reply path (parsed reply, JSON
                        // error, request failure), so it never stays open after a response.
                        ProgressUtil.INSTANCE.stopProgressBar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FucUtil.showToast(ct, "网络异常，请稍后重试");
                        ProgressUtil.INSTANCE.stopProgressBar();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    FucUtil.showToast(ct, "网络异常，请稍后重试");
                    ProgressUtil.INSTANCE.stopProgressBar();
                }

            });
        } else {
            FucUtil.showToast(ct, "网络不可用");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key closes this screen directly and returns without passing the event to
            // the superclass.
            case KeyEvent.KEYCODE_BACK:// 回退键
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
