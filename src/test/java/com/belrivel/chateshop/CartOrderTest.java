/*
 * Covers the cart tab, checkout, buying and redeeming from a goods page, and the order screens.
 * Those are my orders by tab, changing an unpaid order's address, cancel, confirm receipt, and
 * cash and points payment. Each test logs in a new member holding 500 points. Helpers then put
 * cart, address and order rows straight into the server's Store lists under the Store class lock,
 * and the screens are opened on them. openCart and waitCart drive the main looper through the cart
 * tab's first load and its later pull, and totals() reads the three figures under the cart; the
 * field main holds the activity those helpers read.
 */
package com.belrivel.chateshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import com.belrivel.chateshop.entity.AddressEntity;
import com.belrivel.chateshop.pullrefresh.PullToRefreshListView;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {

	/**
	 * The member's uid; every helper files and filters Store rows by it.
	 */
	private String uid;
	/**
	 * Set by openCart or by a test, and read by waitCart, totals and the cart clicks.
	 */
	private MainActivity main;

	@Before
	public void member() {
		Shop.server();
		// 500 points is the balance the payment tests expect to see and spend.
		uid = Shop.login(Shop.phone(), 500);
	}

	@Test
	public void cartListsRowsAndDeletesOneAfterConfirm() throws Exception {
		// Two identical rows of the same goods; the first id is kept to check the delete.
		String id = cart("1", 1);
		cart("1", 1);
		// The second row loses its picture, so its row must show the default image.
		synchronized (Store.class) {
			mine(Store.carts).get(1).put("picurl", "");
		}
		ListView lv = openCart();
		assertEquals(2, lv.getAdapter().getCount());
		View v = row(lv, 0);
		ImageView pic = v.findViewById(R.id.im_touxiang), tick = v.findViewById(R.id.im_duoxuan);
		// Row text runs name, spec, quantity, price, points to gain.
		assertTrue(Shop.texts(v).contains("电饭煲\n白色\n1\n￥10.50\n可获得3积分"));
		// The picture is loaded asynchronously and replaces default2.
		assertTrue(Shop.await(() -> drawn(pic.getDrawable()) != R.drawable.default2));
		// Selecting row 0 sets its tick.
		click(v, R.id.im_duoxuan);
		lv.getAdapter().getView(1, v, lv); // the row recycled for the unselected second item, which has no picture
		// The reused view must be reset fully: picture back to default2 and tick to the unselect1
		// background with no image, so nothing of row 0 carries over.
		assertEquals(R.drawable.default2 + "|" + R.drawable.unselect1 + "|null", drawn(pic.getDrawable()) + "|" + drawn(tick.getBackground()) + "|" + tick.getDrawable());
		// Delete asks first; the dialog's own button confirms.
		click(row(lv, 0), R.id.delete);
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.sure_delete);
		// The deleted row must leave both the list and the server.
		assertTrue(Shop.await(() -> lv.getAdapter().getCount() == 1 && mine(Store.carts).stream().noneMatch(c -> c.optString("id").equals(id))));
		// With nothing selected the totals read zero.
		assertEquals("合计:￥0.0|可获得积分：0.0|结算（0)", totals());
		// Emptying the server cart, then refreshing, must show the empty notice and end the
		// refresh.
		synchronized (Store.class) {
			Store.carts.removeIf(c -> c.optString("Uid").equals(uid));
		}
		PullToRefreshListView pull = main.findViewById(R.id.lv_gwc);
		pull.doPullRefreshing(true, 0);
		assertTrue(Shop.await(() -> Shop.texts(root(main)).contains("购物车还是空的") && !Shop.texts(pull).contains("正在刷新")));
		// A new row on the server brings the list back and hides the notice.
		cart("1", 1);
		pull.doPullRefreshing(true, 0);
		assertTrue(Shop.await(() -> lv.isShown() && lv.getAdapter().getCount() == 1 && !Shop.texts(root(main)).contains("购物车还是空的")));
	}

	@Test
	public void quantityChangeReachesServerWhenCartIsRebuilt() throws Exception {
		cart("1", 1);
		cart("2", 1);
		ListView lv = openCart();
		// Two taps raise the first row from 1 to 3; the server row is checked after switching cart
		// type, which rebuilds the cart.
		click(row(lv, 0), R.id.im_gwc_jia);
		click(row(lv, 0), R.id.im_gwc_jia);
		click(root(main), R.id.ll_give_shopcart);
		assertTrue(Shop.await(() -> mine(Store.carts).get(0).optString("p_num").equals("3")));
		// In the points cart the one type 2 row is selected and raised to 2: 2 × 100 = 200 points
		// to pay, 2 × 3 = 6 to gain, 2 items.
		ListView points = waitCart();
		click(row(points, 0), R.id.im_duoxuan);
		click(row(points, 0), R.id.im_gwc_jia);
		assertEquals("合计:200积分|可获得积分：6.0|结算（2)", totals());
	}

	@Test
	public void cartTotalsFollowEachCartType() throws Exception {
		cart("1", 2);
		cart("2", 3);
		// Built on tab 2 and recreated, the cart must still load.
		Intent rotated = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("current", 2);
		main = Robolectric.buildActivity(MainActivity.class, rotated).setup().recreate().get(); // as a rotation does
		// The cash row of 2 at 10.50 gives 21.0, 2 × 3 = 6 points, 2 items.
		click(row(waitCart(), 0), R.id.im_duoxuan);
		assertEquals("合计:￥21.0|可获得积分：6.0|结算（2)", totals());
		// The points cart row of 3 at 100 points gives 300.
		click(root(main), R.id.ll_give_shopcart);
		click(row(waitCart(), 0), R.id.im_duoxuan);
		assertTrue(totals().startsWith("合计:300积分|"));
	}

	@Test
	public void checkoutWithNothingSelectedAsksForGoods() throws Exception {
		// A default address is saved so only the empty selection can stop checkout.
		MyApplication.MySharedPreferences.saveDefaultAdd(address("张三", "1"));
		cart("1", 1);
		openCart();
		click(root(main), R.id.btn_jiesuan);
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		assertTrue(mine(Store.orders).isEmpty());
	}

	@Test
	public void checkoutWithoutDefaultAddressOpensAddAddress() throws Exception {
		cart("1", 1);
		click(row(openCart(), 0), R.id.im_duoxuan);
		click(root(main), R.id.btn_jiesuan);
		// Without a saved default address checkout opens the add form first.
		assertEquals(AddAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mine(Store.orders).isEmpty());
	}

	@Test
	public void checkoutMakesOrderAndShowsItsDetail() throws Exception {
		MyApplication.MySharedPreferences.saveDefaultAdd(address("张三", "1"));
		cart("1", 2);
		click(row(openCart(), 0), R.id.im_duoxuan);
		click(root(main), R.id.btn_jiesuan);
		// The order detail opens once the server answers.
		OrderDetailActivity d = opened(main, OrderDetailActivity.class);
		// Checked-out rows leave the cart, so totals are back to zero.
		assertEquals("合计:￥0.0|可获得积分：0.0|结算（0)", totals());
		// Two at 10.50 make 21.00, and 2 × 3 make 6 points.
		assertTrue(Shop.await(() -> text(d).contains("待付款\n张三\n13800000000\n地址：广东省广州市天河区体育西路1号\n商品总额\n¥21.00\n获得积分\n6积分")));
		assertEquals("电饭煲\n白色\n¥10.50\nx2\n", Shop.texts(row((ListView) d.findViewById(R.id.pro_detail_list), 0)));
		assertTrue(mine(Store.carts).isEmpty());
	}

	@Test
	public void buyNowMakesCashOrder() throws Exception {
		// The address is only on the server, not saved in preferences; the goods page looks it up
		// itself.
		address("张三", "1");
		GoodsDetailActivity g = goods();
		click(root(g), R.id.btn_buy);
		OrderDetailActivity d = opened(g, OrderDetailActivity.class);
		assertTrue(Shop.await(() -> text(d).contains("待付款\n张三")));
		JSONObject o = mine(Store.orders).get(0);
		// Type 1 is a cash order: 299.00 paid, 29 points back.
		assertEquals("1|299.00|29", o.optString("type") + "|" + o.optString("Order_shishou") + "|" + o.optString("Order_integral_fan"));
	}

	@Test
	public void redeemWithoutAddressAddsOneFirstThenMakesPointsOrder() throws Exception {
		GoodsDetailActivity g = goods();
		click(root(g), R.id.btn_interal_gift);
		// With no address on the server, redeeming starts the add form.
		Intent add = shadowOf(g).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		AddressEntity a = new AddressEntity();
		// The form's answer is made by hand: result code 8 and an AddressEntity with only the id
		// of a server row, as the address manager returns.
		a.setId(address("李四", "1"));
		shadowOf(g).receiveResult(add, 8, new Intent().putExtra("addres", a));
		click(root(g), R.id.btn_interal_gift);
		OrderDetailActivity d = opened(g, OrderDetailActivity.class);
		// The points order costs 2990 points and has type 2.
		assertTrue(Shop.await(() -> text(d).contains("李四") && text(d).contains("2990积分")));
		assertEquals("2", mine(Store.orders).get(0).optString("type"));
	}

	@Test
	public void orderDetailShowsButtonsForItsState() throws Exception {
		// Per state, the bottom bar shows these buttons; a completed trade shows none.
		String[] states = { "待付款", "商品出库", "交易完成" }, shown = { "取消订单\n付款\n", "确认收货\n", "" };
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], shown[i], Shop.texts(detail(order("2", states[i], "100")).findViewById(R.id.bottom_order)));
		}
	}

	@Test
	public void myOrdersListsByTabAndBadgesUnpaid() throws Exception {
		String unpaid = order("1", "待付款", "21.00");
		order("2", "商品出库", "300");
		order("2", "订单已取消", "100");
		OrderActivity o = Robolectric.buildActivity(OrderActivity.class).setup().recreate().get();
		// The badge is the count view's parent.
		View badge = (View) o.findViewById(R.id.shop_count).getParent();
		// The first tab lists all three orders, and the badge is hidden at first.
		assertEquals(3, orderCount(o));
		assertEquals(View.INVISIBLE, badge.getVisibility());
		click(root(o), R.id.ll_wait_pay);
		// One unpaid order, shown as 1 on the badge.
		assertEquals(1, orderCount(o));
		assertTrue(Shop.await(() -> badge.getVisibility() == View.VISIBLE && Shop.texts(badge).equals("1\n")));
		// This tab shows one order, the shipped one opened below.
		click(root(o), R.id.ll_order_finish_pay);
		assertEquals(1, orderCount(o));
		ListView lv = (ListView) o.findViewById(R.id.order_listView);
		lv.performItemClick(row(lv, 0), 0, 0);
		OrderDetailActivity d = Shop.next(o, OrderDetailActivity.class);
		assertTrue(Shop.await(() -> text(d).contains("商品出库")));
		// Once the server cancels the unpaid order, reopening that tab hides the badge.
		synchronized (Store.class) {
			order(unpaid).put("Order_state", "订单已取消");
		}
		click(root(o), R.id.ll_wait_pay);
		assertTrue(Shop.await(() -> badge.getVisibility() == View.INVISIBLE));
	}

	@Test
	public void unpaidOrderTakesAnotherAddress() throws Exception {
		// Two addresses, 张三 the default.
		address("张三", "1");
		address("李四", "0");
		String n = order("1", "待付款", "21.00");
		OrderDetailActivity d = detail(n);
		click(root(d), R.id.rl_my_address);
		AddressActivity a = Shop.next(d, AddressActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.address_listview);
		assertTrue(Shop.await(() -> lv.getAdapter().getCount() == 2));
		// Picking 李四 and returning it changes the order's address on the server too.
		lv.performItemClick(row(lv, 1), 1, 1);
		Shop.reply(d, a);
		assertTrue(Shop.await(() -> Shop.texts(d.findViewById(R.id.rl_my_address)).startsWith("李四")));
		assertEquals("李四", order(n).optJSONObject("addr").optString("sh_name"));
		// With 张三 removed on the server, the chooser shows one address.
		synchronized (Store.class) {
			Store.addresses.removeIf(r -> r.optString("Uid").equals(uid) && r.optString("Address_name").equals("张三"));
		}
		click(root(d), R.id.rl_my_address);
		AddressActivity again = Shop.next(d, AddressActivity.class);
		ListView shown = (ListView) again.findViewById(R.id.address_listview);
		assertTrue(Shop.await(() -> shown.getChildCount() == 1));
		click(root(again), R.id.tv_address_sys);
		AddressManageActivity m = Shop.next(again, AddressManageActivity.class);
		ListView managed = (ListView) m.findViewById(R.id.listView);
		assertTrue(Shop.await(() -> managed.getAdapter().getCount() == 1));
		// Deleting the last one in the manager and going back must empty the chooser as well.
		managed.getOnItemLongClickListener().onItemLongClick(managed, null, 0, 0);
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.sure_delete);
		assertTrue(Shop.await(() -> managed.getAdapter().getCount() == 0));
		click(root(m), R.id.tv_goback);
		Shop.reply(again, m);
		assertTrue(Shop.await(() -> shown.getChildCount() == 0));
	}

	@Test
	public void cancelUnpaidOrderOpensMyOrders() throws Exception {
		String n = order("1", "待付款", "21.00");
		OrderDetailActivity d = detail(n);
		click(root(d), R.id.btn_cancle_order);
		assertTrue(Shop.await(() -> d.isFinishing()));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, orderCount(Shop.next(d, OrderActivity.class)));
		// The server row records the cancel.
		assertEquals("订单已取消", order(n).optString("Order_state"));
	}

	@Test
	public void confirmReceiptCompletesShippedOrder() throws Exception {
		OrderDetailActivity d = detail(order("2", "商品出库", "300"));
		click(root(d), R.id.btn_sure_order);
		assertTrue(Shop.await(() -> d.isFinishing()));
		assertEquals("订单已确认", ShadowToast.getTextOfLatestToast());
		// Confirming reopens the detail, which now shows a completed trade.
		OrderDetailActivity again = Shop.next(d, OrderDetailActivity.class);
		assertTrue(Shop.await(() -> text(again).contains("交易完成")));
	}

	@Test
	public void pointsPaymentDeductsAndOpensPaySuccess() throws Exception {
		String n = order("2", "待付款", "300");
		OrderDetailActivity d = detail(n);
		// The member's 500 points show as available.
		assertTrue(text(d).contains("可用积分\n500积分"));
		click(root(d), R.id.btn_pay_order);
		assertTrue(Shop.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("支付成功\n确定\n", Shop.texts(dialog));
		click(dialog, R.id.sure_success);
		PaySuccessActivity p = Shop.next(d, PaySuccessActivity.class);
		assertTrue(Shop.await(() -> text(p).contains("收货地址：广东省广州市天河区体育西路1号\n实付款：\n300积分")));
		// 500 − 300 leaves 200 points, and the order moves to shipping.
		assertEquals("200|商品出库", Store.user(uid).optString("user_integral") + "|" + order(n).optString("Order_state"));
		click(root(p), R.id.btn_return_index);
		// Back to home passes tab 0.
		assertEquals(0, shadowOf(p).getNextStartedActivity().getIntExtra("current", -1));
		click(root(p), R.id.btn_order_detail);
		assertTrue(p.isFinishing());
		OrderDetailActivity again = Shop.next(p, OrderDetailActivity.class);
		assertTrue(Shop.await(() -> text(again).contains("商品出库")));
		// Order number 0, which no order here has, fails the request, yet the page still offers
		// the detail button.
		PaySuccessActivity failed = Robolectric.buildActivity(PaySuccessActivity.class, new Intent().putExtra("orderNum", "0")).setup().get();
		assertTrue(Shop.toast("请求失败"));
		click(root(failed), R.id.btn_order_detail);
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsPaymentRefusedWithTooFewPoints() throws Exception {
		// 600 points is more than the member's 500, so payment is refused and nothing changes.
		String n = order("2", "待付款", "600");
		click(root(detail(n)), R.id.btn_pay_order);
		assertTrue(Shop.toast("积分修改失败"));
		assertEquals("500|待付款", Store.user(uid).optString("user_integral") + "|" + order(n).optString("Order_state"));
	}

	@Test
	public void cashPaymentLeavesOrderUnpaid() throws Exception {
		String n = order("1", "待付款", "21.00");
		// Cash payment does not finish in the app, so the order stays unpaid.
		click(root(detail(n)), R.id.btn_pay_order);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未付款"));
		assertEquals("待付款", order(n).optString("Order_state"));
	}

	private String cart(String type, int num) throws Exception {
		// Type 1 rows go to the cash cart, type 2 to the points cart; goods 3 is the rice cooker,
		// and the row's id is returned.
		return add(Store.carts, new JSONObject().put("id", Store.nextId()).put("Uid", uid).put("type", type).put("gid", "3")
				.put("p_name", "电饭煲").put("p_num", "" + num).put("p_price", "10.50").put("zeng_integral", "3")
				.put("gintegral", "100").put("norm", "白色").put("picurl", "pics/p3.png"));
	}

	private String address(String name, String isDefault) throws Exception {
		// Is_moren 1 marks the default; the row's id is returned.
		return add(Store.addresses, new JSONObject().put("id", Store.nextId()).put("Uid", uid).put("Address_name", name)
				.put("phone", "13800000000").put("sheng", "广东省").put("shi", "广州市").put("qu", "天河区")
				.put("Address_xiangxi", "体育西路1号").put("zipcode", "510000").put("Is_moren", isDefault));
	}

	/** An order of one rice cooker to 张三, as orderadd* would store it. */
	private String order(String type, String state, String money) throws Exception {
		JSONArray shops = new JSONArray().put(new JSONObject().put("pid", "3").put("P_name", "电饭煲").put("P_picurl", "pics/p3.png")
				.put("P_price", "10.50").put("p_integral", "100").put("P_num", "1").put("P_norm", ""));
		// Order numbers come from the same counter as row ids.
		String n = Store.nextId();
		add(Store.orders, new JSONObject().put("Order_num", n).put("Uid", uid).put("type", type)
				.put("Order_state", state).put("Order_date", "2026-01-01 10:00").put("Order_shishou", money)
				.put("Order_integral_fan", "0").put("numALL", "1").put("Order_shops", shops).put("addr", new JSONObject()
						.put("sh_name", "张三").put("sh_tel", "13800000000").put("sh_addr", "广东省广州市天河区体育西路1号")));
		return n;
	}

	private JSONObject order(String n) {
		// get() throws when this member has no such order.
		return mine(Store.orders).stream().filter(o -> o.optString("Order_num").equals(n)).findFirst().get();
	}

	private static String add(List<JSONObject> to, JSONObject row) {
		// Every write to a Store list is made under the Store class lock the server uses.
		synchronized (Store.class) {
			to.add(row);
		}
		return row.optString("id");
	}

	/** This member's rows of a Store list. */
	private List<JSONObject> mine(List<JSONObject> of) {
		synchronized (Store.class) {
			// Collecting copies the matching rows into a new list under the lock, so callers
			// iterate a snapshot of the same objects.
			return of.stream().filter(o -> o.optString("Uid").equals(uid)).collect(Collectors.toList());
		}
	}

	private static OrderDetailActivity detail(String n) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNum", n).putExtra("param", 1);
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
		// The page counts as loaded once the status text is set.
		assertTrue(Shop.await(() -> ((TextView) d.findViewById(R.id.tv_status)).length() > 0));
		return d;
	}

	/** Goods detail of the rice cooker (no specs), once it and the address lookup after it have loaded. */
	private static GoodsDetailActivity goods() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("p_id", "3");
		GoodsDetailActivity g = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
		// Ready once the name is filled and the latest dialog, from the address lookup, no longer
		// shows.
		assertTrue(Shop.await(() -> ((TextView) g.findViewById(R.id.tv_p_name)).length() > 0 && !ShadowDialog.getLatestDialog().isShowing()));
		return g;
	}

	/** MainActivity on its cart tab, once the shopping cart shows its rows; the server answers its first load only after the pull 500 ms in. */
	private ListView openCart() throws InterruptedException {
		// The server needs the Store lock to answer, so holding it while the looper runs 500 ms
		// ahead delays the first load's answer until after the pull.
		synchronized (Store.class) {
			main = Shop.main(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		Thread.sleep(300); // both answers come
		return waitCart();
	}

	/** The cart list after its first load and the programmatic pull 500 ms later. */
	private ListView waitCart() {
		// Runs pending tasks and waits for rows, then advances past the 500 ms pull and waits
		// again so the list read is the final one.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_gwc)).getRefreshableView();
		assertTrue(Shop.await(() -> lv.getAdapter().getCount() > 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(Shop.await(() -> lv.getAdapter().getCount() > 0));
		return lv;
	}

	private String totals() {
		// Cash or points total, points to gain, and the checkout button with its count, joined by
		// bars.
		return ((TextView) main.findViewById(R.id.tv_num_gwc)).getText() + "|" + ((TextView) main.findViewById(R.id.tv_interal_total)).getText()
				+ "|" + ((TextView) main.findViewById(R.id.btn_jiesuan)).getText();
	}

	/** The rows of the tab OrderActivity shows now, once loaded. */
	private static int orderCount(OrderActivity o) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) o.findViewById(R.id.order_listView);
		// The wait's result is ignored, so a tab with no orders returns 0 after the wait.
		Shop.await(() -> lv.getAdapter().getCount() > 0);
		return lv.getAdapter().getCount();
	}

	/** The activity `from` starts once an answer arrives. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// The answer comes on another thread, so the started activity is polled for.
		assertTrue(Shop.await(() -> shadowOf(from).peekNextStartedActivity() != null));
		return Shop.next(from, cls);
	}

	/** The drawable resource this was made from. */
	private static int drawn(android.graphics.drawable.Drawable d) {
		// Robolectric records the resource id a drawable was created from.
		return shadowOf(d).getCreatedFromResId();
	}

	private static View root(Activity a) {
		return a.findViewById(android.R.id.content);
	}

	private static String text(Activity a) {
		return Shop.texts(root(a));
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh row view, so it shows the adapter's state at this moment.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void click(View in, int id) {
		// performClick is true only when a click listener ran, so a view without one fails the
		// test.
		assertTrue(in.findViewById(id).performClick());
	}
}
