/*
 * Keeps the user's address list in step with the server. getData is the only loading path:
 * onCreate calls it, delete calls it once the server confirms, and onActivityResult calls it when
 * an add or edit screen started with request code 2 returns result code 8. The addres field
 * carries the current default between the load, the delete and goBack, which hands it back to the
 * caller. Deleting goes through showDialog, which reuses the one Dialog built in onCreate and ties
 * the tapped position to its confirm button.
 */
package com.belrivel.chateshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

//管理收货地址
public class AddressManageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Lists the user's addresses. A tap edits one (UpdateAddressActivity, which also sets the
	 * default), a long press deletes one, and the bottom button adds one. Leaving returns result 8
	 * with the default address under "addres", so the caller reloads its list.
	 */
	private Context ct;
	private TextView tv_goback;
	private ListView listView;
	private Button add_new_address_btn;
	private AddressAdapter addressAdapter;
	/** The adapter holds this same list, so it is changed in place. */
	private List<AddressEntity> addressList = new ArrayList<AddressEntity>();
	/** The server's default address, or the caller's entity while there is none. */
	private AddressEntity addres = new AddressEntity();
	/**
	 * One Dialog, created in onCreate and reused for every delete prompt; showDialog swaps its
	 * content view each time and delete cancels it when the server answers.
	 */
	private Dialog alertDialog;
	/**
	 * Rebound by each showDialog call to the buttons of the newly inflated dialog layout.
	 */
	private RelativeLayout cancel_delete, sure_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so MyApplication.exit can finish this screen along with the others.
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_receive_address1);
		ct = this;
		alertDialog = new Dialog(ct, R.style.MyDialog);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		listView = (ListView) findViewById(R.id.listView);
		add_new_address_btn = (Button) findViewById(R.id.add_new_address_btn);
		// Replaces the empty entity only when the caller passed one; getData overwrites it again
		// if the server reports a default.
		if (getIntent().getParcelableExtra("addres") != null) {
			addres = (AddressEntity) getIntent().getParcelableExtra("addres");
		}
		tv_goback.setOnClickListener(this);
		add_new_address_btn.setOnClickListener(this);
		// Attached before getData runs, because the load callback calls notifyDataSetChanged on
		// this adapter.
		addressAdapter = new AddressAdapter(ct, addressList);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(ct, UpdateAddressActivity.class);
				intent.putExtra("addres", addressList.get(position));
				// Request code 2 is the one onActivityResult checks, so result 8 from the edit
				// screen leads to a reload.
				startActivityForResult(intent, 2);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				showDialog(ct, position);
				// Returning true consumes the long press, so the ordinary item click is not
				// delivered as well.
				return true;
			}
		});
		// First load; the list stays empty until the server answers.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			goBack();
			break;
		case R.id.add_new_address_btn:
			// Uses the same request code 2 as editing, so both screens cause a reload when they
			// return 8.
			startActivityForResult(new Intent(ct, AddAddressActivity.class), 2);
			break;
		}
	}

	private void goBack() {
		Intent in = new Intent();
		// Sends whatever addres holds now: the server default from the last load, a fresh empty
		// entity if a delete succeeded and no default has come back since, or the caller's entity
		// when no load has found a default.
		in.putExtra("addres", addres);
		setResult(8, in);
		finish();
	}

	/**
	 * Reloads the list. The server's default address also becomes the locally saved default, so
	 * goods detail and the cart use it ("" when there is none).
	 */
	public void getData() {
		// With no network it only shows a toast, and the list keeps its current rows.
		if (FucUtil.isAvailable(ct)) {
			// Stopped at the end of onSuccess, in its JSON error handler and in onFailure.
			ProgressUtil.INSTANCE.startProgressBar(ct);
			FinalHttp fh = new FinalHttp();
			// 10 * 1000 ms, a ten second timeout.
			fh.configTimeout(10 * 1000);
			fh.get(Contacts.arealist(ct), new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					try {
						JSONObject obj = new JSONObject(s);
						String msg = obj.optString("message");
						// A message of "1" carries the list and "2" is a reported failure; any
						// other value leaves the list untouched and only hides the progress bar.
						if (msg.equals("1")) {
							JSONArray addArr = obj.getJSONArray("addr");
							// Cleared only after getJSONArray has succeeded, so a reply without
							// "addr" keeps the old rows.
							addressList.clear();
							// Stays "" if no entry is marked as default, and that value is what
							// gets saved.
							String defaultId = "";
							for (int i = 0; i < addArr.length(); i++) {
								JSONObject addObj = addArr.optJSONObject(i);
								AddressEntity add = new AddressEntity();
								add.setId(addObj.optString("id"));
								add.setAddressName(addObj.optString("Address_name"));
								add.setArea(addObj.optString("qu"));
								add.setCity(addObj.optString("shi"));
								add.setDetail(addObj.optString("Address_xiangxi"));
								add.setIsDafault(addObj.optString("Is_moren"));
								add.setPhone(addObj.optString("phone"));
								add.setProvince(addObj.optString("sheng"));
								add.setZipCode(addObj.optString("zipcode"));
								// Is_moren "1" marks the default. If several entries carry it, the
								// last one sets both addres and defaultId.
								if (add.getIsDafault().equals("1")) {
									addres = add;
									defaultId = add.getId();
								}
								addressList.add(add);
							}
							// Runs once, after the loop, so only the final default id is saved.
							MyApplication.MySharedPreferences.saveDefaultAdd(defaultId);
							addressAdapter.notifyDataSetChanged();
						} else if (msg.equals("2")) {
							// 操作失败
							FucUtil.showToast(ct, "请求失败");
						}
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

	/** Deletes the address at position, then reloads (the server then names another default). */
	public void delete(int position) {
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10 * 1000);
		// The id is read from the entry at position in addressList as it stands when the request
		// is sent.
		fh.get(Contacts.areadel(ct, addressList.get(position).getId()), new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// The dialog closes on every reply before the body is parsed; onFailure closes it
				// too.
				alertDialog.cancel();
				try {
					String msg = new JSONObject(s).optString("message");
					if (msg.equals("1")) {
						// Reset so goBack cannot hand back the deleted entry if the reload finds
						// no default.
						addres = new AddressEntity();
						getData();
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
				alertDialog.cancel();
				FucUtil.showToast(ct, "网络异常，请重试");
			}
		});
	}

	/**
	 * Each call inflates a new layout into the shared dialog and captures position as final for
	 * the confirm listener.
	 */
	private void showDialog(Context context, final int position) {
		View view = View.inflate(context, R.layout.dialog_is_delete, null);
		alertDialog.setContentView(view);
		cancel_delete = (RelativeLayout) view.findViewById(R.id.cancel_delete);
		sure_delete = (RelativeLayout) view.findViewById(R.id.sure_delete);
		cancel_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		sure_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays open until one of delete's callbacks cancels it.
				delete(position);
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 8 on request 2 reloads; leaving the add or edit screen with any other result
		// keeps the list as it is.
		if (resultCode == 8 && requestCode == 2) {
			getData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through goBack so the caller gets result 8 and the current default.
			// super.onKeyDown is skipped because goBack has already finished the activity.
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
