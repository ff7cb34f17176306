/*
 * A billing stand-in for the app's Alipay helper com.alipay.sdk.pay.util.PayTool, which would sign
 * the order and hand it to the Alipay SDK (com.alipay.sdk.app.PayTask). That SDK can't be had here,
 * so this one takes no payment and calls no paid path: it only tells the user the order stays unpaid.
 */
package com.alipay.sdk.pay.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class PayTool {

	public PayTool(Activity activity) {
	}

	public void pay(Context ctx, String subject, String body, String price, String uid, String orderNum) {
		Toast.makeText(ctx, "支付未完成：此环境没有支付宝，订单未付款", Toast.LENGTH_LONG).show();
	}

}
