/*
 * Shows the member's profile from the strings the launching screen puts in the extras ("nickname",
 * "interal", "picUrl", "level") and opens the nickname and password screens. initData only copies
 * those values into views and loads the avatar; nothing is fetched from the network here. Tapping
 * the nickname passes the same four values plus param 3 to the nickname screen and finishes this
 * instance, so no old settings screen is left beneath it.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.util.Contacts;

import net.tsz.afinal.FinalBitmap;

/**
 * 会员设置：显示头像、昵称、等级和积分，可修改昵称和密码
 */
public class MemberSettingActivity extends BaseActivity implements View.OnClickListener {

	private Context ct;
	private TextView tv_goback, tv_nickname, tv_level, tv_member_interval;
	private ImageView iv_head;
	private RelativeLayout rl_update_pass;
	private String nickname;
	private String interal;
	private String picUrl;
	private String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_setting);
		MyApplication.activityList.add(this);
		ct = this;
		// getExtras() must not be null. A missing key leaves its field null, and setText shows
		// null as empty text.
		Bundle bundle = getIntent().getExtras();
		nickname = bundle.getString("nickname");
		interal = bundle.getString("interal");
		picUrl = bundle.getString("picUrl");
		level = bundle.getString("level");
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_member_interval = (TextView) findViewById(R.id.tv_member_interval);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		rl_update_pass = (RelativeLayout) findViewById(R.id.rl_update_pass);
		tv_goback.setOnClickListener(this);
		tv_nickname.setOnClickListener(this);
		rl_update_pass.setOnClickListener(this);
		initData();
	}

	public void initData() {
		tv_nickname.setText(nickname);
		tv_level.setText(level);
		tv_member_interval.setText(interal);
		// Only a non-empty picUrl is loaded. It is appended to Contacts.getUrl1(ct), and default1
		// is shown while the image loads.
		if (picUrl != null && !picUrl.equals("")) {
			FinalBitmap fb = FinalBitmap.create(ct);
			fb.configLoadingImage(R.drawable.default1);
			fb.display(iv_head, Contacts.getUrl1(ct) + picUrl);
		}
	}

	@Override
	public void onClick(View v) {
		// A new Bundle on every click, filled only by the branches that start a screen.
		Bundle bundle = new Bundle();
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.tv_nickname:// 修改昵称，保存后回到新的设置页
			intent = new Intent(ct, UpdateNicknameActivity.class);
			bundle.putString("nickname", nickname);
			bundle.putInt("param", 3);
			bundle.putString("picUrl", picUrl);
			bundle.putString("level", level);
			bundle.putString("interal", interal);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_update_pass:// 修改密码，验证码由下一页获取
			intent = new Intent(ct, UpdatePassActivity.class);
			// The phone number comes from stored preferences, not from this screen's extras.
			bundle.putString("phone", MyApplication.MySharedPreferences.readPhone());
			bundle.putInt("param", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
