/*
 * Lists the goods in an order. Each row shows title, quantity, spec text, a picture, and either a
 * money price or a points cost. param chooses between the two price forms and is read on every
 * bind. The list passed to the constructor is used as is, and pictures load through FinalBitmap
 * from Contacts.getUrl1 plus picUrl.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.util.Contacts;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoogsForOrderAdapter extends BaseAdapter {
	private Context mContext;
	private int id;
	private List<Goods> mInfos;
	private FinalBitmap fb;
	/**
	 * Trade type: 1 shows money prices; any other value, including the default 0, shows points.
	 */
	private int param;

	public GoogsForOrderAdapter(Context context, List<Goods> mInfos) {
		this.mContext = context;
		this.mInfos = mInfos;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default3);
	}

	/**
	 * getView reads param on each bind, so set it before the list is drawn or call
	 * notifyDataSetChanged afterwards.
	 */
	public void setParam(int param) {
		this.param = param;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.goods_for_order_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_good_title = (TextView) convertView.findViewById(R.id.tv_good_title);
			holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
			holder.tv_good_price = (TextView) convertView.findViewById(R.id.tv_good_price);
			holder.img_good_pic = (ImageView) convertView.findViewById(R.id.img_good_pic);
			holder.tv_good_guid = (TextView) convertView.findViewById(R.id.tv_good_guid);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Goods goods = mInfos.get(position);
		holder.tv_good_title.setText(goods.getTitle());
		// The quantity gets an "x" prefix, e.g. num 2 shows "x2".
		holder.tv_good_num.setText("x" + goods.getNum());
		holder.tv_good_guid.setText(goods.getNorm());
		// For example, price "19.9" shows "¥19.9"; with param 0, needInterval "300" shows "300积分".
		if (param == 1) {// 获取当前交易类型
			holder.tv_good_price.setText("¥" + goods.getPrice());
		} else {
			holder.tv_good_price.setText(goods.getNeedInterval() + "积分");
		}
		// picUrl is appended to the base with no empty check.
		fb.display(holder.img_good_pic, Contacts.getUrl1(mContext) +goods.getPicUrl());
		return convertView;
	}

	@Override
	public int getCount() {
		return (mInfos != null && mInfos.size() > 0) ? mInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	class ViewHolder {
		TextView tv_good_title, tv_good_num, tv_good_price,tv_good_guid;
		ImageView img_good_pic;
	}
}
