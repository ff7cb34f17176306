/*
 * Tests the address book screens: adding through the region picker, editing an address into the
 * default, deleting with a long press, and each validation rule of the add form. manage() starts
 * the server, seeds a logged-in member and opens AddressManageActivity from AddressActivity. add()
 * and pick() walk AddAddressActivity and CitySelectActivity and hand their results back with
 * Shop.reply. Assertions compare the list's rendered text with the server's rows in
 * Store.addresses, read under the Store class lock, and with the default id saved in preferences.
 */
package com.belrivel.chateshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belrivel.chateshop.entity.AddressEntity;

import org.json.JSONObject;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Test
	public void addWithPickedRegionBecomesDefault() {
		AddressManageActivity manage = manage();
		// Beijing takes two picks, municipality then district; Guangdong takes three, province,
		// city and district.
		add(manage, "李四", "北京", "朝阳区");
		add(manage, "张三", "广东", "广州", "天河区");
		String rows = Shop.texts(manage.findViewById(R.id.listView));
		// The newer address is the default; a row reads name, phone, default mark, then the region
		// joined with the street.
		assertTrue(rows, rows.contains("张三\n13800138000\n默认\n广东广州天河区天河路100号 3栋#201"));
		// Splitting on the mark gives one more piece than there are marks, so 2 pieces minus 1
		// means exactly one row is default.
		assertEquals(1, rows.split("默认").length - 1);
		// The newer address sits in row 1 and must be the server's default too.
		assertEquals(row(manage, 1).getId(), serverDefault());
		assertEquals(serverDefault(), MyApplication.MySharedPreferences.readDefaultAdd());
	}

	@Test
	public void editAndChooseAsDefault() {
		AddressManageActivity manage = manage();
		add(manage, "李四", "北京", "朝阳区");
		add(manage, "张三", "广东", "广州", "天河区");
		((ListView) manage.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// Tapping row 0, the first address added, opens the editor on it.
		UpdateAddressActivity edit = Shop.next(manage, UpdateAddressActivity.class);
		// The street holds a space and an ampersand, which must come back from the server
		// unchanged.
		Shop.type(edit, R.id.et_street, "建国路88号 A&B座");
		edit.findViewById(R.id.img_is_default).performClick();
		edit.findViewById(R.id.save_btn).performClick();
		Shop.reply(manage, edit);
		// The list row repeats 北京 for province and city, unlike the add form's area field checked
		// in the last test.
		assertTrue(Shop.await(() -> Shop.texts(manage.findViewById(R.id.listView)).contains("李四\n13800138000\n默认\n北京北京朝阳区建国路88号 A&B座")));
		assertEquals(row(manage, 0).getId(), serverDefault());
		assertEquals(serverDefault(), MyApplication.MySharedPreferences.readDefaultAdd());
	}

	@Test
	public void longPressDeletesAndAnotherBecomesDefault() {
		AddressManageActivity manage = manage();
		add(manage, "李四", "北京", "朝阳区");
		add(manage, "张三", "广东", "广州", "天河区");
		ListView list = manage.findViewById(R.id.listView);
		// The long-click listener is called directly with position 1, the current default.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_delete).performClick();
		// After the default is deleted the remaining address becomes the default.
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 1 && Shop.texts(list).contains("李四\n13800138000\n默认")));
		assertEquals(row(manage, 0).getId(), serverDefault());
		manage.findViewById(R.id.tv_goback).performClick();
		// Going back returns result code 8 with the default address in the addres extra.
		assertEquals(8, shadowOf(manage).getResultCode());
		assertEquals("李四", ((AddressEntity) shadowOf(manage).getResultIntent().getParcelableExtra("addres")).getAddressName());
	}

	@Test
	public void addChecksEachRuleThenMunicipalityShowsOnce() {
		Shop.server();
		Shop.login(Shop.phone(), 0);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// Each save fixes the field that failed before and fills one more wrongly, so the toasts
		// follow the form's order: name, phone, postcode, street, region.
		assertEquals("长度需控制在2-15位以内", save(add, R.id.et_address_name, "张"));
		assertEquals("手机号不正确", save(add, R.id.et_address_name, "张三", R.id.et_phone_num1, "123"));
		// 12345 has five digits; 100020 in the next step has six.
		assertEquals("邮编不正确", save(add, R.id.et_phone_num1, "13800138000", R.id.et_postalcode, "12345"));
		// abc has three characters, under the five-character minimum.
		assertEquals("街道地址长度在5-60位", save(add, R.id.et_postalcode, "100020", R.id.et_street, "abc"));
		assertEquals("请选择地区", save(add, R.id.et_street, "建国路88号"));
		pick(add, "北京", "朝阳区");
		// For a municipality the area field names the city only once.
		assertEquals("北京朝阳区", ((TextView) add.findViewById(R.id.et_area)).getText().toString());
	}

	/** A new member's address manager, opened from the address chooser. */
	private static AddressManageActivity manage() {
		Shop.server();
		Shop.login(Shop.phone(), 0);
		AddressActivity choose = Robolectric.buildActivity(AddressActivity.class).setup().get();
		choose.findViewById(R.id.tv_address_sys).performClick();
		return Shop.next(choose, AddressManageActivity.class);
	}

	private static void add(AddressManageActivity manage, String name, String... region) {
		ListView list = manage.findViewById(R.id.listView);
		// The count is taken first because the list reloads asynchronously after the form returns.
		int before = list.getAdapter().getCount();
		manage.findViewById(R.id.add_new_address_btn).performClick();
		AddAddressActivity add = Shop.next(manage, AddAddressActivity.class);
		pick(add, region);
		// Arguments run as view id, text pairs, so one call fills name, phone, postcode and
		// street.
		save(add, R.id.et_address_name, name, R.id.et_phone_num1, "13800138000", R.id.et_postalcode, "510000", R.id.et_street, "天河路100号 3栋#201");
		Shop.reply(manage, add);
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == before + 1));
	}

	private static void pick(Activity form, String... names) {
		form.findViewById(R.id.ll_area).performClick();
		CitySelectActivity city = Shop.next(form, CitySelectActivity.class);
		ListView list = city.findViewById(R.id.lv_city);
		for (String n : names) {
			int i = 0;
			// Each item click loads the next level into the same list, so each name is looked for
			// among the current items.
			while (!n.equals(list.getAdapter().getItem(i))) {
				i++;
			}
			list.performItemClick(null, i, 0);
		}
		// Submit closes the picker, and Shop.reply hands its result to the form.
		city.findViewById(R.id.btn_submit).performClick();
		Shop.reply(form, city);
	}

	/** Types the (id, text) pairs, taps save and returns the latest toast. */
	private static String save(Activity form, Object... idText) {
		for (int i = 0; i < idText.length; i += 2) {
			Shop.type(form, (Integer) idText[i], (String) idText[i + 1]);
		}
		form.findViewById(R.id.save_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static AddressEntity row(AddressManageActivity manage, int i) {
		return (AddressEntity) ((ListView) manage.findViewById(R.id.listView)).getAdapter().getItem(i);
	}

	/** The id of the logged-in member's address the server marks as default. */
	private static String serverDefault() {
		// The server changes these lists on its own thread, so they are read under the Store class
		// lock it uses.
		synchronized (Store.class) {
			for (JSONObject a : Store.addresses) {
				// Uid and Is_moren are the server's field names; 1 marks the default.
				if (a.optString("Uid").equals(MyApplication.MySharedPreferences.readUid()) && a.optString("Is_moren").equals("1")) {
					return a.optString("id");
				}
			}
		}
		// null when the member has no default address.
		return null;
	}
}
