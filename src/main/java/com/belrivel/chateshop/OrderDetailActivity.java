/*
 * Shows one order fetched from the server by the order number passed in the launch extras, and
 * lets the user act on it according to its state. detail() fills the views and stores payMode and
 * money; the pay button later reads both. A pending order can be cancelled, paid in cash through
 * PayTool, or paid with points through interalPay(). A shipped order can be confirmed as received.
 * Changing the address goes through AddressActivity, then onActivityResult and updateAddress(),
 * which shows the new receiver only after the server accepts it.
 */
package com.belrivel.chateshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.util.PayTool;
import com.belrivel.chateshop.adapter.GoogsForOrderAdapter;
import com.belrivel.chateshop.entity.AddressEntity;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
	
	public static OrderDetailActivity instance = null;

	/**
	 * Holds this activity so the anonymous network callbacks and listeners can show toasts and
	 * build intents.
	 */
	Context context = null;

	private TextView tv_order_num,//订单编号
	tv_status;//订单状态
	private TextView receive_name,//收货人昵称
	receive_phone,//收货人手机
	receive_address;//收货人地址
	
	private TextView product_money,//商品总额
	get_interal,//获得/可用积分
	tv_real_money;//实付款

	private TextView tv_get_interal_txt;//获取积分字段
	
	private ListView pro_detail_list;//商品列表
	
	private RelativeLayout rl_my_address;//收货人信息布局
	
	private Button btnCancleOrder,//取消订单
	btnPayOrder,btn_sure_order;//支付订单

	private GoogsForOrderAdapter googsForOrderAdapter;

	/**
	 * The adapter shares this same list, so detail() fills it in place and only needs to notify;
	 * each detail() call appends without clearing.
	 */
	private List<Goods> goodList = new ArrayList<Goods>();

	/**
	 * Null until AddressActivity returns a choice; it is sent back out as the "addres" extra when
	 * the address row is tapped.
	 */
	private AddressEntity address;//收货地址
	
	private FinalBitmap fb;//图片加载工具类
	
	private String orderNum;//订单号
	
	private TextView tv_goback;//返回按钮
	
	private LinearLayout bottom_order,bottom_layout;
	private ImageView img_detail_ico;
	
	private RelativeLayout sure_success;
	private Dialog alertDialog;
	/**
	 * Order_shishou from the detail response; it is either a cash amount or a points amount,
	 * depending on payMode.
	 */
	private String money;//金额
	/**
	 * "1" means cash and "2" means points, from the response's type field; stays null until
	 * detail() succeeds.
	 */
	String payMode;
	private TextView dialog_content;
	/**
	 * Only read to forward unchanged when sureOrder() relaunches this screen.
	 */
	private int param;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		MyApplication.activityList.add(this);
		context = this;
		fb = FinalBitmap.create(context);
		// Created once with the custom style and reused by every showDialog() call.
		alertDialog = new Dialog(context, R.style.MyDialog);
		
		Bundle bundle = getIntent().getExtras();
		// orderNum is required by every request here; param falls back to 0 when the extra is
		// absent, per Bundle.getInt.
		orderNum = bundle.getString("orderNum");
		param = bundle.getInt("param");
		
		tv_order_num = (TextView)findViewById(R.id.tv_order_num);
		tv_status = (TextView)findViewById(R.id.tv_status);
		receive_name = (TextView)findViewById(R.id.receive_name);
		receive_phone = (TextView)findViewById(R.id.receive_phone);
		receive_address = (TextView)findViewById(R.id.receive_address);
		product_money = (TextView)findViewById(R.id.product_money);
		get_interal = (TextView)findViewById(R.id.get_interal);
		tv_real_money = (TextView)findViewById(R.id.tv_real_money);
		pro_detail_list = (ListView)findViewById(R.id.pro_detail_list);
		rl_my_address = (RelativeLayout)findViewById(R.id.rl_my_address);
		btnCancleOrder = (Button)findViewById(R.id.btn_cancle_order);
		btnPayOrder = (Button)findViewById(R.id.btn_pay_order);
		tv_goback = (TextView)findViewById(R.id.tv_goback);
		tv_get_interal_txt = (TextView)findViewById(R.id.tv_get_interal_txt);
		bottom_order = (LinearLayout)findViewById(R.id.bottom_order);
		btn_sure_order = (Button)findViewById(R.id.btn_sure_order);//确认收货
		img_detail_ico = (ImageView)findViewById(R.id.img_detail_ico);
		bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
		// Bound to the still-empty list so rows appear once detail() adds goods and notifies.
		googsForOrderAdapter = new GoogsForOrderAdapter(context, goodList);
		pro_detail_list.setAdapter(googsForOrderAdapter);
		
		initListener();
		// Runs asynchronously; the views keep their layout defaults until the response arrives.
		detail();
	}

	/**
	 * 初始化监听器
	 */
	public void initListener(){
		rl_my_address.setOnClickListener(this);
		btnCancleOrder.setOnClickListener(this);
		btnPayOrder.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		btn_sure_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.rl_my_address:
			Intent intent = new Intent(context, AddressActivity.class);
			intent.putExtra("addres", address);
			// Request code 2 is matched in onActivityResult together with result code 8.
			startActivityForResult(intent, 2);
			break;
		case R.id.btn_cancle_order:
			cancleOrder();
			break;
		case R.id.btn_pay_order:
			// Cash goes through PayTool with the order number as the trade reference; points are
			// deducted by the server in interalPay().
			if(payMode.equals("1")){
				//调用支付接口付款
				PayTool payTool = new PayTool(this);
				// The amount is the money string exactly as the detail response gave it, with the
				// stored user id alongside.
				payTool.pay(context, "订单支付", "订单支付", money, MyApplication.MySharedPreferences.readUid(), orderNum);
			}else if(payMode.equals("2")){
				//积分支付
				interalPay();
			}
			break;
		case R.id.btn_sure_order:
			sureOrder();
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
	
	public void detail(){
		// Skips the request and only toasts when no network is available; the 10-second timeout
		// then applies to the GET.
		if(FucUtil.isAvailable(context)){
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(10000);
			fh.get(Contacts.orderdetail(context,orderNum),new AjaxCallBack<String>() {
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
						// message "1" is success and "2" is failure; any other value leaves the
						// screen unchanged without a toast.
						if(msg.equals("1")){//请求成功
							tv_order_num.setText(obj.optString("Order_num"));//订单号
							String state = obj.optString("Order_state");//订单状态
							if(state != null && !state.equals("")){
								tv_status.setText(state);
								// A pending order shows cancel and pay and allows changing the
								// address; a shipped order shows only confirm-receipt and locks
								// the address. Any other state hides the whole bottom layout.
								if(state.equals("待付款")){
									btnCancleOrder.setVisibility(View.VISIBLE);
									btnPayOrder.setVisibility(View.VISIBLE);
									btn_sure_order.setVisibility(View.GONE);
									bottom_order.setVisibility(View.VISIBLE);
									img_detail_ico.setVisibility(View.VISIBLE);
									rl_my_address.setClickable(true);
								}else if(state.equals("商品出库")){
									bottom_order.setVisibility(View.VISIBLE);
									btnCancleOrder.setVisibility(View.GONE);
									btnPayOrder.setVisibility(View.GONE);
									btn_sure_order.setVisibility(View.VISIBLE);
									rl_my_address.setClickable(false);
								}else{
									btnCancleOrder.setVisibility(View.GONE);
									btnPayOrder.setVisibility(View.GONE);
									btn_sure_order.setVisibility(View.GONE);
									bottom_layout.setVisibility(View.GONE);
									rl_my_address.setClickable(false);
								}
							}else{
								tv_status.setText("");
							}
							//收货人/地址信息
							JSONObject addObj = obj.optJSONObject("addr");
							// Reads addr without a check, assuming the success response always
							// carries it.
							receive_name.setText(addObj.optString("sh_name"));
							receive_phone.setText(addObj.optString("sh_tel"));
							receive_address.setText("地址："+addObj.optString("sh_addr"));
							
							payMode = obj.optString("type");//1代表现金支付，2代表积分支付
							money = obj.optString("Order_shishou");//金额
							// For example, money "99.00" shows as "¥99.00" in cash mode and
							// "99.00积分" in points mode; the third line shows points earned or
							// points available.
							if(payMode.equals("1")){
								tv_real_money.setText("¥"+money);
								product_money.setText("¥"+money);//商品总额
								tv_get_interal_txt.setText("获得积分");
								//积分
								String fanInteral = obj.optString("fan_intergral");
								// An empty fan_intergral shows as "0积分" instead of a bare unit.
								if(fanInteral != null && !fanInteral.equals("")){
									get_interal.setText(obj.optString("fan_intergral") + "积分");
								}else{
									get_interal.setText("0积分");
								}
							}else if(payMode.equals("2")){
								tv_real_money.setText(money+"积分");
								product_money.setText(money+"积分");
								tv_get_interal_txt.setText("可用积分");
								//积分
								String uintegral = obj.optString("uintegral");
								if(uintegral != null && !uintegral.equals("")){
									get_interal.setText(uintegral + "积分");
								}else{
									get_interal.setText("0积分");
								}
							}
							//商品清单
							JSONArray goosArr = obj.optJSONArray("Order_shops");
							// Maps each entry of Order_shops to a Goods; an empty or missing array
							// leaves the list untouched.
							if(goosArr != null && goosArr.length() > 0){
								for(int i=0; i<goosArr.length(); i++){
									JSONObject goodObj = goosArr.optJSONObject(i);
									Goods g = new Goods();
									g.setId(goodObj.optString("pid"));
									g.setTitle(goodObj.optString("P_name"));
									g.setPicUrl(goodObj.optString("P_picurl"));
									g.setPrice(goodObj.optString("P_price"));
									g.setNeedInterval(goodObj.optString("p_integral"));
									g.setNum(goodObj.optString("P_num"));
									g.setNorm(goodObj.optString("P_norm"));
									goodList.add(g);
								}
								if(goodList != null && goodList.size() > 0){
									// Hands the pay mode to the adapter as an int before
									// refreshing, so the rows render with the mode just read.
									googsForOrderAdapter.setParam(Integer.valueOf(payMode));
									googsForOrderAdapter.notifyDataSetChanged();
								}
							}
						}else if(msg.equals("2")){//请求失败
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
		}else{
			FucUtil.showToast(context, "当前网络不可用");
		}
	}
	
	/**
	 * 取消订单
	 */
	public void cancleOrder(){
		// Unlike detail(), this sends the request without checking availability first.
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		fh.get(Contacts.cancleOrder(context,orderNum),new AjaxCallBack<String>() {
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
					// On success it opens the order list and closes this screen, so the cancelled
					// order is not left displayed.
					if(msg.equals("1")){//请求成功
						FucUtil.showToast(context, "取消订单成功");
						Intent intent = new Intent(context, OrderActivity.class);
						startActivity(intent);
						finish();
					}else if(msg.equals("2")){//请求失败
						FucUtil.showToast(context, "取消订单失败");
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
	}
	
	/**
	 * 确认订单
	 */
	public void sureOrder(){
		// Confirms receipt of the order on the server.
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		fh.get(Contacts.confirmOrder(context,orderNum),new AjaxCallBack<String>() {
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
					if(msg.equals("1")){//请求成功
						FucUtil.showToast(context, "订单已确认");
						// Relaunching with the same orderNum and param reloads the details, so the
						// buttons reflect the new state after confirmation.
						Intent intent = new Intent(context, OrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderNum", orderNum);
						bundle.putInt("param", param);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}else if(msg.equals("2")){//请求失败
						FucUtil.showToast(context, "网络异常，确认失败");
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
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 from request 2 carries a chosen address under the "addres" key.
		if(resultCode == 8 && requestCode == 2){
			address = (AddressEntity)data.getParcelableExtra("addres");
			updateAddress();
		}
	}
	
	/**
	 * 修改订单收货地址
	 */
	public void updateAddress(){
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		// Logs the same URL that the next line requests.
		Log.e("e", Contacts.updateAddForOrder(context,orderNum,address.getId()));
		// Sends the order number with the chosen address id.
		fh.get(Contacts.updateAddForOrder(context,orderNum,address.getId()),new AjaxCallBack<String>() {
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
					if(msg.equals("1")){//请求成功
						// The views are filled from the local entity, not from the response. The
						// address is joined as province+city+area+detail, without the "地址：" prefix
						// that detail() adds.
						receive_name.setText(address.getAddressName());
						receive_phone.setText(address.getPhone());
						receive_address.setText(address.getProvince()+address.getCity()+address.getArea()+address.getDetail());
					}else if(msg.equals("2")){//请求失败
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
	}
	
	/**
	 * 积分支付
	 */
	public void interalPay(){
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		// Sends money as the points amount to deduct for this order.
		fh.get(Contacts.interalPay(context,orderNum,money),new AjaxCallBack<String>() {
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
					if(msg.equals("1")){//请求成功
						// Only a "1" reply opens the success dialog; leaving the screen happens
						// when that dialog is tapped.
						showDialog(context);
					}else if(msg.equals("2")){//请求失败
						FucUtil.showToast(context, "积分修改失败");
					}else if(msg.equals("3")){//请求失败
						// A "3" reply means the points changed but the order update failed, as the
						// toast says.
						FucUtil.showToast(context, "订单更新失败");
					}else if(msg.equals("2")){//请求失败
					FucUtil.showToast(context, "您的积分不足，请用现金支付");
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
	}
	
	/**
	 * 计算积分
	 */
	public int getInteral(String integral,String num){
		int imtegralTotal = 0;
		if(integral != null && !integral.equals("") && num != null && !num.equals("")){
			imtegralTotal = Integer.valueOf(integral)*Integer.valueOf(num);
		}
		return imtegralTotal;
	}
	
	/**
	 * 显示支付成功提示对话框
	 */
	private void showDialog(Context context) {
		// Inflates a fresh layout into the shared dialog on each call, so listeners from earlier
		// calls are not kept.
		View view = View.inflate(context, R.layout.dialog_sure, null);

		alertDialog.setContentView(view);

		sure_success = (RelativeLayout) view.findViewById(R.id.sure_success);
		dialog_content = (TextView)view.findViewById(R.id.dialog_content);
		dialog_content.setText("支付成功");
		sure_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// context here is the method parameter, which shadows the field. Only orderNum is
				// passed on to PaySuccessActivity before this screen closes.
				Intent intent = new Intent(context,PaySuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNum", orderNum);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

		alertDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns false without calling super for that
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
