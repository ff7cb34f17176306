package com.belrivel.chateshop;

import android.app.Activity;

public class BannerDetailActivity extends Activity {
}
