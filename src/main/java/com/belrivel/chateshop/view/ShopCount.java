/*
 * A badge showing the waiting-order count: it starts from the value stored in preferences, then
 * updates from sendCount broadcasts while attached to a window, and hides at zero or below.
 */
package com.belrivel.chateshop.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.R;

public class ShopCount extends LinearLayout {
	
	/**
	 * Any component can call this to update every attached badge; the count travels as an int
	 * extra.
	 */
	public static void sendCount(Context context, int count) {
		context.sendBroadcast(new Intent(Receiver.ACTION).putExtra(Receiver.KEY, count));
	}
	
	private Receiver receiver = new Receiver();
	private TextView shopCount;

	public ShopCount(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_shop_count, this);
		shopCount = (TextView) findViewById(R.id.shop_count);
		setCount(MyApplication.MySharedPreferences.readWaitOrderCount());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering only while attached pairs with the unregister in onDetachedFromWindow.
		getContext().registerReceiver(receiver, new IntentFilter(Receiver.ACTION));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
	}

	private void setCount(int count) {
		// INVISIBLE keeps the badge's layout space, so neighbouring views do not shift at zero.
		setVisibility(count > 0 ? VISIBLE : INVISIBLE);
		shopCount.setText(String.valueOf(count));
	}

	class Receiver extends BroadcastReceiver {
		
		public static final String ACTION = "ShopCount";
		public static final String KEY = "count";
		
		private int count;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra reads as 0 and hides the badge.
			setCount(intent.getIntExtra(KEY, 0));
		}
	}
}
