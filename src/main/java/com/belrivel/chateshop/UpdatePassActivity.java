/*
 * Second screen of password recovery: it shows the phone number passed in the extras, runs an
 * 80-second countdown on the resend button and collects the verification code. initData starts the
 * countdown, and only when param is 3 does it request a code itself through requestGetCode. The
 * resend button restarts the countdown and requests again once TimeCount.onFinish has made it
 * clickable. next() checks only that the code is non-empty and forwards param, phone and code to
 * UpdatePassword1Activity, where the server validates it. The timer field is shared by initData,
 * onClick and onDestroy, which cancels the current countdown.
 */
package com.belrivel.chateshop;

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
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一步：输入验证码
 **/
public class UpdatePassActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText editor_code;
    private Button finish_btn;
    private Button count_time_btn;
    private Context ct;
    private TextView tv_user_name;
    private TextView tv_goback;
    private String phone;
    private int param;
    /**
     * Restyles the next button as the code changes. onTextChanged stores the text and
     * afterTextChanged, which Android calls after it for the same edit, reads it, so temp is set
     * before use. The styling never blocks clicks, so next() checks for an empty code itself.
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
            // Any non-empty text, such as a single digit, gives the white-text unfocused
            // background; clearing the field brings back the gray text.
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
        setContentView(R.layout.activity_update_pass1);
        // Registers this screen in the activity list shared through MyApplication.
        MyApplication.activityList.add(this);
        // Callers must supply extras with phone and param; they are read without a null check.
        Bundle bundle = this.getIntent().getExtras();
        phone = bundle.getString("phone");
        param = bundle.getInt("param");
        ct = this;
        editor_code = (EditText) findViewById(R.id.et_check_code);
        finish_btn = (Button) findViewById(R.id.next_btn);
        count_time_btn = (Button) findViewById(R.id.count_time);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_goback = (TextView) findViewById(R.id.tv_goback);

        // The resend button stays disabled until the first countdown ends, and onTick also forces
        // it unclickable every second.
        count_time_btn.setClickable(false);
        editor_code.addTextChangedListener(mTextWatcher);
        initListener();
        initData();
    }

    private TimeCount timer;

    public void initData() {
        // 显示手机号
        tv_user_name.setText(phone);
        // 获取验证码，倒计时
        timer = new TimeCount(80000, 1000);
        // 80000 ms in total with 1000 ms ticks gives about 80 per-second label updates. It starts
        // when the screen opens, even when the previous screen already sent the code.
        timer.start();
        if (param == 3) {// 修改密码：验证码由本页获取，找回密码时上一页已发送
            requestGetCode(phone);
        }
    }

    public void initListener() {
        finish_btn.setOnClickListener(this);
        count_time_btn.setOnClickListener(this);
        tv_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goback:
                finish();
                break;
            case R.id.next_btn:
                next();
                break;
            case R.id.count_time:
                // Resend: a new 80-second countdown replaces the reference in timer, then a fresh
                // code is requested for the same phone.
                timer = new TimeCount(80000, 1000);
                timer.start();
                requestGetCode(phone);
                break;
        }
    }

    /**
     * 带着验证码进入下一步，由服务器校验
     */
    public void next() {
        // Trimmed, so a code made only of spaces counts as empty.
        String temCode = editor_code.getText().toString().trim();
        // The progress bar wraps synchronous work only; no network call happens in this method.
        ProgressUtil.INSTANCE.startProgressBar(ct);
        if (FucUtil.isNotNull(temCode)) {
            Intent intent = new Intent(ct, UpdatePassword1Activity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("param", param);
            bundle.putString("phone", phone);
            bundle.putString("code", temCode);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes this screen, so Back from the next step does not return to code
            // entry.
            finish();
        } else {
            FucUtil.showToast(ct, "验证码不能为空");
        }
        ProgressUtil.INSTANCE.stopProgressBar();
    }

    /**
     * 请求验证码
     */
    public void requestGetCode(String phone) {
        // Without a network only a toast appears and no request is made, though the countdown the
        // caller already started keeps running.
        if (FucUtil.isAvailable(ct)) {
            FinalHttp fh = new FinalHttp();
            fh.configTimeout(10000);
            // The third argument of Contacts.mobileyzm is 2 for every request made here.
            fh.get(Contacts.mobileyzm(ct, phone, 2),
                    new AjaxCallBack<String>() {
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
                                // Server status codes: 1 means sent and shows nothing, 2 and 3
                                // show toasts, and any other value is ignored silently.
                                if (msg.equals("1")) {
                                    // 验证码已发到手机
                                } else if (msg.equals("2")) {
                                    FucUtil.showToast(ct, "手机号已存在");
                                } else if (msg.equals("3")) {
                                    FucUtil.showToast(ct, "发送失败，请重新发送");
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON gets the same toast as a network
                                // failure.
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
            FucUtil.showToast(ct, "当前网络不可用");
        }
    }

    /**
     * Drives the resend button label; as an inner class it reaches count_time_btn directly.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            count_time_btn.setBackgroundResource(R.drawable.btn_unfocused_bg);
            count_time_btn.setText("重新发送");
            // Only here does the resend button become clickable again.
            count_time_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            count_time_btn.setBackgroundResource(R.drawable.btn_focused_gray_bg);
            count_time_btn.setClickable(false);
            // Integer division truncates, so with 79500 ms left the label reads 79秒.
            count_time_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer touch this activity's views. timer is set
        // by then because initData runs in onCreate.
        timer.cancel();
        super.onDestroy();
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
