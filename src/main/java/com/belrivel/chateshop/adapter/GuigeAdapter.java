/*
 * Renders specification groups (Guige), each as a name above a single-choice row of tags built
 * from its ValueEntity values. It records the chosen value of every group in the public keys
 * array, indexed by row position. addItemTop must run before the list is drawn, because it is the
 * only place that allocates keys. getView then writes each bound group's first value into keys,
 * and a tag click overwrites that entry. Callers read keys to get the current selection.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.Guige;
import com.belrivel.chateshop.entity.ValueEntity;
import com.belrivel.chateshop.tag.SingleTagView;
import com.belrivel.chateshop.tag.Tag;
import com.belrivel.chateshop.tag.TagView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GuigeAdapter extends BaseAdapter {
	private Context mContext;
	private int id;
	private LinkedList<Guige> mInfos;
	/** 选择 */
	private int selectItem = 0;
	/**
	 * One slot per group, null until addItemTop runs. Slots for groups without an id stay null,
	 * because their rows never write to keys.
	 */
	public String[] keys = null;

	public GuigeAdapter(Context context) {
		this.mContext = context;
		mInfos = new LinkedList<Guige>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_guige, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_normname = (TextView) convertView.findViewById(R.id.tv_normname);
			holder.tagView = (SingleTagView) convertView.findViewById(R.id.tagview);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (mInfos!=null && mInfos.size()>0 ) {
			Guige ent=mInfos.get(position);
			// A group with a null or empty id gets an empty row, with no name, tags or listener.
			if (ent!=null & ent.getId()!=null && !ent.getId().equals("")) {
				holder.tagView.setIsSingle(true);
				holder.tv_normname.setText(ent.getNormname());
				List<Tag> mTags= new ArrayList<>();
				// Tags are rebuilt on every bind. When a row is bound again, for example after
				// scrolling, its first value is checked again and keys[position] is reset to it,
				// replacing an earlier click.
				for (int i = 0; i < ent.getList().size(); i++) {
					Tag tag=new Tag();
					ValueEntity em=ent.getList().get(i);
					tag.setId(em.getId());
					tag.setTitle(em.getKeyName());
					// The first value is the default: it is checked, gets the selected background
					// and is copied into keys, e.g. values S, M, L give keys[position] = "S".
					if (i==0) {
						tag.setBackgroundResId(R.drawable.tv_select_bg);
						tag.setChecked(true);
						keys[position]=em.getKeyName();
					}else {
						tag.setBackgroundResId(R.drawable.tv_unselect_bg);
						tag.setChecked(false);
					}
					mTags.add(tag);
				}
				holder.tagView.setTags(mTags);
				// position is final, so the listener writes the slot of the row it was created
				// for; each bind sets a new listener.
				holder.tagView.setOnTagClickListener(new SingleTagView.OnTagClickListener() {
					@Override
					public void onTagClick(TagView tagView, Tag tag,boolean isSinggle) {
						// Only the clicked tag's background is set here. keys stores its title,
						// e.g. clicking M sets keys[position] = "M".
						tagView.setBackgroundResource(R.drawable.tv_select_bg);
						keys[position]=tag.getTitle();  //根据点击的值放入Key，
					}
				});
			} else {
				// Clearing the name and tags stops a recycled row from showing another group's
				// data.
				holder.tv_normname.setText("");
				holder.tagView.setTags(new ArrayList<Tag>());
			}
			
			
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
	 * Appends without resizing keys, so keys keeps the length set by the last addItemTop.
	 */
	public void addItemLast(List<Guige> datas) {
		mInfos.addAll(datas);
	}

	/**
	 * Replaces the groups and allocates a new keys array of the same length, dropping all earlier
	 * selections.
	 */
	public void addItemTop(List<Guige> datas) {
		mInfos.clear();
		mInfos.addAll(datas);
		keys = new String[mInfos.size()];
	}

	class ViewHolder {
		TextView tv_normname;
		SingleTagView tagView;
	}
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	/**
	 * Lists the names of one group's values, one adapter_guige_selected row per ValueEntity.
	 * getItem returns null for every position, and normId is only stored.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<ValueEntity> valuelist=new ArrayList<>();
		private String normId;
		public MyAdapter(List<ValueEntity > valuelist,String normId) {
			this.valuelist=valuelist;
			this.normId=normId;
		}
		
		@Override
		public int getCount() {
			return valuelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView==null) {
				ValueViewHolder valueViewHolder=new ValueViewHolder();
				// Inflates with mContext rather than the parent's context, and the ValueViewHolder
				// saved as the tag lets recycled rows skip findViewById.
				convertView=View.inflate(mContext, R.layout.adapter_guige_selected, null);
				valueViewHolder.guige_value =(TextView) convertView.findViewById(R.id.guige_value);
				convertView.setTag(valueViewHolder);
			}
			ValueViewHolder vvholder=(ValueViewHolder) convertView.getTag();
			vvholder.guige_value.setText(valuelist.get(position).getKeyName());
			return convertView;
		}
		
	}
	class ValueViewHolder{
		TextView guige_value;
	}
}
