/*
 * Shows goods matching a search keyword in a two-column pull-to-refresh grid. onCreate reads the
 * keyword from the launching extras, shows it in the search box and sets up the grid, and loading
 * then runs through the refresh listener, which calls initData. initData fetches one page over
 * HTTP and appends the parsed Goods to goodsList, the same list the adapter renders. Both refresh
 * indicators are stopped after each response or failure. A pull-down clears the list and resets
 * page to 1 before fetching, and tapping an item opens its detail screen by its p_id.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belrivel.chateshop.adapter.CommendAdapter;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.pullrefresh.PullToRefreshBase;
import com.belrivel.chateshop.pullrefresh.PullToRefreshGridView;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds this activity so the anonymous listeners and HTTP callbacks can use it for toasts,
	 * intents and the adapter.
	 */
	private Context ct;
	private TextView tv_goback;
	private String keyword;
	private InputMethodManager manager;
	private EditText searchCode;
	// 筛选商品
	private PullToRefreshGridView filterGridView;
	private GridView gridView;
	private CommendAdapter filterAdapter;
	/**
	 * Sent as the page query parameter and overwritten from the response's page field, so it
	 * always holds the page the server last reported.
	 */
	private int page = 1;
	/**
	 * Overwritten from the response's pagej field and read by the load-more handler before it
	 * decides whether to fetch.
	 */
	private int total = 1;
	/**
	 * Item clicks index into this list by grid position, so it must hold exactly what the adapter
	 * shows.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = this;
		setContentView(R.layout.activity_search_list);
		MyApplication.activityList.add(this);
		Bundle bundle = getIntent().getExtras();
		keyword = bundle.getString("keyword");
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchCode = (EditText) findViewById(R.id.edit_key_code);
		filterGridView = (PullToRefreshGridView) findViewById(R.id.search_scrollview);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		
		// The adapter is given goodsList itself, so goods appended in initData appear once
		// notifyDataSetChanged runs.
		filterAdapter = new CommendAdapter(ct, goodsList);
		
		searchCode.setText(keyword);
		
		initPull();
		
		initListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
			
		// Tapping the search box does not edit in place: it opens SearchActivity and finishes this
		// screen.
		case R.id.edit_key_code:
			Intent intent = new Intent(ct,SearchActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the query from the current page and keyword and appends it to
	 * Contacts.filterGoods(ct). For example, page 1 and keyword "tea" give "page=1&p_keyword=tea".
	 * The keyword goes URL-encoded, so spaces, '&' and Chinese stay in it. A null or empty keyword
	 * leaves out p_keyword.
	 */
	public void initData(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("page=" + page);
		if(keyword != null && !keyword.equals("")){
			sb.append("&p_keyword=" + Uri.encode(keyword));
		}
		String url = Contacts.filterGoods(ct) + sb.toString();
		
		// Connectivity is checked first; when offline, only a toast is shown and no request is
		// sent.
		if(FucUtil.isAvailable(ct)){
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.get(url, new AjaxCallBack<String>(){

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject obj = new JSONObject(response);
						String msg = obj.optString("message");
						// Message "1" carries data and "2" shows a request-failed toast. Any other
						// value shows nothing, but the indicators are still stopped below.
						if(msg.equals("1")){
							// optString returns an empty string for a missing key, so the empty
							// check is what picks the fallback. No page field gives page 1 and no
							// pagej field gives total 0, while {"page":"3","pagej":"5"} sets page
							// 3 and total 5.
							page = obj.optString("page") != null && !obj.optString("page").equals("")? Integer.valueOf(obj.optString("page")) : 1;
							total = obj.optString("pagej") != null && !obj.optString("pagej").equals("")? Integer.valueOf(obj.optString("pagej")) : 0;
							// Each entry of shops is appended after the goods already shown, so a
							// page adds to the list rather than replacing it. An empty or missing
							// array shows a no-data toast and leaves the list as it was.
							JSONArray goodsArr = obj.optJSONArray("shops");
							if(goodsArr != null && goodsArr.length() > 0){
								for(int i=0; i<goodsArr.length(); i++){
									JSONObject goodsObj = goodsArr.optJSONObject(i);
									
									Goods good = new Goods();
									good.setId(goodsObj.optString("p_id"));
									good.setpPrice(goodsObj.optString("p_price"));
									// The single p_price value fills both price fields.
									good.setPrice(goodsObj.optString("p_price"));
									good.setPicUrl(goodsObj.optString("p_picurl"));
									good.setMarkPrice(goodsObj.optString("p_mark_price"));
									good.setTitle(goodsObj.optString("p_name"));
									good.setEffect(goodsObj.optString("re_title"));
									good.setInterval(goodsObj.optString("integral"));
									good.setNeedInterval(goodsObj.optString("need_integral"));
									good.setUnit(goodsObj.optString("unit"));
									
									
									goodsList.add(good);
									
								}
								filterAdapter.notifyDataSetChanged();
							}
							else{
								ToastUtils.showShort(ct, "没有相关的数据");
							}
						}else if(msg.equals("2")){
							FucUtil.showToast(ct, "请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						FucUtil.showToast(ct, "网络异常，请重试");
					}
					// Both indicators are stopped because this callback cannot tell whether a
					// pull-down or a load-more started the request. This runs in every branch,
					// including after a JSONException.
					filterGridView.onPullDownRefreshComplete();
					filterGridView.onPullUpRefreshComplete();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FucUtil.showToast(ct, "网络异常，请重试");
					filterGridView.onPullDownRefreshComplete();
					filterGridView.onPullUpRefreshComplete();
				}
				
				
				
			});
		}else{
			FucUtil.showToast(ct, "当前网络不可用");
		}
	}
	
	public void initListener(){
		tv_goback.setOnClickListener(this);
		searchCode.setOnClickListener(this);
	}

	// 初始化下拉刷新控件
		private void initPull() {
			// 设置是否可以上拉刷新
			filterGridView.setPullLoadEnabled(false);
			// 设置是否滚动到底部自动加载
			filterGridView.setScrollLoadEnabled(true);
			// 首次自动刷新
			filterGridView.doPullRefreshing(true, 500);
			// 刷新监听
			filterGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

				// 下拉刷新
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					
					// Clearing and notifying before the request empties the grid at once, and
					// resetting page to 1 makes initData ask for the first page.
					goodsList.clear();
					filterAdapter.notifyDataSetChanged();
					page =1;
					initData();
				}

				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					if(total == 0){
						initData();
					}
					else{
						ToastUtils.showShort(ct, "已加载至最后页！");
						// No request is made on this path, so no callback will stop the
						// indicators; they are stopped here instead.
						filterGridView.onPullDownRefreshComplete();
						filterGridView.onPullUpRefreshComplete();
					}
					
				}
			});

			// The inner GridView, not the pull-to-refresh wrapper, takes the column count, adapter
			// and click listener.
			gridView = filterGridView.getRefreshableView();
			gridView.setNumColumns(2);
			gridView.setAdapter(filterAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ct,GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					// The position indexes goodsList directly, which matches the adapter because
					// both hold the same list.
					bundle.putString("p_id", goodsList.get(position).getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		
		private void hideKeyboard() {
			// Skip when the keyboard is already hidden or no view has focus
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
				return;
			View v = getCurrentFocus();
			if(v == null) return;
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key finishes the screen directly and returns false instead of passing the
			// event to the superclass.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
}
