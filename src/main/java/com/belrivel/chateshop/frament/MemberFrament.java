/*
 * Shows the member centre tab. On each resume, and whenever the tab is unhidden, getData requests
 * the member record and copies its first entry into the nickname, level, points and head-picture
 * views. The fetched strings are kept in fields, so onClick can forward the latest values to the
 * nickname and settings screens; before the first successful load they hold their defaults. The
 * other rows only start their screens, and the back button finishes the hosting activity.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.AboutUsActivity;
import com.belrivel.chateshop.AddressManageActivity;
import com.belrivel.chateshop.ContactUsActivity;
import com.belrivel.chateshop.FeedbackActivity;
import com.belrivel.chateshop.InteralExchangeActivity;
import com.belrivel.chateshop.InteralShowActivity;
import com.belrivel.chateshop.MemberSettingActivity;
import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.OrderActivity;
import com.belrivel.chateshop.R;
import com.belrivel.chateshop.RelateWebActivity;
import com.belrivel.chateshop.UpdateNicknameActivity;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心：昵称、等级、头像和积分来自 member_detail，每次显示时重新加载
 */
@SuppressLint("ValidFragment")
public class MemberFrament extends Fragment implements View.OnClickListener {

	/**
	 * Used for the network check, toasts, URL building and intents; onAttach overwrites it with
	 * the hosting activity.
	 */
	Context context;
	private FinalBitmap fb;
	private TextView tv_goback, tv_nickname, tv_level, tv_member_interval;
	private ImageView iv_head;
	private LinearLayout setting_ll;
	private RelativeLayout rl_my_order, rl_my_address, rl_interal_show, rl_interal_exchange, rl_relate_web;
	private RelativeLayout rl_feedback, rl_contact_us, rl_about_us;
	/**
	 * These hold the last values from a successful response. A failed or empty reload leaves them
	 * untouched, so the next screen gets the previous data rather than blanks.
	 */
	private String nickname = "";
	private String picUrl = "";
	private String level = "";
	/**
	 * Starts as "0" and is set back to "0" when the response carries an empty user_integral, so an
	 * empty value is shown as 0.
	 */
	private String interal = "0";

	public MemberFrament() {
	}

	public MemberFrament(Context context) {
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity; // also when the system re-creates this tab through the empty constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View memberView = inflater.inflate(R.layout.activity_member, null);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default1);
		tv_goback = (TextView) memberView.findViewById(R.id.tv_goback);
		// 从首页会员入口进来时显示返回键
		if (MyApplication.MySharedPreferences.readMember() == 1) {
			tv_goback.setVisibility(View.VISIBLE);
		} else {
			tv_goback.setVisibility(View.GONE);
		}
		tv_nickname = (TextView) memberView.findViewById(R.id.tv_nickname);
		tv_level = (TextView) memberView.findViewById(R.id.tv_level);
		tv_member_interval = (TextView) memberView.findViewById(R.id.tv_member_interval);
		iv_head = (ImageView) memberView.findViewById(R.id.iv_head);
		setting_ll = (LinearLayout) memberView.findViewById(R.id.setting_ll);
		rl_my_order = (RelativeLayout) memberView.findViewById(R.id.rl_my_order);
		rl_my_address = (RelativeLayout) memberView.findViewById(R.id.rl_my_address);
		rl_interal_show = (RelativeLayout) memberView.findViewById(R.id.rl_interal_show);
		rl_interal_exchange = (RelativeLayout) memberView.findViewById(R.id.rl_interal_exchange);
		rl_relate_web = (RelativeLayout) memberView.findViewById(R.id.rl_relate_web);
		rl_feedback = (RelativeLayout) memberView.findViewById(R.id.rl_feedback);
		rl_contact_us = (RelativeLayout) memberView.findViewById(R.id.rl_contact_us);
		rl_about_us = (RelativeLayout) memberView.findViewById(R.id.rl_about_us);

		// The back button, the nickname and every row share this fragment as listener; onClick
		// tells them apart by view id.
		tv_goback.setOnClickListener(this);
		tv_nickname.setOnClickListener(this);
		setting_ll.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_my_address.setOnClickListener(this);
		rl_interal_show.setOnClickListener(this);
		rl_interal_exchange.setOnClickListener(this);
		rl_relate_web.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_contact_us.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		return memberView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so edits made on a screen started from here show up when the
		// user comes back.
		getData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 切换回会员页时重新加载
		if (!hidden) {
			// Tab switches done with show/hide do not call onResume again, so this hook is what
			// refreshes the data in that case.
			getData();
		}
	}

