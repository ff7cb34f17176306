/*
 * Drives the account screens under Robolectric against the in-process shop server. The flows
 * covered are logging in from the member tab, registering with the code the server recorded for
 * the phone, binding a wallet account after registering, recovering a password, and the toasts for
 * bad phones, codes and passwords. Each test starts the server with Shop.server() and takes a
 * fresh number from Shop.phone(); many also seed a member with Shop.login, whose password is
 * 123456. Screens are walked with Shop.next, which takes over the activity the previous one
 * started. The register and login helpers hold the shared steps: register stops at the success
 * dialog so each caller picks a branch, and login checks the home tab and the saved uid.
 */
package com.belrivel.chateshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void memberTabLoggedOutLeadsToLoginThenHome() {
		Shop.server();
		String phone = Shop.phone();
		Shop.login(phone, 0);
		// Blanking the saved uid makes the member tab behave as logged out, although a member
		// exists whose password 123456 is used at the end.
		MyApplication.MySharedPreferences.saveUid("");
		// The welcome screen must start MainActivity, and tapping the member tab on it must then
		// start LoginActivity.
		MainActivity main = Shop.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
		main.findViewById(R.id.linearLayout_member).performClick();
		login(Shop.next(main, LoginActivity.class), phone, "123456");
	}

	@Test
	public void registerWithSmsCodeThenLogin() {
		Shop.server();
		String phone = Shop.phone();
		Register1Activity reg = register(phone);
		// A freshly registered member holds 0 points on the server.
		assertEquals("0", Store.userByMobile(phone).optString("user_integral"));
		// The success dialog offers binding; its cancel button skips it and leads to the login
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_relate_rl).performClick();
		login(Shop.next(reg, LoginActivity.class), phone, "abc123");
	}

	@Test
	public void registerThenBindWalletAccount() {
		Shop.server();
		String phone = Shop.phone();
		Register1Activity reg = register(phone);
		// The confirm button of the same dialog leads to the wallet-binding page instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_relate_rl).performClick();
		RelateWebActivity web = Shop.next(reg, RelateWebActivity.class);
		Shop.type(web, R.id.editor_web_account, "wallet" + phone);
		Shop.type(web, R.id.editor_web_pass, "w123456");
		web.findViewById(R.id.sure_relate_btn).performClick();
		assertTrue(Shop.toast("绑定成功"));
		// The server keeps bindings per uid, so the bound username is found through the new
		// member's uid.
		assertEquals("wallet" + phone, Store.bindings.get(Store.userByMobile(phone).optString("uid")).optString("username"));
		Shop.next(web, LoginActivity.class);
	}

	@Test
	public void findLostPasswordThenLoginWithIt() {
		Shop.server();
		String phone = Shop.phone();
		Shop.login(phone, 0);
		MyApplication.MySharedPreferences.savePhone("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_pass).performClick();
		FindPassActivity find = Shop.next(login, FindPassActivity.class);
		Shop.type(find, R.id.et_telnum, phone);
		// pictureCode reads the code from the view's text, so no image has to be read.
		Shop.type(find, R.id.et_yzm, pictureCode(find));
		find.findViewById(R.id.next_btn).performClick();
		// Moving on waits for a server reply, so the started activity is polled for rather than
		// read at once.
		assertTrue(Shop.await(() -> shadowOf(find).peekNextStartedActivity() != null));
		UpdatePassActivity code = Shop.next(find, UpdatePassActivity.class);
		assertEquals(phone, ((TextView) code.findViewById(R.id.tv_user_name)).getText().toString());
		// The SMS code must not travel in the intent; the test types the code the server stored in
		// Store.smsCodes, as a user would read it from the message.
		assertFalse(code.getIntent().hasExtra("code"));
		Shop.type(code, R.id.et_check_code, Store.smsCodes.get(phone));
		code.findViewById(R.id.next_btn).performClick();
		UpdatePassword1Activity pass = Shop.next(code, UpdatePassword1Activity.class);
		Shop.type(pass, R.id.et_password, "new654321");
		pass.findViewById(R.id.next_btn).performClick();
		assertTrue(Shop.await(() -> shadowOf(pass).peekNextStartedActivity() != null));
		// Logging in with the new password shows the server stored it.
		login(Shop.next(pass, LoginActivity.class), phone, "new654321");
	}

	@Test
	public void loginRejectsBadPhoneUnknownPhoneAndWrongPassword() {
		Shop.server();
		String phone = Shop.phone();
		Shop.login(phone, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A three-digit number fails the phone check.
		Shop.type(login, R.id.editor_phone, "123");
		Shop.type(login, R.id.editor_pass, "123456");
		toast(login, R.id.login_btn_txt, "手机号不正确");
		// A fresh number belongs to no member yet.
		Shop.type(login, R.id.editor_phone, Shop.phone());
		toast(login, R.id.login_btn_txt, "该手机号还未注册，请先注册");
		Shop.type(login, R.id.editor_phone, phone);
		// The seeded member's phone with a password other than 123456.
		Shop.type(login, R.id.editor_pass, "654321");
		toast(login, R.id.login_btn_txt, "手机号已存在");
	}

	@Test
	public void codesAndPhonesAreChecked() {
		Shop.server();
		String phone = Shop.phone();
		Shop.login(phone, 0);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Shop.type(reg, R.id.editor_phone, phone);
		// Registering the seeded member's phone is refused once the send is confirmed in the
		// dialog.
		reg.findViewById(R.id.next_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_send).performClick();
		assertTrue(Shop.toast("手机号已存在"));
		Bundle b = new Bundle();
		b.putString("phone", Shop.phone());
		// Register1Activity is built directly with an unregistered number in the phone extra,
		// skipping RegisterActivity and its send dialog.
		Register1Activity reg1 = Robolectric.buildActivity(Register1Activity.class, new Intent().putExtras(b)).setup().get();
		Shop.type(reg1, R.id.editor_code, "222222");
		Shop.type(reg1, R.id.editor_pass, "abc123");
		Shop.type(reg1, R.id.editor_sure_pass, "abc123");
		toast(reg1, R.id.finish_btn_txt, "验证码不正确");
		// A refused code must leave no member behind for that phone.
		assertNull(Store.userByMobile(b.getString("phone")));
		// Five characters is one short of the six-character minimum the toast names.
		Shop.type(reg1, R.id.editor_pass, "12345");
		Shop.type(reg1, R.id.editor_sure_pass, "12345");
		toast(reg1, R.id.finish_btn_txt, "密码由6-20位英文字母，数字或符号组成");
		FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class).setup().get();
		Shop.type(find, R.id.et_telnum, Shop.phone());
		// Appending x makes the picture code wrong.
		Shop.type(find, R.id.et_yzm, pictureCode(find) + "x");
		toast(find, R.id.next_btn, "验证码填写不正确");
		// With the right picture code the unknown number is refused next.
		Shop.type(find, R.id.et_yzm, pictureCode(find));
		toast(find, R.id.next_btn, "手机号不存在");
		b.putString("phone", phone);
		// UpdatePassActivity moves on with any code; the test expects it to be checked only when
		// the new password is sent, and the stored password to stay 123456 afterwards.
		UpdatePassActivity code = Robolectric.buildActivity(UpdatePassActivity.class, new Intent().putExtras(b)).setup().get();
		Shop.type(code, R.id.et_check_code, "222222");
		code.findViewById(R.id.next_btn).performClick();
		UpdatePassword1Activity pass = Shop.next(code, UpdatePassword1Activity.class);
		Shop.type(pass, R.id.et_password, "new654321");
		toast(pass, R.id.next_btn, "验证码不正确");
		assertEquals("123456", Store.userByMobile(phone).optString("password"));
	}

	/** RegisterActivity → confirm dialog → Register1Activity (code read from the SMS, countdown) → success dialog. */
	private static Register1Activity register(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_reg).performClick();
		RegisterActivity reg = Shop.next(login, RegisterActivity.class);
		Shop.type(reg, R.id.editor_phone, phone);
		reg.findViewById(R.id.next_btn).performClick();
		// The confirm dialog must show the phone that was typed.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(phone, ((TextView) confirm.findViewById(R.id.dialog_tv_phone)).getText().toString());
		confirm.findViewById(R.id.sure_send).performClick();
		// Sending the code goes through the server, so the next screen is awaited.
		assertTrue(Shop.await(() -> shadowOf(reg).peekNextStartedActivity() != null));
		Register1Activity reg1 = Shop.next(reg, Register1Activity.class);
		// The code is not handed over in the intent; it is taken from Store.smsCodes below.
		assertFalse(reg1.getIntent().hasExtra("code"));
		TextView resend = (TextView) reg1.findViewById(R.id.btndjd_resend);
		// The resend button counts down once the code is sent; the await ends when its text ends
		// with the countdown suffix.
		assertTrue(Shop.await(() -> resend.getText().toString().endsWith("秒后重新发送")));
		Shop.type(reg1, R.id.editor_code, Store.smsCodes.get(phone));
		Shop.type(reg1, R.id.editor_pass, "abc123");
		Shop.type(reg1, R.id.editor_sure_pass, "abc123");
		reg1.findViewById(R.id.finish_btn_txt).performClick();
		// Registration is done when the success dialog with the bind button shows; it is left open
		// for the caller.
		assertTrue(Shop.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sure_relate_rl) != null));
		return reg1;
	}

	/** Logs in on this LoginActivity and checks that the home tab opens with the uid saved. */
	private static void login(LoginActivity login, String phone, String password) {
		Shop.type(login, R.id.editor_phone, phone);
		Shop.type(login, R.id.editor_pass, password);
		login.findViewById(R.id.login_btn_txt).performClick();
		assertTrue(Shop.await(() -> shadowOf(login).peekNextStartedActivity() != null));
		// The home tab is index 0 of the current extra.
		assertEquals(0, Shop.next(login, MainActivity.class).getIntent().getExtras().getInt("current"));
		// The uid the app saved must be the one the server holds for this phone.
		assertEquals(Store.userByMobile(phone).optString("uid"), MyApplication.MySharedPreferences.readUid());
	}

	private static String pictureCode(FindPassActivity find) {
		// Only the text before the first line break is taken as the code.
		return ((TextView) find.findViewById(R.id.vc_image)).getText().toString().split("\n")[0];
	}

	private static void toast(Activity a, int button, String text) {
		a.findViewById(button).performClick();
		// The expected text doubles as the assertion message, so a failure names the toast that
		// was missing.
		assertTrue(text, Shop.toast(text));
	}
}
