/*
 * Stacks a header strip, a subclass-built scrolling view and a footer strip in a vertical
 * LinearLayout, and turns drags at the content's edges into refresh or load requests.
 * onInterceptTouchEvent takes over the gesture once checkPullStart sees a drag past the touch slop
 * at a ready edge. onTouchEvent then sizes the strip and, on release, either collapses it or marks
 * it REFRESHING and calls the listener. The strip stays open until the matching complete call, and
 * while either strip is REFRESHING no new pull or scroll load starts.
 */
package com.belrivel.chateshop.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belrivel.chateshop.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的View、底部依次竖排。
 * 头部和底部的可见高度随手指拖动变化，拉过其内容高度后松手即刷新/加载。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉松手或滚动到底部后加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拖动阻力：手指移动距离与头部/底部拉出高度之比 */
	private static final float FRICTION = 2.0f;
	/**
	 * Tells which strip the current gesture drives; it is reset on every ACTION_DOWN and on
	 * release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Both load paths are off by default; pull-down refreshing needs no flag.
	 */
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private int mTouchSlop;
	private float mDownY;
	private int mPullMode = PULL_NONE;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at zero height, and the weight of 1 lets the scrolling view take
		// all remaining space as they grow.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 由子类在代码中创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的View是否已在底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 上拉加载：在底部向上拖动并松手 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动加载：列表滚动到底部时自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * 延时后显示刷新中的头部并回调onPullDownToRefresh，监听器在回调时才取，可以晚于本方法设置。
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Only a REFRESHING header is collapsed, so calling this when no refresh is running has no
		// effect.
		if (mHeaderLayout.getState() == State.REFRESHING) {
			mHeaderLayout.setState(State.RESET);
			mHeaderLayout.setVisibleHeight(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooterLayout.getState() == State.REFRESHING) {
			mFooterLayout.setState(State.RESET);
			mFooterLayout.setVisibleHeight(0);
		}
	}

	private boolean isBusy() {
		return mHeaderLayout.getState() == State.REFRESHING || mFooterLayout.getState() == State.REFRESHING;
	}

	private void startRefreshing() {
		// Opens the strip to its full content height, so the spinner is fully visible while the
		// listener works.
		mHeaderLayout.setVisibleHeight(mHeaderLayout.getContentSize());
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		mFooterLayout.setVisibleHeight(mFooterLayout.getContentSize());
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** 手指移动超过touchSlop时决定是否开始下拉或上拉 */
	private boolean checkPullStart(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// A pull only starts from idle, with no strip refreshing, after the finger has moved past
		// the slop. Pull-up also needs setPullLoadEnabled(true).
		if (mPullMode == PULL_NONE && !isBusy() && Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && isReadyForPullDown()) {
				mPullMode = PULL_DOWN;
			} else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
				mPullMode = PULL_UP;
			}
			if (mPullMode != PULL_NONE) {
				// Re-anchoring at the current point makes the strip grow from zero instead of
				// jumping by the slop distance.
				mDownY = ev.getY();
			}
		}
		return mPullMode != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on down leaves the child free to handle taps and normal scrolling
			// until a pull is detected.
			mDownY = ev.getY();
			mPullMode = PULL_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the child receives a cancel and later moves come to
			// onTouchEvent.
			return checkPullStart(ev);
		default:
			return mPullMode != PULL_NONE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子View不处理按下时，由这里接收后续的移动
			mDownY = ev.getY();
			mPullMode = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkPullStart(ev)) {
				LoadingLayout layout = mPullMode == PULL_DOWN ? mHeaderLayout : mFooterLayout;
				// Example: dragging 120 px down from the anchor gives an offset of 60 and a 60 px
				// header; moving back above the anchor clamps the height at 0.
				int offset = (int) ((ev.getY() - mDownY) / FRICTION);
				int height = Math.max(0, mPullMode == PULL_DOWN ? offset : -offset);
				layout.setVisibleHeight(height);
				layout.onPull((float) height / layout.getContentSize());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullMode != PULL_NONE) {
				LoadingLayout layout = mPullMode == PULL_DOWN ? mHeaderLayout : mFooterLayout;
				// The mode is saved and cleared first, so the next gesture starts idle whichever
				// branch runs.
				int mode = mPullMode;
				mPullMode = PULL_NONE;
				// Released short of the threshold, the strip snaps closed; released past it, the
				// strip stays open in REFRESHING.
				if (layout.getState() != State.RELEASE_TO_REFRESH) {
					layout.setState(State.RESET);
					layout.setVisibleHeight(0);
				} else if (mode == PULL_DOWN) {
					startRefreshing();
				} else {
					startLoading();
				}
			}
			return true;
		default:
			return true;
		}
	}

	/** 列表为空，或第一项完整显示在顶部 */
	protected static boolean isListAtTop(AbsListView listView) {
		if (listView.getCount() == 0) {
			return true;
		}
		// The first child's top must sit at or below the top padding, so a partly scrolled first
		// row does not count as the top.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/** 列表为空，或最后一项完整显示在底部 */
	protected static boolean isListAtBottom(AbsListView listView) {
		int count = listView.getCount();
		if (count == 0) {
			return true;
		}
		int childCount = listView.getChildCount();
		// Mirrors the top check: the last adapter position must be visible, with its bottom edge
		// inside the bottom padding.
		return listView.getLastVisiblePosition() == count - 1 && childCount > 0
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/** 列表滚动停下或快速滑动时，开启滚动加载且已到底部则加载更多 */
	protected AbsListView.OnScrollListener createScrollLoader() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops or a fling starts, and only if scroll loading is on,
				// nothing is refreshing and the list is at its bottom.
				if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
						&& mScrollLoadEnabled && !isBusy() && isReadyForPullUp()) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}
}
