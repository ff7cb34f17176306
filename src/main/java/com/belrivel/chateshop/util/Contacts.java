/*
 * Builds the request URLs for the shop's server endpoints. Each method joins a host from string
 * resources, an endpoint path from another string resource and, for most, query parameters built
 * from its arguments. Many also insert the user id, read from MyApplication's stored preferences
 * at call time, so the URL follows whichever user is stored when it is built. The int constants
 * pick which endpoint the switch-based builders return and label screen or filter modes. Nothing
 * is cached, so a changed resource string or stored uid shows up in the next URL.
 */
package com.belrivel.chateshop.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.AddressEntity;

/**
 * 常量类
 *
 */
public class Contacts {
    /**
     * Values overlap across groups: REG, PRO_DETAIL and INDEX are 0; ADDRESS_LIST, ALL and RELATE
     * are 1; WAIT and CLASSIFY are 2; ADD_ORDER, MEMBER and FINISH are 3. A switch matches by
     * number only, so resPost(context, WAIT) returns the CLASSIFY URL.
     */
    public static final int REG = 0;// 注册；
    public static final int ADDRESS_LIST = 1;// 地址列表；
    public static final int WAIT = 2;// 待发货；
    public static final int ADD_ORDER = 3;// 线上充值下单
    public static final int ADD_ORDER_IN = 4;// 积分支付下单
    public static final int USERPIC = 5;// 更新头像
    public static final int TEL = 6;// 客服电话
    public static final int ALL = 1;// 商品筛选--全部商品
    public static final int CLASSIFY = 2;// 商品筛选--商品分类
    public static final int MEMBER = 3;// 商品筛选--会员专享
    public static final int PRO_DETAIL = 0;// 商品详情；
    public static final int INDEX = 0;// 首页；
    public static final int RELATE = 1;//关联钱包网站
    public static final int FINISH = 3;// 删除；

    /**
     * Reads the secondary host from app_host1; every builder in this class uses getUrl instead.
     */
    public static String getUrl1(Context context) {
        String url = context.getString(R.string.app_host1);
        return url;
    }

    /**
     * Reads the host prefix from app_host on each call; every endpoint method below prepends it.
     */
    public static String getUrl(Context context) {
        String url = context.getString(R.string.app_host);
        return url;
    }

    /**
     * 获取登录Url
     *
     * @param context
     * @return
     */
    public static String getLogin(Context context) {
        String url = getUrl(context) + context.getString(R.string.login);
        return url;
    }

    /**
     * 获取验证码
     *
     * @param context
     * @return
     */
    public static String mobileyzm(Context context, String phone, int type) {
        // Type REG (0) selects the registration-code endpoint; any other value, negative ones
        // included, selects the password-reset code endpoint. The phone is appended as given,
        // without encoding, after a literal question mark.
        String url = "";
        switch (type) {
            case REG:
                url = getUrl(context) + context.getString(R.string.mobileyzm);
                break;
            default:
                url = getUrl(context) + context.getString(R.string.passmobileyzm);
                break;
        }

        return url + "?mobile=" + phone;
    }

    /**
     * 提交地址；
     *
     * @param context
     * @return
     */
    public static String resPost(Context context, int num) {
        // Only the listed numbers set url; any other, such as 7 or -1, leaves it as the empty
        // string, which is then logged and returned. ADDRESS_LIST shares 1 with RELATE and so
        // yields the mobileband URL.
        String url = "";

        switch (num) {
            case REG:
                url = getUrl(context) + context.getString(R.string.mobilereg); // 注册；
                break;
            case RELATE:
                url = getUrl(context) + context.getString(R.string.mobileband); // 关联钱包网站
                break;
            case CLASSIFY:
                url = getUrl(context)
                        + context.getString(R.string.goodscategory_all); // 全部商品 商品分类 会员信息
                break;
            case ADD_ORDER:
                url = getUrl(context) + context.getString(R.string.orderadd); // 线上充值下单
                break;
            case ADD_ORDER_IN:
                url = getUrl(context) + context.getString(R.string.orderadd_in); // 积分支付 下单
                break;
            case USERPIC:
                url = getUrl(context)
                        + context.getString(R.string.userpic); // 更新头像
                break;
            case TEL:
                url = getUrl(context)
                        + context.getString(R.string.tel); // 客服电话
                break;
            default:
                break;
        }
        // Logs every result at error level under the tag "order", including an empty one.
        Log.e("order", url);
        return url;
    }

