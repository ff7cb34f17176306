package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

@SuppressLint("ValidFragment")
public class MemberFrament extends Fragment {

	Context context;

	public MemberFrament() {
	}

	public MemberFrament(Context context) {
		this.context = context;
	}
}
