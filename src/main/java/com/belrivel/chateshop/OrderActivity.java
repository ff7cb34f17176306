/*
 * Hosts the order list under three tabs. setTabSelection is the only method that changes tab
 * state: it shows one underline, colours one label and puts in a new OrderFrament built with the
 * tab index. The order type therefore lives in that fragment rather than in this activity.
 * onCreate opens tab 1, and each tab click calls setTabSelection again, even for the tab already
 * showing.
 */
package com.belrivel.chateshop;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivel.chateshop.frament.OrderFrament;

/**
 * 我的订单：全部(1)、待付款(2)、已付款(3)三个标签，每次选中都放入一个新的OrderFrament
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_all_order, ll_wait_pay, ll_order_finish_pay;
	private TextView tv_all_order, tv_wait_order, tv_finish_order, tv_goback;
	private View all_order_line, wait_pay_line, order_finish_pay_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		MyApplication.activityList.add(this);
		
		ll_all_order = (LinearLayout) findViewById(R.id.ll_all_order);
		ll_wait_pay = (LinearLayout) findViewById(R.id.ll_wait_pay);
		ll_order_finish_pay = (LinearLayout) findViewById(R.id.ll_order_finish_pay);
		tv_all_order = (TextView) findViewById(R.id.tv_all_order);
		tv_wait_order = (TextView) findViewById(R.id.tv_wait_order);
		tv_finish_order = (TextView) findViewById(R.id.tv_finish_order);
		all_order_line = findViewById(R.id.all_order_line);
		wait_pay_line = findViewById(R.id.wait_pay_line);
		order_finish_pay_line = findViewById(R.id.order_finish_pay_line);
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		
		ll_all_order.setOnClickListener(this);
		ll_wait_pay.setOnClickListener(this);
		ll_order_finish_pay.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		setTabSelection(1);
	}

	/**
	 * 1 全部订单，2 待付款，3 已付款，即orderlist的Order_type
	 */
	private void setTabSelection(int index) {
		// Each view is set by comparing against index, so an index outside 1 to 3 hides every
		// underline and greys every label, yet still builds a fragment with that index.
		all_order_line.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		wait_pay_line.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		order_finish_pay_line.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
		tv_all_order.setTextColor(getResources().getColor(index == 1 ? R.color.pink_color : R.color.black_txt));
		tv_wait_order.setTextColor(getResources().getColor(index == 2 ? R.color.pink_color : R.color.black_txt));
		tv_finish_order.setTextColor(getResources().getColor(index == 3 ? R.color.pink_color : R.color.black_txt));
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// replace removes the previous fragment, so nothing from the last tab's fragment is kept
		// when switching tabs.
		transaction.replace(R.id.order_inner_frame, new OrderFrament(this, index));
		// commitAllowingStateLoss lets the swap go ahead even after the activity's state has been
		// saved; the cost is that the change can be lost if that saved state is restored later.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			finish();
			break;
		case R.id.ll_all_order:
			setTabSelection(1);
			break;
		case R.id.ll_wait_pay:
			setTabSelection(2);
			break;
		case R.id.ll_order_finish_pay:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}
}