	/**
	 * 获取会员信息
	 */
	public void getData() {
		// Without an active connection no request is made and only a toast is shown; the views
		// keep their previous contents.
		if (FucUtil.isAvailable(context)) {
			FinalHttp fh = new FinalHttp();
			// 1000 × 10 = 10000 ms, which is ten seconds.
			fh.configTimeout(1000 * 10);
			fh.get(Contacts.interalDetail(context), new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					try {
						JSONObject obj = new JSONObject(s);
						String msg = obj.optString("message");
						// Only "1" updates the screen, and "2" shows a request-failed toast. Any
						// other message, including a missing one (optString gives ""), is ignored
						// silently.
						if (msg.equals("1")) {
							JSONArray memberArr = obj.optJSONArray("lists");
							// A missing or empty lists array leaves the fields and views
							// unchanged; otherwise only the first element is read.
							if (memberArr != null && memberArr.length() > 0) {
								JSONObject memberObj = memberArr.optJSONObject(0);
								nickname = memberObj.optString("nickname");
								picUrl = memberObj.optString("picurl");
								level = memberObj.optString("level");
								interal = memberObj.optString("user_integral");
								if (interal.equals("")) {
									interal = "0";
								}
								tv_nickname.setText(nickname);
								tv_level.setText(level);
								tv_member_interval.setText(interal);
								// With an empty picurl no image is requested, so the head keeps
								// whatever it showed before. A non-empty one is appended to
								// Contacts.getUrl1.
								if (!picUrl.equals("")) {
									fb.display(iv_head, Contacts.getUrl1(context) + picUrl);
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
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FucUtil.showToast(context, "网络异常，请重试");
				}
			});
		} else {
			FucUtil.showToast(context, "网络不可用");
		}
	}

	@Override
	public void onClick(View v) {
		// One Bundle is made per click; only the cases that call putExtras send it.
		Bundle bundle = new Bundle();
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_goback:
			// Finishes the hosting activity rather than removing the fragment; the button is only
			// visible when readMember() returned 1.
			getActivity().finish();
			break;
		case R.id.tv_nickname:// 修改昵称，保存后回到会员页
			intent = new Intent(context, UpdateNicknameActivity.class);
			// Passes the cached nickname, so before the first successful load the next screen
			// receives an empty string.
			bundle.putString("nickname", nickname);
			bundle.putInt("param", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.setting_ll:// 设置
			intent = new Intent(context, MemberSettingActivity.class);
			// Forwards all four cached values as strings; interal is "0" rather than empty when no
			// points were returned.
			bundle.putString("nickname", nickname);
			bundle.putString("interal", interal);
			bundle.putString("picUrl", picUrl);
			bundle.putString("level", level);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_my_order:// 我的订单
			startActivity(new Intent(context, OrderActivity.class));
			break;
		case R.id.rl_my_address:// 收货地址
			startActivity(new Intent(context, AddressManageActivity.class));
			break;
		case R.id.rl_interal_show:// 我的积分
			startActivity(new Intent(context, InteralShowActivity.class));
			break;
		case R.id.rl_interal_exchange:// 积分兑换，返回时回到会员页
			intent = new Intent(context, InteralExchangeActivity.class);
			bundle.putInt("prePage", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_relate_web:// 关联钱包账号，绑定后直接返回
			intent = new Intent(context, RelateWebActivity.class);
			// The uid comes from shared preferences, not from the member response.
			bundle.putString("uid", MyApplication.MySharedPreferences.readUid());
			bundle.putInt("flag", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.rl_contact_us:
			startActivity(new Intent(context, ContactUsActivity.class));
			break;
		case R.id.rl_about_us:
			startActivity(new Intent(context, AboutUsActivity.class));
			break;
		default:
			break;
		}
	}
}
