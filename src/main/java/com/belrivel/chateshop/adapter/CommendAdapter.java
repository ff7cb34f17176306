/*
 * Binds recommended goods to list rows showing title, price, points needed and a picture that
 * FinalBitmap loads from Contacts.getUrl1 plus the item's picUrl. The adapter holds the caller's
 * list by reference. addItemLast replaces that list's contents in place and does not redraw, so
 * the caller must call notifyDataSetChanged afterwards.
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

public class CommendAdapter extends BaseAdapter {
	private Context mContext;
	private int id;
	private List<Goods> mInfos;
	private FinalBitmap fb;
	public CommendAdapter(Context context, List<Goods> mInfos) {
		this.mContext = context;
		this.mInfos = mInfos;
		// One FinalBitmap per adapter, with default3 set as the loading image for every picture it
		// displays.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default3);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recommend_item, null);
			ViewHolder holder = new ViewHolder();
			holder.goods_title = (TextView) convertView
					.findViewById(R.id.goods_title);
			holder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.goods_integral = (TextView) convertView
					.findViewById(R.id.goods_integral);
			holder.goods_pic = (ImageView) convertView
					.findViewById(R.id.goods_pic);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Goods goods = mInfos.get(position);
		holder.goods_title.setText(goods.getTitle());
		holder.goods_price.setText(goods.getPrice());
		// A null or empty needInterval shows "0", so every bind writes a value and a recycled row
		// never keeps another item's points.
		if (goods.getNeedInterval() == null ||  goods.getNeedInterval().equals("") ) {
			holder.goods_integral.setText("0");
		}else{
			holder.goods_integral.setText(goods.getNeedInterval());
		}
		// With no picture path, display receives null instead of the bare base URL; otherwise the
		// path is appended, e.g. base + "a.jpg".
		if (goods.getPicUrl() == null ||  goods.getPicUrl().equals("")) {
			fb.display(holder.goods_pic, null);
		}else{
			fb.display(holder.goods_pic,Contacts.getUrl1(mContext)+ goods.getPicUrl());
		}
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

	/**
	 * Clears and then copies, so the list ends up holding exactly datas. Because mInfos is the
	 * caller's list, the caller sees the change too. Passing this same list in would leave it
	 * empty, since clear runs first.
	 */
	public void addItemLast(List<Goods> datas) {
		mInfos.clear();
		mInfos.addAll(datas);
	}


	/**
	 * Holds the four views found once per inflated row, so later binds only set their contents.
	 */
	class ViewHolder {
		public TextView goods_title, goods_price, goods_integral;
		public ImageView goods_pic;
	}
}
