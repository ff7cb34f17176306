/*
 * Shows the shop's home screen inside a pull-to-refresh scroll view: a banner carousel, six
 * category tiles, a row of shortcuts and a paged grid of recommended goods. initPull starts a
 * refresh, and the refresh listener calls index(), which fetches one page from the server. A
 * first-page response rebuilds the banners, the tiles and the goods count, and every successful
 * response appends goods to list and the grid. The carousel is a Runnable posted to the pager
 * every 2500 ms; it shares mCurrentItem, mItem and isFrist with the pull-down handler and the
 * page-change listener. Taps on the tiles and shortcuts go through onClick, which opens the
 * search, filter, login, main or exchange screens.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrivel.chateshop.BannerDetailActivity;
import com.belrivel.chateshop.FilterGoodsActivity;
import com.belrivel.chateshop.GoodsDetailActivity;
import com.belrivel.chateshop.InteralExchangeActivity;
import com.belrivel.chateshop.LoginActivity;
import com.belrivel.chateshop.MainActivity;
import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.R;
import com.belrivel.chateshop.SearchActivity;
import com.belrivel.chateshop.adapter.CommendAdapter;
import com.belrivel.chateshop.entity.Banner;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.pullrefresh.PullToRefreshBase;
import com.belrivel.chateshop.pullrefresh.PullToRefreshScrollView;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ToastUtils;
import com.belrivel.chateshop.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFrament extends Fragment implements View.OnClickListener {

    private PullToRefreshScrollView pullscrollview;
    private FinalBitmap fb;
    private Context context;
    /**
     * The six category tiles. onCreateView sizes them from the screen width, and index() loads
     * their images from a first-page response.
     */
    private ImageView moudle_01, moudle_02, moudle_03, moudle_04, moudle_05, moudle_06;
    private TextView tv_total_comment;
    private ImageView search_btn;
    private EditText edit_key_code;
    private MyGridView commend_listView;
    private LinearLayout ll_sort, ll_member, ll_shopcart, ll_integral_exchange;

    private String cid1, cid2, cid3, cid4, cid5, cid6;//6个模块cid

    /**
     * Goods shown in the grid. CommendAdapter holds this same list, so every change must be
     * followed by notifyDataSetChanged, and the item-click handler reads it by grid position.
     */
    private List<Goods> list;
    /**
     * Banners in the same order as items, so index i here describes carousel page i.
     */
    private List<Banner> bannerList;
    private CommendAdapter commendAdapter;
    /**
     * Slot k holds the category whose trimmed title equals the string for module k+1. A slot stays
     * null until a first-page response contains that title, and onClick reads each tile's cid from
     * its slot.
     */
    private Banner[] typeList = new Banner[6];
    /**
     * Page number sent with the next request. Pull-down resets it to 1, and each successful
     * response replaces it with its "page" field, or with 1 when that field is empty.
     */
    private int p = 1;
    /**
     * Taken from the response's "pagej" field, or 0 when that field is empty. Pull-up sends a
     * request only while it is 0.
     */
    private int total = 1;
    private int page;
    private boolean clear = true;
    /**
     * Format of the pull view's last-updated label, for example "03-15 14:07".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    ViewPager mPager;
    int pageIndex = 1;
    /**
     * One inflated page per banner. MyPageAdapter uses this same list object as its data, so
     * clearing or filling it here changes the pager's pages.
     */
    private ArrayList<View> items = new ArrayList<View>();
    private MyPageAdapter pageAdapter;
    private ViewPager pager;
    /**
     * Index of the carousel page on show. The checks against radioButtonID keep it between 0 and
     * 2.
     */
    private int mCurrentItem = 0;
    /**
     * Number of banners after the last first-page response. The carousel timer moves the pager
     * only while this is non-zero.
     */
    private int mItem;
    /**
     * When true, the next timer tick shows page 0 instead of advancing. Pull-down sets it back to
     * true.
     */
    private boolean isFrist = true;
    /**
     * Only three indicator buttons exist, so a page index above 2 falls back to page 0 everywhere
     * the index is applied.
     */
    private int[] radioButtonID = {R.id.radio0, R.id.radio1, R.id.radio2};

    private RadioGroup mGroup;
    private ScrollView scrollView;

    public IndexFrament() {
    }

    /**
     * The system re-creates fragments through the no-argument constructor; onCreateView then
     * takes the context from the host activity.
     */
    @SuppressLint("ValidFragment")
    public IndexFrament(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation, which also covers instances built through the no-argument
        // constructor.
        context = getActivity();

        View oneView = inflater.inflate(R.layout.activity_index, null);
        pullscrollview = (PullToRefreshScrollView) oneView.findViewById(R.id.commend_scrollview);
        scrollView = pullscrollview.getRefreshableView();
        // The header layout becomes the scroll view's child. Because it sits inside oneView, the
        // findViewById calls on oneView below can reach the tiles, pager and shortcuts it
        // contains.
        scrollView.addView(getActivity().getLayoutInflater().inflate(R.layout.activity_index_head, null));
        scrollView.smoothScrollTo(0, 0);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        bannerList = new ArrayList<>();
        list = new ArrayList<>();

        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default2);

        moudle_01 = (ImageView) oneView.findViewById(R.id.module_01);
        moudle_02 = (ImageView) oneView.findViewById(R.id.module_02);
        moudle_03 = (ImageView) oneView.findViewById(R.id.module_03);
        moudle_04 = (ImageView) oneView.findViewById(R.id.module_04);
        moudle_05 = (ImageView) oneView.findViewById(R.id.module_05);
        moudle_06 = (ImageView) oneView.findViewById(R.id.module_06);

        tv_total_comment = (TextView) oneView.findViewById(R.id.tv_total_comment);

        // For a screen 1080 px wide: width = 540 and height = 540 * 137 / 320 = 231 in integer
        // arithmetic. moudle_02 is given the same LayoutParams object, so both tiles always carry
        // the same size.
        ViewGroup.LayoutParams pp1 = moudle_01.getLayoutParams();
        pp1.width = MyApplication.widthPixels / 2 ;
        pp1.height = MyApplication.widthPixels / 2 * 137 / 320;
        moudle_01.setLayoutParams(pp1);
        moudle_02.setLayoutParams(pp1);

        ViewGroup.LayoutParams pp2 = moudle_03.getLayoutParams();
        pp2.width = MyApplication.widthPixels / 2 ;
        // Continuing the example, 231 * 2 + 2 = 464, so the tall tile matches the two short tiles
        // stacked plus 2 px.
        pp2.height = pp1.height * 2 + 2;
        moudle_03.setLayoutParams(pp2);

        // Square tiles a third of the screen wide, 360 by 360 on a 1080 px screen.
        ViewGroup.LayoutParams pp = moudle_04.getLayoutParams();
        pp.height = MyApplication.widthPixels / 3;
        pp.width = MyApplication.widthPixels / 3;

        moudle_04.setLayoutParams(pp);
        moudle_05.setLayoutParams(pp);
        moudle_06.setLayoutParams(pp);

        search_btn = (ImageView) oneView.findViewById(R.id.search_btn);
        edit_key_code = (EditText) oneView.findViewById(R.id.edit_key_code);
        commend_listView = (MyGridView) oneView.findViewById(R.id.commend_listView);

        ll_sort = (LinearLayout) oneView.findViewById(R.id.ll_sort);
        ll_member = (LinearLayout) oneView.findViewById(R.id.ll_member);
        ll_shopcart = (LinearLayout) oneView.findViewById(R.id.ll_shopcart);
        ll_integral_exchange = (LinearLayout) oneView.findViewById(R.id.ll_integral_exchange);

        pager = (ViewPager) oneView.findViewById(R.id.tuijian_pager);
        mGroup = (RadioGroup) oneView.findViewById(R.id.radioGroup1);

        // With focus turned off, a tap on the field goes to onClick, which opens SearchActivity,
        // and no keyboard appears here.
        edit_key_code.setFocusable(false);

        commendAdapter = new CommendAdapter(context, list);
        commend_listView.setAdapter(commendAdapter);

        // The grid position indexes list directly and passes that goods id as "p_id" to the detail
        // screen.
        commend_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("p_id", list.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        pageAdapter = new MyPageAdapter(items);
        pager.setAdapter(pageAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index within the page count. Indices above 2 have no
                // indicator button, so the pager is sent back to page 0.
                mCurrentItem = position % items.size();

                if (mCurrentItem <= radioButtonID.length - 1) {
                    pager.setCurrentItem(mCurrentItem);
                    mGroup.check(radioButtonID[mCurrentItem]);
                } else {
                    mCurrentItem = 0;
                    pager.setCurrentItem(0);
                    mGroup.check(radioButtonID[0]);
                }

                // The click handler is attached to a page's image when that page becomes selected.
                // It opens BannerDetailActivity with the link of bannerList's entry at the same
                // position, under "url".
                View view = items.get(position).findViewById(R.id.tuijian_header_img);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BannerDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bannerList.get(position).getLinkurl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // initListener runs before initPull because initPull starts the first refresh, and that
        // refresh fills the views wired here.
        initListener();
        initPull();

        //轮播图自动切换
        mPagerAction = new Runnable() {
            @Override
            public void run() {
                // With no banners loaded (mItem == 0), a tick changes nothing and only reschedules
                // itself. With 3 banners and mCurrentItem at 2, the next tick wraps to 0;
                // otherwise it steps to the next page.
                if (mItem != 0) {
                    if (isFrist) {
                        mCurrentItem = 0;
                        isFrist = false;
                    } else if (mCurrentItem == items.size() - 1) {
                        mCurrentItem = 0;
                    } else {
                        mCurrentItem++;
                    }

                    if (mCurrentItem <= radioButtonID.length - 1) {
                        pager.setCurrentItem(mCurrentItem);
                        mGroup.check(radioButtonID[mCurrentItem]);
                    } else {
                        mCurrentItem = 0;
                        pager.setCurrentItem(0);
                        mGroup.check(radioButtonID[0]);
                    }
                }
                // The tick posts itself again, so it repeats every 2500 ms until onDestroyView
                // removes it.
                pager.postDelayed(mPagerAction, 2500);
            }
        };


        // The first tick comes 100 ms after the view is created.
        pager.postDelayed(mPagerAction,100);
        return oneView;
    }

    /**
     * Kept in a field so onDestroyView can remove the same Runnable instance that was posted.
     */
    private Runnable mPagerAction;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel stops with its view; a new view posts a new first tick.
        pager.removeCallbacks(mPagerAction);
    }

    /**
     * Every control is sent to this fragment's onClick, which tells them apart by view id.
     */
    public void initListener() {
        moudle_01.setOnClickListener(this);
        moudle_02.setOnClickListener(this);
        moudle_03.setOnClickListener(this);
        moudle_04.setOnClickListener(this);
        moudle_05.setOnClickListener(this);
        moudle_06.setOnClickListener(this);

        search_btn.setOnClickListener(this);
        ll_sort.setOnClickListener(this);
        ll_member.setOnClickListener(this);
        ll_shopcart.setOnClickListener(this);
        ll_integral_exchange.setOnClickListener(this);
        edit_key_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The default target is FilterGoodsActivity, which the category and tile branches use; the
        // two search branches start their own intents instead.
        Intent intent = new Intent(context, FilterGoodsActivity.class);
        Bundle bundle = new Bundle();
        // The stored uid is read once per tap. A null or empty value counts as logged out for the
        // three shortcuts that need an account.
        String uid = MyApplication.MySharedPreferences.readUid();
        String cid;//传递的类型id
        String name;//类型名
        switch (v.getId()) {
            case R.id.edit_key_code:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.search_btn:
                intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_sort://分类
                // Fixed category id for the all-categories shortcut. It is sent with its display
                // name, in the same way as the tiles.
                cid = "408";
                name = "全部分类";
                bundle.putString("cid", cid);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_member://会员
                // When logged out, the login screen opens and the host activity is finished.
                if (uid == null || uid.equals("")) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    // Stores the member flag, then starts MainActivity with "current" set to 3 so
                    // that screen can choose the tab to show.
                    MyApplication.MySharedPreferences.saveMember(1);
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    bundle.putInt("current", 3);
                    mainIntent.putExtras(bundle);
                    startActivity(mainIntent);
                }
                break;
            case R.id.ll_shopcart://购物车
                if (uid == null || uid.equals("")) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    // Same pattern as the member shortcut, with the cart flag and "current" 2.
                    MyApplication.MySharedPreferences.saveShopCart(1);
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    bundle.putInt("current", 2);
                    mainIntent.putExtras(bundle);
                    startActivity(mainIntent);
                }
                break;
            case R.id.ll_integral_exchange://兑换中心
                if (uid == null || uid.equals("")) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Intent exchangeIntent = new Intent(context, InteralExchangeActivity.class);
                    // prePage 0 tells the exchange screen that it was opened from the home page.
                    bundle.putInt("prePage", 0);//首页
                    exchangeIntent.putExtras(bundle);
                    startActivity(exchangeIntent);
                }
                break;
            case R.id.module_01:
                // typeList entries are filled only by a first-page response whose product type
                // title matches the module's string; until then a tap does nothing.
                if (typeList[0] == null) {
                    break;
                }
                cid = typeList[0].getCid();
                name = context.getString(R.string.module01);
                bundle.putString("cid", cid);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.module_02:
                if (typeList[1] == null) {
                    break;
                }
                cid = typeList[1].getCid();
                name = context.getString(R.string.module02);
                bundle.putString("cid", cid);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.module_03:
                if (typeList[2] == null) {
                    break;
                }
                cid = typeList[2].getCid();
                name = context.getString(R.string.module03);
                bundle.putString("cid", cid);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.module_04:
                if (typeList[3] == null) {
                    break;
                }
                cid = typeList[3].getCid();
                name = context.getString(R.string.module04);
                bundle.putString("cid", cid);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.module_05:
                if (typeList[4] == null) {
                    break;
                }
                cid = typeList[4].getCid();
                name = context.getString(R.string.module05);
                bundle.putString("cid", cid);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.module_06:
                if (typeList[5] == null) {
                    break;
                }
                cid = typeList[5].getCid();
                name = context.getString(R.string.module06);
                bundle.putString("cid", cid);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests page p with a 10-second timeout and only when FucUtil reports a network. Message
     * "1" is handled as success and "2" as a failure toast. Every handled outcome ends both pull
     * indicators.
     */
    public void index() {
        if (FucUtil.isAvailable(context)) {

            FinalHttp fh = new FinalHttp();

            fh.configTimeout(10 * 1000);

            fh.get(Contacts.index(context, p), new AjaxCallBack<String>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        String msg = obj.optString("message");
                        if (msg.equals("1")) {
                            // Only the first page carries the header data: the total count, the
                            // banners and the category tiles.
                            if (p == 1) {
                                scrollView.smoothScrollTo(0, 0);
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                                //显示总条数
                                String num = obj.optString("tj_num");
                                // An empty or missing "tj_num" is shown as a count of 0.
                                if (num == null || num.equals("")) {
                                    tv_total_comment.setText("共" + 0 + "件商品");
                                } else {
                                    tv_total_comment.setText("共" + obj.optString("tj_num") + "件商品");
                                }

                                JSONArray bannerArr = obj.optJSONArray("pics");
                                // When "pics" is missing or empty, the previous banners and pages
                                // stay.
                                if (bannerArr != null && bannerArr.length() > 0) {
                                    // A first page replaces the banners of an earlier one.
                                    bannerList.clear();
                                    items.clear();
                                    String[] imgs = new String[bannerArr.length()];
                                    for (int i = 0; i < bannerArr.length(); i++) {
                                        JSONObject banner = bannerArr.optJSONObject(i);
                                        Banner b = new Banner();
                                        // A banner with no picture URL keeps an empty string, so
                                        // banners and pages stay aligned index by index.
                                        if (banner.optString("picurl") != null && !banner.optString("picurl").equals("")) {
                                            b.setPicurl(Contacts.getUrl1(context) + banner.optString("picurl"));
                                            imgs[i] = Contacts.getUrl1(context) + banner.optString("picurl");
                                        } else {
                                            b.setPicurl("");
                                            imgs[i] = "";
                                        }
                                        if (banner.optString("linkurl") != null && !banner.optString("linkurl").equals("")) {
                                            b.setLinkurl(banner.optString("linkurl"));
                                        } else {
                                            b.setLinkurl(banner.optString("linkurl"));
                                        }
                                        bannerList.add(b);
                                        // This must follow bannerList.add, because initPagerItem
                                        // reads bannerList at index i to load the page image.
                                        items.add(initPagerItem(i));

                                    }
                                    // Setting the adapter again takes the old pages out of the pager.
                                    pager.setAdapter(pageAdapter);
                                }
                                // Updated even when no banners came, so the carousel timer
                                // advances only while banners exist.
                                mItem = bannerList.size();
                                pageAdapter.notifyDataSetChanged();

                                // Each category entry is compared, by its trimmed "P_type_title",
                                // with the six module strings. A match sets that tile's image and
                                // fills its typeList slot. Entries that match none are skipped,
                                // and a later match for the same title replaces an earlier one.
                                JSONArray module = obj.optJSONArray("productstype");
                                if (module != null && module.length() > 0) {
                                    JSONObject banner;
                                    Banner b;
                                    for (int i = 0; i < module.length(); i++) {
                                        banner = module.optJSONObject(i);
                                        b = new Banner();
                                        b.setPicurl(Contacts.getUrl1(context) + banner.optString("picurl"));
                                        b.setLinkurl(Contacts.getUrl1(context) + banner.optString("linkurl"));
                                        b.setCid(banner.optString("cid"));
                                        if (banner.optString("P_type_title").trim().equals(context.getString(R.string.module01))) {
                                            fb.display(moudle_01, Contacts.getUrl1(context) + banner.optString("picurl"));
                                            cid1 = banner.optString("cid");
                                            typeList[0] = b;
                                        }
                                        if (banner.optString("P_type_title").trim().equals(context.getString(R.string.module02))) {
                                            fb.display(moudle_02, Contacts.getUrl1(context) + banner.optString("picurl"));
                                            cid2 = banner.optString("cid");
                                            typeList[1] = b;
                                        }
                                        if (banner.optString("P_type_title").trim().equals(context.getString(R.string.module03))) {
                                            fb.display(moudle_03, Contacts.getUrl1(context) + banner.optString("picurl"));
                                            cid3 = banner.optString("cid");
                                            typeList[2] = b;
                                        }
                                        if (banner.optString("P_type_title").trim().equals(context.getString(R.string.module04))) {
                                            fb.display(moudle_04, Contacts.getUrl1(context) + banner.optString("picurl"));
                                            cid4 = banner.optString("cid");
                                            typeList[3] = b;
                                        }
                                        if (banner.optString("P_type_title").trim().equals(context.getString(R.string.module05))) {
                                            fb.display(moudle_05, Contacts.getUrl1(context) + banner.optString("picurl"));
                                            cid5 = banner.optString("cid");
                                            typeList[4] = b;
                                        }
                                        if (banner.optString("P_type_title").trim().equals(context.getString(R.string.module06))) {
                                            fb.display(moudle_06, Contacts.getUrl1(context) + banner.optString("picurl"));
                                            cid6 = banner.optString("cid");
                                            typeList[5] = b;
                                        }
                                    }
                                }
                            }
                            // For example, "page":"2" makes the next request ask for page 2; an
                            // empty field returns p to 1.
                            p = (obj.optString("page")!=null&&!obj.optString("page").equals(""))?Integer.valueOf(obj.optString("page")):1;
                            total = (obj.optString("pagej")!=null&&!obj.optString("pagej").equals(""))?Integer.valueOf(obj.optString("pagej")):0;
                            // Goods are appended. Only a pull-down empties the list first, so a
                            // pull-up adds its page below the goods already shown.
                            JSONArray goods = obj.optJSONArray("today_tj");
                            if (goods != null && goods.length() > 0) {
                                for (int i = 0; i < goods.length(); i++) {
                                    Goods g = new Goods();
                                    JSONObject j = goods.optJSONObject(i);
                                    g.setClassId(j.optString("classid"));
                                    g.setId(j.optString("goods_id"));
                                    g.setTitle(j.optString("title"));
                                    g.setPrice(j.optString("price"));
                                    g.setNeedInterval(j.optString("need_integral"));
                                    g.setPicUrl(j.optString("picurl"));
                                    list.add(g);
                                }
                                commendAdapter.notifyDataSetChanged();
                                // Both completion calls are made so that whichever gesture started
                                // the load, pull-down or pull-up, stops its indicator.
                                pullscrollview.onPullDownRefreshComplete();
                                pullscrollview.onPullUpRefreshComplete();
                                setLastUpdateTime();
                            } else {
                                pullscrollview.onPullDownRefreshComplete();
                                pullscrollview.onPullUpRefreshComplete();
                                setLastUpdateTime();
                            }
                        } else if (msg.equals("2")) {
                            FucUtil.showToast(context, "请求失败");
                            pullscrollview.onPullDownRefreshComplete();
                            pullscrollview.onPullUpRefreshComplete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FucUtil.showToast(context, "网络异常，请重试");
                        pullscrollview.onPullDownRefreshComplete();
                        pullscrollview.onPullUpRefreshComplete();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // On a network failure the indicators also stop, and the label is set to now.
                    super.onFailure(t, errorNo, strMsg);
                    FucUtil.showToast(context, "网络异常，请重试");
                    pullscrollview.onPullDownRefreshComplete();
                    pullscrollview.onPullUpRefreshComplete();
                    setLastUpdateTime();
                }
            });
        } else {
            // With no network, no request is sent; the user is told and the indicators stop.
            FucUtil.showToast(context, "网络不可用");
            pullscrollview.onPullDownRefreshComplete();
            pullscrollview.onPullUpRefreshComplete();
        }
    }

    /**
     * Pull-up loading is turned on and load-on-scroll is turned off, so more goods come only from
     * an explicit pull-up.
     */
    private void initPull() {
        pullscrollview.setPullLoadEnabled(true);
        pullscrollview.setScrollLoadEnabled(false);
        pullscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts paging at page 1 and empties the goods list and the grid
                // before the request, so the response fills the grid afresh instead of appending.
                // The carousel restarts at banner 0.
                p = 1;
                clear = true;
                list.clear();
                commendAdapter.notifyDataSetChanged();
                mCurrentItem = 0;
                isFrist = true;
                index();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up sends a request only when total is 0. Otherwise it shows the last-page
                // toast and ends the indicators without a request.
                if (total == 0) {
                    clear = false;
                    index();
                } else {
                    ToastUtils.showShort(context, "已加载至最后页！");
                    pullscrollview.onPullDownRefreshComplete();
                    pullscrollview.onPullUpRefreshComplete();
                    setLastUpdateTime();
                }

            }
        });
        // The label is set before the first refresh so it already shows a time.
        setLastUpdateTime();
        // Starts a pull-down refresh as the view is created; index() is called only from this
        // refresh listener.
        pullscrollview.doPullRefreshing(true, 500);
    }


    /**
     * Stamps the pull view's label with the current time in mDateFormat.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullscrollview.setLastUpdatedLabel(text);
    }


    /**
     * A time of 0 gives an empty label; callers here pass the current time.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }


    /**
     * Pages are the views in items, the same list object that index() fills. Pages are added to
     * and removed from the pager field directly.
     */
    public class MyPageAdapter extends PagerAdapter {


        private ArrayList<View> viewItems;

        public MyPageAdapter(ArrayList<View> items) {

            viewItems = items;
        }


        @Override
        public Object instantiateItem(View container, int position) {
            // getCount equals the list size, so the modulo leaves any valid position unchanged.
            View layout = viewItems.get(position % items.size());
            pager.addView(layout);
            return layout;
        }


        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            View layout = viewItems.get(position % viewItems.size());
            pager.removeView(layout);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity comparison matches them.
            return view == object;
        }

        @Override
        public int getCount() {
            return viewItems.size();
        }
    }

    /**
     * Inflates one carousel page and loads banner i's picture into it through fb. bannerList must
     * already hold an entry at index i.
     */
    private View initPagerItem(int i) {
        View layout1 = getActivity().getLayoutInflater().inflate(R.layout.tuijian_header, null);
        ImageView imageView1 = (ImageView) layout1.findViewById(R.id.tuijian_header_img);

        fb.display(imageView1, bannerList.get(i).getPicurl());
        return layout1;
    }

}
