/*
 * Shows a contact screen that fetches a customer-service phone number and lets the user call it.
 * onCreate wires the views and at once calls initData, whose GET reply fills both the on-screen
 * label and the hotline field. Tapping the content row reads hotline: while it is still null,
 * because the request was not sent, has not answered, failed or lacked message "1", a toast
 * appears instead of the dialog. showDialog reuses the single Dialog built in onCreate, and its
 * call button starts a phone call to the stored number.
 */
package com.belrivel.chateshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_goback,tv_dial_hotline;
	private Context ct;
	private LinearLayout ll_interal_show_content;
	private String hotline;
	/**
	 * Built once in onCreate and reused, so each showDialog call swaps in a newly inflated view
	 * and reattaches the button listeners to it.
	 */
	private Dialog alertDialog;
	private RelativeLayout cancel_delete,sure_delete;
	private TextView dialog_content,tv_sure_txt;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_contact_us);
		ct=this;
		alertDialog = new Dialog(ct, R.style.MyDialog);
		tv_dial_hotline=(TextView) findViewById(R.id.tv_dial_hotline);
		tv_goback=(TextView) findViewById(R.id.tv_goback);
		ll_interal_show_content=(LinearLayout) findViewById(R.id.ll_interal_show_content);
		tv_goback.setOnClickListener(this);
		ll_interal_show_content.setOnClickListener(this);
		initData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
			//显示联系电话对话框
		case R.id.ll_interal_show_content:
			if(hotline==null){
				FucUtil.showToast(ct, "网络异常，请重试");
				break;
			}
			showDialog(ct);
			
			break;
		default:
			break;
		}
	}
	public void initData() {
		// When FucUtil.isAvailable returns false, no request is sent and the Wi-Fi settings screen
		// opens instead; hotline then stays null, since this class calls initData only from
		// onCreate.
		if(FucUtil.isAvailable(ct)){
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(1000*10);
			fh.get(Contacts.resPost(ct, Contacts.TEL), new AjaxCallBack<String>(){

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					JSONObject obj=null;
					try {
						obj=new JSONObject(t);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A body that is not JSON leaves obj null and is skipped silently. Because
					// optString yields "" for an absent key, a message "1" reply without tel
					// stores "" here rather than leaving hotline null.
					if(obj!=null&&obj.optString("message").equals("1")){
						tv_dial_hotline.setText("客服电话："+obj.optString("tel"));
						hotline=obj.optString("tel");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FucUtil.showToast(ct, "网络异常，请重试");
				}
				
			});
		}else{
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}
	private void showDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_is_delete, null);
		alertDialog.setContentView(view);
		cancel_delete=(RelativeLayout) view.findViewById(R.id.cancel_delete);
		sure_delete=(RelativeLayout) view.findViewById(R.id.sure_delete);
		dialog_content = (TextView) view.findViewById(R.id.dialog_content);
		tv_sure_txt = (TextView) view.findViewById(R.id.tv_sure_txt);
		// Shows the hotline fetched; onClick opens no dialog before a successful fetch.
		dialog_content.setText(hotline);
		tv_sure_txt.setText("呼叫");
		cancel_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alertDialog.cancel();
			}
		});
		sure_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent callIntent=new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it; the dialog is not closed here.
				callIntent.setAction(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+hotline));
				startActivity(callIntent);
				
			}
		});
		alertDialog.show();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns false; every other key goes to super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
				
			}
	}
}
