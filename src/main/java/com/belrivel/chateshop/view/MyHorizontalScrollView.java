/*
 * Shows a horizontal strip of adapter views inside one LinearLayout child. initDatas rebuilds that
 * strip, records the first item's width and, when a change listener is set, reports item 0 as
 * current. Each item click clears all backgrounds and then calls the click listener, which is left
 * to mark the selection.
 */
package com.belrivel.chateshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belrivel.chateshop.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滚动的缩略图栏：子View为一个LinearLayout，由适配器的每项填充。
 * 选中某项前先清除其他项的背景，再回调使用者设置选中背景。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** 当前图片变化的回调 */
	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	/** 点击某项的回调 */
	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	/** 一项的宽度(px) */
	public int mChildWidth;
	private LinearLayout mContainer;
	private CurrentImageChangeListener mListener;
	private OnItemClickListener mOnClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener mListener) {
		this.mListener = mListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * 用适配器的全部项替换缩略图，并把第一项作为当前图片
	 */
	public void initDatas(HorizontalScrollViewAdapter mAdapter) {
		// An existing first child is reused and must be a LinearLayout; otherwise a new one,
		// horizontal by default, is added.
		if (getChildCount() == 0) {
			addView(new LinearLayout(getContext()));
		}
		mContainer = (LinearLayout) getChildAt(0);
		mContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// Each item is built fresh, with no view to recycle.
			View view = mAdapter.getView(i, null, mContainer);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearBackgrounds();
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v, position);
					}
				}
			});
			mContainer.addView(view);
		}
		if (mContainer.getChildCount() > 0) {
			View first = mContainer.getChildAt(0);
			first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			mChildWidth = first.getMeasuredWidth();
			scrollTo(0, 0);
			// The change listener must be set before initDatas to receive item 0; without it the
			// backgrounds are not cleared here.
			if (mListener != null) {
				clearBackgrounds();
				mListener.onCurrentImgChanged(0, first);
			}
		}
	}

	private void clearBackgrounds() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setBackgroundResource(0);
		}
	}
}
