/*
 * Receives the position the custom indicator has just switched to.
 */
package com.belrivel.chateshop.guid;

/**
 * 自定义指示器_切换监听接口
 */

public interface OnViewChangeListener {
	public abstract void onViewChange(int position);
}
