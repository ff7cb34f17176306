/*
 * Application-wide holder. onCreate creates the preferences wrapper, records the screen width and
 * initialises the image loader before any activity starts. Activities add themselves to
 * activityList so that exit can finish all of them.
 */
package com.belrivel.chateshop;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.belrivel.chateshop.app.MySharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：保存打开的界面、屏幕宽度和偏好设置，初始化图片加载
 */
public class MyApplication extends Application {

	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int widthPixels;
	public static MySharedPreferences MySharedPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		MySharedPreferences = new MySharedPreferences(this);
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 关闭所有界面 */
	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after the loop, so the loop never sees the list change while it runs.
		activityList.clear();
	}

}
