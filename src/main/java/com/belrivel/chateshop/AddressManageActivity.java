package com.belrivel.chateshop;

import android.app.Activity;

public class AddressManageActivity extends Activity {
}
