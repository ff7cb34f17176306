/*
 * Drives the member screens under Robolectric against the in-process shop server, checking both
 * what the screens show and what the server's Store records. Each test starts the server, seeds a
 * logged-in member with a chosen point balance through Shop.login, opens MainActivity on a tab,
 * then clicks views and follows each started activity with Shop.next. Server answers do not reach
 * the screen at once, so results are read through Shop.await, which idles the main looper until a
 * condition holds or 15 seconds pass. Shop.next and getNextStartedActivity each remove the intent
 * they return from Robolectric's queue, so every click is checked before the next one.
 */
package com.belrivel.chateshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belrivel.chateshop.frament.InteralExchangeFrament;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/** The member tab (or any screen with tv_member_interval) once its points have arrived. */
	private static <T extends Activity> T loaded(T a) {
		// Fails the test, rather than returning a half-loaded screen, if the points text stays
		// empty for the 15 seconds Shop.await allows.
		assertTrue(Shop.await(() -> text(a, R.id.tv_member_interval).length() > 0));
		return a;
	}

	/**
	 * Gives the text of a TextView by id, or an empty string while no such view exists, so await
	 * conditions can poll without a null pointer.
	 */
	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/**
	 * Calls the activity's onKeyDown with a back key-down event directly, which is how both
	 * leaving the member tab and the double-back exit rule are driven here.
	 */
	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Fills the exchange form's bank card fields. */
	private static void card(Activity a) {
		// The name holds an ampersand, which exchangePointsForCash later finds unchanged in the
		// stored exchange, so the value must survive the request intact.
		Shop.type(a, R.id.et_user_name, "张三&李四");
		Shop.type(a, R.id.et_card_number, "6222020000000001");
		Shop.type(a, R.id.et_account_holder, "工商银行");
		Shop.type(a, R.id.et_reserve_phone, Shop.phone());
	}

	/**
	 * Returns a view from the most recently created dialog, asserting first that it is still
	 * showing; a click on a dialog button must come after the action that opened it.
	 */
	private static View dialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d.findViewById(id);
	}

	@Test
	public void memberTabShowsProfileAndBackReturnsHome() {
		Shop.server();
		String phone = Shop.phone();
		// Seeds a member with 50 points; login also sets the nickname to the phone number, which
		// the tab then shows.
		Shop.login(phone, 50);
		MainActivity m = Shop.main(0);
		m.findViewById(R.id.linearLayout_member).performClick();
		loaded(m);
		assertEquals("50", text(m, R.id.tv_member_interval));
		assertEquals(phone, text(m, R.id.tv_nickname));
		assertEquals("普通会员", text(m, R.id.tv_level));
		// The go-back control stays hidden when the member centre is a tab of the main screen,
		// unlike the separate copy opened from the home shortcut.
		assertFalse(m.findViewById(R.id.tv_goback).isShown());
		// Back on the member tab returns to the home tab rather than finishing: the member points
		// disappear and the home shortcuts show.
		back(m);
		Shop.await(() -> !m.findViewById(R.id.tv_member_interval).isShown());
		assertTrue(m.findViewById(R.id.ll_member).isShown());
		assertFalse(m.isFinishing());
		// Builds a new MainActivity from the same intent with current set to 3, then recreates it,
		// so the points must be fetched again after a configuration change.
		MainActivity r = Robolectric.buildActivity(MainActivity.class, new Intent(m.getIntent()).putExtra("current", 3))
				.setup().recreate().get(); // as a rotation does
		loaded(r);
		assertEquals("50", text(r, R.id.tv_member_interval));
	}

	@Test
	public void backTwiceWithinTwoSecondsOnly() throws Exception {
		Shop.server();
		MainActivity m = Shop.main(0);
		// The first back press shows the exit warning; a second press 2.2 seconds later falls
		// outside the two-second window, so it warns again instead of closing.
		back(m);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Clearing the toast record makes the next assertion prove that a new warning was shown,
		// not the first one still being reported.
		ShadowToast.reset();
		Thread.sleep(2200);
		back(m);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		Thread.sleep(2200);
	}

	@Test
	public void homeShortcutsOpenMemberCentreCartAndExchange() {
		Shop.server();
		Shop.login(Shop.phone(), 10);
		MainActivity m = Shop.main(0);
		assertTrue(Shop.await(() -> m.findViewById(R.id.ll_member) != null));
		m.findViewById(R.id.ll_shopcart).performClick();
		// The cart shortcut passes tab index 2 in the current extra.
		assertEquals(2, shadowOf(m).getNextStartedActivity().getExtras().getInt("current"));
		m.findViewById(R.id.ll_integral_exchange).performClick();
		// The exchange shortcut records the home page, 0, as its previous page.
		assertEquals(0, Shop.next(m, InteralExchangeActivity.class).getIntent().getExtras().getInt("prePage"));
		m.findViewById(R.id.ll_member).performClick();
		// The member shortcut opens a separate MainActivity on the member centre, which shows the
		// 10 seeded points and a go-back control that finishes it.
		MainActivity m2 = loaded(Shop.next(m, MainActivity.class));
		assertEquals("10", text(m2, R.id.tv_member_interval));
		assertTrue(m2.findViewById(R.id.tv_goback).isShown());
		m2.findViewById(R.id.tv_goback).performClick();
		assertTrue(m2.isFinishing());
	}

	@Test
	public void changeNicknameFromMemberCentre() {
		Shop.server();
		String uid = Shop.login(Shop.phone(), 0);
		MainActivity m = loaded(Shop.main(3));
		m.findViewById(R.id.tv_nickname).performClick();
		UpdateNicknameActivity u = Shop.next(m, UpdateNicknameActivity.class);
		// A nickname of only spaces is rejected with the same toast as an empty one.
		Shop.type(u, R.id.et_nickname, "  ");
		u.findViewById(R.id.tv_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		Shop.type(u, R.id.et_nickname, "小明");
		u.findViewById(R.id.tv_save).performClick();
		// The save goes to the server, so the success toast is awaited; the editor then starts
		// MainActivity showing the new name, which the Store also holds.
		assertTrue(Shop.toast("修改昵称成功"));
		MainActivity m2 = loaded(Shop.next(u, MainActivity.class));
		assertEquals("小明", text(m2, R.id.tv_nickname));
		assertEquals("小明", Store.user(uid).optString("nickname"));
	}

	@Test
	public void settingsChangeNicknameAndPassword() {
		Shop.server();
		String phone = Shop.phone();
		Shop.login(phone, 20);
		MainActivity m = loaded(Shop.main(3));
		m.findViewById(R.id.setting_ll).performClick();
		MemberSettingActivity s = Shop.next(m, MemberSettingActivity.class);
		assertEquals("普通会员", text(s, R.id.tv_level));
		s.findViewById(R.id.rl_update_pass).performClick();
		UpdatePassActivity code = Shop.next(s, UpdatePassActivity.class);
		// Opening the password screen has the server issue an SMS code; the test waits for it to
		// appear in Store.smsCodes and types it back.
		assertTrue(Shop.await(() -> Store.smsCodes.containsKey(phone)));
		Shop.type(code, R.id.et_check_code, Store.smsCodes.get(phone));
		code.findViewById(R.id.next_btn).performClick();
		UpdatePassword1Activity pass = Shop.next(code, UpdatePassword1Activity.class);
		Shop.type(pass, R.id.et_password, "new654321");
		pass.findViewById(R.id.next_btn).performClick();
		// The new-password screen finishes once the change is accepted, and the Store then holds
		// the password exactly as typed.
		assertTrue(Shop.await(() -> pass.isFinishing()));
		assertEquals("new654321", Store.userByMobile(phone).optString("password"));
		s.findViewById(R.id.tv_nickname).performClick();
		UpdateNicknameActivity u = Shop.next(s, UpdateNicknameActivity.class);
		// Opening the nickname editor from settings finishes the settings screen, and a successful
		// save starts a fresh MemberSettingActivity instead of returning to the old one.
		assertTrue(s.isFinishing());
		Shop.type(u, R.id.et_nickname, "阿花");
		u.findViewById(R.id.tv_save).performClick();
		assertTrue(Shop.toast("修改昵称成功"));
		MemberSettingActivity s2 = Shop.next(u, MemberSettingActivity.class);
		// Joining the three fields makes one failure show nickname, level and the unchanged 20
		// points together.
		assertEquals("阿花\n普通会员\n20", text(s2, R.id.tv_nickname) + "\n" + text(s2, R.id.tv_level) + "\n" + text(s2, R.id.tv_member_interval));
	}

	@Test
	public void giftPointsToAnotherMember() {
		Shop.server();
		String other = Shop.phone();
		// The recipient is seeded first with 5 points; the second login overwrites the saved uid
		// and phone, so the app runs as the 100-point giver.
		String otherUid = Shop.login(other, 5);
		Shop.login(Shop.phone(), 100);
		MainActivity m = loaded(Shop.main(3));
		m.findViewById(R.id.rl_interal_show).performClick();
		InteralShowActivity a = Shop.next(m, InteralShowActivity.class);
		assertTrue(Shop.await(() -> text(a, R.id.tv_available_interal).equals("100")));
		assertEquals("0", text(a, R.id.tv_freez_interal));
		a.findViewById(R.id.rl_give_interal1).performClick();
		Shop.type(a, R.id.et_give_targate, other);
		// 101 exceeds the 100 available and is rejected on the device with a toast, and an empty
		// amount is rejected next with a different one.
		Shop.type(a, R.id.et_give_num, "101");
		a.findViewById(R.id.commit_btn).performClick();
		assertEquals("转增积分不能大于可用积分", ShadowToast.getTextOfLatestToast());
		Shop.type(a, R.id.et_give_num, "");
		a.findViewById(R.id.commit_btn).performClick();
		assertEquals("赠送积分数量不正确", ShadowToast.getTextOfLatestToast());
		// A fresh phone number belongs to no member, so it passes the form checks and the confirm
		// dialog, and only the server's answer reports it unregistered.
		Shop.type(a, R.id.et_give_targate, Shop.phone());
		Shop.type(a, R.id.et_give_num, "30");
		a.findViewById(R.id.commit_btn).performClick();
		dialog(R.id.sure_send).performClick();
		assertTrue(Shop.toast("输入的电话没注册会员"));
		Shop.type(a, R.id.et_give_targate, other);
		a.findViewById(R.id.commit_btn).performClick();
		dialog(R.id.sure_send).performClick();
		// The success toast names the recipient's uid; afterwards the giver drops from 100 to 70
		// and the recipient rises from 5 to 35.
		assertTrue(Shop.toast("赠送成功，您赠送的用户的id是" + otherUid));
		dialog(R.id.sure_success).performClick();
		assertTrue(Shop.await(() -> text(a, R.id.tv_available_interal).equals("70")));
		assertEquals("35", Store.user(otherUid).optString("user_integral"));
	}

	@Test
	public void exchangePointsForCash() {
		Shop.server();
		String uid = Shop.login(Shop.phone(), 100);
		MainActivity m = loaded(Shop.main(3));
		m.findViewById(R.id.rl_interal_exchange).performClick();
		InteralExchangeActivity a = Shop.next(m, InteralExchangeActivity.class);
		assertTrue(Shop.await(() -> text(a, R.id.tv_current_exchange_interal).equals("100")));
		card(a);
		// 150 points show as 15.00 right after typing, ten points to one unit of money with two
		// decimals, and the balance check rejects them only on the button press.
		Shop.type(a, R.id.et_exchange_interal_num, "150");
		assertEquals("15.00", text(a, R.id.et_convert_money));
		a.findViewById(R.id.exchange_btn).performClick();
		assertEquals("兑换的数量不能超过当前的积分", ShadowToast.getTextOfLatestToast());
		Shop.type(a, R.id.et_exchange_interal_num, "45");
		// 45 points pass; the member tab then shows 55 while the Store holds 45 as frozen, so
		// exchanged points leave the balance and become frozen points.
		a.findViewById(R.id.exchange_btn).performClick();
		assertTrue(Shop.toast("兑换成功"));
		MainActivity m2 = loaded(Shop.next(a, MainActivity.class));
		assertEquals("55", text(m2, R.id.tv_member_interval));
		assertEquals("45", Store.user(uid).optString("frozen_integral"));
		// Reads the shared exchanges list holding the Store.class lock, the same lock Shop.login
		// takes for its writes.
		synchronized (Store.class) {
			assertEquals("张三&李四", Store.exchanges.get(Store.exchanges.size() - 1).optString("name"));
		}
	}

	@Test
	public void exchangeFragmentSurvivesRotationAndSendsItsPointsAmount() {
		Shop.server();
		String uid = Shop.login(Shop.phone(), 100);
		// Hosts the exchange fragment in a plain Activity, then recreates that activity, so the
		// fragment must be restored and load the 100 points again by itself.
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		c.get().getFragmentManager().beginTransaction().add(android.R.id.content, new InteralExchangeFrament(c.get())).commitNow();
		Activity a = c.recreate().get();
		assertTrue(Shop.await(() -> text(a, R.id.tv_current_exchange_interal).equals("100")));
		card(a);
		Shop.type(a, R.id.et_exchange_interal_num, "90");
		// Pressing enter in the points field fills in the converted amount; here 90 points show as
		// 9, with no decimals, unlike the 15.00 of the exchange activity.
		a.findViewById(R.id.et_exchange_interal_num).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("9", text(a, R.id.et_convert_money));
		Shop.type(a, R.id.et_exchange_interal_num, "40");
		// Exchanging 40 records 4 as the money and leaves 60 in user_integral on the server.
		a.findViewById(R.id.exchange_btn).performClick();
		assertTrue(Shop.toast("兑换成功"));
		synchronized (Store.class) {
			assertEquals("4", Store.exchanges.get(Store.exchanges.size() - 1).optString("money"));
		}
		assertEquals("60", Store.user(uid).optString("user_integral"));
	}

	@Test
	public void sendFeedback() {
		Shop.server();
		String uid = Shop.login(Shop.phone(), 0);
		MainActivity m = loaded(Shop.main(3));
		m.findViewById(R.id.rl_feedback).performClick();
		FeedbackActivity f = Shop.next(m, FeedbackActivity.class);
		f.findViewById(R.id.save_btn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		Shop.type(f, R.id.et_feedback, "发货很快&包装好");
		f.findViewById(R.id.save_btn).performClick();
		// The confirmation dialog appears some time after the click, so the test polls for it;
		// confirming it finishes the feedback screen.
		assertTrue(Shop.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		dialog(R.id.sure_success).performClick();
		assertTrue(f.isFinishing());
		synchronized (Store.class) {
			// Finds this member's entry by uid, since the Store's feedback list can hold other
			// members' entries; the ampersand must arrive unchanged.
			assertEquals("发货很快&包装好", Store.feedback.stream().filter(o -> o.optString("uid").equals(uid)).findFirst().get().optString("content"));
		}
	}

	@Test
	public void contactUsCallsTheHotline() {
		Shop.server();
		Shop.login(Shop.phone(), 0);
		MainActivity m = loaded(Shop.main(3));
		m.findViewById(R.id.rl_contact_us).performClick();
		ContactUsActivity c = Shop.next(m, ContactUsActivity.class);
		// The hotline comes from the server's seed data, so both the screen text and the call
		// intent are compared against it.
		String tel = Store.seed.optString("tel");
		assertTrue(Shop.await(() -> text(c, R.id.tv_dial_hotline).equals("客服电话：" + tel)));
		c.findViewById(R.id.ll_interal_show_content).performClick();
		assertEquals(tel, ((TextView) dialog(R.id.dialog_content)).getText().toString());
		// Confirming the dialog starts ACTION_CALL, which places the call directly rather than
		// opening a dialer, with a tel: URI of the same number.
		dialog(R.id.sure_delete).performClick();
		Intent call = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void memberRowsOpenOrdersAddressesBindingAndAboutUs() {
		Shop.server();
		String uid = Shop.login(Shop.phone(), 0);
		MainActivity m = loaded(Shop.main(3));
		// The order and address rows are checked only by the class of the activity they start.
		m.findViewById(R.id.rl_my_order).performClick();
		assertEquals(OrderActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.rl_my_address).performClick();
		assertEquals(AddressManageActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// The web binding row passes the member's uid and a flag of 0.
		m.findViewById(R.id.rl_relate_web).performClick();
		Intent bind = shadowOf(m).getNextStartedActivity();
		assertEquals(uid, bind.getExtras().getString("uid"));
		assertEquals(0, bind.getExtras().getInt("flag"));
		m.findViewById(R.id.rl_about_us).performClick();
		AboutUsActivity a = Shop.next(m, AboutUsActivity.class);
		assertTrue(text(a, R.id.tv_company_brief).length() > 0);
		// The about-us screen closes itself from its go-back control.
		a.findViewById(R.id.tv_goback).performClick();
		assertTrue(a.isFinishing());
	}
}
