/*
 * Lets the user exchange loyalty points for money paid to a bank account, at one unit of money per
 * ten points. getData runs from onCreateView and stores the current balance in interal, which
 * exchange compares the requested points against. Until that response arrives interal stays 0, so
 * any positive amount is refused. Pressing Enter in the points field fills the money field. The
 * exchange button checks the form field by field and shows a toast for the first check that fails.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InteralExchangeFrament extends Fragment implements View.OnClickListener{

	private TextView tv_goback;
	/**
	 * Replaced by getActivity() in onCreateView, and cast to Activity by onClick for the back
	 * action.
	 */
	public Context context;
	private EditText et_user_name;
	private EditText et_card_number;
	private EditText et_account_holder;
	private EditText et_reserve_phone;
	private EditText et_exchange_interal_num;
	private TextView et_convert_money;
	private Button exchange_btn;
	private TextView tv_current_exchange_interal;
	@SuppressLint("ValidFragment")
	public InteralExchangeFrament(Context context){
		this.context=context;
	}
	
	public InteralExchangeFrament() {
	}
	
	/**
	 * Set only by a successful getData response from the first list entry, and read by exchange as
	 * the upper limit.
	 */
	private int interal;//查询到用户当前的积分
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View interalView = null;
		// The soft input mode set next is applied to the host activity's window, so it stays in
		// effect after this fragment is gone.
		interalView = inflater.inflate(R.layout.activity_interal_change, null);
		((Activity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		et_user_name = (EditText) interalView.findViewById(R.id.et_user_name);
		et_card_number = (EditText) interalView.findViewById(R.id.et_card_number);
		et_account_holder = (EditText) interalView.findViewById(R.id.et_account_holder);
		et_reserve_phone = (EditText) interalView.findViewById(R.id.et_reserve_phone);
		et_exchange_interal_num = (EditText) interalView.findViewById(R.id.et_exchange_interal_num);
		et_convert_money = (TextView) interalView.findViewById(R.id.et_convert_money);
		tv_goback = (TextView) interalView.findViewById(R.id.tv_goback);
		tv_current_exchange_interal = (TextView) interalView.findViewById(R.id.tv_current_exchange_interal);
		exchange_btn = (Button) interalView.findViewById(R.id.exchange_btn);
		// Listeners are attached after every findViewById, because initListener uses the button
		// and the back view.
		initListener();
		getData();
		et_exchange_interal_num.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The listener gets both the down and the up event of Enter and does the same
				// conversion on each. It returns false, so the key is not consumed.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					if(et_exchange_interal_num.getText().toString().trim()!=null
							&& !et_exchange_interal_num.getText().toString().trim().equals("")){
						// Integer.valueOf throws NumberFormatException for text that is not a
						// whole number or that is too large for an int.
						int i = Integer.valueOf(et_exchange_interal_num.getText().toString().trim());
						// Integer division drops the remainder, so 125 points shows 12 and 9
						// points shows 0.
						et_convert_money.setText(String.valueOf((i/10)));
					}
				}
				return false;
			}
		});
		return interalView;
	}
	
	public void getData() {
		FinalHttp fh = new FinalHttp();
		fh.get(Contacts.interalDetail(context),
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
							if (msg.equals("1")) {
								JSONArray interalArr = obj.optJSONArray("lists");
								if (interalArr!=null&&interalArr.length()>0) {
									// Only the first entry of "lists" is read. A missing or empty
									// array leaves interal and the balance label unchanged.
									JSONObject first = interalArr.optJSONObject(0);
									String str = first.optString("user_integral");
									if(str!=null&&!str.equals("")){
										interal = Integer.valueOf(str);
										tv_current_exchange_interal.setText(str);
									}else{
										// A blank user_integral counts as a zero balance.
										interal =0;
										tv_current_exchange_interal.setText("0");
									}
								}
							} else if (msg.equals("2")) {
								FucUtil.showToast(context, "请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							FucUtil.showToast(context, "网络异常，请重试");
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						FucUtil.showToast(context, "网络异常，请重试");
					}
				});

	}
	
	/**
	 * The checks run in order: name, card number, bank, phone present, phone format, points
	 * present, points no more than interal, money present. Only the first failure is reported. For
	 * example, 150 points against a balance of 120 gives the "cannot exceed current points" toast
	 * and sends nothing.
	 */
	public void exchange(){
		String name = et_user_name.getText().toString().trim();
		String cardNumber = et_card_number.getText().toString().trim();
		String bank = et_account_holder.getText().toString().trim();
		String phone = et_reserve_phone.getText().toString().trim();
		String num = et_exchange_interal_num.getText().toString().trim();
		String money = et_convert_money.getText().toString().trim();
		if(FucUtil.isNotNull(name)){
			if(FucUtil.isNotNull(cardNumber)){
				if(FucUtil.isNotNull(bank)){
					if(FucUtil.isNotNull(phone)){
						if(FucUtil.isPhone(phone)){
							if(FucUtil.isNotNull(num)){
								// The comparison uses the balance loaded by getData, so it gives 0
								// as the limit if that request has not finished.
								if(Integer.valueOf(num)<=interal){
									// The money field is filled by the first Enter press. The amount
									// sent is worked out again from num, as Enter does, so points
									// edited after that press send their own amount.
									if(FucUtil.isNotNull(money)){
										// For example, num "150" sends money "15", and the field
										// is updated to match.
										money = String.valueOf(Integer.valueOf(num)/10);
										et_convert_money.setText(money);
										FinalHttp fh = new FinalHttp();
										// All form values and the derived money go into one GET.
										// On success, interal and the shown balance are not
										// reloaded.
										fh.get(Contacts.exchangeInteral(context, name, cardNumber, bank, phone, num, money),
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
															// Only "1" and "2" give feedback, and any other
															// message value shows nothing.
															if (msg.equals("1")) {
																FucUtil.showToast(context, "兑换成功");
															} else if (msg.equals("2")) {
																FucUtil.showToast(context, "请求失败");
															}
														} catch (JSONException e) {
															e.printStackTrace();
															FucUtil.showToast(context, "网络异常，请重试");
														}
													}
													@Override
													public void onFailure(Throwable t, int errorNo,
															String strMsg) {
														super.onFailure(t, errorNo, strMsg);
														FucUtil.showToast(context, "网络异常，请重试");
													}
										});
									}else{
										FucUtil.showToast(context, "兑换的金额不能为空");
									}
								}else{
									FucUtil.showToast(context, "兑换的数量不能超过当前的积分");
								}
							}else{
								FucUtil.showToast(context, "兑换的数量不能为空");
							}
						}else{
							FucUtil.showToast(context, "手机号不正确");
						}
					}else{
						FucUtil.showToast(context, "手机号不能为空");
					}
				}else{
					FucUtil.showToast(context, "开户行不能为空");
				}
			}else{
				FucUtil.showToast(context, "卡号不能为空");
			}
		}else{
			FucUtil.showToast(context, "开户名不能为空");
		}
	}
	
	
	public void initListener() {
		exchange_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_btn:
			exchange();
			break;
		// Delegates to the host activity's back handling, which may pop this fragment or close the
		// activity.
		case R.id.tv_goback:
			((Activity) context).onBackPressed();
			break;
		
		}
	}

}