    /**
     * 首页
     *
     * @param context
     * @return
     */
    public static String index(Context context, int page) {
        // No separator is added before "page=", so for page 2 the result is host + index path +
        // "page=2".
        String url = getUrl(context) + context.getString(R.string.index);
        return url + "page=" + page;
    }

    /**
     * 商品详情
     *
     * @param context
     * @param p_id
     * @return
     */
    public static String proDetail(Context context, String p_id) {
        // The product id is appended as given, without encoding.
        String url = getUrl(context) + context.getString(R.string.products_show);
        return url + "p_id=" + p_id;
    }

    /**
     * 订单列表；
     *
     * @param context
     * @return
     */
    public static String orderList(Context context, int status) {
        String url = getUrl(context) + context.getString(R.string.orderlist);
        // Order_type carries the status int unchanged, after the stored uid.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&Order_type=" + status;

    }

    /**
     * 地址列表；
     *
     * @param context
     * @return
     */
    public static String arealist(Context context) {
        String url = getUrl(context) + context.getString(R.string.arealist);
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid();

    }

    /**
     * 添加收货地址；
     *
     * @param context
     * @return
     */

    public static String addarea(Context context, AddressEntity add) {
        String url = getUrl(context) + context.getString(R.string.addarea);
        // Only the address name and detail text go through Uri.encode; phone, province, city, area
        // and zip code are concatenated exactly as the entity's getters return them.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&Address_name=" + Uri.encode(add.getAddressName()) + "&phone="
                + add.getPhone() + "&Address_xiangxi=" + Uri.encode(add.getDetail())
                + "&sheng=" + add.getProvince() + "&shi=" + add.getCity()
                + "&qu=" + add.getArea() + "&zipcode=" + add.getZipCode();

    }

    /**
     * 修改收货地址；
     *
     * @param context
     * @return
     */

    public static String editarea(Context context, AddressEntity add) {
        String url = getUrl(context) + context.getString(R.string.editarea);
        // Same parameters as addarea plus the address id and mr, taken from getIsDafault; again
        // only name and detail are encoded.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&id=" + add.getId() + "&Address_name=" + Uri.encode(add.getAddressName())
                + "&phone=" + add.getPhone() + "&Address_xiangxi="
                + Uri.encode(add.getDetail()) + "&sheng=" + add.getProvince() + "&shi="
                + add.getCity() + "&qu=" + add.getArea() + "&zipcode="
                + add.getZipCode() + "&mr=" + add.getIsDafault();

    }

    /**
     * 删除地址；
     *
     * @param context
     * @return
     */
    public static String areadel(Context context, String id) {
        String url = getUrl(context) + context.getString(R.string.areadel);

        // The id is appended raw with no uid.
        return url + "id=" + id;

    }

    /**
     * 订单详情；
     *
     * @param context
     * @return
     */
    public static String orderdetail(Context context, String num) {
        String url = getUrl(context) + context.getString(R.string.orderdetail);
        // Here ordernum comes first and the uid key is lowercase, unlike the Uid key used by
        // orderList.
        return url + "ordernum=" + num + "&uid="
                + MyApplication.MySharedPreferences.readUid();

    }

    /**
     * 删除订单；
     *
     * @param context
     * @return
     */
    public static String cancleOrder(Context context, String id) {
        String url = getUrl(context) + context.getString(R.string.delorder);
        // Hits the delorder endpoint, sending the id argument under the key ordernum.
        return url + "ordernum=" + id;
    }

    /**
     * 确认订单；
     *
     * @param context
     * @return
     */
    public static String confirmOrder(Context context, String id) {
        String url = getUrl(context)
                + context.getString(R.string.confirmorder);
        // Also sends the id under ordernum, with no uid.
        return url + "ordernum=" + id;
    }

    /**
     * 我的积分；
     *
     * @param context
     * @return
     */
    public static String interalDetail(Context context) {
        String url = getUrl(context)
                + context.getString(R.string.member_detail);
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid();

    }

    /**
     * 兑换积分；
     *
     * @param context
     * @return
     */
    public static String exchangeInteral(Context context, String name,
                                         String account, String bank, String phone, String interal,
                                         String money) {

        String url = getUrl(context) + context.getString(R.string.exchange);
        // name, account (sent as code) and bank are encoded; phone, integral and money go out as
        // the caller's strings, with no numeric check here.
        return url + "uid="
                + MyApplication.MySharedPreferences.readUid() + "&name=" + Uri.encode(name)
                + "&code=" + Uri.encode(account) + "&bank=" + Uri.encode(bank) + "&tel=" + phone
                + "&integral=" + interal + "&money=" + money;

    }

