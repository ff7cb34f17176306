package com.belrivel.chateshop;

import android.app.Activity;

public class MemberSettingActivity extends Activity {
}
