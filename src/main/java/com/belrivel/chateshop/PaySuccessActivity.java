/*
 * Shows the recipient, phone, address and amount of an order that was just paid, loaded by the
 * order number in the launching intent's extras. onCreate binds the views, wires the click
 * listeners, then calls detail(), whose asynchronous GET fills the text views from its success
 * callback. That callback also stores the order type in param, which the order-detail button later
 * forwards to OrderDetailActivity. The other buttons either close this screen or open
 * MainActivity.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功页面的activity
 */
public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView tv_goback;
	private Button btn_return_index, btn_order_detail;
	private Context ct;
	/**
	 * orderNum comes from the intent extras; param stays null until a detail response with message
	 * "1" sets it from "type".
	 */
	private String orderNum, param;
	private TextView tv_user_name, tv_user_phone, tv_address, tv_total_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_pay_success);
		
		ct = this;

		tv_goback = (TextView) findViewById(R.id.tv_goback);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		
		btn_order_detail = (Button) findViewById(R.id.btn_order_detail);
		btn_return_index = (Button) findViewById(R.id.btn_return_index);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras() returns null when none were
		// put.
		orderNum = bundle.getString("orderNum");

		// Listeners are set before the request starts, so the buttons respond while the details
		// are still loading.
		initListener();
		detail();
	}

	/**
	 * 设置监听
	 */
	public void initListener() {
		tv_goback.setOnClickListener(this);
		btn_order_detail.setOnClickListener(this);
		btn_return_index.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.btn_return_index: {
			Intent intent = new Intent(ct, MainActivity.class);
			bundle.putInt("current", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.btn_order_detail: {
			Intent intent = new Intent(ct, OrderDetailActivity.class);
			bundle.putString("orderNum", orderNum);
			// param comes with the detail answer; without it 0 goes, as getInt gives for none.
			bundle.putInt("param",param == null ? 0 : Integer.valueOf(param));
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here means going back from the detail screen does not return to this page.
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 订单详情
	 */
	public void detail(){
		if (FucUtil.isAvailable(ct)) {
			FinalHttp fh = new FinalHttp();
			// Timeout is 10000 ms.
			fh.configTimeout(10000);
			
			fh.get(Contacts.orderdetail(ct, orderNum),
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
								// Only message "1" fills the views and sets param; "2" shows a
								// toast; any other value leaves the screen unchanged.
								if (msg.equals("1")) {
									JSONObject addObj = obj.optJSONObject("addr");
									tv_user_name.setText(addObj.optString("sh_name"));
									tv_user_phone.setText(addObj.optString("sh_tel"));
									tv_address.setText("收货地址："+addObj.optString("sh_addr"));
									
									param = obj.optString("type");
									String money = obj.optString("Order_shishou");
									// Type "1" puts a yuan sign before the amount, for example
									// Order_shishou "58" shows "¥58". Type "2" puts the points
									// suffix after it. Any other type leaves the total empty.
									if (param.equals("1")) {
										tv_total_money.setText("¥" + money);
										tv_total_money.setText("¥" + money);
									} else if (param.equals("2")) {
										tv_total_money.setText(money + "积分");
										tv_total_money.setText(money + "积分");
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
