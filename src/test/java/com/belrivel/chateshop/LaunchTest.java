/*
 * Starts the in-process shop server, launches the welcome screen and follows the MainActivity it
 * starts. It then polls the main looper until the home grid's adapter holds goods, and checks that
 * the welcome screen finishes itself and the home tab shows a comment total and a titled first
 * item.
 */
package com.belrivel.chateshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.belrivel.chateshop.entity.Goods;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensHomeTabWithSeededGoods() {
		Shop.server();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MainActivity main = Shop.next(welcome, MainActivity.class);
		GridView goods = (GridView) main.findViewById(R.id.commend_listView);
		assertTrue(Shop.await(() -> goods.getAdapter().getCount() > 0));
		assertTrue(welcome.isFinishing());
		assertTrue(((TextView) main.findViewById(R.id.tv_total_comment)).getText().length() > 0);
		assertEquals(false, ((Goods) goods.getAdapter().getItem(0)).getTitle().isEmpty());
	}
}