    /**
     * 赠送积分；
     *
     * @param context
     * @return
     */
    public static String giveintegral(Context context, String phone,
                                      String integral) {

        String url = getUrl(context)
                + context.getString(R.string.zeng_integral);
        // mobile is the receiving phone number; the integral amount is not checked or encoded.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&mobile=" + phone + "&integral=" + integral;

    }

    /**
     * 修改密码；
     *
     * @param context
     * @return
     */
    public static String resetpass(Context context, String phone) {

        String url = getUrl(context) + context.getString(R.string.resetpass);
        // Sends only the phone; no uid is included.
        return url + "mobile=" + phone;

    }

    /**
     * 商品列表
     *
     * @param context
     * @return
     */
    public static String filterGoods(Context context) {
        // Returns the bare endpoint with no query parameters, as goodscartadd, goodscartchange,
        // orderadd_cart and versionUrl also do.
        String url = getUrl(context)
                + context.getString(R.string.products_list);
        return url;
    }

    /**
     * 获取头像；
     *
     * @param context
     * @return
     */
    public static String getuserpic(Context context) {
        String url = getUrl(context)
                + context.getString(R.string.getuserpic);
        // Uses the lowercase uid key.
        return url + "uid=" + MyApplication.MySharedPreferences.readUid();
    }

    public static String updateNickname(Context context, String nickName) {
        String url = getUrl(context)
                + context.getString(R.string.membernameedit);
        // The nickname is encoded, so spaces and non-ASCII characters survive in the query.
        return url + "uid=" + MyApplication.MySharedPreferences.readUid()
                + "&name=" + Uri.encode(nickName);
    }

    /**
     * 更新订单地址信息（未选时）
     *
     * @param context
     * @return
     */
    public static String updateAddForOrder(Context context, String ordernum, String addrid) {
        String url = getUrl(context)
                + context.getString(R.string.orderaddredit);
        // ordernum goes out under the key orderlistnum and addrid under addr.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&orderlistnum=" + ordernum + "&addr=" + addrid;
    }

    /**
     * 积分支付
     *
     * @param context
     * @return
     */
    public static String interalPay(Context context, String orderNum, String interal) {
        String url = getUrl(context)
                + context.getString(R.string.sucorder_in);
        // The points amount is sent under the key gintegral.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&ordernum=" + orderNum + "&gintegral=" + interal;
    }

    /**
     * 支付宝支付成功
     *
     * @param context
     * @return
     */
    public static String aliPaySuc(Context context, String orderNum) {
        String url = getUrl(context)
                + context.getString(R.string.sucorder);
        // Reports a completed payment for one order by number plus the stored Uid.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&ordernum=" + orderNum;
    }

    /**
     * 获取购物车列表
     *
     * @param context
     * @return
     */
    public static String shopcartUrl(Context context, int type) {

        String url = getUrl(context)
                + context.getString(R.string.goodscartlist);
        // type is appended as its decimal number.
        return url + "Uid=" + MyApplication.MySharedPreferences.readUid()
                + "&type=" + type;
    }

    /**
     * 添加购物车
     *
     * @param context
     * @return
     */
    public static String goodscartadd(Context context) {

        String url = getUrl(context)
                + context.getString(R.string.goodscartadd);
        return url;
    }

    public static String goodscartchange(Context context) {

        String url = getUrl(context)
                + context.getString(R.string.goodscartchange);
        return url;
    }

    public static String goodscartdetele(Context context, String id) {

        String url = getUrl(context)
                + context.getString(R.string.goodscartdetele);
        // The cart item id is appended raw.
        return url + "id=" + id;
    }

    public static String orderadd_cart(Context context) {

        String url = getUrl(context)
                + context.getString(R.string.orderadd_cart);
        return url;
    }

    public static String gbookadd(Context context, String content) {

        String url = getUrl(context)
                + context.getString(R.string.gbookadd);
        // typeid is fixed at 1; only content is encoded.
        return url + "uid=" + MyApplication.MySharedPreferences.readUid()
                + "&typeid=1&content=" + Uri.encode(content);
    }

    public static String relateWeb(Context context, String id) {
        // Uses the same mobileband endpoint as resPost(RELATE) but adds a literal
        // "?Source=android&id=" query, so the two give different URLs for one endpoint.
        String url = getUrl(context) + context.getString(R.string.mobileband);
        return url + "?Source=android&id=" + id;

    }

    public static String versionUrl(Context context) {
        // Returns the version-check endpoint with no parameters.
        String url = getUrl(context)
                + context.getString(R.string.version_android);
        return url;
    }

}
