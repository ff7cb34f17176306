/*
 * Wraps a ScrollView for the pull-to-refresh container; no scroll listener is attached, so loading
 * more comes only from pull-up gestures.
 */
package com.belrivel.chateshop.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView，创建时为空，由使用者addView唯一的子View
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child, or a child no taller than the view, this is always true. For example, a
		// 1000 px child in a 400 px view at scrollY 600 counts as the bottom.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
