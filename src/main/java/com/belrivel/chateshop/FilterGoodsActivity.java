/*
 * Lists goods for the cid or name extra in a two-column pull-to-refresh grid, with default
 * ordering, price ordering and price/integral range filters. All loads go through initData, whose
 * argument picks how the URL is built; its callback appends parsed items to goodsList, which the
 * CommendAdapter shows, then ends both refresh indicators. The field flag records whether the
 * screen is in default mode (1) or price/filter mode (0), so pull gestures reload the same kind of
 * list. The first load comes from the pull-refresh started in initPull, which, with flag at 1,
 * calls initData(0) and so records defaultUrl.
 */
package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FilterGoodsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_default,tv_price,tv_filter_txt,tv_title_filter;
	private EditText et_min_price,et_max_price,et_min_interal,et_max_interal;
	private Context ct;
	private LinearLayout ll_filter_con,ll_detail_filter,ll_default_con,ll_price_con;
	private ImageView img_filter,img_esc;
	private String classId;
	private String keyword;
	/**
	 * Empty until the price header is first tapped, then alternates between "1" and "2" and is
	 * sent as paixu.
	 */
	private String sort="";
	private Button filter_btn;
	/**
	 * p is the page sent in the next request and is overwritten from each successful reply's page
	 * value; nothing here increments it.
	 */
	private int p=1;
	private int total=0;
	private String minPrice=null;
	private String maxPrice=null;
	private String minInteral=null;
	private String maxinteral=null;
	private List<Goods> goodsList;
	private CommendAdapter filterAdapter;
	private GridView gridView;
	private PullToRefreshGridView filterGridView;
	private TextView tv_goback;
	/**
	 * Recorded by initData(0); default-order loads through initData(1) reuse it with only the page
	 * number replaced, so it must be set before any of those.
	 */
	private String defaultUrl;
	private int isDefault=0;
	private int flag=1;//设置默认排序和价格排序的标志
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		MyApplication.activityList.add(this);
		goodsList=new ArrayList<Goods>();
		defaultUrl="";
	
		tv_title_filter=(TextView) findViewById(R.id.tv_title_filter);
		ll_filter_con=(LinearLayout) findViewById(R.id.ll_filter_con);
		ll_default_con=(LinearLayout) findViewById(R.id.ll_default_con);
		ll_price_con=(LinearLayout) findViewById(R.id.ll_price_con);
		ll_detail_filter=(LinearLayout) findViewById(R.id.ll_detail_filter);
		et_min_price=(EditText) findViewById(R.id.editor_min_price);
		et_max_price=(EditText) findViewById(R.id.editor_max_price);
		et_min_interal=(EditText) findViewById(R.id.editor_min_interal);
		et_max_interal=(EditText) findViewById(R.id.editor_max_interal);
		filter_btn=(Button) findViewById(R.id.filter_btn);
		filterGridView=(PullToRefreshGridView) findViewById(R.id.filter_gridview);
		tv_goback=(TextView) findViewById(R.id.tv_goback);
		tv_default=(TextView) findViewById(R.id.tv_default);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_filter_txt=(TextView) findViewById(R.id.tv_filter_txt);
		img_filter=(ImageView) findViewById(R.id.img_filter);
		img_esc=(ImageView) findViewById(R.id.img_esc);
		Bundle bundle=getIntent().getExtras();
		classId=bundle.getString("cid");
		keyword=bundle.getString("name");
		ct=this;
		
		initListener();
		// The adapter must exist before initPull, which attaches it to the grid.
		filterAdapter=new CommendAdapter(ct, goodsList);
		initPull();
		
	}
	/**
	 * Mode 1 rewrites defaultUrl's page; any other value builds a fresh query from classId or
	 * keyword, sort and the four bounds, and mode 0 also stores it as defaultUrl. Either way the
	 * reply is appended to goodsList, so callers clear the list first when they want a fresh first
	 * page. The parameter hides the field flag.
	 */
	public void initData(int flag){
		String url="";
		//根据后台给的链接结合页面，修改
		if(flag==1){
			// Replaces the text between the first "=" and the first "&" with p. Example: for a
			// defaultUrl ending "page=1&p_type_id=7" whose first "=" is the one after page, p = 3
			// gives "page=3&p_type_id=7". If either character is missing, url stays "" and that
			// empty string is requested.
			int i=defaultUrl.indexOf("=");
			int j=defaultUrl.indexOf("&");
			if(i!=-1&&j!=-1){
				StringBuffer buffer=new StringBuffer();
				buffer.append(defaultUrl.substring(0, i+1));
				buffer.append(p);
				buffer.append(defaultUrl.substring(j));
				url=buffer.toString();
			}
		}else{
			tv_title_filter.setText(keyword);
			StringBuffer sb=new StringBuffer();
			sb.append("page="+p);
			// A non-empty classId takes precedence; the keyword is sent only without one, escaped
			// by Uri.encode for the query.
			if(classId!=null&&!classId.equals("")){
				sb.append("&p_type_id="+classId);
			}else if(keyword!=null&&!keyword.equals("")){
				sb.append("&p_keyword="+Uri.encode(keyword));
			}
			if(sort!=null&&!sort.equals("")){
				sb.append("&paixu="+sort);
			}
			if(minPrice!=null&&!minPrice.equals("")){
				sb.append("&min_price="+minPrice);
			}
			if(maxPrice!=null&&!maxPrice.equals("")){
				sb.append("&max_price="+maxPrice);
			}
			if(minInteral!=null&&!minInteral.equals("")){
				sb.append("&min_integral="+minInteral);
			}
			if(maxinteral!=null&&!maxinteral.equals("")){
				sb.append("&max_integral="+maxinteral);
			}
			url=Contacts.filterGoods(ct)+sb.toString();
			// Mode 0 captures whatever sort and bounds are set at that moment, so later
			// default-order pages carry them too.
			if(flag==0){
				isDefault=2;
				defaultUrl=url;
			}
			
		}
		if(FucUtil.isAvailable(ct)){
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(1000*10);
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					JSONObject obj;
					String message;
					try {
						obj=new JSONObject(t);
						message=obj.optString("message");
						if(message.equals("1")){
							// An empty page or pagej falls back to 1 and 0; optString returns ""
							// rather than null, so only the empty check matters.
							p=obj.optString("page")!=null&&!obj.optString("page").equals("")?Integer.valueOf(obj.optString("page")):1;
							total=obj.optString("pagej")!=null&&!obj.optString("pagej").equals("")?Integer.valueOf(obj.optString("pagej")):0;
							JSONArray goodsArr=obj.optJSONArray("shops");
							Goods good;
							JSONObject goodsObj;
							// Items are appended without clearing; an empty or missing shops array
							// shows a toast and leaves the list as it is.
							if(goodsArr!=null&&goodsArr.length()>0){
								for(int i=0;i<goodsArr.length();i++){
									goodsObj=goodsArr.optJSONObject(i);
									good=new Goods();
									good.setId(goodsObj.optString("p_id"));
									good.setpPrice(goodsObj.optString("p_price"));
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
							}else{
								ToastUtils.showShort(ct, "没有相关的数据");
							}
							
						}else if(message.equals("2")){
							FucUtil.showToast(ct, "请求失败");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						FucUtil.showToast(ct, "网络异常，请重试");
					}
					// Both indicators are ended after the reply is handled, whichever branch ran,
					// and onFailure does the same, so the refresh animation stops.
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
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
		
		
	}

	public void initListener(){
		ll_default_con.setOnClickListener(this);
		ll_price_con.setOnClickListener(this);
		ll_filter_con.setOnClickListener(this);
		filter_btn.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		// Reloads page 1 from defaultUrl without touching sort or bounds; the next pull-down
		// rebuilds defaultUrl through initData(0) with their current values.
		case R.id.ll_default_con:
			tv_default.setTextColor(this.getResources().getColor(R.color.pink_color));
			tv_price.setTextColor(this.getResources().getColor(R.color.filter_txt_color));
			tv_filter_txt.setTextColor(this.getResources().getColor(R.color.filter_txt_color));
			ll_detail_filter.setVisibility(View.GONE);
			goodsList.clear();
			flag=1;
			p=1;
			initData(1);
			break;
		case R.id.ll_price_con:
			tv_default.setTextColor(this.getResources().getColor(R.color.filter_txt_color));
			tv_price.setTextColor(this.getResources().getColor(R.color.pink_color));
			tv_filter_txt.setTextColor(this.getResources().getColor(R.color.filter_txt_color));
			ll_detail_filter.setVisibility(View.GONE);
			// Taps cycle sort "" → "1" → "2" → "1", showing open_ico for "1" and close_ico for
			// "2".
			if(sort!=null&&!sort.equals("")){
				if(sort.equals("1")){
					sort="2";
					img_esc.setImageResource(R.drawable.close_ico);
				}else if(sort.equals("2")){
					sort="1";
					img_esc.setImageResource(R.drawable.open_ico);
				}
			}else{
				sort="1";
				img_esc.setImageResource(R.drawable.open_ico);
			}
			flag=0;
			p=1;
			goodsList.clear();
			initData(2);
			break;
		case R.id.ll_filter_con:
			tv_default.setTextColor(this.getResources().getColor(R.color.filter_txt_color));
			tv_price.setTextColor(this.getResources().getColor(R.color.filter_txt_color));
			tv_filter_txt.setTextColor(this.getResources().getColor(R.color.pink_color));
			
			if(ll_detail_filter.getVisibility()==View.GONE){
				ll_detail_filter.setVisibility(View.VISIBLE);
				img_filter.setImageResource(R.drawable.close_ico);
			}else if(ll_detail_filter.getVisibility()==View.VISIBLE){
				ll_detail_filter.setVisibility(View.GONE);
				img_filter.setImageResource(R.drawable.open_ico);
			}
			// Opening or closing the panel loads nothing but switches flag to 0, so the next
			// pull-down uses mode 2 with the current fields.
			flag=0;
			break;

		case R.id.filter_btn:
			// On a false result nothing else happens beyond any toast, and the panel stays open
			// for correction.
			if(invalidateNull()){
				ll_detail_filter.setVisibility(View.GONE);
				p=1;
				goodsList.clear();
				flag=0;
				initData(2);
			}
			break;
		default:
			break;
		}

	}
	/**输入框内容是否合法,数字
	 */
	public Boolean invalidateNull(){
		// True only when both price bounds are filled with min ≤ max, and the integral bounds are
		// either incomplete or ordered. An empty price box returns false with no toast; a bound
		// that is not a number (a lone ".") returns false with a toast. The fields are overwritten
		// even when the result is false, so later loads send them. Example: min 10, max 5 shows a
		// toast and returns false.
		Boolean isEffective=false;
		minPrice=et_min_price.getText().toString().trim();
		maxPrice=et_max_price.getText().toString().trim();
		minInteral=et_min_interal.getText().toString().trim();
		maxinteral=et_max_interal.getText().toString().trim();
		try {
			if(!( minPrice==null||minPrice.equals("") ||maxPrice==null||maxPrice.equals(""))){
				if(Double.valueOf(minPrice)>Double.valueOf(maxPrice)){
					FucUtil.showToast(ct, "最小价格不能大于最大价格");
					isEffective=false;
				}else{
					if(!(minInteral==null||minInteral.equals("")||maxinteral==null||maxinteral.equals(""))){
						if(Double.valueOf(minInteral)>Double.valueOf(maxinteral)){
							FucUtil.showToast(ct, "最小积分不能大于最大积分");
							isEffective=false;
						}else{
							isEffective=true;
						}
					}else{
						isEffective=true;
					}
				}
			}
		} catch (NumberFormatException e) {
			FucUtil.showToast(ct, "请输入正确的数字");
			isEffective=false;
		}
		return isEffective;
	}
	private void initPull() {
		// 关闭上拉加载
		filterGridView.setPullLoadEnabled(false);
		// 如果滚动到底部,自动加载更多
		filterGridView.setScrollLoadEnabled(true);
		// 刷新数据
		filterGridView.doPullRefreshing(true, 500);
		// 下拉刷新，上拉加载的listener
		filterGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			// Notifying the adapter right after clearing empties the grid before the reply
			// arrives; in default mode initData(0) rebuilds defaultUrl from the current state.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				goodsList.clear();
				filterAdapter.notifyDataSetChanged();
				p=1;
				if(flag==1){
					initData(0);
				}else{
					initData(2);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// More is loaded only while total is 0; any other pagej value is treated as the
				// last page, which shows a toast and ends both indicators.
				if (total == 0) {
					if(flag==1){
						initData(1);
					}else{
						initData(2);
					}
				} else {
					ToastUtils.showShort(ct, "已加载至最后页！");
					filterGridView.onPullDownRefreshComplete();
					filterGridView.onPullUpRefreshComplete();
				}
			}
		});
		gridView=filterGridView.getRefreshableView();
		// The click handler indexes goodsList, the list handed to the adapter, by grid position
		// and passes that item's id as p_id.
		gridView.setNumColumns(2);
		gridView.setAdapter(filterAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ct, GoodsDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("p_id", goodsList.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns false; every other key goes to super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
				
			}
	}
}
