package com.belrivel.chateshop;

import android.app.Activity;
import android.view.View;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {

	/** 子类直接写 new OnClickListener() */
	public interface OnClickListener extends View.OnClickListener {
	}

}
