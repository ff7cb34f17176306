/*
 * Provides the header or footer strip of a pull-to-refresh container. Its own height is what the
 * user has pulled out, while the inflated content keeps its fixed layout height. PullToRefreshBase
 * drives it by setting the visible height, reporting the pull ratio through onPull and forcing
 * states, and setState keeps the progress bar, arrow and hint text in line with the state.
 */
package com.belrivel.chateshop.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrivel.chateshop.R;

/**
 * 下拉刷新的头部(pull_to_refresh_header)或上拉加载的底部(pull_to_load_footer)。
 * 自身高度即拉出的可见高度，内容保持布局中的固定高度，贴着可刷新的View显示。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
	private boolean isHeader;
	private View mContent;
	private TextView mHintView;
	private TextView mTimeView;
	private ImageView mArrowView;
	private ProgressBar mProgressBar;
	/**
	 * Stays NONE until the constructor's setState(RESET); onPull compares against it so the same
	 * state is not applied twice.
	 */
	private State mState = State.NONE;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		this.isHeader = isHeader;
		// Inflated with this as root but not attached, so the XML layout params are kept,
		// including the fixed height that getContentSize reads.
		mContent = LayoutInflater.from(context).inflate(
				isHeader ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this, false);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		lp.gravity = isHeader ? Gravity.BOTTOM : Gravity.TOP;
		addView(mContent, lp);
		// Only the header has a time label and an arrow; for the footer those fields stay null and
		// the methods below skip them.
		if (isHeader) {
			mHintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
			mTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
			mArrowView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
			mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		} else {
			mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
			mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		}
		setState(State.RESET);
	}

	@Override
	public State getState() {
		return mState;
	}

	/** 内容的完整高度，拉过它松手即刷新 */
	@Override
	public int getContentSize() {
		// A non-positive height, such as a match or wrap constant, is read as 1, which keeps the
		// ratio computed for onPull finite.
		return Math.max(1, mContent.getLayoutParams().height);
	}

	@Override
	public void setState(State state) {
		mState = state;
		boolean refreshing = state == State.REFRESHING;
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (mArrowView != null) {
			mArrowView.setVisibility(refreshing ? View.GONE : View.VISIBLE);
			// The arrow turns 180 degrees once the pull passes the threshold, and goes back to 0
			// in every other state.
			mArrowView.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
		}
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHintView.setText(isHeader ? "松开后刷新" : "松开后加载");
			break;
		case REFRESHING:
			mHintView.setText(isHeader ? "正在刷新..." : "正在加载...");
			break;
		case NO_MORE_DATA:
			mHintView.setText("没有更多数据了");
			break;
		default:
			mHintView.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		}
	}

	/** scale为拉出高度与内容高度之比，满1即可松手刷新 */
	@Override
	public void onPull(float scale) {
		// Example: with a 60 px content, a visible height of 30 gives 0.5 and PULL_TO_REFRESH,
		// while 60 or more gives RELEASE_TO_REFRESH.
		State state = scale >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (state != mState) {
			setState(state);
		}
	}

	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Skips the relayout when nothing changes, and does nothing before the parent has given
		// this view layout params.
		if (lp != null && lp.height != height) {
			lp.height = height;
			requestLayout();
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		if (mTimeView != null) {
			mTimeView.setText("最后更新：" + label);
			mTimeView.setVisibility(View.VISIBLE);
		}
	}
}
