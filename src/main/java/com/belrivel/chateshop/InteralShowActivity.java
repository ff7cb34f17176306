/*
 * Shows the signed-in user's points balances from the server and lets the user transfer points to
 * another account identified by a phone number. onCreate binds the views, wires the click and text
 * listeners and calls getData, which fills the three balance labels and caches the available
 * amount in availiableNum. The commit button runs giveintegral, which checks the phone and the
 * amount against that cached amount before showDialog asks for confirmation and sends the
 * transfer. One alertDialog is reused: showDialog and showDialogSuccess each replace its content,
 * and closing the success view clears the inputs and reloads the balances.
 */
package com.belrivel.chateshop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles the back label, the row that expands or collapses the transfer form,
 * and the commit button.
 */
public class InteralShowActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_available_interal,tv_buy_interal,tv_freez_interal;//可用积分,已购买积分,冻结积分
    private RelativeLayout rl_give_interal1;//赠送积分
    private LinearLayout ll_give_interal_operate;//赠送积分操作
    private EditText et_give_targate,et_give_num;//赠送积分目标与数量
    private Button commitBtn;//提交
    private Context ct;
    private TextView tv_goback;
    private ImageView img_ico;
    /**
     * Shared by the confirmation and success views; each show method swaps its content view
     * instead of creating another dialog.
     */
    private Dialog alertDialog;
    private RelativeLayout cancel_send,sure_send;//取消,确认
    private RelativeLayout sure_success;//赠送成功
    private TextView dialog_tv_phone;
    private TextView dialog_title,tv_content;
    private TextView tv_cancle_commit,tv_sure_commit,dialog_content;
    /**
     * Available points as last parsed by getData, used by giveintegral as the upper limit of a
     * transfer. It stays 0 until a load succeeds, so before then any positive amount is refused.
     */
    private int availiableNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interal_show);
        MyApplication.activityList.add(this);
        ct=this;
        // Created once here with the custom dialog style, so the later calls to showDialog and
        // showDialogSuccess all reuse the same window.
        alertDialog=new Dialog(ct,R.style.MyDialog);
        tv_available_interal=(TextView)findViewById(R.id.tv_available_interal);
        tv_buy_interal=(TextView)findViewById(R.id.tv_buy_interal);
        tv_freez_interal=(TextView)findViewById(R.id.tv_freez_interal);
        rl_give_interal1=(RelativeLayout)findViewById(R.id.rl_give_interal1);
        ll_give_interal_operate=(LinearLayout)findViewById(R.id.ll_give_interal_operate);
        et_give_targate=(EditText)findViewById(R.id.et_give_targate);
        et_give_num=(EditText)findViewById(R.id.et_give_num);
        commitBtn=(Button)findViewById(R.id.commit_btn);
        tv_goback=(TextView)findViewById(R.id.tv_goback);
        img_ico=(ImageView)findViewById(R.id.img_ico);
        // Each field gets its own watcher, and each watcher also reads the other field, so the
        // commit button's look follows whichever field changes.
        et_give_targate.addTextChangedListener(mTextWatcher);
        et_give_num.addTextChangedListener(mTextWatcher1);
        initListener();
        // Balances are requested as soon as the screen opens; the labels are only written from the
        // response callback.
        getData();
    }
    public void initListener(){
        rl_give_interal1.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        tv_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_goback:
                finish();
                break;
            case R.id.rl_give_interal1:
                // When the transfer form is hidden it is shown with the close icon, otherwise it
                // is hidden again with the open icon.
                if(ll_give_interal_operate.getVisibility()==View.GONE){
                    img_ico.setImageResource(R.drawable.close_ico);
                    ll_give_interal_operate.setVisibility(View.VISIBLE);
                }else{
                    img_ico.setImageResource(R.drawable.open_ico);
                    ll_give_interal_operate.setVisibility(View.GONE);
                }
                break;
            case R.id.commit_btn:
                giveintegral();
                break;
        }
    }
    /**
     * Fetches the balances with a GET to the URL from Contacts.interalDetail. When
     * FucUtil.isAvailable reports no network, only a toast is shown and no request is made.
     */
    public void getData(){
        if(FucUtil.isAvailable(ct)){
            FinalHttp fh=new FinalHttp();
            Log.e("interalshow", Contacts.interalDetail(ct));
            fh.get(Contacts.interalDetail(ct),new AjaxCallBack<String>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        String msg=obj.optString("message");
                        // Only message "1" updates the labels; "2" shows a request-failed toast,
                        // and any other value leaves the screen unchanged without a message.
                        if(msg.equals("1")) {
                            JSONArray interalArr = obj.optJSONArray("lists");
                            // Only the first element of lists is read; a missing or empty array
                            // leaves all three labels and availiableNum as they were.
                            if (interalArr
                                    != null && interalArr.length()>0) {
                                JSONObject interalObj = interalArr.optJSONObject(0);
                                String str=interalObj.optString("user_integral");
                                // A missing or empty user_integral is shown as 0 and resets
                                // availiableNum to 0. For example, "250" shows 250 and sets
                                // availiableNum to 250, so a later transfer of up to 250 is
                                // allowed.
                                if(str!=null&&!str.equals("")) {
                                    tv_available_interal.setText(str);
                                    availiableNum=Integer.valueOf(str);
                                }
                                else{
                                    tv_available_interal.setText("0");
                                    availiableNum=0;
                                }
                                // The purchased and frozen amounts are only displayed, defaulting
                                // to 0 when missing or empty; they play no part in the transfer
                                // limit.
                                if(interalObj.optString("buy_integral")!=null&&!interalObj.optString("buy_integral").equals(""))
                                    tv_buy_interal.setText(interalObj.optString("buy_integral"));
                                else
                                    tv_buy_interal.setText("0");
                                if(interalObj.optString("frozen_integral")!=null&&!interalObj.optString("frozen_integral").equals(""))
                                    tv_freez_interal.setText(interalObj.optString("frozen_integral"));
                                else
                                    tv_freez_interal.setText("0");
                                }
                            }
                        else if(msg.equals("2")){
                            FucUtil.showToast(ct,"请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FucUtil.showToast(ct,"网络异常，请重试");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    FucUtil.showToast(ct,"网络异常，请重试");
                }
            });
        }
        else{
            FucUtil.showToast(ct,"网络不可用");
        }
    }
    /**
     * Checks run in order: phone present, phone format, then amount. Only when all pass does the
     * confirmation dialog open; no request is sent from this method.
     */
    public void giveintegral(){
        String  tel=et_give_targate.getText().toString().trim();
        String num=et_give_num.getText().toString().trim();
        if(FucUtil.isNotNull(tel)){
            if(FucUtil.isPhone(tel)) {
                if (FucUtil.isPhone(tel)) {
                    try {
                        // Integer.valueOf throws NumberFormatException for an empty or non-numeric
                        // amount, which is caught below as an invalid-amount toast. With
                        // availiableNum 100, entering 150 is refused, while 100 or 30 goes on to
                        // the dialog.
                        if(Integer.valueOf(num)>availiableNum)
                            FucUtil.showToast(ct,"转增积分不能大于可用积分");
                        else{
                            showDialog(ct, tel, num);
                        }
                    } catch (NumberFormatException e) {
                        FucUtil.showToast(ct, "赠送积分数量不正确");
                    }
                } else {
                    FucUtil.showToast(ct, "手机号不正确");
                }
            }
            else{
                FucUtil.showToast(ct, "手机号不正确");
            }
        }
        else{
            FucUtil.showToast(ct, "手机号不能为空");
        }
    }
    /**
     * Watches the phone field. The commit button gets the unfocused background and white text only
     * when both the trimmed amount and the phone text are non-empty, and the focused background
     * with gray text otherwise. Only the look changes; nothing here disables the button.
     */
    TextWatcher mTextWatcher=new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // temp holds the phone field's current text for the length check in afterTextChanged;
            // that text is not trimmed, so a lone space counts as filled.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_give_targate.getSelectionStart();
            editEnd = et_give_targate.getSelectionEnd();
            String num=et_give_num.getText().toString().trim();
            if(num.length()>0){
                if(temp.length()>=1){
                    commitBtn.setBackgroundResource(R.drawable.btn_unfocused_bg);
                    commitBtn.setTextColor(getResources().getColor(R.color.white_color));
                }
                else{
                    commitBtn.setBackgroundResource(R.drawable.btn_focused_bg);
                    commitBtn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
                }
            }
            else{
                commitBtn.setBackgroundResource(R.drawable.btn_focused_bg);
                commitBtn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
            }
        }
    };
    /**
     * Applies the same rule from the amount field, reading the trimmed phone and the untrimmed
     * amount text held in temp.
     */
    TextWatcher mTextWatcher1=new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_give_num.getSelectionStart();
            editEnd = et_give_num.getSelectionEnd();
            String phone=et_give_targate.getText().toString().trim();
            if(phone.length()>0){
                if(temp.length()>=1){
                    commitBtn.setBackgroundResource(R.drawable.btn_unfocused_bg);
                    commitBtn.setTextColor(getResources().getColor(R.color.white_color));
                }
                else{
                    commitBtn.setBackgroundResource(R.drawable.btn_focused_bg);
                    commitBtn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
                }
            }
            else{
                commitBtn.setBackgroundResource(R.drawable.btn_focused_bg);
                commitBtn.setTextColor(getResources().getColor(R.color.dialog_gray_color));
            }
        }
    };
    /**
     * 确认赠送对话框
     * @param context
     */
    private void showDialog(Context context, final String phone, final String num) {
        // A fresh confirmation layout is inflated on every call, so the view fields below are
        // rebound each time and the listeners capture this attempt's phone and amount.
        View view = View.inflate(context, R.layout.dialog_send_msg, null);
        alertDialog.setContentView(view);
        cancel_send = (RelativeLayout) view.findViewById(R.id.cancel_send);
        sure_send=(RelativeLayout)view.findViewById(R.id.sure_send);
        dialog_tv_phone=(TextView)view.findViewById(R.id.dialog_tv_phone);
        dialog_title=(TextView)view.findViewById(R.id.dialog_title);
        tv_content=(TextView)view.findViewById(R.id.tv_content);
        tv_cancle_commit=(TextView)view.findViewById(R.id.tv_cancle_commit);
        tv_sure_commit=(TextView)view.findViewById(R.id.tv_sure_commit);
        dialog_title.setText("温馨提示");
        // The question is split over two labels: tv_content ends with the phone, and
        // dialog_tv_phone holds the amount followed by the question suffix.
        tv_content.setText("您确定要赠送账号：" + phone);
        dialog_tv_phone.setText(num+"积分吗？");
        tv_cancle_commit.setText("否");
        tv_sure_commit.setText("确定");
        cancel_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling only closes the dialog; nothing is sent, and both inputs keep their
                // text.
                alertDialog.cancel();
            }
        });
        sure_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transfer is a GET with the phone and amount built into the URL by
                // Contacts.giveintegral; the confirmation dialog stays up while the request runs.
                FinalHttp fh=new FinalHttp();
                Log.e("giveurl", Contacts.giveintegral(ct, phone, num));
                fh.get(Contacts.giveintegral(ct, phone, num),new AjaxCallBack<String>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            String msg=obj.optString("message");
                            // Message "1" dismisses the confirmation and shows the success view in
                            // the same dialog. "2" means the phone has no registered member and
                            // "3" means the transfer failed; both leave the confirmation open.
                            // Other values do nothing.
                            if(msg.equals("1")) {
                               FucUtil.showToast(ct,"赠送成功，您赠送的用户的id是"+obj.optString("uid"));
                                alertDialog.dismiss();
                                showDialogSuccess(ct);
                            }
                            else if(msg.equals("2")){
                               FucUtil.showToast(ct,"输入的电话没注册会员");
                            }
                            else if(msg.equals("3")){
                               FucUtil.showToast(ct,"网络异常，赠送失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            FucUtil.showToast(ct,"网络异常，赠送失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        FucUtil.showToast(ct,"网络异常，赠送失败");
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * 赠送成功返回
     * @param context
     */
    private void showDialogSuccess(Context context) {
        // Replaces the dialog content with the success layout; in this code, only its confirm
        // button closes it.
        View view = View.inflate(context, R.layout.dialog_sure, null);
        alertDialog.setContentView(view);
        sure_success=(RelativeLayout)view.findViewById(R.id.sure_success);
        dialog_content=(TextView)view.findViewById(R.id.dialog_content);
        dialog_content.setText("赠送成功");
        sure_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both fields fires the text watchers, which turn the button back to its
                // gray look. getData then reloads the balances so that availiableNum is refreshed
                // from the server.
                alertDialog.dismiss();
                et_give_targate.setText("");
                et_give_num.setText("");
                getData();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and returns false without calling super.onKeyDown;
        // every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
