package com.belrivel.chateshop;

import android.app.Activity;

public class OrderActivity extends Activity {
}
