/*
 * Has the shape of a BaseAdapter without extending it. The list of full image addresses is held by
 * reference. getView inflates one item view per row, or reuses a passed-in view through its
 * ViewHolder tag, and then asks FinalBitmap to load that row's image into it.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrivel.chateshop.R;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/**
 * 商品详情缩略图栏的适配器，每项一张图片(完整地址)
 */
public class HorizontalScrollViewAdapter {
	private LayoutInflater mInflater;
	private List<String> mDatas;
	private FinalBitmap fb;

	public HorizontalScrollViewAdapter(Context context, List<String> mDatas) {
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		// A single FinalBitmap per adapter, shared by every row.
		fb = FinalBitmap.create(context);
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new view stores its holder as the tag. A recycled view must have come from this
		// method, or the cast to ViewHolder fails.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adtpter_detail_banner_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fb.display(viewHolder.mImg, mDatas.get(position));
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
	}
}
