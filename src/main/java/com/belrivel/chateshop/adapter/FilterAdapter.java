/*
 * Shows one picture per goods item for a filter list. Each picture is loaded through FinalBitmap
 * from Contacts.getUrl1 followed by the item's picUrl, with default3 set as the loading image. The
 * adapter holds the caller's list. addItemLast swaps that list's contents and leaves redrawing to
 * the caller.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.Goods;
import com.belrivel.chateshop.util.Contacts;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FilterAdapter extends BaseAdapter {
	private Context mContext;
	private int id;
	private List<Goods> mInfos;
	private FinalBitmap fb;
	public FilterAdapter(Context context, List<Goods> mInfos) {
		this.mContext = context;
		this.mInfos = mInfos;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default3);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.filter_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.img_filter_pic = (ImageView) convertView
					.findViewById(R.id.img_filter_pic);
			convertView.setTag(holder);
		}
		// The holder comes from the row's tag, whether the row was just inflated or recycled.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Goods goods = mInfos.get(position);
		// There is no empty check here; string concatenation turns a null picUrl into the text
		// "null" at the end of the URL.
		fb.display(holder.img_filter_pic, Contacts.getUrl1(mContext)+goods.getPicUrl());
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
	 * Clears then adds, so afterwards the list holds exactly datas; the caller then triggers the
	 * redraw.
	 */
	public void addItemLast(List<Goods> datas) {
		mInfos.clear();
		mInfos.addAll(datas);
	}


	class ViewHolder {
		ImageView img_filter_pic;
	}
}
