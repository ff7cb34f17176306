/*
 * Runs the points-exchange screen. getData loads the user's point balance and exchange rate, which
 * are stored in interal and rate. Typing a point amount (or pressing enter) converts it to money
 * as points × rate, rounded half-up to two decimals, and shows it in et_convert_money. exchange()
 * checks the bank and contact fields in a fixed order and sends all values in one GET request. On
 * success, and on back navigation when prePage is non-zero, the screen reopens MainActivity with
 * "current" set to 3 and then finishes itself.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换页面
 */
public class InteralExchangeActivity extends BaseActivity implements View.OnClickListener {

    private Context ct;
    private TextView tv_goback, tv_current_exchange_interal;
    private Button exchange_btn;
    private EditText et_user_name, et_card_number, et_account_holder, et_reserve_phone, et_exchange_interal_num;
    private TextView et_convert_money;
    /**
     * Current point balance from getData. It stays 0 until that request succeeds, so exchange()
     * rejects any positive amount before then.
     */
    private int interal;
    /**
     * Stays null until getData succeeds. Conversions run only when 0 < rate <= 1; otherwise they
     * show a system-error toast instead of an amount.
     */
    private Double rate;// 积分兑换比列
    /**
     * 0 means back navigation simply finishes this screen; any other value reopens MainActivity
     * with "current" set to 3.
     */
    private int prePage;// 记录是从哪里跳转过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans instead of resizing when the keyboard opens, which keeps the focused
        // form field in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_interal_change);
        MyApplication.activityList.add(this);
        prePage = getIntent().getExtras().getInt("prePage");
        ct = this;
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_account_holder = (EditText) findViewById(R.id.et_account_holder);
        et_reserve_phone = (EditText) findViewById(R.id.et_reserve_phone);
        et_exchange_interal_num = (EditText) findViewById(R.id.et_exchange_interal_num);
        et_convert_money = (TextView) findViewById(R.id.et_convert_money);
        tv_goback = (TextView) findViewById(R.id.tv_goback);
        tv_current_exchange_interal = (TextView) findViewById(R.id.tv_current_exchange_interal);
        exchange_btn = (Button) findViewById(R.id.exchange_btn);
        // The watcher is attached before getData returns, so input typed early meets a null rate
        // and produces the error toast rather than an amount.
        et_exchange_interal_num.addTextChangedListener(mTextWatcher);
        initListener();
        getData();
        // Repeats the watcher's conversion when enter is pressed. It returns false in every case,
        // so the key event still gets its default handling.
        et_exchange_interal_num.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 回车键
                    if (et_exchange_interal_num.getText().toString().trim() != null && !et_exchange_interal_num.getText().toString().trim().equals("")) {
                        int i = Integer.valueOf(et_exchange_interal_num.getText().toString().trim());
                        //将积分兑换的钱自动转换
                        if (rate != null && rate > 0 && rate <= 1) {
                            // Example: 33 points at rate 0.1 gives 3.3000000000000003, which
                            // BigDecimal rounds to 3.30. The pattern "######0.00" always prints
                            // two decimals and at least one integer digit, so 0.5 shows as "0.50".
                            Double money = new BigDecimal(i * rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            DecimalFormat df = new DecimalFormat("######0.00");
                            et_convert_money.setText(String.valueOf(df.format(money)));
                        } else {
                            FucUtil.showToast(ct, "系统错误，稍后重试");
                        }
                    }

                    return false;
                }
                return false;
            }

        });
    }

    /**
     * 初始化 监听
     */
    public void initListener() {
        exchange_btn.setOnClickListener(this);
        tv_goback.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The bundle is used only when tv_goback reopens MainActivity.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_goback:
                if (prePage == 0) {
                    finish();
                } else {
                    Intent intent = new Intent(ct, MainActivity.class);
                    bundle.putInt("current", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.exchange_btn:// 兑换
                exchange();
                break;
            default:
                break;
        }

    }

    /**
     * 获取积分和积分兑换比例
     */
    public void getData() {
        // Needs a network connection; without one, the Wi-Fi settings screen opens instead of the
        // request being sent.
        if (FucUtil.isAvailable(ct)) {
            FinalHttp fh = new FinalHttp();
            fh.configTimeout(1000 * 10);
            fh.get(Contacts.interalDetail(ct), new AjaxCallBack<String>() {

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
                        if (msg.equals("1")) {
                            // Only the first element of "lists" is read. An empty or missing array
                            // leaves rate null and interal at 0.
                            JSONArray interalArr = obj.optJSONArray("lists");
                            if (interalArr != null && interalArr.length() > 0) {
                                JSONObject interalObj = interalArr.optJSONObject(0);
                                String str = interalObj.optString("user_integral"); // 获取当前积分
                                String rateStr = interalObj.optString("rate"); // 获取兑换比率
                                // An empty rate string becomes 0.0, which fails the 0 < rate
                                // check, so every later conversion shows the error toast.
                                if (rateStr != null && !rateStr.equals("")) {
                                    rate = Double.valueOf(rateStr);
                                } else {
                                    rate = 0.0;
                                }
                                // A missing balance is shown as "0" and stored as 0, which blocks
                                // any positive exchange amount.
                                if (str != null && !str.equals("")) {
                                    interal = Integer.valueOf(str);
                                    tv_current_exchange_interal.setText(str);
                                } else {
                                    interal = 0;
                                    tv_current_exchange_interal.setText("0");
                                }
                            }
                        } else if (msg.equals("2")) {
                            FucUtil.showToast(ct, "请求失败");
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
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * 积分兑换
     */
    public void exchange() {
        // All six values are trimmed before they are checked. money comes from the read-only
        // conversion field, not from direct user input.
        String name = et_user_name.getText().toString().trim();
        String cardNumber = et_card_number.getText().toString().trim();
        String bank = et_account_holder.getText().toString().trim();
        String phone = et_reserve_phone.getText().toString().trim();
        String num = et_exchange_interal_num.getText().toString().trim();
        String money = et_convert_money.getText().toString().trim();
        // Checks run in this order: name, card number, bank, phone present, phone format, amount
        // present, amount not above interal, money present. Only the first failure is reported.
        if (FucUtil.isNotNull(name)) {
            if (FucUtil.isNotNull(cardNumber)) {
                if (FucUtil.isNotNull(bank)) {
                    if (FucUtil.isNotNull(phone)) {
                        if (FucUtil.isPhone(phone)) {
                            if (FucUtil.isNotNull(num)) {
                                // Example: with interal 500, entering 600 shows the over-limit
                                // toast and sends no request; 500 passes.
                                if (Integer.valueOf(num) <= interal) {
                                    // money is filled only by the conversion, so it is empty when
                                    // the rate never became valid or the amount was never
                                    // converted.
                                    if (FucUtil.isNotNull(money)) {
                                        FinalHttp fh = new FinalHttp();
                                        fh.configTimeout(1000 * 10);
                                        // The button stays disabled while the request is in
                                        // flight, which blocks repeat submissions; both callbacks
                                        // enable it again.
                                        exchange_btn.setEnabled(false);
                                        fh.get(Contacts.exchangeInteral(ct, name, cardNumber, bank, phone, num, money), new AjaxCallBack<String>() {

                                            @Override
                                            public void onLoading(long count, long current) {
                                                super.onLoading(count, current);
                                            }

                                            @Override
                                            public void onSuccess(String s) {
                                                super.onSuccess(s);
                                                // The button is enabled again before parsing, so it
                                                // also becomes usable when the reply is not valid
                                                // JSON.
                                                exchange_btn.setEnabled(true);
                                                try {
                                                    JSONObject obj = new JSONObject(s);
                                                    String msg = obj.optString("message");
                                                    // Only "1" counts as success. It returns to
                                                    // MainActivity with "current" 3 no matter what
                                                    // prePage is; "2" shows a toast and other values are
                                                    // ignored.
                                                    if (msg.equals("1")) {
                                                        FucUtil.showToast(ct, "兑换成功");
                                                        Intent intent = new Intent(ct, MainActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("current", 3);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                        finish();
                                                    } else if (msg.equals("2")) {
                                                        FucUtil.showToast(ct, "请求失败");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    FucUtil.showToast(ct, "网络异常，请重试");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                super.onFailure(t, errorNo, strMsg);
                                                exchange_btn.setEnabled(true);
                                                FucUtil.showToast(ct, "网络异常，请重试");

                                            }
                                        });
                                    } else {
                                        FucUtil.showToast(ct, "兑换的金额不能为空");
                                    }

                                } else {
                                    FucUtil.showToast(ct, "兑换的数量不能超过当前的积分");
                                }
                            } else {
                                FucUtil.showToast(ct, "兑换的数量不能为空");
                            }
                        } else {
                            FucUtil.showToast(ct, "手机号不正确");
                        }
                    } else {
                        FucUtil.showToast(ct, "手机号不能为空");
                    }
                } else {
                    FucUtil.showToast(ct, "开户行不能为空");
                }
            } else {
                FucUtil.showToast(ct, "卡号不能为空");
            }
        } else {
            FucUtil.showToast(ct, "姓名不能为空");
        }

    }

    /**
     * Recomputes the money field after each edit of the amount field, using the same formula and
     * rate range as the enter-key listener.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String numStr = et_exchange_interal_num.getText().toString().trim();
            // 输入框被清空时不做换算
            if (numStr.equals("")) {
                return;
            }
            int i = Integer.valueOf(numStr);
            //将积分兑换的钱自动转换
            if (rate != null && rate > 0 && rate <= 1) {
                // Example: 125 points at rate 0.05 gives 6.25, displayed as "6.25".
                Double money = new BigDecimal(i * rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                DecimalFormat df = new DecimalFormat("######0.00");
                et_convert_money.setText(String.valueOf(df.format(money)));
            } else {
                FucUtil.showToast(ct, "系统错误，稍后重试");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 回退键
                // The back key follows the same prePage rule as tv_goback and returns false after
                // finishing.
                if (prePage == 0) {
                    finish();
                } else {
                    Intent intent = new Intent(ct, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("current", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
