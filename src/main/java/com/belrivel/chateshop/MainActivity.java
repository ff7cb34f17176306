/*
 * Hosts a bottom bar of four tabs (home, classify, shop cart, member) and swaps one fragment per
 * tab inside a single container. onCreate reads the starting tab from the Intent's "current"
 * extra, takes up any fragments the manager restored under tags "0" to "3", and calls
 * setTabSelection. That method hides every existing fragment, adds or shows the chosen one and
 * recolours the bar, all in one transaction. onClick pushes the tab being left onto oldPage, and
 * onKeyDown pops that list to walk back; on the home tab, back must be pressed twice within 2 s to
 * exit.
 */
package com.belrivel.chateshop;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chateshop.frament.ClassifyFrament;
import com.belrivel.chateshop.frament.IndexFrament;
import com.belrivel.chateshop.frament.MemberFrament;
import com.belrivel.chateshop.frament.ShopcartFrament;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的主界面
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * 用于在各个Activity中使用
	 */
	public static MainActivity instance = null;
	private ImageView mTab1;
	private ImageView mTab2;
	private ImageView mTab3;
	private ImageView mTab4;

	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;

	 // Fragment对象
	private IndexFrament indexFrament;
	private ClassifyFrament classifyFrament;
	private ShopcartFrament shopcartFrament;
    private MemberFrament memberFrament;

	    Context context = null;
        FragmentManager fragmentManager;
        /**
         * Index 0 to 3 of the shown tab, read by onClick, onResume, refresh and onKeyDown to
         * decide what to record, refresh or pop.
         */
        int currentFragment;
        // 之前选中过的导航页，用于返回键回退
        private List<String> oldPage = new ArrayList<String>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        MyApplication.activityList.add(this);

        // The Intent must carry extras, as getExtras() is used directly; getInt returns 0, the
        // home tab, when "current" is absent from them.
        currentFragment = this.getIntent().getExtras().getInt("current");

        fragmentManager = getFragmentManager();
        // After a recreation (rotation, process restore) the fragment manager has put the tabs
        // back already; they are taken up again by tag instead of being added twice.
        indexFrament = (IndexFrament) fragmentManager.findFragmentByTag("0");
        classifyFrament = (ClassifyFrament) fragmentManager.findFragmentByTag("1");
        shopcartFrament = (ShopcartFrament) fragmentManager.findFragmentByTag("2");
        memberFrament = (MemberFrament) fragmentManager.findFragmentByTag("3");
		// Static and overwritten on each onCreate, so it points to the most recently created
		// instance.
		instance = this;
		context = this;
		//初始化控件并加入点击事件
		mTab1 = (ImageView) findViewById(R.id.img_index);
		mTab2 = (ImageView) findViewById(R.id.img_store);
		mTab3 = (ImageView) findViewById(R.id.img_shop_cart);
		mTab4 = (ImageView) findViewById(R.id.img_member);
		
		
		text1 = (TextView) findViewById(R.id.text_index);
		text2 = (TextView) findViewById(R.id.text_store);
		text3 = (TextView) findViewById(R.id.text_shop_cart);
		text4 = (TextView) findViewById(R.id.text_member);
		
		// The whole LinearLayout of each tab is the click target, not just its icon or label;
		// these fields are declared below onCreate.
		ll_index = (LinearLayout) findViewById(R.id.linearLayout_index);
		ll_store = (LinearLayout) findViewById(R.id.linearLayout_store);
		ll_shop_cart = (LinearLayout) findViewById(R.id.linearLayout_shop_cart);
		ll_member = (LinearLayout) findViewById(R.id.linearLayout_member);
		
		ll_index.setOnClickListener(this);
		ll_store.setOnClickListener(this);
		ll_shop_cart.setOnClickListener(this);
		ll_member.setOnClickListener(this);
		
		
		// 显示Intent中传入的页面
		setTabSelection(currentFragment);
	}

	 LinearLayout ll_index;
	LinearLayout ll_store;
	LinearLayout ll_shop_cart;
	LinearLayout ll_member;



	    /**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index
     *            每个tab页对应的下标。0表示首页，1表示分类，2表示购物车，3表示会员。
     */
    @SuppressLint("NewApi")
	private void setTabSelection(int index) {
        // Stored here so that calls from onKeyDown and refresh, which do not set it themselves,
        // keep it in step with the shown tab.
        currentFragment = index;
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);

        // An index outside 0 to 3 falls to default: every fragment stays hidden, the bar stays
        // gray, and the empty transaction is still committed.
        switch (index) {
            case 0:
                // 当点击了首页tab时，改变控件的图片和文字颜色
                mTab1.setImageDrawable(getResources().getDrawable(
                        R.drawable.index_pink));
                text1.setTextColor(getResources().getColor(
                        R.color.pink_color));
                if (indexFrament == null) {
                    // 如果首页Fragment为空，则创建一个并添加到界面上
                    indexFrament = new IndexFrament(context);
                    // The tag equals the tab index, which is what lets onCreate find this fragment
                    // again after recreation.
                    transaction.add(R.id.inner_frame, indexFrament, "0");
                } else {
                    // 如果首页Fragment不为空，则直接将它显示出来
                    transaction.show(indexFrament);
                }
                break;
            case 1:
                // 当点击了分类tab时，改变控件的图片和文字颜色
                if (classifyFrament == null) {
                	classifyFrament = new ClassifyFrament(context);

                    transaction.add(R.id.inner_frame, classifyFrament, "1");
                } else {
                    transaction.show(classifyFrament);
                }
                 mTab2.setImageDrawable(getResources().getDrawable(
                         R.drawable.store_pink));
                 text2.setTextColor(getResources()
                         .getColor(R.color.pink_color));
                break;
            case 2:
                // 当点击了购物车tab时，改变控件的图片和文字颜色

                if (shopcartFrament == null) {
                    // 如果购物车Fragment为空，则创建一个并添加到界面上

                    shopcartFrament = new ShopcartFrament(context);
                    transaction.add(R.id.inner_frame, shopcartFrament, "2");
                } else {
                    // 如果购物车Fragment不为空，则直接将它显示出来
                    transaction.show(shopcartFrament);
                }
                mTab3.setImageDrawable(getResources().getDrawable(
                        R.drawable.shopcar_pink));
                text3.setTextColor(getResources().getColor(
                        R.color.pink_color));
                break;
            case 3:
                // 当点击了会员tab时，改变控件的图片和文字颜色
                if (memberFrament == null) {

                    memberFrament = new MemberFrament(context);
                    transaction.add(R.id.inner_frame, memberFrament, "3");
                } else {
                    transaction.show(memberFrament);
                }

                mTab4.setImageDrawable(getResources().getDrawable(
                        R.drawable.member_pink));
                text4.setTextColor(getResources().getColor(
                        R.color.pink_color));
                break;
            default:
                break;
        }
        // Unlike commit(), this does not throw if the state was already saved, but the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Every tab is reset to its gray icon and menu_txt colour, so after setTabSelection
		// exactly one tab (or none for a bad index) is pink.
		mTab2.setImageDrawable(getResources().getDrawable(R.drawable.store_gray));
		text2.setTextColor(getResources().getColor(R.color.menu_txt));

		mTab1.setImageDrawable(getResources().getDrawable(R.drawable.index_gray));
		text1.setTextColor(getResources().getColor(R.color.menu_txt));

		mTab3.setImageDrawable(getResources().getDrawable(
				R.drawable.shopcar_gray));
		text3.setTextColor(getResources().getColor(R.color.menu_txt));

		mTab4.setImageDrawable(getResources().getDrawable(
				R.drawable.member_gray));
		text4.setTextColor(getResources().getColor(R.color.menu_txt));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments already created are hidden; a null one has never been added and has
		// nothing to hide.
		if (indexFrament != null) {
			transaction.hide(indexFrament);
		}
		if (classifyFrament != null) {
			transaction.hide(classifyFrament);
		}
		if (shopcartFrament != null) {
			transaction.hide(shopcartFrament);
		}
		if (memberFrament != null) {
			transaction.hide(memberFrament);
		}
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {

        // Read on every click, but only the cart and member tabs check it.
        String uid = MyApplication.MySharedPreferences.readUid();
		switch (v.getId()) {

		case R.id.linearLayout_index:
            // Home drops the whole history and keeps only the tab being left. Tracing 0 → store →
            // cart → home: oldPage goes ["0"], ["0","1"], then ["2"]. Back on home then starts the
            // exit flow rather than popping.
            oldPage.clear();
            oldPage.add(String.valueOf(currentFragment));
            setTabSelection(0);
            currentFragment = 0;
			break;
		case R.id.linearLayout_store:
            // A repeated tap on the current tab pushes nothing, so the history holds no run of the
            // same tab.
            if (currentFragment != 1) {
                oldPage.add(String.valueOf(currentFragment));
            }
            setTabSelection(1);
            currentFragment = 1;
			break;
		case R.id.linearLayout_shop_cart:
			
			// With no uid, LoginActivity opens and this activity finishes, so the tab does not
			// switch and oldPage is lost with it.
			if (uid == null || uid.equals("")) {

				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
				finish();
				return;
			}
            if (currentFragment != 2) {
                oldPage.add(String.valueOf(currentFragment));
            }
            MyApplication.MySharedPreferences.saveShopCart(0);
            setTabSelection(2);
			break;
			
		case R.id.linearLayout_member:
			if (uid == null || uid.equals("")) {

				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
				finish();
				return;
			}
            if (currentFragment != 3) {
                oldPage.add(String.valueOf(currentFragment));
            }
            MyApplication.MySharedPreferences.saveMember(0);
            setTabSelection(3);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only asks the runtime for a collection; it may do nothing.
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the cart tab is refreshed on return, and only once its fragment exists.
		if(currentFragment==2&&shopcartFrament!=null){
			shopcartFrament.refresh();
		}
		
	}

    /**
     * This removes all four tabs and drops their references, so the current tab is rebuilt as a
     * new instance now, and the other tabs are rebuilt when next selected.
     */
    public void refresh() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four references are put in a temporary array so nulls (tabs never opened) can be
        // skipped in one loop.
        for (Fragment f : new Fragment[] {indexFrament, classifyFrament, shopcartFrament, memberFrament}) {
            if (f != null) {
                transaction.remove(f);
            }
        }
        // The removal is committed before setTabSelection opens its own transaction, so the old
        // fragments go before the new one takes their tag.
        transaction.commitAllowingStateLoss();
        indexFrament = null;
        classifyFrament = null;
        shopcartFrament = null;
        memberFrament = null;
        // Rebuilds the current tab; the nulled fields make setTabSelection take its add branch.
        setTabSelection(currentFragment);
    }
    /**
     * 点击两次退出应用程序
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the home tab never pops history; it goes to the double-press exit instead.
            if (currentFragment == 0) {
                exitBy2Click(); // 调用双击退出函数
            } else {
                if (oldPage != null && oldPage.size() > 0) {
                    // Takes the most recent tab. On tab 2 with ["0","1"], back shows tab 1 and
                    // leaves ["0"], then tab 0 and leaves []. setTabSelection records nothing, so
                    // popping never pushes.
                    int page = Integer.valueOf(oldPage.get(oldPage.size() - 1));
                    oldPage.remove(oldPage.size() - 1);
                    setTabSelection(page);
                } else {
                    // On a tab other than home with no history left, back just closes this
                    // activity.
                    finish();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // super.onKeyDown is skipped for the back key, so its default finish does not run and the
        // branches above decide instead.
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // isExit is static, so it is shared across instances. A Timer thread clears it 2000 ms
        // after the first press and then ends, so only a second press within 2 s exits.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A fresh Timer per first press; its own task cancels it so the thread ends after
            // firing.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    isExit = false; // 取消退出
                                    tExit.cancel(); // 定时器线程随之结束
                                }
                            }, 2000); // 2秒后取消退出状态
        } else {
            // Second press within the window: finish this activity, call MyApplication.exit(),
            // then end the process with System.exit(0).
            finish();
            MyApplication.exit();
            System.exit(0);
        }
    }
}
