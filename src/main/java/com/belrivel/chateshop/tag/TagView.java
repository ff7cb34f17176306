/*
 * A TextView carrying its own checked flag; setChecked only stores it, without redrawing or
 * changing the background.
 */
package com.belrivel.chateshop.tag;

import android.content.Context;
import android.widget.TextView;

/**
 * 一个标签：显示Tag的标题，背景由Tag或选中状态决定
 */
public class TagView extends TextView {
	private boolean isChecked;

	public TagView(Context context) {
		super(context);
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
