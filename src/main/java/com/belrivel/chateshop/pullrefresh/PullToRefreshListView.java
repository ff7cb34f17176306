/*
 * Supplies a ListView to the pull-to-refresh container, built in code with the scroll loader
 * attached so setScrollLoadEnabled works. It uses the shared list helpers for top and bottom,
 * where an empty list counts as both.
 */
package com.belrivel.chateshop.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉/滚动加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(createScrollLoader());
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isListAtTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isListAtBottom(getRefreshableView());
	}
}
