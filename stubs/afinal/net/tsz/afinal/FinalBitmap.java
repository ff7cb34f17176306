/*
 * A small stand-in for the afinal library (net.tsz.afinal 0.5), written from the app's calls only:
 * FinalBitmap.create(Context), configLoadingImage(int) and display(View, String). It hands the work
 * on to Universal-Image-Loader (initialised in MyApplication). The loading image is also shown for
 * a null or empty uri and when loading fails.
 */
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

	private DisplayImageOptions options;

	private FinalBitmap() {
		configLoadingImage(0);
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.build();
		return this;
	}

	public void display(View imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, options);
	}

}
