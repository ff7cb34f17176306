/*
 * Grid adapter for second-level categories: each cell shows a name and a square picture sized from
 * the screen width. Its own LinkedList starts empty and is filled through addItemLast for
 * appending or addItemTop for replacing. Neither method calls notifyDataSetChanged, so the caller
 * must call it afterwards. Pictures load through the FinalBitmap that the caller supplies.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.chateshop.MyApplication;
import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.Classify;
import com.belrivel.chateshop.util.Contacts;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SecondClassifyAdapter extends BaseAdapter {
	private Context mContext;
	private FinalBitmap fb;
	private int id;

	private LinkedList<Classify> mInfos;
	public SecondClassifyAdapter(Context context,FinalBitmap fb) {
		mContext = context;
		this.mInfos = new LinkedList<>();
		this.fb = fb;
	}

	public int getCount() {

		return mInfos != null && mInfos.size() > 0 ? mInfos.size() : 0;
	}

	public Object getItem(int position) {
		return mInfos.get(position);
	}
	/**
	 * 设置gridview具体尺寸
	 * @param convertView
	 * @param position
	 * @return
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		int width = MyApplication.widthPixels;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_classify_item, null );
			mHolder = new ViewHolder();
			mHolder.cnName = (TextView)convertView.findViewById(R.id.cn_name);
			mHolder.secondPic = (ImageView)convertView.findViewById(R.id.second_pic);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}

		Classify data = mInfos.get(position);

		//图片宽高设为屏幕宽度的2/9
		ViewGroup.LayoutParams para;
		para = mHolder.secondPic.getLayoutParams();
		// Integer division happens first: a width of 1080 gives 1080/9 = 120, so 240 px; 1000
		// gives 111, so 222 px. The size is set again on every bind.
		para.height = width/(4+4+1)*2;
		para.width = width/(4+4+1)*2;
		mHolder.secondPic.setLayoutParams(para);

		mHolder.cnName.setText(data.getChianName());
		// No load is started for a null or empty picurl; a recycled cell then shows the default
		// picture instead of the previous category's.
		if(data.getPicurl()!=null&&!data.getPicurl().equals("")){
			fb.display(mHolder.secondPic, Contacts.getUrl1(mContext)+data.getPicurl());
		}else{
			mHolder.secondPic.setImageResource(R.drawable.default2);
		}

		return convertView;
	}

	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Appends after the existing entries, for loading more pages.
	 */
	public void addItemLast(List<Classify> datas) {
      mInfos.addAll(datas);
	}

	/**
	 * Clears the list and then adds the new data, so the grid shows only the new page.
	 */
	public void addItemTop(List<Classify> datas) {
        mInfos.clear();
		mInfos.addAll(datas);
	}

	class ViewHolder{
		TextView cnName;
		ImageView secondPic;
	}
}
