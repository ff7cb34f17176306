/*
 * Shows a shopping cart for one of two cart kinds chosen by type: type 1 totals in currency and
 * type 2 in points. getData loads cart rows from the server into shopcartList, a list the
 * ShopcartAdapter also reads. The adapter calls back through getNum when a row is chosen, its
 * quantity changes or it is to be deleted, and those callbacks recompute the totals in the bottom
 * bar. Checkout in onClick needs an address id, which comes from preferences, from getAreaList, or
 * from AddAddressActivity's result; it then posts the chosen rows as an order. On destroy, rows
 * whose quantity differs from the loaded value are sent back to the server.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chateshop.AddAddressActivity;
import com.belrivel.chateshop.GoodsDetailActivity;
import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.OrderDetailActivity;
import com.belrivel.chateshop.R;
import com.belrivel.chateshop.adapter.ShopcartAdapter;
import com.belrivel.chateshop.entity.AddressEntity;
import com.belrivel.chateshop.entity.ShopCart;
import com.belrivel.chateshop.pullrefresh.PullToRefreshBase;
import com.belrivel.chateshop.pullrefresh.PullToRefreshListView;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopcartOneFrament extends Fragment implements View.OnClickListener{

	private PullToRefreshListView mPullScrollView;
	private ListView mScrollView;
	private TextView tv_num_gwc;
	private Button btn_jiesuan;
	private TextView tv_interal_total;
	private ShopcartAdapter gouWuCheAdapter;
	/**
	 * Shared with the adapter by reference, so every change here must be followed by
	 * notifyDataSetChanged for the list to match.
	 */
	private List<ShopCart> shopcartList = new ArrayList<ShopCart>();
	private FinalBitmap fb;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private List<AddressEntity> addressList = new ArrayList<AddressEntity>();
	private int p = 1;
	private int total = 1;
	private LinearLayout ll_gwc_clear;
	private RelativeLayout content_bottom;
	/**
	 * Checkout address; onClick only needs its id to be non-null, so an entity holding only the
	 * saved preference id is enough.
	 */
	private AddressEntity addres = new AddressEntity();
	private RelativeLayout cancel_delete,sure_delete;
	/**
	 * One dialog reused for every delete confirmation; showDialog replaces its content view each
	 * time.
	 */
	private Dialog alertDialog ;
	private Context context;
	private int type;
	
	public ShopcartOneFrament(){}
	
	/**
	 * Stores type in the arguments as well as the field, so a copy rebuilt through the no-argument
	 * constructor can read it back in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public ShopcartOneFrament(Context context,int type){
		
		this.context = context;
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Collects only rows whose current quantity differs from primaryNum, the value set at load
		// time. For example, a row loaded with p_num "2" and raised to 5 gives {"id":…,"num":5},
		// while untouched rows are left out.
		JSONArray numArr = new JSONArray();
		
		for(int i=0;i<shopcartList.size();i++){
			if(shopcartList.get(i).getNum() != shopcartList.get(i).getPrimaryNum()){
				JSONObject obj = new JSONObject();
				try {
					obj.put("id", shopcartList.get(i).getId());
					obj.put("num", shopcartList.get(i).getNum());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				numArr.put(obj);
			}
		}
		
		// No request is sent when no quantity changed.
		if(numArr != null && numArr.length() > 0){
			goodscartchange(numArr.toString());
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View oneView = inflater.inflate(R.layout.shopcart_one_frament, null);
		// The activity replaces any context passed to the constructor, since every request and
		// dialog below uses this field.
		context = getActivity();
		// Zero means the field was not set, as after the no-argument constructor, so the value
		// saved in the arguments is used.
		if (type == 0) type = getArguments().getInt("type");
		
		alertDialog = new Dialog(context, R.style.MyDialog);
		
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default1);
		mPullScrollView = (PullToRefreshListView) oneView.findViewById(R.id.lv_gwc);
		tv_num_gwc = (TextView) oneView.findViewById(R.id.tv_num_gwc);
		btn_jiesuan = (Button) oneView.findViewById(R.id.btn_jiesuan);
		tv_interal_total = (TextView) oneView.findViewById(R.id.tv_interal_total);
		ll_gwc_clear = (LinearLayout) oneView.findViewById(R.id.ll_gwc_clear);
		content_bottom = (RelativeLayout) oneView.findViewById(R.id.content_bottom);
		
		mPullScrollView.setPullLoadEnabled(false);
		mPullScrollView.setScrollLoadEnabled(false);
		
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both refresh directions empty the list first; getData then rebuilds it from the
				// server response.
				shopcartList.clear();
				gouWuCheAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				shopcartList.clear();
				getData();
			}
		});

		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter gets the getNum callback and the cart type, so row events come back to this
		// fragment and totals are shown in the right unit.
		mScrollView.setAdapter(gouWuCheAdapter = new ShopcartAdapter(getActivity(), shopcartList,getNum,type));
		
		mScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(context,GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				// Opens the goods detail page with the row's goods id and current cart quantity.
				bundle.putString("p_id", shopcartList.get(position).getPid());
				bundle.putInt("num", shopcartList.get(position).getNum());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mPullScrollView.doPullRefreshing(true, 500);
		
		btn_jiesuan.setOnClickListener(this);
		
		getData();
		
		// A default address id saved in preferences is used directly; without one, getAreaList
		// looks up the default address from the server.
		if(MyApplication.MySharedPreferences.readDefaultAdd() != null && !MyApplication.MySharedPreferences.readDefaultAdd().equals("")){
			
			addres.setId(MyApplication.MySharedPreferences.readDefaultAdd());
			
		}else{
			
			getAreaList();
		}
		
		return oneView;
	}
	
	public void getData(){
		
		// The progress bar is stopped on every path below: success, parse error and failure.
		ProgressUtil.INSTANCE.startProgressBar(context);
		
		FinalHttp fh = new FinalHttp();
		fh.get(Contacts.shopcartUrl(context,type), new AjaxCallBack<String>(){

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
					
					// Message "1" means success and "2" a failed request; for any other value only
					// the progress bar is stopped and the list keeps whatever it held.
					if(msg.equals("1")){
						
						total = 2;
						// Cleared again here, so rows added between the request and its response
						// are replaced rather than doubled.
						shopcartList.clear();
						JSONArray goods = obj.optJSONArray("goodscart");
						
						if(goods != null && goods.length() > 0){
							
							for(int i=0;i<goods.length();i++){
								ShopCart g = new ShopCart();
								JSONObject j = goods.optJSONObject(i);
								g.setName(j.optString("p_name"));
								g.setId(j.optString("id"));
								g.setPid(j.optString("gid"));
								String num = j.optString("p_num");
								// A missing or empty p_num counts as one item. Quantity and
								// primaryNum start equal, which is what onDestroy compares later.
								if(num != null && !num.equals("")){
									g.setNum(Integer.valueOf(num));
									g.setPrimaryNum(Integer.valueOf(num));
								}else{
									g.setNum(1);
									g.setPrimaryNum(1);
								}
								
								g.setPrice(j.optString("p_price"));
								g.setIntegral(j.optString("zeng_integral"));
								g.setNorm(j.optString("norm"));
								g.setImaurl(j.optString("picurl"));
								g.setNeedInteral(j.optString("gintegral"));
								// Every reload resets rows to not chosen and not deleted, so the
								// totals in the bottom bar no longer match until the next
								// callback.
								g.setDelete(false);
								g.setIschoose(false);
								
								shopcartList.add(g);
							}
							gouWuCheAdapter.notifyDataSetChanged();
							ll_gwc_clear.setVisibility(View.GONE);
							mScrollView.setVisibility(View.VISIBLE);
							
							mPullScrollView.onPullDownRefreshComplete();
							mPullScrollView.onPullUpRefreshComplete();
							
						}else{
							
							// An empty cart shows the ll_gwc_clear view in place of the list.
							ll_gwc_clear.setVisibility(View.VISIBLE);
							mScrollView.setVisibility(View.GONE);
							mPullScrollView.onPullDownRefreshComplete();
							mPullScrollView.onPullUpRefreshComplete();
						}

					}else if(msg.equals("2")){
						
						FucUtil.showToast(context, "请求失败");
						mPullScrollView.onPullDownRefreshComplete();
						mPullScrollView.onPullUpRefreshComplete();
					}
					
					ProgressUtil.INSTANCE.stopProgressBar();
					
				} catch (JSONException e) {
					e.printStackTrace();
					FucUtil.showToast(context, "网络异常，请重试");
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					
					ProgressUtil.INSTANCE.stopProgressBar();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FucUtil.showToast(context, "网络异常，请重试");
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				
				ProgressUtil.INSTANCE.stopProgressBar();
			}

		});
		
	}
	
	/**
	 * Callbacks the adapter fires on row events. Each recomputes its totals only from rows marked
	 * as chosen.
	 */
	ShopcartAdapter.GetNum getNum = new ShopcartAdapter.GetNum() {
		
		@Override
		public void total() {
			int numm =0;
			int needInteral = 0;
			double zongnum = 0.0;
			double sunmInteral = 0.0;
			for(int i=0;i<shopcartList.size();i++){

				if(shopcartList.get(i).isIschoose()){
					numm += shopcartList.get(i).getNum();
					needInteral += shopcartList.get(i).getNum() * Integer.valueOf(shopcartList.get(i).getNeedInteral());
					double d = shopcartList.get(i).getNum();
					zongnum = zongnum + d*Double.valueOf(shopcartList.get(i).getPrice());
					
					double d1 = shopcartList.get(i).getNum();
					sunmInteral = sunmInteral + d1*Double.valueOf(shopcartList.get(i).getIntegral());
				}
			}
			for(int i=0;i<shopcartList.size();i++){
				if(!shopcartList.get(i).isDelete()){
					break;
				}
			}
			shangpinjine = new BigDecimal(zongnum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			shangpingInteral = new BigDecimal(sunmInteral).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			totalInteral = needInteral;
			if(type == 1){
				tv_num_gwc.setText("合计:￥"+shangpinjine);
			}else if(type == 2){
				tv_num_gwc.setText("合计:"+totalInteral+"积分");
			}
			btn_jiesuan.setText("结算（"+numm+")");
			tv_interal_total.setText("可获得积分："+shangpingInteral);
		}
		
		@Override
		public void num(int position,int num) throws Exception {
			
			// The helpers below each first store num on the row at position, so repeating it is
			// harmless and the totals include the new quantity.
			shangpinjine = getJiage(position, num);
			totalInteral = getTotalInteral(position,num);
			if(type == 1){
				tv_num_gwc.setText("总计:￥"+shangpinjine);
			}else if(type == 2){
				tv_num_gwc.setText("总计:"+totalInteral+"积分");
			}
			btn_jiesuan.setText("结算（"+getTotalNum(position, num)+")");
			shangpingInteral = getInteral(position, num);
			tv_interal_total.setText("可获得积分："+shangpingInteral);
			
			gouWuCheAdapter.notifyDataSetChanged();
		}

		//删除选定的商品
		@Override
		public void isDelete(int position) {
			
			showDialog(context, position);
		}

		@Override
		public void ischoose(int position,int num) {
			
			// Toggles the row's chosen flag before the totals are recomputed, so the change is
			// counted at once.
			if(shopcartList.get(position).isIschoose()){
				shopcartList.get(position).setIschoose(false);
			}else{
				shopcartList.get(position).setIschoose(true);
			}
			
			shangpinjine = getJiage(position, num);
			totalInteral = getTotalInteral(position,num);
			if(type == 1){
				tv_num_gwc.setText("合计:￥"+shangpinjine);
			}else if(type == 2){
				tv_num_gwc.setText("合计:"+totalInteral+"积分");
			}
			btn_jiesuan.setText("结算（"+getTotalNum(position, num)+")");
			shangpingInteral = getInteral(position, num);
			tv_interal_total.setText("可获得积分："+shangpingInteral);
			
			gouWuCheAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Last totals shown in the footer: amount, points gained, and points needed. onClick also
	 * writes shangpinjine during checkout.
	 */
	double shangpinjine,shangpingInteral;
	int totalInteral;
	
	/**
	 * Stores num on the row, then sums quantity × price over chosen rows and rounds half-up to two
	 * places. For example, 3 × "2.50" plus 1 × "0.999" gives 8.499, shown as 8.5.
	 */
	public double getJiage(int position,int num){
		
		double zongnum = 0.0;
		
		shopcartList.get(position).setNum(num);
		for(int i = 0;i<shopcartList.size();i++){
			
			if(shopcartList.get(i).isIschoose()){
				
				double dannum = shopcartList.get(i).getNum() * Double.valueOf(shopcartList.get(i).getPrice());
				zongnum = zongnum +dannum;
			}
		}
		return new BigDecimal(zongnum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	
	/**
	 * Sums quantity × points needed over chosen rows as integers. For example, 2 × "100" plus 1 ×
	 * "50" gives 250.
	 */
	public int getTotalInteral(int position,int num){
		int zongnum = 0;
		
		shopcartList.get(position).setNum(num);
		for(int i = 0;i<shopcartList.size();i++){
			
			if(shopcartList.get(i).isIschoose()){
				
				int dannum = shopcartList.get(i).getNum() * Integer.valueOf(shopcartList.get(i).getNeedInteral());
				zongnum = zongnum +dannum;
			}
		}
		return zongnum;
	}
	
	/**
	 * Sums quantity × points gained over chosen rows, rounded like getJiage. For example, 2 ×
	 * "1.5" gives 3.0.
	 */
	public double getInteral(int position,int num){
		
		double zongnum = 0.0;
		
		shopcartList.get(position).setNum(num);
		for(int i = 0;i<shopcartList.size();i++){
			
			if(shopcartList.get(i).isIschoose()){
				
				double dannum = shopcartList.get(i).getNum() * Double.valueOf(shopcartList.get(i).getIntegral());
				zongnum = zongnum +dannum;
			}
		}
		return new BigDecimal(zongnum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * Counts items, not rows: chosen rows with quantities 2 and 3 give 5, which the checkout
	 * button shows.
	 */
	public int getTotalNum(int position,int num){
		
		int totalNum = 0;
		
		shopcartList.get(position).setNum(num);
		for(int i = 0;i<shopcartList.size();i++){
			
			if(shopcartList.get(i).isIschoose()){
				
				totalNum = totalNum + shopcartList.get(i).getNum();
			}
		}
		return totalNum;
	}
	
	/**
	 * Formats to exactly two decimals; for example, 3.5 gives "3.50".
	 */
	public static String doubleto2(double d){ 
		 DecimalFormat df2  = new DecimalFormat("0.00"); 
		 return df2.format(d); 
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	public void deleteShopart(final int position){
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		// The row is looked up by position when the request is built, and the same position is
		// removed on success.
		fh.get(Contacts.goodscartdetele(context, shopcartList.get(position).getId()), new AjaxCallBack<String>(){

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
					
					// The dialog closes on "1" or "2" but stays open after a parse error or
					// network failure, so the user can confirm again.
					if(msg.equals("1")){
						
						shopcartList.remove(position);
						gouWuCheAdapter.notifyDataSetChanged();
						alertDialog.dismiss();
						
					}else if(msg.equals("2")){
						
						FucUtil.showToast(context, "网络异常，请求失败");
						alertDialog.dismiss();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2 matches the AddAddressActivity launch in onClick; only result code 8
		// replaces the checkout address.
		if(resultCode == 8 && requestCode == 2){
			
			addres = data.getParcelableExtra("addres");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jiesuan:
			
			List<ShopCart> jiesuanList = new ArrayList<ShopCart>();
			List<ShopCart> bianhuaList = new ArrayList<ShopCart>();
			List<ShopCart> notList = new ArrayList<ShopCart>();
			double zongnum = 0.0;
			int sumInteral = 0;
			int integral = 0;
			// Without an address id, checkout is replaced by opening AddAddressActivity; the user
			// must press the button again after choosing one.
			if(addres.getId() != null ){
				for(int i = 0;i<shopcartList.size();i++){
					
					// Rows are split into chosen rows for the order, unchosen rows, and unchosen
					// rows whose quantity changed since loading.
					if(shopcartList.get(i).isIschoose()){
						
						jiesuanList.add(shopcartList.get(i));
						double dannum = shopcartList.get(i).getNum() * Double.valueOf(shopcartList.get(i).getPrice());
						zongnum = zongnum + dannum;
						// Recomputed on each chosen row, so after the loop it holds the rounded
						// total of all chosen rows.
						shangpinjine = new BigDecimal(zongnum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						
						int oneinteral = shopcartList.get(i).getNum() * Integer.valueOf(shopcartList.get(i).getNeedInteral());
						// Points gained are summed as integers here, while the footer parses them
						// as decimals.
						int danInteral = shopcartList.get(i).getNum() * Integer.valueOf(shopcartList.get(i).getIntegral());
						integral += danInteral;
						sumInteral = sumInteral + oneinteral;
					}else{
						notList.add(shopcartList.get(i));
						if(shopcartList.get(i).getPrimaryNum() != shopcartList.get(i).getNum()){
							bianhuaList.add(shopcartList.get(i));
						}
					}
				}
			}else{
				Intent intent = new Intent(context,AddAddressActivity.class);
				intent.putExtra("addres", addres);
				startActivityForResult(intent, 2);
				break;
			}
			
			if(jiesuanList.size() != 0){
				// Type 1 orders send the currency total; the other type sends the integer sum of
				// points needed. Both pass the points gained.
				if(type == 1){
					requestData(type,jiesuanList,shangpinjine,integral,bianhuaList,notList);
				}else{
					requestData(type,jiesuanList,sumInteral,integral,bianhuaList,notList);
				}
				
			}else{
				// Nothing is sent when no row is chosen.
				FucUtil.showToast(context, "请选择商品");
			}
			break;
		default:
			break;
		}
		
	}
	
	public void requestData(final int param,List<ShopCart> list,double total,int totalIntegral,final List<ShopCart> bianhua,final List<ShopCart> notJiesuan){
		
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		AjaxParams params = new AjaxParams();
		// The order body holds the address id, cart type, user id, amount as text, points gained,
		// and a JSON array of chosen row ids and quantities.
		params.put("addr", addres.getId());
		params.put("type", String.valueOf(param));
		params.put("Uid", MyApplication.MySharedPreferences.readUid());
		params.put("shishou", String.valueOf(total));
		params.put("integral", String.valueOf(totalIntegral));
		
		JSONArray arr = new JSONArray();
		for(int i=0;i<list.size();i++){
			ShopCart s = list.get(i);
			JSONObject obj = new JSONObject();
			try {
				obj.put("id", s.getId());
				// The quantity is sent as a string here, while onDestroy sends it as a number.
				obj.put("num", String.valueOf(s.getNum()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			arr.put(obj);
		}
		
		params.put("shops", arr.toString());
		
		fh.post(Contacts.orderadd_cart(context), params,new AjaxCallBack<String>(){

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
					
					if(msg.equals("1")){
						
						// After a successful order the cart keeps only the rows that were not
						// checked out, and the order page opens with the returned order number.
						shopcartList.clear();
						shopcartList.addAll(notJiesuan);
						gouWuCheAdapter.notifyDataSetChanged();
						Intent intent = new Intent(context,OrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderNum", obj.optString("ordernum"));
						bundle.putInt("param", param);
						intent.putExtras(bundle);
						startActivity(intent);
						
					}else if(msg.equals("2")){
						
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
	 * 获取地址
	 */
	public void getAreaList(){
		
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		
		fh.get(Contacts.arealist(context), new AjaxCallBack<String>(){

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
					
					if(msg.equals("1")){
						// A missing "addr" array throws here and is reported by the catch below.
						JSONArray addArr = obj.getJSONArray("addr");
						if(addArr != null && addArr.length() > 0){
							for(int i=0;i<addArr.length();i++){
								JSONObject addObj = addArr.optJSONObject(i);
								AddressEntity add = new AddressEntity();
								String isDefault = addObj.optString("Is_moren");
								// Only entries marked "1" fill the entity's fields, become the
								// checkout address and have their id saved to preferences; every
								// entry is appended to addressList either way. If several are
								// marked, the last one wins.
								if(isDefault != null && !isDefault.equals("") && isDefault.equals("1")){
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
									MyApplication.MySharedPreferences.saveDefaultAdd(addObj.optString("id"));
								}
								
								addressList.add(add);
							}
						}
					}else if(msg.equals("2")){
						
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
	 * 改变商品数量
	 */
	
	public void goodscartchange(final String arr){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// arr is already the JSON text built in onDestroy; message "1" needs no further action.
		params.put("shops", arr.toString());
		
		fh.post(Contacts.goodscartchange(context), params, new AjaxCallBack<String>(){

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
					
					if(msg.equals("1")){
						
					}else if(msg.equals("2")){
						
						FucUtil.showToast(context, "网络异常，请求失败");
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
	
	private void showDialog(Context context,final int position) {
		
		// Each call builds a fresh view and listeners, so the confirm button always deletes the
		// position passed on this call.
		View view = View.inflate(context, R.layout.dialog_is_delete, null);
		alertDialog.setContentView(view);
		
		cancel_delete = (RelativeLayout) view.findViewById(R.id.cancel_delete);
		sure_delete = (RelativeLayout) view.findViewById(R.id.sure_delete);
		
		cancel_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the row stays in the list.
				alertDialog.cancel();
			}
		});
		
		sure_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteShopart(position);
			}
		});
		
		alertDialog.show();
	}
	
}
