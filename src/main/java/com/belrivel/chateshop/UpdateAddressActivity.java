/*
 * Edits an existing delivery address passed in as the "addres" extra and sends the changes to the
 * server. The form is filled from that entity. The area is picked in CitySelectActivity (request
 * code 2, accepted only with result code 8), and the default-address flag is toggled locally on
 * the entity. Saving validates the fields in a fixed order, copies them into the entity and calls
 * getData. On a success message, getData returns the updated entity to the caller with result code
 * 8 and closes the screen.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class UpdateAddressActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The default instance is replaced in onCreate by the entity from the intent, and every later
	 * read and edit goes to that one object.
	 */
	private AddressEntity add = new AddressEntity();
	private Context ct;
	private EditText et_address_name;
	private EditText et_phone_num1;
	private EditText et_postalcode;
	private TextView et_area;
	private EditText et_street;
	private RelativeLayout ll_area;
	/**
	 * Starts as a fresh City. Save copies its province, city and district into the entity only
	 * when its province is non-null, so an area that was not re-picked keeps the entity's own
	 * values.
	 */
	private City city;
	private Button save_btn;
	private TextView tv_title;
	private TextView tv_goback;
	private ImageView img_is_default;
	private TextView tv_area;
	private TextView tv_address_name;
	private TextView tv_postalcode;
	private TextView tv_detail;
	private TextView tv_phone_num;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_address);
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
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		img_is_default = (ImageView) findViewById(R.id.img_is_default);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);
		tv_postalcode = (TextView) findViewById(R.id.tv_postalcode);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		city = new City();

		// initData runs after this and reads every field from this entity, so it must be assigned
		// first.
		this.add = (AddressEntity) getIntent().getParcelableExtra("addres");

		initListener();
		initData();
	}

	public void initData() {
		tv_title.setText("修改地址");
		et_address_name.setText(add.getAddressName());
		et_phone_num1.setText(add.getPhone());
		et_postalcode.setText(add.getZipCode());
		et_street.setText(add.getDetail());
		// Joins province, city and area with no separator, unlike onActivityResult, which drops
		// the city when it equals the province.
		et_area.setText(add.getProvince() + add.getCity() + add.getArea());

		// "1" marks the default address, and the img_is_default click flips this same flag.
		if (add.getIsDafault().equals("1")) {
			img_is_default.setImageDrawable(ct.getResources().getDrawable(
					R.drawable.select));
		} else {
			img_is_default.setImageDrawable(ct.getResources().getDrawable(
					R.drawable.unselect));
		}

		/**
		 * 设置EditText获得焦点监听
		 */
		// 收件人
		et_address_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Each field's hint label is hidden the first time the field gains focus. No code here
			// makes the label visible again.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_address_name.setVisibility(View.GONE);
				}
			}
		});
		// 移动电话
		et_phone_num1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_phone_num.setVisibility(View.GONE);
				}
			}
		});
		// 邮编代码
		et_postalcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_postalcode.setVisibility(View.GONE);
				}
			}
		});
		// 详细地址
		et_street.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_detail.setVisibility(View.GONE);
				}
			}
		});
		
	}

	public void initListener() {
		ll_area.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		img_is_default.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;

		case R.id.ll_area:
			Intent intent = new Intent(ct, CitySelectActivity.class);
			// The current city is handed to the picker, and the request code 2 is matched in
			// onActivityResult.
			intent.putExtra("city", city);
			startActivityForResult(intent, 2);
			break;

		case R.id.save_btn:
			// 收件人
			String addressname = et_address_name.getText().toString();
			// 手机号
			String phoneNum = et_phone_num1.getText().toString();
			// 邮编
			String postalcode = et_postalcode.getText().toString();
			// 详细地址
			String detail = et_street.getText().toString();

			// The checks run in order, and the first failure shows its toast and stops: name,
			// phone not empty, phone format, postcode not empty, then postcode exactly six digits.
			// For example, "10001" passes the non-empty check but fails the length-6 test and
			// shows 邮编不正确. The street detail is not checked.
			if (FucUtil.isNotNull(addressname)) {
				if (FucUtil.isNotNull(phoneNum)) {
					if (FucUtil.isPhone(phoneNum)) {
								if (FucUtil.isNotNull(postalcode)) {
									if (postalcode.length() == 6
											&& FucUtil.isDigit(postalcode)) {
										add.setAddressName(addressname);
										add.setZipCode(postalcode);
										add.setPhone(phoneNum);
										add.setDetail(detail);
										// The area fields are overwritten only after a pick from
										// CitySelectActivity; otherwise the entity keeps the area
										// it arrived with.
										if (!(city.getProvince() == null)) {
											add.setProvince(city.getProvince());
											add.setCity(city.getCity());
											add.setArea(city.getDistrict());
										}
										getData(add);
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
				FucUtil.showToast(ct, "收件人不能为空");
			}
			break;

		case R.id.img_is_default:

			// Toggling changes only the icon and the local entity. The flag goes out only when
			// save passes add to getData.
			if (add.getIsDafault().equals("1")) {
				img_is_default.setImageDrawable(ct.getResources().getDrawable(
						R.drawable.unselect));
				add.setIsDafault("0");
			} else {
				img_is_default.setImageDrawable(ct.getResources().getDrawable(
						R.drawable.select));
				add.setIsDafault("1");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the edited entity using the URL from Contacts.editarea. Message "2" shows a
	 * request-failed toast, and any message other than "1" or "2" does nothing and leaves the
	 * screen open.
	 */
	public void getData(final AddressEntity add) {
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.get(Contacts.editarea(ct, add), new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					String msg = json.optString("message");

					if (msg.equals("1")) {
						Intent in = new Intent();
						in.putExtra("addres", add);
						// The caller receives result code 8 with the entity under "addres". The
						// same code 8 is what this class expects back from the city picker.
						setResult(8, in);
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
				FucUtil.showToast(ct, "网络异常，请重试");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. A picker closed any other way leaves the current city and area
		// text untouched.
		if (resultCode == 8 && requestCode == 2) {
			city = (City) data.getParcelableExtra("city");
			// When province and city are the same text, it is shown once: province "X", city "X"
			// and district "Y" display "XY" rather than "XXY".
			if (!city.getProvince().equals(city.getCity())) {
				et_area.setText(city.getProvince() + city.getCity()
						+ city.getDistrict());
			} else {
				et_area.setText(city.getProvince() + city.getDistrict());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without setting a result, so the caller gets no code 8 and no
		// entity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
