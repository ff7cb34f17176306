/*
 * Builds a loading dialog that the back key and outside taps cannot dismiss, and starts its frame
 * animation as soon as it is constructed.
 */
package com.belrivel.chateshop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.belrivel.chateshop.R;

public class ProgressDialog extends Dialog {
	
	public ProgressDialog(Context context) {
		super(context, R.style.DengDialog);
		setContentView(R.layout.dialog_progress);
		setCancelable(false);
		
		ImageView image = (ImageView) findViewById(R.id.animation_loading);
		// The image's drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
		animationDrawable.start();
	}
}
