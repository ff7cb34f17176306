/*
 * Drives the first-level category list. Each row shows a Chinese and an English name, and the row
 * whose position equals selectItem is drawn with pink text and line on a white background, while
 * other rows are gray. The adapter owns its LinkedList: addItemTop replaces its contents and
 * addItemLast appends to it. setSelectItem only stores the index, so the caller must call
 * notifyDataSetChanged for the highlight to move.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.Classify;

import java.util.LinkedList;
import java.util.List;

public class FirstClassifyAdapter extends BaseAdapter {
	private Context mContext;
	private int id;
	private LinkedList<Classify> mInfos;
	/**
	 * Starts at 0, so the first category is highlighted until setSelectItem changes it. An index
	 * outside 0..count-1 leaves every row gray.
	 */
	private int selectItem = 0;

	public FirstClassifyAdapter(Context context) {
		this.mContext = context;
		mInfos = new LinkedList<Classify>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_classify_item, null);
			ViewHolder holder = new ViewHolder();
			holder.cnName = (TextView) convertView.findViewById(R.id.cn_name);
			holder.enName = (TextView) convertView.findViewById(R.id.en_name);
			holder.firstLine = convertView.findViewById(R.id.first_line);
			holder.first_ll = (LinearLayout) convertView.findViewById(R.id.first_ll);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Classify classify = mInfos.get(position);
		holder.cnName.setText(classify.getChianName());
		holder.enName.setText(classify.getEnName());
		// Both branches set all four colors. A recycled row may come from the previously selected
		// position, and any color left unset would carry over.
		if (position == selectItem) { // 正在被选中的项
			holder.cnName.setTextColor(mContext.getResources().getColor(R.color.pink_color));
			holder.enName.setTextColor(mContext.getResources().getColor(R.color.pink_color));
			holder.firstLine.setBackgroundColor(mContext.getResources().getColor(R.color.pink_color));
			holder.first_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
		} else {
			holder.cnName.setTextColor(mContext.getResources().getColor(R.color.type_txt));
			holder.enName.setTextColor(mContext.getResources().getColor(R.color.type_txt));
			holder.firstLine.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
			holder.first_ll.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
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
	 * Appends after the existing entries, e.g. 3 rows plus 2 give 5, and selectItem is unchanged.
	 */
	public void addItemLast(List<Classify> datas) {
		mInfos.addAll(datas);
	}
	
	/**
	 * Replaces every entry but keeps selectItem, so the old index may now point at a different
	 * category or past the end.
	 */
	public void addItemTop(List<Classify> datas) {
		mInfos.clear();
		mInfos.addAll(datas);
	}

	class ViewHolder {
		TextView cnName, enName;
		View firstLine;
		LinearLayout first_ll;
	}

	/**
	 * Stores the index only; nothing redraws until the adapter is notified.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
