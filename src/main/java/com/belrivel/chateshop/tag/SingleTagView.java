/*
 * Lays tags out left to right with equal spacing, starting a new row when the next tag would pass
 * the available width. setTags rebuilds every child as a TagView bound to its Tag. Each click
 * updates both the view's and the Tag's checked flag before notifying the listener, and in single
 * mode the other tags are unchecked first. onMeasure and onLayout use the same wrapping rule, so
 * children land where the measured height accounts for them.
 */
package com.belrivel.chateshop.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.belrivel.chateshop.R;

import java.util.List;

/**
 * 流式排列的标签组，一行排不下时换行。单选模式下点击一个标签会取消其他标签的选中。
 */
public class SingleTagView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag, boolean isSingle);
	}

	private boolean isSingle;
	private OnTagClickListener mClickListener;
	/** 标签之间的横向、纵向间距(px) */
	private int mSpacing;

	public SingleTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = dp(8);
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, dp(5) is 7.5 + 0.5, which gives 8.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * 用给定的标签替换全部子View
	 */
	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (final Tag tag : tags) {
			final TagView tagView = new TagView(getContext());
			tagView.setText(tag.getTitle());
			// The Tag is stored on the view so that single mode can reach every sibling's Tag when
			// clearing it.
			tagView.setTag(tag);
			tagView.setChecked(tag.isChecked());
			tagView.setGravity(Gravity.CENTER);
			tagView.setTextColor(Color.parseColor("#333333"));
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tagView.setPadding(dp(12), dp(5), dp(12), dp(5));
			tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
			// A 0 resource id keeps the default background.
			if (tag.getBackgroundResId() != 0) {
				tagView.setBackgroundResource(tag.getBackgroundResId());
			}
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSingle) {
						// 单选：取消其他标签的选中和选中背景
						for (int i = 0; i < getChildCount(); i++) {
							// The cast holds only while every child was added by setTags.
							TagView other = (TagView) getChildAt(i);
							if (other != tagView) {
								other.setChecked(false);
								((Tag) other.getTag()).setChecked(false);
								other.setBackgroundResource(R.drawable.tv_unselect_bg);
							}
						}
						// Clicking an already checked tag in single mode keeps it checked; only
						// multi mode toggles.
						tagView.setChecked(true);
					} else {
						tagView.setChecked(!tagView.isChecked());
					}
					tag.setChecked(tagView.isChecked());
					if (mClickListener != null) {
						mClickListener.onTagClick(tagView, tag, isSingle);
					}
				}
			});
			addView(tagView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width there is no limit, so all tags stay on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test keeps a tag wider than the row on the current empty line instead of
			// wrapping before it.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth();
			// widest is taken before the spacing is added, so the space after the last tag is not
			// counted. Example with 16 px spacing and a 300 px limit: tags of 120 px end at 120
			// and 256, and the third wraps because 272 + 120 exceeds 300.
			widest = Math.max(widest, x);
			x += mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
