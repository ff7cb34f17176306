/*
 * A small stand-in for the afinal library (net.tsz.afinal 0.5), written from the app's calls only:
 * the callback that FinalHttp answers on the main thread. Every method is concrete, because the
 * app's anonymous subclasses call super.onLoading/onSuccess/onFailure.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

}
