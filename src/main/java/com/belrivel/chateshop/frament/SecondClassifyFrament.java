/*
 * Shows a grid of second-level categories, and tapping one opens FilterGoodsActivity with that
 * category's id and name. The list comes from the constructor or, after re-creation, from the
 * fragment arguments. The adapter is filled from it with addItemTop, and the click handler looks
 * items up in that same list by grid position.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belrivel.chateshop.FilterGoodsActivity;
import com.belrivel.chateshop.R;
import com.belrivel.chateshop.adapter.SecondClassifyAdapter;
import com.belrivel.chateshop.entity.Classify;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SecondClassifyFrament extends Fragment {
	private SecondClassifyAdapter secondAdapter;
	private GridView secongGridView;
	private Context context;
	private List<Classify> secondList;
	private FinalBitmap fb;
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * secondList is read both when the view is built and on every click. It is kept in the
	 * arguments too, so a fragment the system re-creates through the empty constructor has it.
	 */
	@SuppressLint("ValidFragment")
	public SecondClassifyFrament(Context context, List<Classify> secondList) {
		super();
		this.context = context;
		this.secondList = secondList;
		Bundle args = new Bundle();
		// Copying into an ArrayList gives a Serializable container whatever list type was passed
		// in.
		args.putSerializable("secondList", new ArrayList<Classify>(secondList));
		setArguments(args);
	}
	public SecondClassifyFrament() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity replaces the constructor context, which is absent after re-creation through
		// the empty constructor.
		context = getActivity();
		if (secondList == null) {
			secondList = (List<Classify>) getArguments().getSerializable("secondList");
		}
		View oneView = inflater.inflate(R.layout.second_classify, null);
		// fb carries the default2 loading image and is handed to the adapter.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default2);
		secongGridView = (GridView) oneView.findViewById(R.id.second_gridView);
		secondAdapter = new SecondClassifyAdapter(context, fb);
		secondAdapter.addItemTop(secondList);
		secongGridView.setAdapter(secondAdapter);
		
		secongGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the grid position as an index into secondList, so it relies on the adapter
				// showing the list in the same order.
				Classify c = secondList.get(position);
				Intent intent = new Intent(context, FilterGoodsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cid", c.getId());
				bundle.putString("name", c.getChianName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return oneView;
	}
}
