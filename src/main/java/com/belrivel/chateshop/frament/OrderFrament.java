/*
 * Loads one list of orders from the server and shows it in a ListView, where tapping a row opens
 * OrderDetailActivity with that order's number and the same param. onCreateView builds the list,
 * an adapter over the shared orderList and the click listener, then calls getData. getData checks
 * connectivity, shows a progress bar and sends an HTTP GET chosen by param. Its success callback
 * parses the JSON into OrderEntity objects with nested Goods, appends them to orderList and
 * notifies the adapter. initPull wires a pull-to-refresh version of the same list, whose pull-down
 * and pull-up handlers call getData again.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.OrderDetailActivity;
import com.belrivel.chateshop.R;
import com.belrivel.chateshop.adapter.OrderAdapter;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.entity.OrderEntity;
import com.belrivel.chateshop.pullrefresh.PullToRefreshBase;
import com.belrivel.chateshop.pullrefresh.PullToRefreshListView;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;
import com.belrivel.chateshop.util.ToastUtils;
import com.belrivel.chateshop.view.ShopCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表页
 * 
 */
public class OrderFrament extends Fragment {
	/**
	 * The adapter renders this same list object; getData only appends to it, so rows from repeated
	 * calls accumulate.
	 */
	private List<OrderEntity> orderList;
	private ListView orderListView;
	private OrderAdapter orderAdapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private FinalBitmap fb;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * p is reset to 1 on pull-down, and total decides in onPullUpToRefresh whether another getData
	 * call is made.
	 */
	private int p = 1;
	private int total = 0;
	private boolean clear = true;
	private Context context;
	/**
	 * Chooses which order list Contacts.orderList requests and is forwarded to the detail screen;
	 * the value 2 also makes getData store the order count.
	 */
	private int param;

	/**
	 * Used when the system re-creates the fragment; context and param are then filled in by
	 * onCreateView.
	 */
	public OrderFrament() {

	}

	/**
	 * Use this constructor. param is kept in the arguments too, so a fragment the system recreates
	 * through the no-arg one reads it back in onCreateView, and takes its context from the activity.
	 */
	@SuppressLint("ValidFragment")
	public OrderFrament(Context context, int param) {
		this.context = context;
		this.param = param;
		Bundle args = new Bundle();
		args.putInt("param", param);
		setArguments(args);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View oneView = inflater.inflate(R.layout.order_list_frament, null);
		// Replaces any constructor context with the current activity each time the view is built.
		context = getActivity();
		// Zero counts as unset, so param is read back from the arguments, as it is for an instance
		// made through the no-arg constructor.
		if (param == 0) param = getArguments().getInt("param");
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default1);
		orderList = new ArrayList<OrderEntity>();
		orderListView = (ListView) oneView.findViewById(R.id.order_listView);
		// Built on orderList itself, so appending to the list and calling notifyDataSetChanged is
		// enough to show new rows.
		orderAdapter = new OrderAdapter(context, orderList);
		
