/*
 * Shows a two-level category browser: a list of first-level categories and, in R.id.second_frame,
 * a child fragment with the second-level categories of the selected one. classify() fetches both
 * levels in one GET into firstList and secondList, passes firstList to the adapter and selects
 * position 0. Each later row tap calls initFrament, which filters secondList by type id against
 * the tapped category's id and swaps in a new child fragment. The lists are created in
 * onCreateView, so classify and initFrament depend on it having run first.
 */
package com.belrivel.chateshop.frament;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.SearchActivity;
import com.belrivel.chateshop.adapter.FirstClassifyAdapter;
import com.belrivel.chateshop.entity.Classify;
import com.belrivel.chateshop.util.Contacts;
import com.belrivel.chateshop.util.FucUtil;
import com.belrivel.chateshop.util.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFrament extends Fragment implements View.OnClickListener {

	/**
	 * Taken from getFragmentManager() in onCreateView and used only by initFrament to replace the
	 * second-level fragment.
	 */
	FragmentManager fragmentManager;
	
	private ListView firstClassifyListView;
	private List<Classify> firstList;
	private Map<String,List<Classify>> secondMap;
	/**
	 * Holds every second-level category from the response, and initFrament filters it on each
	 * selection.
	 */
	private List<Classify> secondList;
	private SecondClassifyFrament secondFrament;
	private FirstClassifyAdapter firstAdapter;
	private Context context;
	private EditText edit_key_code;
	private ImageView search_btn;
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Any context passed here is replaced by getActivity() in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public ClassifyFrament(Context context) {
		this.context = context;
	}
	
	public ClassifyFrament() {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Also set when the system re-creates this fragment through the empty constructor.
		context = getActivity();
		View oneView = inflater.inflate(R.layout.activity_store_class, null);
		fragmentManager = getFragmentManager();
		firstClassifyListView = (ListView) oneView.findViewById(R.id.firstlistView);
		search_btn = (ImageView) oneView.findViewById(R.id.search_btn);
		edit_key_code = (EditText) oneView.findViewById(R.id.edit_key_code);
		// With focus disabled, a tap does not open the keyboard but reaches onClick, which opens
		// SearchActivity.
		edit_key_code.setFocusable(false);
		firstList = new ArrayList<Classify>();
		secondMap = new HashMap<String,List<Classify>>();
		secondList = new ArrayList<Classify>();
		firstAdapter = new FirstClassifyAdapter(context);
		firstClassifyListView.setAdapter(firstAdapter);
		search_btn.setOnClickListener(this);
		edit_key_code.setOnClickListener(this);
		classify();
		
		firstClassifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				initFrament(position);
			}
		});
		return oneView;
	}
	
	/**
	 * pos must be a valid index into firstList. For example, with first-level ids "3" and "5" and
	 * second-level type ids "3", "5", "3", pos 0 gives a child list of two items. A category with
	 * no matches still gets a fragment, built with an empty list.
	 */
	public void initFrament(int pos){
		if(firstList!=null&&firstList.size()>0){
			List<Classify> list = new ArrayList<Classify>();
			firstAdapter.setSelectItem(pos);
			// Invalidating the adapter redraws the rows so the new selection highlight shows.
			firstAdapter.notifyDataSetInvalidated();
			Classify f = firstList.get(pos);
			 for(int i=0;i<secondList.size();i++){
				 Classify c = secondList.get(i);
				 if(c.getTypeId().equals(f.getId())){
					 list.add(c);
				 }
			 }
			// A new fragment is built on every selection, and the replace below drops the previous
			// one from the frame.
			secondFrament =  new SecondClassifyFrament(context,list);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.second_frame, secondFrament);
			transaction.commit();
		}
	}

	public void classify() {
		// The progress bar is stopped at the end of onSuccess, in its JSON error handler and in
		// onFailure.
		ProgressUtil.INSTANCE.startProgressBar(context);
		FinalHttp fh = new FinalHttp();
		fh.get(Contacts.resPost(context, Contacts.CLASSIFY), new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject obj = new JSONObject(s);
					String msg = obj.optString("message");
					// "1" means the lists are present and "2" shows a failure toast. Any other
					// message parses nothing but still reaches the empty-list check below.
					if (msg.equals("1")) {
						JSONArray typeArr = obj.optJSONArray("types");
						if(typeArr!=null&&typeArr.length()>0){
							for (int i = 0;i<typeArr.length();i++) {
								JSONObject c = typeArr.optJSONObject(i);
								Classify first = new Classify();
								first.setId(c.optString("T_id"));
								first.setChianName(c.optString("T_name"));
								first.setEnName(c.optString("Eng_name"));
								first.setPicurl(c.optString("t_picurl"));
								// Items are appended to the existing list, so a second call to
								// classify adds the categories again.
								firstList.add(first);
							}
						}
						JSONArray secondObj = obj.optJSONArray("T_types");
						if (secondObj != null && secondObj.length() > 0) {
							for (int i = 0; i < secondObj.length(); i++) {
								JSONObject sj = secondObj.optJSONObject(i);
								Classify second = new Classify();
								second.setId(sj.optString("T_id"));
								second.setPicurl(sj.optString("t_picurl"));
								second.setChianName(sj.optString("T_name"));
								second.setEnName(sj.optString("Eng_name"));
								// type_id is the link to a first-level T_id that initFrament
								// matches against.
								second.setTypeId(sj.optString("type_id"));
								secondList.add(second);
							}
						}
					} else if (msg.equals("2")) {
						FucUtil.showToast(context, "请求失败");
					}
					// This check runs for every message value, so a "2" response shows both the
					// failure toast and the no-data toast.
					if(firstList != null && firstList.size()>0){
						firstAdapter.addItemTop(firstList);
						firstAdapter.notifyDataSetChanged();
						// Opens the first category's second-level list without a user tap.
						initFrament(0);
					}else{
						FucUtil.showToast(context, "没有数据可显示");
					}
					ProgressUtil.INSTANCE.stopProgressBar();
				} catch (JSONException e) {
					e.printStackTrace();
					FucUtil.showToast(context, "网络异常，请重试");
					ProgressUtil.INSTANCE.stopProgressBar();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FucUtil.showToast(context, "网络异常，请重试");
				ProgressUtil.INSTANCE.stopProgressBar();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The text field and the search icon both start the same SearchActivity, with no query
		// passed in the intent.
		switch (v.getId()) {
		case R.id.edit_key_code:
			intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.search_btn:
			intent = new Intent(context, SearchActivity.class);
			startActivity(intent);
			break;
		}

	}

}
