/*
 * Walks the browsing screens against the server's seeded catalogue. The flows are home paging and
 * offline refresh, banners, shortcut tiles, search, category lists with their price sort, the
 * two-level category tab, rotation, the price and points filter, the goods detail page, and adding
 * chosen specs to the cash and points carts. tab() starts the server and MainActivity and, on the
 * home tab, waits for the first page of 10 goods; firstGoods() opens the first of them. pull()
 * imitates a finger dragging a pull-to-refresh view. The remaining helpers read adapters, prices
 * and server rows for the assertions.
 */
package com.belrivel.chateshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.belrivel.chateshop.entity.Classify;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.pullrefresh.PullToRefreshBase;

import shopserver.ShopServer;
import shopserver.Store;

/** Browsing: home, banners, lists, categories, filters, goods detail and adding to a cart. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void homePagesUpToTheLastPage() {
		MainActivity main = tab(0);
		GridView goods = (GridView) main.findViewById(R.id.commend_listView);
		// The header counts 24 goods, so with pages of 10 the grid grows 10, 20, 24.
		assertEquals("共24件商品", ((TextView) main.findViewById(R.id.tv_total_comment)).getText().toString());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.radioGroup1)).getChildCount());
		// Pulling up past the footer loads the next page.
		pull((PullToRefreshBase<?>) main.findViewById(R.id.commend_scrollview), true);
		assertTrue(Shop.await(() -> goods.getCount() == 20));
		pull((PullToRefreshBase<?>) main.findViewById(R.id.commend_scrollview), true);
		assertTrue(Shop.await(() -> goods.getCount() == 24));
		// A third pull finds nothing more: the last-page toast shows and the count stays 24.
		pull((PullToRefreshBase<?>) main.findViewById(R.id.commend_scrollview), true);
		assertTrue(Shop.toast("已加载至最后页！"));
		assertEquals(24, goods.getCount());
		offline();
		// Offline, a pull down from the top reports no network and leaves no goods shown.
		pull((PullToRefreshBase<?>) main.findViewById(R.id.commend_scrollview), false);
		assertTrue(Shop.toast("网络不可用"));
		assertEquals(0, goods.getCount());
	}

	@Test
	public void bannerOpensItsPage() {
		MainActivity main = tab(0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.tuijian_pager);
		GridView goods = (GridView) main.findViewById(R.id.commend_listView);
		// A refresh from the top reloads the first page of 10 and the three banners.
		pull((PullToRefreshBase<?>) main.findViewById(R.id.commend_scrollview), false);
		assertTrue(Shop.await(() -> goods.getAdapter().getCount() == 10));
		assertEquals(3, pager.getAdapter().getCount());
		View[] banner = new View[1];
		// Pager pages are polled until one banner image has a click listener; the one-slot array
		// lets the lambda hand that view out.
		assertTrue(Shop.await(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View img = pager.getChildAt(i).findViewById(R.id.tuijian_header_img);
				if (img.hasOnClickListeners()) banner[0] = img;
			}
			return banner[0] != null;
		}));
		banner[0].performClick();
		BannerDetailActivity detail = Shop.next(main, BannerDetailActivity.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.effect_wv)).getLastLoadedUrl();
		// The page is the server's banner page with the banner's id as query.
		assertTrue(url, url.startsWith(ShopServer.base + "page/banner?id="));
		detail.findViewById(R.id.tv_goback).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void shortcutsOpenTheirLists() {
		Shop.server();
		MainActivity main = Shop.main(0);
		main.findViewById(R.id.module_06).performClick();
		// Tapped before the home grid has loaded, the tile starts no activity; the same tap later
		// opens its list.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(Shop.await(() -> ((GridView) main.findViewById(R.id.commend_listView)).getCount() == 10));
		main.findViewById(R.id.ll_sort).performClick();
		// The sort shortcut lists all categories, starting with a page of 10.
		FilterGoodsActivity all = Shop.next(main, FilterGoodsActivity.class);
		assertTrue(Shop.await(() -> grid(all, R.id.filter_gridview).getCount() == 10));
		assertEquals("全部分类", ((TextView) all.findViewById(R.id.tv_title_filter)).getText().toString());
		main.findViewById(R.id.module_06).performClick();
		FilterGoodsActivity tile = Shop.next(main, FilterGoodsActivity.class);
		// The tile's category holds 4 goods.
		assertTrue(Shop.await(() -> grid(tile, R.id.filter_gridview).getCount() == 4));
		assertEquals("母婴玩具", ((TextView) tile.findViewById(R.id.tv_title_filter)).getText().toString());
		// The home search box opens the search screen instead of taking input.
		main.findViewById(R.id.edit_key_code).performClick();
		Shop.next(main, SearchActivity.class);
	}

	@Test
	public void searchFindsByKeywordOrTellsNothingMatches() {
		MainActivity main = tab(0);
		main.findViewById(R.id.search_btn).performClick();
		SearchActivity search = Shop.next(main, SearchActivity.class);
		((EditText) search.findViewById(R.id.edit_key_code)).setText(" 手机 ");
		// The keyword keeps its surrounding spaces, and two goods are still expected to match.
		search.findViewById(R.id.search_btn).performClick();
		// Searching closes the search screen and opens the result list.
		assertTrue(search.isFinishing());
		SearchListActivity list = Shop.next(search, SearchListActivity.class);
		assertTrue(Shop.await(() -> grid(list, R.id.search_scrollview).getCount() == 2));
		list.findViewById(R.id.edit_key_code).performClick();
		SearchActivity again = Shop.next(list, SearchActivity.class);
		EditText key = (EditText) again.findViewById(R.id.edit_key_code);
		// The keyboard's search action starts a search as the button does; this keyword with an
		// ampersand matches nothing and toasts.
		key.setText("手机&平板");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchListActivity none = Shop.next(again, SearchListActivity.class);
		assertTrue(Shop.toast("没有相关的数据"));
		assertEquals(0, grid(none, R.id.search_scrollview).getCount());
	}

	@Test
	public void categoryListSortsByPriceBothWays() {
		MainActivity main = tab(0);
		main.findViewById(R.id.module_02).performClick();
		FilterGoodsActivity list = Shop.next(main, FilterGoodsActivity.class);
		ListAdapter grid = grid(list, R.id.filter_gridview);
		assertTrue(Shop.await(() -> grid.getCount() == 4));
		// Default order is the order the server sends.
		assertEquals("59.00 129.00 239.00 149.00", prices(grid));
		// The first tap on the price header sorts ascending, the second descending; each tap
		// reloads, and because the adapter empties on reload, waiting for 4 rows waits for the new
		// answer.
		list.findViewById(R.id.ll_price_con).performClick();
		assertTrue(Shop.await(() -> grid.getCount() == 4));
		// 59, 129, 239, 149 sorted up gives 59, 129, 149, 239.
		assertEquals("59.00 129.00 149.00 239.00", prices(grid));
		list.findViewById(R.id.ll_price_con).performClick();
		assertTrue(Shop.await(() -> grid.getCount() == 4));
		assertEquals("239.00 149.00 129.00 59.00", prices(grid));
		// The default header restores the server's order.
		list.findViewById(R.id.ll_default_con).performClick();
		assertTrue(Shop.await(() -> grid.getCount() == 4));
		assertEquals("59.00 129.00 239.00 149.00", prices(grid));
	}

	@Test
	public void categoriesTabShowsBothLevels() {
		MainActivity main = tab(1);
		ListView first = (ListView) main.findViewById(R.id.firstlistView);
		// Six first-level categories, and the second-level grid laid out.
		assertTrue(Shop.await(() -> first.getCount() == 6 && main.findViewById(R.id.second_gridView) != null));
		// The third first-level category has two children, the first named 休闲零食.
		first.performItemClick(null, 2, 0);
		assertTrue(Shop.await(() -> "休闲零食".equals(((Classify) second(main).getItemAtPosition(0)).getChianName())));
		assertEquals(2, second(main).getCount());
		// Its second child opens a list of 2 goods titled with its name.
		second(main).performItemClick(null, 1, 0);
		FilterGoodsActivity list = Shop.next(main, FilterGoodsActivity.class);
		assertTrue(Shop.await(() -> grid(list, R.id.filter_gridview).getCount() == 2));
		assertEquals("酒水饮料", ((TextView) list.findViewById(R.id.tv_title_filter)).getText().toString());
	}

	@Test
	public void rotationKeepsHomeAndCategories() {
		Shop.server();
		// The controller is kept so the activity can be recreated as a rotation does.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("current", 0)).setup();
		assertTrue(Shop.await(() -> ((GridView) controller.get().findViewById(R.id.commend_listView)).getCount() == 10));
		// Switching to the category tab shows its second level, two categories.
		controller.get().findViewById(R.id.linearLayout_store).performClick();
		assertTrue(Shop.await(() -> second(controller.get()) != null && second(controller.get()).getCount() == 2));
		controller.recreate();
		MainActivity main = controller.get();
		// After recreation the frame must hold the two tab views and no more.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.inner_frame)).getChildCount());
		assertTrue(Shop.await(() -> ((GridView) main.findViewById(R.id.commend_listView)).getCount() == 10));
		main.findViewById(R.id.linearLayout_store).performClick();
		assertTrue(Shop.await(() -> second(main).getCount() == 2));
		second(main).performItemClick(null, 1, 0);
		// The chosen category's name reaches the list as the name extra.
		assertEquals("生活电器", Shop.next(main, FilterGoodsActivity.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void filterChecksRangesThenNarrowsTheList() {
		MainActivity main = tab(0);
		main.findViewById(R.id.ll_sort).performClick();
		FilterGoodsActivity list = Shop.next(main, FilterGoodsActivity.class);
		ListAdapter grid = grid(list, R.id.filter_gridview);
		assertTrue(Shop.await(() -> grid.getCount() == 10));
		list.findViewById(R.id.ll_filter_con).performClick();
		// The filter header opens the detail panel.
		View panel = list.findViewById(R.id.ll_detail_filter);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Minimum price 10 above maximum 5 is refused.
		type(list, "10", "5", "", "");
		list.findViewById(R.id.filter_btn).performClick();
		assertEquals("最小价格不能大于最大价格", ShadowToast.getTextOfLatestToast());
		// A lone dot is not a number.
		type(list, ".", "5", "", "");
		list.findViewById(R.id.filter_btn).performClick();
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
		// Price 100 to 200 with points 1000 to 2000 closes the panel and leaves 7 goods, not
		// sorted by price.
		type(list, "100", "200", "1000", "2000");
		list.findViewById(R.id.filter_btn).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(Shop.await(() -> grid.getCount() == 7));
		assertEquals("129.00 149.00 139.00 119.00 159.00 199.00 169.00", prices(grid));
	}

	@Test
	public void goodsDetailShowsPicturesSpecsAndQuantityAndAsksLogin() {
		// No member is logged in for this test.
		GoodsDetailActivity detail = firstGoods(tab(0));
		// The first home goods costs 1999.00 and has three pictures and two spec rows.
		assertEquals("¥1999.00", ((TextView) detail.findViewById(R.id.tv_current_price)).getText().toString());
		assertEquals(3, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.id_horizontalScrollView)).getChildAt(0)).getChildCount());
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_guige)).getCount());
		// The description is the server's goods page for id 1.
		assertEquals(ShopServer.base + "page/goods?id=1", shadowOf((WebView) detail.findViewById(R.id.effect_wv)).getLastLoadedUrl());
		TextView num = (TextView) detail.findViewById(R.id.et_num);
		// An empty quantity is refused.
		num.setText("");
		detail.findViewById(R.id.btn_add_shopcart).performClick();
		assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
		num.setText("1");
		// Minus stops at 1.
		detail.findViewById(R.id.img_minus).performClick();
		assertEquals("1", num.getText().toString());
		detail.findViewById(R.id.img_add).performClick();
		assertEquals("2", num.getText().toString());
		// Logged out, adding to the cart opens login and closes the detail.
		detail.findViewById(R.id.btn_add_shopcart).performClick();
		Shop.next(detail, LoginActivity.class);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void addsChosenSpecsToBothCarts() throws Exception {
		// Shop.login returns the new member's uid; the member stays logged in, so adding to a cart
		// succeeds.
		String uid = Shop.login(Shop.phone(), 0);
		GoodsDetailActivity detail = firstGoods(tab(0));
		ListView specs = (ListView) detail.findViewById(R.id.lv_guige);
		// Spec rows exist only after layout, so their child count is awaited.
		assertTrue(Shop.await(() -> specs.getChildCount() == 2));
		// Taps the second tag of each spec row, giving the colour and storage below.
		for (int row = 0; row < 2; row++) {
			((ViewGroup) specs.getChildAt(row).findViewById(R.id.tagview)).getChildAt(1).performClick();
		}
		// One tap on plus makes the quantity 2.
		detail.findViewById(R.id.img_add).performClick();
		detail.findViewById(R.id.btn_add_shopcart).performClick();
		assertTrue(Shop.toast("添加成功，在购物车等亲"));
		// Type 1 is the cash cart; norm joins the chosen tags with a comma.
		JSONObject row = cartRow(uid, "1");
		assertEquals("冰川白,256G", row.optString("norm"));
		assertEquals("2", row.optString("p_num"));
		// A second add of the same goods and specs must raise the first row to 4, not add a row;
		// the toast count shows the answer came.
		int shown = ShadowToast.shownToastCount();
		detail.findViewById(R.id.btn_add_shopcart).performClick();
		assertTrue(Shop.await(() -> ShadowToast.shownToastCount() > shown && "4".equals(cartRow(uid, "1").optString("p_num"))));
		// The points cart, type 2, stores 19990, ten times the 1999.00 price.
		detail.findViewById(R.id.btn_add_exchange).performClick();
		assertTrue(Shop.toast("添加成功，在换购车等亲"));
		assertEquals("19990", cartRow(uid, "2").optString("gintegral"));
	}

	private static MainActivity tab(int current) {
		Shop.server();
		MainActivity main = Shop.main(current);
		// Only for the home tab does it wait for the first page of 10 goods.
		if (current == 0) {
			assertTrue(Shop.await(() -> ((GridView) main.findViewById(R.id.commend_listView)).getCount() == 10));
		}
		return main;
	}

	private static GoodsDetailActivity firstGoods(MainActivity main) {
		GridView goods = (GridView) main.findViewById(R.id.commend_listView);
		goods.performItemClick(null, 0, 0);
		GoodsDetailActivity detail = Shop.next(main, GoodsDetailActivity.class);
		TextView name = (TextView) detail.findViewById(R.id.tv_p_name);
		// The detail loads asynchronously; its name shows once the answer is applied.
		assertTrue(Shop.await(() -> "星辰智能手机X1".equals(name.getText().toString())));
		return detail;
	}

	/** The goods behind a pull-to-refresh grid (the adapter's list, which a reload empties at once). */
	private static ListAdapter grid(Activity a, int id) {
		// The cast is unchecked; each id passed here is a pull-to-refresh grid.
		return ((PullToRefreshBase<GridView>) a.findViewById(id)).getRefreshableView().getAdapter();
	}

	private static AdapterView<?> second(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.second_gridView);
	}

	private static String prices(ListAdapter grid) {
		StringBuilder sb = new StringBuilder();
		// Joins prices with single spaces, giving strings such as 59.00 129.00.
		for (int i = 0; i < grid.getCount(); i++) sb.append(i > 0 ? " " : "").append(((Goods) grid.getItem(i)).getPrice());
		return sb.toString();
	}

	private static void type(Activity a, String minPrice, String maxPrice, String minPoints, String maxPoints) {
		((EditText) a.findViewById(R.id.editor_min_price)).setText(minPrice);
		((EditText) a.findViewById(R.id.editor_max_price)).setText(maxPrice);
		((EditText) a.findViewById(R.id.editor_min_interal)).setText(minPoints);
		((EditText) a.findViewById(R.id.editor_max_interal)).setText(maxPoints);
	}

	/** Takes the network away, as flight mode does. */
	private static void offline() {
		// Robolectric then reports no active network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static JSONObject cartRow(String uid, String type) {
		synchronized (Store.class) {
			for (JSONObject r : Store.carts) {
				// The first cart row of this member and type is returned, or an empty JSONObject
				// when none matches.
				if (r.optString("Uid").equals(uid) && r.optString("type").equals(type)) return r;
			}
		}
		return new JSONObject();
	}

	/** Scrolls to the end and drags up past the footer (up), or to the top and drags down past the header, as a finger does. */
	private static void pull(PullToRefreshBase<?> pull, boolean up) {
		// The finger comes once the page has settled. Robolectric draws no frames, so the ended
		// scroll animation is taken here, as a frame would take it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		pull.getRefreshableView().computeScroll();
		// Half of Integer.MAX_VALUE asks for more than any content height while leaving room for
		// offsets added to it.
		pull.getRefreshableView().scrollTo(0, up ? Integer.MAX_VALUE / 2 : 0);
		// All events share this down time and come 20 ms apart.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Up drags from y 400 to -200 and down from 100 to 700, 600 pixels either way; the first
		// move is a short step, the second the long drag, and up is released where the drag ended.
		int[] ys = up ? new int[] {400, 300, -200, -200} : new int[] {100, 200, 700, 700};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			pull.dispatchTouchEvent(e);
			// Recycling returns each event to MotionEvent's pool.
			e.recycle();
		}
	}
}
