/*
 * Contract for a pull-to-refresh header or footer: the owner sets and reads its State, asks for
 * its content size, and reports pull progress through onPull.
 */
package com.belrivel.chateshop.pullrefresh;

public interface ILoadingLayout {
	

	public enum State {
		/**
		 * 默认
		 */
		NONE,

		/**
		 * 重置
		 */
		RESET,

		/**
		 * 下拉刷新
		 */
		PULL_TO_REFRESH,

		/**
		 * 释放刷新
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 刷新中
		 */
		REFRESHING,

		/**
		 * 正在载入
		 */
		@Deprecated
		LOADING,

		/**
		 * 没有更多数据
		 */
		NO_MORE_DATA

	}

	
	/**
	 * 获取当前状态
	 * 
	 * @return 当前状态
	 */
	public State getState();
	
	
	public int getContentSize();
	
	public void setState(State state);
	
	
	public void onPull(float scale);
	
}
