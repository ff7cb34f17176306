/*
 * Collects a new delivery address, checks it on the device, sends it to the server and hands the
 * saved entry back to the caller. The area comes from CitySelectActivity, whose reply (request 2,
 * result 8) replaces the city that saving reads. The save button runs the checks in a fixed order
 * and stops at the first failure with a toast. When a successful reply carries a non-empty area
 * id, that id becomes the default address and the entry is returned with result code 8.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.entity.AddressEntity;
import com.belrivel.chateshop.entity.City;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced in onCreate by the "addres" extra, which can leave it null; the save handler
	 * creates a fresh entity in that case.
	 */
	private AddressEntity add = new AddressEntity();
	private EditText et_address_name;
	private EditText et_phone_num1;
	private EditText et_postalcode;
	private TextView et_area;
	private EditText et_street;
	private RelativeLayout ll_area;
	private Button save_btn;
	private Context ct;
	private TextView tv_goback;
	private City city;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		MyApplication.activityList.add(this);
		uid = MyApplication.MySharedPreferences.readUid();
		ct = this;
		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_phone_num1 = (EditText) findViewById(R.id.et_phone_num1);
		et_postalcode = (EditText) findViewById(R.id.et_postalcode);
		et_area = (TextView) findViewById(R.id.et_area);
		et_street = (EditText) findViewById(R.id.et_street);
		ll_area = (RelativeLayout) findViewById(R.id.ll_area);
		save_btn = (Button) findViewById(R.id.save_btn);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		et_address_name.setFocusable(true);
		et_address_name.setFocusableInTouchMode(true);
		// An empty City has no province, which the save handler treats as no area chosen yet.
		city = new City();
		et_address_name.requestFocus();
		add = (AddressEntity) getIntent().getParcelableExtra("addres");
		initListener();
	}

	public void initListener() {
		ll_area.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.ll_area:
			// Passes the current city along; the reply arrives in onActivityResult under request
			// code 2.
			Intent intent = new Intent(ct, CitySelectActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, 2);
			break;
		case R.id.save_btn:
			String addressname = et_address_name.getText().toString();
			String phoneNum = et_phone_num1.getText().toString();
			String postalcode = et_postalcode.getText().toString();
			String detail = et_street.getText().toString();
			// Each failed check shows its own toast, in this order: the name must be 2 to 15
			// characters, the phone must pass FucUtil.isPhone, the zip must be exactly 6 digits,
			// the street must be 5 to 50 characters, and a province must be chosen. For example, a
			// 7-digit zip passes the not-null test but fails the length test.
			if (FucUtil.isNotNull(addressname)) {
				if (addressname.length() >= 2 && addressname.length() <= 15) {
					if (FucUtil.isNotNull(phoneNum)) {
						if (FucUtil.isPhone(phoneNum)) {
							if (FucUtil.isNotNull(postalcode)) {
								if (postalcode.length() == 6
										&& FucUtil.isDigit(postalcode)) {
									if (FucUtil.isNotNull(detail)) {
										if (detail.length() >= 5
												&& detail.length() <= 50) {
											if (add == null) {
												add = new AddressEntity();
											}
											add.setAddressName(addressname);
											add.setZipCode(postalcode);
											add.setPhone(phoneNum);
											add.setDetail(detail);
											// Every address saved through this screen is marked as
											// the default with the value "1".
											add.setIsDafault("1");
											// Province, city and district come only from the
											// picker result; without a picked area nothing is
											// sent.
											if (city.getProvince() != null) {
												add.setProvince(city
														.getProvince());
												add.setCity(city.getCity());
												add.setArea(city.getDistrict());
												getData(add);
											} else {
												FucUtil.showToast(ct, "请选择地区");
											}
										} else {
											FucUtil.showToast(ct, "街道地址长度在5-60位");
										}
									} else {
										FucUtil.showToast(ct, "街道地址不能为空");
									}
								} else {
									FucUtil.showToast(ct, "邮编不正确");
								}
							} else {
								FucUtil.showToast(ct, "邮编不能为空");
							}
						} else {
							FucUtil.showToast(ct, "手机号不正确");
						}
					} else {
						FucUtil.showToast(ct, "手机号不能为空");
					}
				} else {
					FucUtil.showToast(ct, "长度需控制在2-15位以内");
				}
			} else {
				FucUtil.showToast(ct, "收件人不能为空");
			}

			break;
		}

	}

	/**
	 * Sends the entity to the URL built by Contacts.addarea with a 10 second timeout; when
	 * FucUtil.isAvailable reports no network it only shows a toast.
	 */
	public void getData(final AddressEntity add) {
		if (FucUtil.isAvailable(ct)) {
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10 * 1000);
			fh.get(Contacts.addarea(ct, add), new AjaxCallBack<String>() {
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
						// A message of "1" means stored and "2" means the server refused; any
						// other value is ignored without feedback.
						if (msg.equals("1")) {
							String addId = obj.optString("areaid");
							// Only a non-empty areaid closes the screen: the id is written into
							// the entity, saved as the default address, and the entity is returned
							// to the caller with result code 8.
							if (addId != null && !addId.equals("")) {
								Intent in = new Intent();
								add.setId(addId);
								MyApplication.MySharedPreferences.
								                                saveDefaultAdd(add.getId());
								in.putExtra("addres", add);
								setResult(8, in);
								finish();
							}
						} else if (msg.equals("2")) {
							// 操作失败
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
			FucUtil.showToast(ct, "网络不可用");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 from request 2 carries a picked city.
		if (resultCode == 8) {
			if (requestCode == 2) {
				city = (City) data.getParcelableExtra("city");
				// When province and city are equal, the city is left out of the label: province
				// "A", city "A" and district "B" show "AB" instead of "AAB".
				if (!city.getProvince().equals(city.getCity())) {
					et_area.setText(city.getProvince() + city.getCity()
							+ city.getDistrict());
				} else {
					et_area.setText(city.getProvince() + city.getDistrict());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly and returns false, so the event goes no
		// further.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
