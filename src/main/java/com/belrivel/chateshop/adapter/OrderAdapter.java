/*
 * Binds a list of order entries to list rows: each row shows the order number, a status label, the
 * item count, the amount in money or points, the order date and up to two product thumbnails. The
 * constructor builds one set of image options that every displayImage call reuses. getView
 * inflates a row only when no recycled view is given and otherwise reads the cached ViewHolder
 * from the view's tag. The list passed to the constructor is kept by reference, not copied, so the
 * caller changes it and then calls notifyDataSetChanged.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.entity.OrderEntity;
import com.belrivel.chateshop.util.Contacts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private int id;
    private Context mContext;
    private List<OrderEntity> mInfos;
    LayoutInflater inflater;
    DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public OrderAdapter(Context context, List<OrderEntity> mInfos) {
        this.mContext = context;
        this.mInfos = mInfos;
        this.inflater = LayoutInflater.from(context);
        // Shows default2 while loading, for an empty URI and on failure. Images are cached on disk
        // but not in memory. RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT
        // shrinks large images by a whole-number factor.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default2)
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .showImageForEmptyUri(R.drawable.default2)
                .showImageOnFail(R.drawable.default2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any orders arrive.
        return mInfos != null && mInfos.size() > 0 ? mInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and stored in the tag. Later binds of a
        // recycled row reuse those references.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_adapter,null);
            holder =new ViewHolder();
            holder. tv_order_num= (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_status= (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_sum_num= (TextView) convertView.findViewById(R.id.tv_sum_num);
            holder.tv_order_money= (TextView) convertView.findViewById(R.id.tv_order_money);
            holder.tv_sum_interal= (TextView) convertView.findViewById(R.id.tv_sum_interal);
            holder.tv_order_time= (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.pro_img1_iv= (ImageView) convertView.findViewById(R.id.pro_img1_iv);
            holder.pro_img2_iv= (ImageView) convertView.findViewById(R.id.pro_img2_iv);
            holder.img_wait_ico= (ImageView) convertView.findViewById(R.id.img_wait_ico);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
//状态码0~8显示对应文字，其他值直接显示接口返回的文本，为“待付款”时显示等待图标
        OrderEntity order=mInfos.get(position);
        holder. tv_order_num.setText(order.getOrderNum());
        // Every branch sets the wait icon's visibility explicitly, because a recycled row keeps
        // the visibility from the order it showed before.
        if(order.getOrderStatus()!=null&&!order.getOrderStatus().equals("")){
            if(order.getOrderStatus().equals("0")){
                holder.tv_status.setText("待付款");
                holder.img_wait_ico.setVisibility(View.VISIBLE);
            }else  if(order.getOrderStatus().equals("1")){
                holder.tv_status.setText("正在出库");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else  if(order.getOrderStatus().equals("2")){
                holder.tv_status.setText("商品出库");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else  if(order.getOrderStatus().equals("3")){
                holder.tv_status.setText("交易完成");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else  if(order.getOrderStatus().equals("4")){
                holder.tv_status.setText("申请退货");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else  if(order.getOrderStatus().equals("5")){
                holder.tv_status.setText("申请退款");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else  if(order.getOrderStatus().equals("6")){
                holder.tv_status.setText("已退款");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else  if(order.getOrderStatus().equals("7")){
                holder.tv_status.setText("已退货");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else  if(order.getOrderStatus().equals("8")) {
                holder.tv_status.setText("订单已取消");
                holder.img_wait_ico.setVisibility(View.GONE);
            }else {
                holder.tv_status.setText(order.getOrderStatus());
                // The icon is also shown when the server sends the finished label instead of the
                // code "0".
                if(order.getOrderStatus().equals("待付款")){
                    holder.img_wait_ico.setVisibility(View.VISIBLE);
                }else{
                    holder.img_wait_ico.setVisibility(View.GONE);
                }
            }
        }else{
            // A null or empty status clears the text so a recycled row does not show the previous
            // order's status.
            holder.tv_status.setText("");
            holder.img_wait_ico.setVisibility(View.GONE);
        }
        // For example, numAll 3 gives "共3件".
        holder.tv_sum_num.setText("共"+order.getNumAll()+"件");
        // Type 1 shows the paid amount with a currency sign and the points earned. Any other type
        // shows realMoney as a whole number of points with the fraction dropped: "120.00" becomes
        // "120积分", and "85" stays "85积分".
        if(order.getType()==1){
            holder.tv_order_money.setText("¥"+order.getRealMoney());//实际付款
            holder.tv_sum_interal.setText("共获得积分："+order.getIntegralAll()+"积分");
        }else{
            String realMoney=order.getRealMoney();
            int dotIndex=realMoney.indexOf('.');
            holder.tv_order_money.setText((dotIndex>=0?realMoney.substring(0,dotIndex):realMoney)+"积分");
            // Cleared so a recycled row from a type-1 order does not keep its points text.
            holder.tv_sum_interal.setText("");
        }

        holder.tv_order_time.setText(order.getOrderDate());
        // A null or empty list hides both thumbnails. One item fills only the first slot. Two or
        // more fill both slots, and items after the second are not shown. INVISIBLE, rather than
        // GONE, keeps the slots' space in the layout.
        List<Goods> goodsList=order.getGoodsList();
        if(goodsList!=null){
            if(goodsList.size()==0){
                holder.pro_img2_iv.setVisibility(View.INVISIBLE);
                holder. pro_img1_iv.setVisibility(View.INVISIBLE);
            } else if(goodsList.size()==1){
                   // The full URL is the base from Contacts.getUrl1 followed by the item's
                   // relative picUrl.
                   displayImage(Contacts.getUrl1(mContext)+goodsList.get(0).getPicUrl(),holder.pro_img1_iv);
                holder.pro_img2_iv.setVisibility(View.INVISIBLE);
                holder. pro_img1_iv.setVisibility(View.VISIBLE);
            }else if(goodsList.size()==2){
                displayImage(Contacts.getUrl1(mContext)+goodsList.get(0).getPicUrl(),holder.pro_img1_iv);
                displayImage(Contacts.getUrl1(mContext)+goodsList.get(1).getPicUrl(),holder.pro_img2_iv);

                holder.pro_img2_iv.setVisibility(View.VISIBLE);
                holder. pro_img1_iv.setVisibility(View.VISIBLE);
            }else{
                displayImage(Contacts.getUrl1(mContext)+goodsList.get(0).getPicUrl(),holder.pro_img1_iv);
                displayImage(Contacts.getUrl1(mContext)+goodsList.get(1).getPicUrl(),holder.pro_img2_iv);

                holder.pro_img2_iv.setVisibility(View.VISIBLE);
                holder. pro_img1_iv.setVisibility(View.VISIBLE);
            }
        }else{
            holder.pro_img2_iv.setVisibility(View.INVISIBLE);
            holder. pro_img1_iv.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
    /**
     * Any exception thrown while starting the load is printed and swallowed, so one bad URL does
     * not stop the row from binding.
     */
    public void displayImage(String url, ImageView imageView) {// 显示图片
        try {
            imageLoader.getInstance().displayImage(url, imageView,options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the views found in one inflated order row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView  tv_order_num, tv_status,  tv_sum_num,tv_order_money, tv_sum_interal, tv_order_time;
        ImageView  pro_img1_iv,  pro_img2_iv,img_wait_ico;
    }

}