		orderListView.setAdapter(orderAdapter);
		
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes orderList directly, which matches the adapter rows because the
				// adapter is built on the same list.
				bundle.putString("orderNum", orderList.get(position).getOrderNum());
				bundle.putInt("param", param);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getData();
		return oneView;
	}

	/**
	 * Without a network it shows a toast and sends no request; otherwise the progress bar stays up
	 * until the success or failure callback stops it.
	 */
	public void getData() {
		if (FucUtil.isAvailable(context)) {
			ProgressUtil.INSTANCE.startProgressBar(context);
			FinalHttp fh = new FinalHttp();
			// 10*1000 gives a 10000 ms timeout.
			fh.configTimeout(10*1000);
			fh.get(Contacts.orderList(context, param), new AjaxCallBack<String>() {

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
						// "1" takes the parse path and "2" shows a toast; for any other message
						// nothing is shown and only the progress bar is stopped.
						if (msg.equals("1")) {
							JSONArray orderArr = obj.optJSONArray("orders");
							// A missing or empty orders array leaves the list and adapter
							// untouched, but the param 2 count below is still saved.
							if (orderArr != null && orderArr.length() > 0) {
								for (int i=0; i < orderArr.length(); i++) {
									JSONObject orderObj = orderArr
											.optJSONObject(i);
									OrderEntity order = new OrderEntity();
									order.setOrderNum(orderObj
											.optString("Order_num"));
									String numAll = orderObj
											.optString("numALL");
									// optString yields "" for an absent key, so a blank numALL
									// becomes 0; for example "3" becomes 3.
									order.setNumAll(numAll==null||numAll.equals("")?0:Integer.valueOf(numAll));
									String shishou = orderObj
											.optString("Order_shishou");
									// A blank paid amount is stored as the string "0.00".
									if(shishou==null||shishou.equals("")){
										shishou = "0.00";
									}
									order.setRealMoney(shishou);
									String type = orderObj
											.optString("type");
									// A blank type defaults to 1.
									order.setType(type==null||type.equals("")?1:Integer.valueOf(type));
									order.setOrderDate(orderObj.optString("Order_date"));
									String status = orderObj
											.optString("Order_state");
									order.setOrderStatus(status);
									
									String integralAll = orderObj.optString("Order_integral_fan");
									// A blank rebate value is stored as "0".
									if (integralAll == null || integralAll.equals("")) {
										integralAll = "0";
									}
									order.setIntegralAll(integralAll);
									
									JSONArray goosArr = orderObj
											.optJSONArray("Order_shops");
									List<Goods> goodList = new ArrayList<Goods>();
									// The goods list is only set on the order when Order_shops has
									// entries; otherwise the order keeps whatever OrderEntity
									// holds by default.
									if (goosArr != null && goosArr.length() > 0) {
										for (int j=0; j < goosArr.length(); j++) {
											JSONObject goodObj = goosArr
													.optJSONObject(j);
											Goods g = new Goods();
											g.setId(goodObj
													.optString("pid"));
											g.setPicUrl(goodObj
													.optString("P_picurl"));
											g.setPrice(goodObj
													.optString("P_price"));
											g.setTitle(goodObj
													.optString("P_name"));
											String num = goodObj
													.optString("P_num");
											// A blank item count is stored as "0".
											g.setNum(num==null||num.equals("")?"0":num);
											goodList.add(g);
										}
										order.setGoodsList(goodList);
									}
									orderList.add(order);
								}
								orderAdapter.notifyDataSetChanged();
							}
							// For param 2, the saved count is the size of the whole orderList,
							// including orders added by earlier calls, and 0 when there are none.
							if (param == 2) {
								MyApplication.MySharedPreferences.saveWaitOrderCount(orderList.size());
								ShopCount.sendCount(context, orderList.size());
							}
						} else if (msg.equals("2")) {
							FucUtil.showToast(context, "请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						FucUtil.showToast(context, "网络异常，请重试");
						ProgressUtil.INSTANCE.stopProgressBar();
					}
					// Runs after both the normal path and the JSONException catch.
					ProgressUtil.INSTANCE.stopProgressBar();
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

	/**
	 * Turns off pull-up loading, turns on loading on scroll, starts a refresh after 500 ms, and
	 * moves the list and a new adapter over orderList onto the pull-to-refresh view.
	 */
	private void initPull() {
		pullToRefreshListView
				.setPullLoadEnabled(false);
		pullToRefreshListView
				.setScrollLoadEnabled(true);
		pullToRefreshListView.doPullRefreshing(true, 500);
		orderListView = pullToRefreshListView.getRefreshableView();
		orderAdapter = new OrderAdapter(
				context, orderList);
		orderListView
				.setAdapter(orderAdapter);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets p to 1 and refetches; the new orders are appended to
						// those already in orderList.
						orderAdapter.notifyDataSetChanged();
						p = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Fetches only while total is 0; otherwise it reports the last page and
						// ends both refresh states.
						if (total == 0) {
							getData();
						} else {
							ToastUtils.showShort(context, "已加载至最后页！");
							pullToRefreshListView.onPullDownRefreshComplete();
							pullToRefreshListView.onPullUpRefreshComplete();
						}
					}
				});
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(
						context, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNum", orderList.get(position).getOrderNum());
				bundle.putInt("param", param);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
