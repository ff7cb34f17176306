/*
 * Lists the user's saved addresses from the server and returns the tapped one to the caller.
 * onCreate binds the list view to addressList through AddressAdapter and starts getData, which
 * parses the reply into AddressEntity objects appended to that list. Tapping an entry saves its id
 * as the default address and finishes with result code 8 and the entry as the "addres" extra. The
 * manage label opens AddressManageActivity; when that returns result 8, the list is emptied and
 * fetched again.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.chateshop.adapter.AddressAdapter;
import com.belrivel.chateshop.entity.AddressEntity;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择收货地址
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private Context ct;
	private TextView tv_address_sys, tv_goback;
	private ListView listView;
	private AddressAdapter addressAdapter;
	/**
	 * This list is shared with the adapter, and getData only appends to it, so it must be cleared
	 * before fetching again.
	 */
	private List<AddressEntity> addressList = new ArrayList<AddressEntity>();
	/**
	 * Sent to AddressManageActivity and replaced by the entry that activity returns.
	 */
	private AddressEntity addres = new AddressEntity();
	private AddressEntity addres1 = new AddressEntity();
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_receive_address);
		uid = MyApplication.MySharedPreferences.readUid();
		ct = this;
		listView = (ListView) findViewById(R.id.address_listview);
		tv_address_sys = (TextView) findViewById(R.id.tv_address_sys);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		addressAdapter = new AddressAdapter(ct, addressList);
		// Overwritten by the tapped entry before it is returned.
		addres1 = (AddressEntity) getIntent().getParcelableExtra("addres");
		initListener();
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				addres1 = addressList.get(position);
				MyApplication.MySharedPreferences.saveDefaultAdd(addres1.getId());
				Intent in = new Intent();
				in.putExtra("addres", addres1);
				setResult(8, in);
				finish();
			}
		});
		getData();
	}

	public void initListener() {
		tv_address_sys.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.tv_address_sys:
			Intent intent = new Intent(ct, AddressManageActivity.class);
			intent.putExtra("addres", addres);
			startActivityForResult(intent, 2);
			break;

		}
	}

	/**
	 * Shows the progress bar while it requests the list built by Contacts.arealist with a 10
	 * second timeout; the success, parse-error and failure paths each stop the bar again.
	 */
	public void getData() {
		if (FucUtil.isAvailable(ct)) {
			ProgressUtil.INSTANCE.startProgressBar(ct);
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10 * 1000);
			fh.get(Contacts.arealist(ct), new AjaxCallBack<String>() {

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
							// getJSONArray throws when "addr" is missing, which lands in the catch
							// below and shows the network error toast.
							JSONArray addArr = obj.getJSONArray("addr");
							if (addArr != null && addArr.length() > 0) {
								for (int i = 0; i < addArr.length(); i++) {
									JSONObject addObj = addArr
											.optJSONObject(i);
									AddressEntity add = new AddressEntity();
									add.setId(addObj.optString("id"));
									add.setAddressName(addObj
											.optString("Address_name"));
									// Server keys map to fields: sheng, shi and qu to province,
									// city and area, Address_xiangxi to detail, and Is_moren to
									// the default flag.
									add.setArea(addObj.optString("qu"));
									add.setCity(addObj.optString("shi"));
									add.setDetail(addObj
											.optString("Address_xiangxi"));
									add.setIsDafault(addObj
											.optString("Is_moren"));
									add.setPhone(addObj.optString("phone"));
									add.setProvince(addObj.optString("sheng"));
									add.setZipCode(addObj.optString("zipcode"));
									addressList.add(add);
								}
								// The adapter is told of changes only when at least one entry
								// arrived.
								addressAdapter.notifyDataSetChanged();
							}
						} else if (msg.equals("2")) {
							// 操作失败
							FucUtil.showToast(ct, "请求失败");
						}
						// Reached for a message of "1", "2" or any other value alike.
						ProgressUtil.INSTANCE.stopProgressBar();
					} catch (JSONException e) {
						e.printStackTrace();
						FucUtil.showToast(ct, "网络异常，请重试");
						ProgressUtil.INSTANCE.stopProgressBar();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FucUtil.showToast(ct, "网络异常，请重试");
					ProgressUtil.INSTANCE.stopProgressBar();
				}

			});

		} else {
			FucUtil.showToast(ct, "网络不可用");
		}
	}

	private void initPull() {
		getData();
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				addres1 = addressList.get(position);
				MyApplication.MySharedPreferences.saveDefaultAdd(addres1.getId());
				Intent in = new Intent();
				in.putExtra("addres", addres1);
				setResult(8, in);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 8) {
			if (requestCode == 2) {
				addres = (AddressEntity) data.getParcelableExtra("addres");
				// Clearing and notifying before getData keeps the old rows from staying alongside
				// the newly fetched ones.
				addressList.clear();
				addressAdapter.notifyDataSetChanged();
				getData();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
