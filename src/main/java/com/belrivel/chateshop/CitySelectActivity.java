package com.belrivel.chateshop;

import android.app.Activity;

public class CitySelectActivity extends Activity {
}
