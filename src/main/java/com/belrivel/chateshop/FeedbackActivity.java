/*
 * Sends the text typed into a feedback box to the server and confirms the result. onClick on
 * save_btn checks the text with FucUtil.isNotNull, then issues a GET built by Contacts.gbookadd
 * with a ten-second timeout. A reply of message "1" opens a confirmation dialog whose button
 * closes both the dialog and the activity. The back label hides the soft keyboard before
 * finishing, using the InputMethodManager fetched in onCreate.
 */
package com.belrivel.chateshop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_feedback;
	private Context ct;
	private RelativeLayout sure_success;
	private Dialog alertDialog;
	private Button save_btn;
	private TextView tv_goback;
	private InputMethodManager manager;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_feedback);

		ct=this;
		alertDialog = new Dialog(ct, R.style.MyDialog);
		et_feedback=(EditText) findViewById(R.id.et_feedback);
		save_btn=(Button) findViewById(R.id.save_btn);
		tv_goback=(TextView) findViewById(R.id.tv_goback);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initListener();
	}
	public void initListener(){
		save_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			String content=et_feedback.getText().toString();
			if(FucUtil.isNotNull(content)){
				FinalHttp fh=new FinalHttp();
				fh.configTimeout(1000*10);
				Log.e("feedbackUrl", Contacts.gbookadd(ct, content));
				fh.get(Contacts.gbookadd(ct, content),new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject obj;
						String message;
						try {
							obj=new JSONObject(t);
							message=obj.optString("message");
							// Only "1" and "2" are handled; any other message value, or a missing
							// one (optString gives ""), ends with no feedback to the user.
							if(message.equals("1")){
								showDialog(ct);
							}else if(message.equals("2")){
								FucUtil.showToast(ct, "请求失败");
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
			}else{
				FucUtil.showToast(ct, "内容不能为空");
			}
			
			break;
		case R.id.tv_goback:
			hideKeyboard();
			finish();
			break;
		default:
			break;
		}
		
	}
	private void hideKeyboard(){
		// The keyboard is hidden only when the window's soft-input mode is not exactly
		// SOFT_INPUT_STATE_HIDDEN and a view has focus, since the focused view supplies the window
		// token; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		if (getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus()!=null){
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	private void showDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_sure, null);
		alertDialog.setContentView(view);
		sure_success = (RelativeLayout) view.findViewById(R.id.sure_success);
		sure_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before finish keeps the dialog's window from outliving the activity.
				alertDialog.dismiss();
				finish();
			}
		});
		alertDialog.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
				
			}
	}

}
