/*
 * Builds a product detail screen from the product id passed in the launching intent. onCreate
 * sizes and wires the views, then detail() fetches the product. Its callback fills the picture
 * strip, prices, points, spec list and HTML description, and copies the values into goods. For a
 * logged-in user it chains getAreaList(), which looks for the default address and stores it in
 * addres. onClick reads the quantity field and joins the spec adapter's keys into one string. It
 * then either sends the user to login or the address screen, posts an order through requestData,
 * or posts a cart entry through addShopcart, all built from goods. A shared progress bar is
 * started before requests and stopped in their callbacks.
 */
package com.belrivel.chateshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.adapter.GuigeAdapter;
import com.belrivel.chateshop.adapter.HorizontalScrollViewAdapter;
import com.belrivel.chateshop.entity.AddressEntity;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.entity.Guige;
import com.belrivel.chateshop.entity.ValueEntity;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;
import com.belrivel.chateshop.view.CustomListView;
import com.belrivel.chateshop.view.CustomScrollView;
import com.belrivel.chateshop.view.MyHorizontalScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is switched on for the description WebView in onCreate, which is what the lint
 * suppression covers.
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class GoodsDetailActivity extends Activity implements View.OnClickListener {
	// 和推荐横向scrollView 相关
	private MyHorizontalScrollView mHorizontalScrollView;
	// Large picture above the thumbnail strip; it shows whichever strip entry is selected, or
	// p_pic right after loading.
	private ImageView mImg;
	private FinalBitmap fb;
	private int widthPixels;// 屏幕宽度px值
	private TextView tv_sales_num;// 销量
	private TextView tv_current_price;// 当前价格
	private TextView tv_need_interal;// 兑换所需积分
	private TextView tv_give_interal;// 购买可赠送积分
	private TextView tv_p_name;// 产品名称
	private TextView tv_unit;// 参数
	private CustomListView lv_guige;// 规格
	private WebView good_effect;// html5 显示商品详情
	private Button btn_interal_gift;// 积分赠送
	private Button btn_buy;// 购买
	private Button btn_add_shopcart;// 加入购物车
	private Button btn_add_exchange;// 加入换购车
	private ImageView imgAdd;// 加
	private ImageView imgMinus;// 减
	private EditText tv_num;
	private TextView tv_goback;// 返回
	private ImageView iv_shopcart;// 购物车
	private LinearLayout pre_img;// 图片向前
	private LinearLayout next_img;// 图片向后
	private LinearLayout ll_paramte;// 商品参数
	private CustomScrollView customScrollView;// 可自动到顶部的scrollview
	public static GoodsDetailActivity instance = null;

	Context context = null;// 上下文，toast
	private String p_id;// 商品id
	// Full picture URLs, each built in detail() as the getUrl1 prefix plus a p_picurl path; the
	// strip callbacks index into it by position.
	private List<String> mDatas;// 图片路径
	private HorizontalScrollViewAdapter mAdapter;// 图片适配
	// Index of the picture currently in mImg; detail() resets it to 0 because the main image then
	// shows p_pic.
	private int pos = 0;// 选中的序号

	private int num;// 商品数量
	private GuigeAdapter guigeAdapter;// 规格参数

	// Spec groups parsed in detail(); a group is added only when its "selected" array has at least
	// one value.
	private List<Guige> guigeList = new ArrayList<>();// 规格

	// Filled from the detail response as strings. requestData parses price, integral and
	// need_integral from it as numbers, so orders depend on detail() having succeeded first.
	private Goods goods = new Goods();// 商品详情对象

	// Every entry from getAreaList, default or not; only the default entries get their fields set.
	private List<AddressEntity> addressList = new ArrayList<>();

	// Address used by buy and points exchange; both treat a null id as no address chosen and open
	// the address screen instead.
	private AddressEntity addres = new AddressEntity();// 当前的地址

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 is the request code onClick uses to open the address screen, and result code 8
		// with an "addres" extra carries the chosen address back. Any other result leaves addres
		// as it was.
		if (resultCode == 8 && requestCode == 2) {
			addres = data.getParcelableExtra("addres");
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		MyApplication.activityList.add(this);
		customScrollView = (CustomScrollView) findViewById(R.id.sv_detail);
		context = this;
		fb = FinalBitmap.create(context);
		mDatas = new ArrayList<String>();
		// The intent must carry extras with "p_id"; this id keys the detail request and is sent as
		// pid in both order and cart posts.
		p_id = getIntent().getExtras().getString("p_id");
		mImg = (ImageView) findViewById(R.id.id_content);
		widthPixels = MyApplication.widthPixels;
		ViewGroup.LayoutParams para = mImg.getLayoutParams();
		// Keeps a 380:270 aspect ratio; on a 1080 px wide screen the height is 1080 * 270 / 380 =
		// 767 after integer division.
		para.height = widthPixels * 270 / 380;
		para.width = widthPixels;
		mImg.setLayoutParams(para);
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		// Strip width is the screen width minus 140 px, centered, e.g. 940 px on a 1080 px screen.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MyApplication.widthPixels - 140, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mHorizontalScrollView.setLayoutParams(lp);// 设置宽度为屏幕宽度-140
		tv_sales_num = (TextView) findViewById(R.id.tv_sales_num);
		tv_current_price = (TextView) findViewById(R.id.tv_current_price);
		tv_need_interal = (TextView) findViewById(R.id.tv_need_interal);
		tv_give_interal = (TextView) findViewById(R.id.tv_give_interal);
		tv_p_name = (TextView) findViewById(R.id.tv_p_name);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		lv_guige = (CustomListView) findViewById(R.id.lv_guige);
		good_effect = (WebView) findViewById(R.id.effect_wv);
		btn_interal_gift = (Button) findViewById(R.id.btn_interal_gift);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_add_shopcart = (Button) findViewById(R.id.btn_add_shopcart);
		btn_add_exchange = (Button) findViewById(R.id.btn_add_exchange);
		ll_paramte = (LinearLayout) findViewById(R.id.ll_paramte);
		imgAdd = (ImageView) findViewById(R.id.img_add);
		imgMinus = (ImageView) findViewById(R.id.img_minus);
		tv_num = (EditText) findViewById(R.id.et_num);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		iv_shopcart = (ImageView) findViewById(R.id.iv_shopcart);
		pre_img = (LinearLayout) findViewById(R.id.pre_img);
		next_img = (LinearLayout) findViewById(R.id.next_img);
		WebSettings webSettings = good_effect.getSettings();

		// webview 设置
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDisplayZoomControls(false);// 用于设置缩放工具是否显示。
		webSettings.setJavaScriptEnabled(true);// 启用js

		webSettings.setBuiltInZoomControls(true);// 是否开启内置缩放工具

		webSettings.setSupportZoom(true);// 设置是否支持缩放，前置条件是setBuiltInZoomControls=true
		webSettings.setLoadsImagesAutomatically(true);// 启动网页图片加载
		webSettings.setLoadWithOverviewMode(true);
		// When the strip reports a new current image, its indicator is highlighted, mImg shows
		// that URL and pos follows; position must lie inside mDatas.
		mHorizontalScrollView.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
			@Override
			public void onCurrentImgChanged(int position, View viewIndicator) {
				viewIndicator.setBackgroundResource(R.drawable.edittext_focused_bg);
				fb.display(mImg, mDatas.get(position));
				pos = position;
			}
		});
		// Tapping a thumbnail does the same as a current-image change, highlighting the tapped
		// view itself.
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

			@Override
			public void onClick(View view, int position) {
				fb.display(mImg, mDatas.get(position));
				view.setBackgroundResource(R.drawable.edittext_focused_bg);
				pos = position;
			}
		});
		guigeAdapter = new GuigeAdapter(context);
		lv_guige.setAdapter(guigeAdapter);
		customScrollView.smoothScrollTo(0, 0);
		// detail() only starts the request; the views and goods are filled later in its callback.
		detail();

		initListener();
	}

	public void initListener() {
		btn_interal_gift.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_add_shopcart.setOnClickListener(this);
		btn_add_exchange.setOnClickListener(this);
		imgAdd.setOnClickListener(this);
		imgMinus.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		iv_shopcart.setOnClickListener(this);
		pre_img.setOnClickListener(this);
		next_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Local quantity, separate from the num field. When back is tapped with unparseable text
		// it stays 0, which does no harm because back only finishes.
		int num = 0;
		try {
			num = Integer.valueOf(tv_num.getText().toString());
		} catch (NumberFormatException e) {
			// With the quantity cleared (or too long), only back still works.
			if (v.getId() != R.id.tv_goback) {
				FucUtil.showToast(context, "请输入购买数量");
				return;
			}
		}
		StringBuffer sb = new StringBuffer();
		String norm = "";
		// Joins the adapter's keys with commas and no trailing comma, e.g. {"Red","L"} gives
		// "Red,L" and a single key gives just that key; a null or empty array leaves norm as "".
		if ((guigeAdapter.keys != null) && (guigeAdapter.keys.length > 0)) {
			for (int i = 0; i < guigeAdapter.keys.length; i++) {
				if (i != (guigeAdapter.keys.length - 1)) {
					sb.append(guigeAdapter.keys[i] + ",");
				} else {
					sb.append(guigeAdapter.keys[i]);
				}
			}
			norm = sb.toString();
		}
		Bundle bundle = new Bundle();
		// A null or empty uid means not logged in; each purchase, cart and cart-icon branch then
		// opens login and finishes this screen.
		String uid = MyApplication.MySharedPreferences.readUid();
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.iv_shopcart:
			if ((uid == null) || (uid.equals(""))) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(context, MainActivity.class);
				bundle.putInt("current", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.pre_img:
			// Both scroll targets are fixed multiples of the strip's mChildWidth and do not depend
			// on the current scroll position.
			mHorizontalScrollView.smoothScrollTo(-mHorizontalScrollView.mChildWidth * 2, 0);
			break;
		case R.id.next_img:
			mHorizontalScrollView.smoothScrollTo(mHorizontalScrollView.mChildWidth * 5, 0);
			break;
		case R.id.btn_interal_gift:
			if ((uid == null) || (uid.equals(""))) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Without an address id, the address screen opens with request code 2. After it
				// returns through onActivityResult, the user must tap again to submit.
				if (addres.getId() != null) {
					requestData(4, num, norm);
				} else {
					Intent intent = new Intent(context, AddAddressActivity.class);
					intent.putExtra("addres", addres);
					startActivityForResult(intent, 2);
				}
			}
			break;
		case R.id.img_minus:
			// The quantity never drops below 1 here: 3 becomes 2 and 1 stays 1. The result is
			// written back so the next click parses it.
			if (num > 1) {
				num--;
			}
			tv_num.setText(String.valueOf(num));
			break;
		case R.id.img_add:
			// No upper limit is applied, and the new value is written back to the quantity field.
			num++;
			tv_num.setText(String.valueOf(num));
			break;
		case R.id.btn_buy:
			if ((uid == null) || (uid.equals(""))) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				if (addres.getId() != null) {
					requestData(3, num, norm);
				} else {
					Intent intent = new Intent(context, AddAddressActivity.class);
					intent.putExtra("addres", addres);
					startActivityForResult(intent, 2);
				}
			}
			break;
		case R.id.btn_add_shopcart:
			if ((uid == null) || (uid.equals(""))) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				addShopcart(1, num, norm);
			}
			break;
		case R.id.btn_add_exchange:
			if ((uid == null) || (uid.equals(""))) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				addShopcart(2, num, norm);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// With no network it only shows a toast, and the progress bar is not started.
	public void detail() {
		if (FucUtil.isAvailable(context)) {
			ProgressUtil.INSTANCE.startProgressBar(context);
			FinalHttp fh = new FinalHttp();
			// Request timeout of 10000 ms.
			fh.configTimeout(10000);
			fh.get(Contacts.proDetail(context, p_id), new AjaxCallBack<String>() {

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
						// Only message "1" fills the screen; "2" shows a failure toast and stops
						// the progress bar.
						if (msg.equals("1")) {
							JSONArray imgsArr = obj.optJSONArray("picurls");
							pos = 0;
							// The main image uses p_pic with the getUrl1 prefix, while goods keeps
							// the unprefixed path, which later goes out as picurl.
							fb.display(mImg,Contacts.getUrl1(context) + obj.optString("p_pic"));
							goods.setPicUrl(obj.optString("p_pic"));
							if ((imgsArr != null) && (imgsArr.length() > 0)) {
								for (int i = 0; i < imgsArr.length(); i++) {
									JSONObject img = imgsArr.optJSONObject(i);
									// detail() is called only from onCreate here, so mDatas starts
									// empty when these URLs are appended.
									mDatas.add(Contacts.getUrl1(context) + img.optString("p_picurl"));
								}
								if ((mDatas != null) && (mDatas.size() > 0)) {
									mAdapter = new HorizontalScrollViewAdapter(context, mDatas);
									mHorizontalScrollView.initDatas(mAdapter);
								}
							}
							tv_sales_num.setText(obj.optString("housenum"));
							goods.setInterval(obj.optString("integral"));
							goods.setNeedInterval(obj.optString("need_integral"));
							goods.setPrice(obj.optString("p_price"));
							goods.setTitle(obj.optString("p_name"));
							tv_current_price.setText("¥" + obj.optString("p_price"));
							tv_need_interal.setText(obj.optString("need_integral"));
							tv_give_interal.setText(obj.optString("integral"));
							tv_p_name.setText(obj.optString("p_name"));
							// optString returns "" for a missing key, so the description page
							// loads only when "url" is non-empty; it is resolved against getUrl,
							// not the image prefix getUrl1.
							if (obj.optString("url") != null && !obj.optString("url").equals("")) {
								good_effect.loadUrl(Contacts.getUrl(context) + obj.optString("url"));
							}
							JSONArray guigeArr = obj.optJSONArray("p_guige");
							if ((guigeArr != null) && (guigeArr.length() > 0)) {
								for (int j = 0; j < guigeArr.length(); j++) {
									JSONObject guigeObj = guigeArr.optJSONObject(j);
									Guige g = new Guige();
									g.setId(guigeObj.optString("normid"));
									g.setNormname(guigeObj.optString("normname"));
									JSONArray valueArr = guigeObj.optJSONArray("selected");
									// A group without values is skipped entirely, so the adapter
									// lists only groups that offer choices.
									if ((valueArr != null) && (valueArr.length() > 0)) {
										List<ValueEntity> valueList = new ArrayList<ValueEntity>();
										for (int k = 0; k < valueArr.length(); k++) {
											ValueEntity v = new ValueEntity();
											JSONObject valueObj = valueArr.optJSONObject(k);
											v.setId(valueObj.optInt("keyId"));
											v.setKeyName(valueObj.optString("keyName"));
											valueList.add(v);
										}
										g.setList(valueList);
										guigeList.add(g);
									}
								}
								guigeAdapter.addItemTop(guigeList);
								guigeAdapter.notifyDataSetChanged();
							} else {
								// A missing or empty p_guige array hides the whole parameter
								// section.
								ll_paramte.setVisibility(View.GONE);
							}
							// Logged-in users keep the spinner running until getAreaList's
							// callback stops it; guests have it stopped here.
							String uid = MyApplication.MySharedPreferences.readUid();
							if (!((uid == null) || (uid.equals("")))) {
								getAreaList();
							}else{
								ProgressUtil.INSTANCE.stopProgressBar();
							}

						} else if (msg.equals("2")) {
							FucUtil.showToast(context, "请求失败");
							ProgressUtil.INSTANCE.stopProgressBar();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						FucUtil.showToast(context, "网络异常，请重试");
						ProgressUtil.INSTANCE.stopProgressBar();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FucUtil.showToast(context, "网络异常，请重试");
					ProgressUtil.INSTANCE.stopProgressBar();
				}

			});
		} else {
			FucUtil.showToast(context, "网络不可用");
		}
	}

	/*
	 * 提交数据 参数 3立即购买 4积分兑换
	 */
	public void requestData(final int param, int num, String norm) {
		if (FucUtil.isAvailable(context)) {
			ProgressUtil.INSTANCE.startProgressBar(context);
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// The address id comes from addres, which onClick has checked is non-null before
			// calling this.
			params.put("addr", addres.getId());// ----提交地址ID
			params.put("Uid", MyApplication.MySharedPreferences.readUid());// -----用户ID
			if (param == 3) {
				String price = doubleto2(Double.valueOf(goods.getPrice()) * num);
				params.put("shishou", price);// ---总价
				if ((goods.getInterval() != null) && (!goods.getInterval().equals(""))) {
					// Integer.valueOf requires the integral string to hold a whole number.
					params.put("integral", String.valueOf((Integer.valueOf(goods.getInterval())) * num));// ----赠送积分
				} else {
					params.put("integral", "0");
				}
			}
			if (param == 4) {
				String sumInteral = doubleto1(Double.valueOf(goods.getNeedInterval()) * num);
				params.put("shishou", sumInteral);// ---总积分
			}
			// shops is a JSON array holding one object for this product. Price and zeng_integral
			// are added only when buying, while gintegral and pid are always sent.
			JSONArray arr = new JSONArray();
			JSONObject obj = new JSONObject();
			try {
				obj.put("picurl", goods.getPicUrl());
				if (param == 3) {
					obj.put("price", goods.getPrice());
				}
				obj.put("p_name", goods.getTitle());
				obj.put("p_num", String.valueOf(num));
				obj.put("norm", norm);
				if (param == 3) {
					if ((goods.getInterval() != null) && (!goods.getInterval().equals(""))) {
						obj.put("zeng_integral", goods.getInterval());// ----赠送积分
					} else {
						obj.put("zeng_integral", "0");
					}
				}
				obj.put("gintegral", goods.getNeedInterval());// ----需要积分
				obj.put("pid", p_id);// ----商品ID
			} catch (JSONException e) {
				e.printStackTrace();
			}
			arr.put(obj);
			params.put("shops", arr.toString());
			Log.e("url", Contacts.resPost(context, param));
			// Contacts.resPost picks the endpoint from param, so buy and exchange post to URLs
			// chosen by the same switch value.
			fh.post(Contacts.resPost(context, param), params, new AjaxCallBack<String>() {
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
						// On success the order number and param are passed to the order screen;
						// this activity stays open beneath it.
						if (msg.equals("1")) {
							Intent intent = new Intent(context, OrderDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderNum", obj.optString("ordernum"));// ---订单号
							bundle.putInt("param", param);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (msg.equals("2")) {
							FucUtil.showToast(context, "请求失败");
						}
						ProgressUtil.INSTANCE.stopProgressBar();
					} catch (JSONException e) {
						e.printStackTrace();
						FucUtil.showToast(context, "网络异常，请重试");
						ProgressUtil.INSTANCE.stopProgressBar();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FucUtil.showToast(context, "网络异常，请重试");
					ProgressUtil.INSTANCE.stopProgressBar();
				}

			});
		} else {
			FucUtil.showToast(context, "网络不可用");
			ProgressUtil.INSTANCE.stopProgressBar();
		}
	}

	/**
	 * 格式化为保留两位小数的字符串
	 * 
	 * @param d
	 * @return
	 */
	public static String doubleto2(double d) {
		// DecimalFormat rounds HALF_EVEN and uses the default locale's symbols, e.g. 37.5 gives
		// "37.50" and 0.125 gives "0.12".
		DecimalFormat df2 = new DecimalFormat("0.00");
		return df2.format(d);
	}

	/**
	 * 格式化为不带小数的字符串
	 * 
	 * @param d
	 * @return
	 */
	public static String doubleto1(double d) {
		// Rounds HALF_EVEN to a whole number, e.g. 2.5 gives "2" and 3.5 gives "4".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(d);
	}

	// Called only from detail()'s success path for a logged-in user. It starts no progress bar of
	// its own and stops the one detail() started.
	public void getAreaList() {
		FinalHttp fh = new FinalHttp();
		fh.get(Contacts.arealist(context), new AjaxCallBack<String>() {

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
						// getJSONArray throws when "addr" is missing, which lands in the
						// JSONException handler with a retry toast.
						JSONArray addArr = obj.getJSONArray("addr");
						if ((addArr != null) && (addArr.length() > 0)) {
							for (int i = 0; i < addArr.length(); i++) {
								JSONObject addObj = addArr.optJSONObject(i);
								AddressEntity add = new AddressEntity();
								String isDefault = addObj.optString("Is_moren");
								// Only entries with Is_moren equal to "1" are copied into addres,
								// so when several are marked default the last one wins. Other
								// entries are added as empty AddressEntity objects.
								if ((isDefault != null) && (!isDefault.equals("")) && (isDefault.equals("1"))) {
									add.setId(addObj.optString("id"));
									add.setAddressName(addObj.optString("Address_name"));
									add.setArea(addObj.optString("qu"));
									add.setCity(addObj.optString("shi"));
									add.setDetail(addObj.optString("Address_xiangxi"));
									add.setIsDafault(addObj.optString("Is_moren"));
									add.setPhone(addObj.optString("phone"));
									add.setProvince(addObj.optString("sheng"));
									add.setZipCode(addObj.optString("zipcode"));
									addres = add;
								}
								addressList.add(add);
								// Runs on every loop pass, saving the current addres id whenever
								// it is non-null. That id may come from an earlier entry or from
								// the address screen.
								if (addres.getId() != null) {
									MyApplication.MySharedPreferences.saveDefaultAdd(addres.getId());
								}
							}
						}
					} else if (msg.equals("2")) {
						FucUtil.showToast(context, "请求失败");
					}
					ProgressUtil.INSTANCE.stopProgressBar();
				} catch (JSONException e) {
					e.printStackTrace();
					FucUtil.showToast(context, "网络异常，请重试");
					ProgressUtil.INSTANCE.stopProgressBar();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FucUtil.showToast(context, "网络异常，请重试");
				ProgressUtil.INSTANCE.stopProgressBar();
			}

		});
	}

	/*
	 * 参数为1时，添加购物车 为2时，添加换购车
	 */
	public void addShopcart(final int param, int num, String norm) {
		ProgressUtil.INSTANCE.startProgressBar(context);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Uid", MyApplication.MySharedPreferences.readUid());
		params.put("type", String.valueOf(param));
		JSONArray arr = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			// An empty or missing integral is sent as "0". Unlike requestData, nothing here is
			// multiplied by the quantity; p_num carries it separately.
			if ((goods.getInterval() != null) && (!goods.getInterval().equals(""))) {
				obj.put("zeng_integral", String.valueOf(goods.getInterval()));
			} else {
				obj.put("zeng_integral", "0");
			}
			obj.put("pid", p_id);
			obj.put("gintegral", goods.getNeedInterval());
			obj.put("price", goods.getPrice());
			obj.put("p_name", goods.getTitle());
			obj.put("p_num", String.valueOf(num));
			obj.put("norm", norm);
			obj.put("picurl", goods.getPicUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arr.put(obj);
		params.put("shops", arr.toString());
		fh.post(Contacts.goodscartadd(context), params, new AjaxCallBack<String>() {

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
						if (param == 1) {
							FucUtil.showToast(context, "添加成功，在购物车等亲");
						} else {
							FucUtil.showToast(context, "添加成功，在换购车等亲");
						}

					} else if (msg.equals("2")) {
						FucUtil.showToast(context, "请求失败");
					}
					ProgressUtil.INSTANCE.stopProgressBar();
				} catch (JSONException e) {
					// A malformed reply only stops the spinner, with no toast.
					e.printStackTrace();
					ProgressUtil.INSTANCE.stopProgressBar();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FucUtil.showToast(context, "网络异常，请重试");
				ProgressUtil.INSTANCE.stopProgressBar();
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns false; every other key goes to the default
		// handling.
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = false;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
