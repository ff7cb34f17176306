/*
 * Hosts two tabs, where 1 is the shopping cart, each shown as a ShopcartOneFrament in the inner
 * frame. onCreateView binds the views and selects tab 1. Clicks on the tab headers set
 * currentFragment and call setTabSelection. onResume calls refresh, which applies the current tab
 * again, so a new child fragment is put in place on every resume. setTabSelection restyles the
 * indicator lines and text colors, then swaps in a new child built with the context and the tab
 * index.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.R;

import java.text.SimpleDateFormat;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShopcartFrament extends Fragment implements View.OnClickListener{
	
	LinearLayout ll_shopcart, ll_give_shopcart;
	private View shopcart_line, give_shopcart_line;
	private TextView tx_shopcart, tv_exchangecart, tv_goback;
	/**
	 * Holds the tab index, 1 or 2, that refresh and onResume apply again.
	 */
	int currentFragment;

	private ShopcartOneFrament shopcartOneFrament;
	FragmentManager fragmentManager;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * Passed to each child fragment; it is null when the no-arg constructor was used.
	 */
	public Context context;
	public ShopcartFrament() {
	}
	@SuppressLint("ValidFragment")
	public ShopcartFrament(Context context) {
		super();
		this.context = context;
	}
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	public void refresh(){
		setTabSelection(currentFragment);
	}
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// Needs fragmentManager and the tab views, which are only set in onCreateView.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// Any index other than 1 or 2 leaves the styling unchanged but still creates a child with
		// that index.
		switch (index) {
		case 1: // 购物车
			shopcart_line.setVisibility(View.VISIBLE);
			give_shopcart_line.setVisibility(View.GONE);
			tx_shopcart.setTextColor(getResources().getColor(R.color.pink_color));
			tv_exchangecart.setTextColor(getResources().getColor(R.color.black_txt));
			break;
		case 2:
			shopcart_line.setVisibility(View.GONE);
			give_shopcart_line.setVisibility(View.VISIBLE);
			tx_shopcart.setTextColor(getResources().getColor(R.color.black_txt));
			tv_exchangecart.setTextColor(getResources().getColor(R.color.pink_color));
			break;
		}

		// Both branches create a new ShopcartOneFrament and replace the current one, whether or
		// not one already existed.
		if (shopcartOneFrament == null) {
			shopcartOneFrament = new ShopcartOneFrament(context,index);
			transaction.replace(R.id.shopcart_inner_frame, shopcartOneFrament);
		} else {
			shopcartOneFrament = new ShopcartOneFrament(context,index);
			transaction.replace(R.id.shopcart_inner_frame, shopcartOneFrament);
		}
		// Allows the commit even after the host's state has been saved, in which case the change
		// can be lost when that state is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goback:
			// Back closes the whole host activity.
			getActivity().finish();
			break;
		case R.id.ll_shopcart: // 购物车
			currentFragment = 1;
			setTabSelection(currentFragment);
			break;
		case R.id.ll_give_shopcart:
			currentFragment = 2;
			setTabSelection(currentFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View shopCartView = inflater.inflate(R.layout.activity_shopcart,
				null);
		fragmentManager = getFragmentManager();
		tv_goback = (TextView) shopCartView.findViewById(R.id.tv_goback);
		// The back button shows only when the stored shopcart flag is 1.
		if (MyApplication.MySharedPreferences.readShopcart()==1) {
			tv_goback.setVisibility(View.VISIBLE);
		}else{
			tv_goback.setVisibility(View.GONE);
		}
		ll_shopcart = (LinearLayout) shopCartView.findViewById(R.id.ll_shopcart);
		ll_give_shopcart = (LinearLayout) shopCartView
				.findViewById(R.id.ll_give_shopcart);
		shopcart_line = shopCartView.findViewById(R.id.shopcart_line);
		give_shopcart_line = shopCartView.findViewById(R.id.give_shopcart_line);
		tx_shopcart = (TextView) shopCartView.findViewById(R.id.tx_shopcart);
		tv_exchangecart = (TextView) shopCartView
				.findViewById(R.id.tx_exchangecart);
		
		ll_shopcart.setOnClickListener(this);
		ll_give_shopcart.setOnClickListener(this);
		tv_goback.setOnClickListener(this);
		// Tab 1 is the default each time the view is created, so an earlier choice of tab 2 is not
		// kept.
		currentFragment = 1;
		setTabSelection(currentFragment);
		return shopCartView;
	
}
}
