/*
 * Signs a user in with a phone number and password. Both are posted to the login URL, and on
 * success the returned uid and the phone are stored in MyApplication's preferences before
 * MainActivity opens with "current" set to 0. onClick routes the back label, the password
 * visibility icon, the login button and the links to the register and forgotten-password screens.
 * Two text watchers restyle the login button from the contents of both fields. The back label and
 * the back key both open MainActivity with "current" 0 instead of only closing this screen.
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
import com.belrivel.chateshop.util.ProgressUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone,et_password;
    private ImageView img_model;
    private Button login_btn_txt;
    private TextView tv_reg,tv_forget_pass,tv_goback;
    /**
     * Password visibility flag, false at start so the password is masked; it is copied into
     * img_model's tag and chooses the icon.
     */
    boolean isOn = false;
    private Context ct;
    /**
     * Captured in login and read again by the success callback, which saves phoneNum.
     */
    private String phoneNum,password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApplication.activityList.add(this);
        ct=this;
        et_phone=(EditText)findViewById(R.id.editor_phone);
        et_password=(EditText)findViewById(R.id.editor_pass);
        login_btn_txt=(Button)findViewById(R.id.login_btn_txt);
        tv_reg=(TextView)findViewById(R.id.tv_reg);
        tv_forget_pass=(TextView)findViewById(R.id.tv_forget_pass);
        tv_goback=(TextView)findViewById(R.id.tv_goback);
        img_model=(ImageView)findViewById(R.id.img_model);
        // Tag and icon are set from isOn before any click, so the first toggle starts from the
        // hidden state.
        img_model.setTag(isOn);
        img_model.setImageResource(isOn?R.drawable.showhide_ico:R.drawable.hide_ico);
        et_phone.addTextChangedListener(mTextWatcher);
        et_password.addTextChangedListener(mTextWatcher1);
        initListener();
    }

    public void initListener(){
        login_btn_txt.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_forget_pass.setOnClickListener(this);
        img_model.setOnClickListener(this);
        tv_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_goback:
                // Opens MainActivity with "current" 0 in the extras and finishes this screen, the
                // same route the back key takes in onKeyDown.
                Intent intent = new Intent(ct, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("current",0);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.img_model:
                // Flipping isOn switches the input type between visible-password and password
                // text, both keeping TYPE_CLASS_TEXT.
                isOn = !isOn;
                img_model.setTag(isOn);
                img_model.setImageResource(isOn?R.drawable.showhide_ico:R.drawable.hide_ico);
                if (isOn) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // password is visible now.
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // password is hidden now.
                }
                break;
            case R.id.login_btn_txt:
                login();
                break;
            case R.id.tv_reg:
                // Registration and password recovery open on top of this screen without finishing
                // it.
                intent=new Intent(ct,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_pass:
                intent=new Intent(ct,FindPassActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 登录
     */
    public void login(){
        phoneNum=et_phone.getText().toString().trim();
        // The phone is trimmed but the password is not, so leading or trailing spaces are sent as
        // part of the password.
        password=et_password.getText().toString();
        // Checks run in order: network, phone present, phone format, password present. The first
        // failure shows its toast, and no request is made.
        if(FucUtil.isAvailable(ct)){
            if(FucUtil.isNotNull(phoneNum)){
               if(FucUtil.isPhone(phoneNum)){
                   if(FucUtil.isNotNull(password)){
                       // The progress bar started here is stopped on every callback path: a JSON
                       // parse error, any parsed response, and onFailure.
                       ProgressUtil.INSTANCE.startProgressBar(ct);
                       final FinalHttp fh=new FinalHttp();
                       // This client gets an explicit timeout of 10000 before the request is sent.
                       fh.configTimeout(10000);
                       // Credentials go as POST form fields uname and password rather than in the
                       // URL.
                       AjaxParams params=new AjaxParams();
                       params.put("uname",phoneNum);
                       params.put("password",password);
                       fh.post(Contacts.getLogin(ct),params,new AjaxCallBack<String>() {
                            @Override
                            public void onLoading(long count, long current) {
                                super.onLoading(count, current);
                            }
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                               JSONObject obj= null;
                               try {
                                   obj = new JSONObject(s);
                               } catch (JSONException e) {
                                   e.printStackTrace();
                                   FucUtil.showToast(ct,"网络异常，请重试");
                                   ProgressUtil.INSTANCE.stopProgressBar();
                                   return;
                               }
                               // Only message "1" signs in; "2" and "3" show toasts, and any other
                               // value just stops the progress bar with no message.
                               String msg=obj.optString("message");
                               ProgressUtil.INSTANCE.stopProgressBar();
                               if(msg.equals("1")){
                                  // The uid and phone are saved before MainActivity starts; this
                                  // screen is not finished here, so it stays in the back stack.
                                  MyApplication.MySharedPreferences.saveUid(obj.optString("uid"));
                                   MyApplication.MySharedPreferences.savePhone(phoneNum);
                                   Intent intent=new Intent(ct,MainActivity.class);
                                   Bundle bundle=new Bundle();
                                   bundle.putInt("current", 0);
                                   intent.putExtras(bundle);
                                   startActivity(intent);
                               }
                               else if(msg.equals("2")){
                                   FucUtil.showToast(ct,"手机号已存在");
                               }
                               else if(msg.equals("3")){
                                   FucUtil.showToast(ct,"该手机号还未注册，请先注册");
                               }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                // A failed request only hides the progress bar; no message is
                                // shown to the user.
                                super.onFailure(t, errorNo, strMsg);
                                ProgressUtil.INSTANCE.stopProgressBar();
                            }
                        });
                   }
                   else{
                       FucUtil.showToast(ct,"密码不能为空");
                   }
               }
               else{
                   FucUtil.showToast(ct,"手机号不正确");
               }
            }
            else{
                FucUtil.showToast(ct,"手机号不能为空");
            }
        }
        else{
            FucUtil.showToast(ct,"当前网络不可用");
        }
    }

    /**
     * Watches the phone field. The login button gets the unfocused background and white text only
     * when both the trimmed password and the phone text held in temp are non-empty; otherwise it
     * gets the focused background and gray text. The button stays clickable in both looks.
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
            // temp keeps the untrimmed phone text, so a lone space counts as filled in the length
            // check.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_phone.getSelectionStart();
            editEnd = et_phone.getSelectionEnd();
            String pass=et_password.getText().toString().trim();
            if(pass.length()>0){
                if(temp.length()>=1){
                    login_btn_txt.setBackgroundResource(R.drawable.btn_unfocused_bg);
                    login_btn_txt.setTextColor(getResources().getColor(R.color.white_color));
                }
                else{
                    login_btn_txt.setBackgroundResource(R.drawable.btn_focused_bg);
                    login_btn_txt.setTextColor(getResources().getColor(R.color.dialog_gray_color));
                }
            }
            else{
                login_btn_txt.setBackgroundResource(R.drawable.btn_focused_bg);
                login_btn_txt.setTextColor(getResources().getColor(R.color.dialog_gray_color));
            }
        }
    };
    /**
     * Applies the same rule from the password field, reading the trimmed phone and the untrimmed
     * password text held in temp.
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
            editStart = et_password.getSelectionStart();
            editEnd = et_password.getSelectionEnd();
            String phone=et_phone.getText().toString().trim();
            if(phone.length()>0){
                if(temp.length()>=1){
                    login_btn_txt.setBackgroundResource(R.drawable.btn_unfocused_bg);
                    login_btn_txt.setTextColor(getResources().getColor(R.color.white_color));
                }
                else{
                    login_btn_txt.setBackgroundResource(R.drawable.btn_focused_bg);
                    login_btn_txt.setTextColor(getResources().getColor(R.color.dialog_gray_color));
                }
            }
            else{
                login_btn_txt.setBackgroundResource(R.drawable.btn_focused_bg);
                login_btn_txt.setTextColor(getResources().getColor(R.color.dialog_gray_color));
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back label, opening MainActivity rather than the previous
        // screen; super.onKeyDown is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ct, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("current",0);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
