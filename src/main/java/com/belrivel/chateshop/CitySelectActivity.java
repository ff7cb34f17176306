package com.belrivel.chateshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.chateshop.entity.City;
import com.belrivel.chateshop.util.FucUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择地区：省、市、区
public class CitySelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One list drills down province, city, district from res/raw/city
	 * ([{name, city:[{name, area:[..]}]}]). A province with one city of its own name (北京) skips
	 * the city level. 确定 returns result 8 with the picked City under "city".
	 */
	private Context ct;
	private TextView title_address_city;
	private Button btn_submit;
	private ListView lv_city;
	private ArrayAdapter<String> adapter;
	private List<String> names = new ArrayList<String>();
	private JSONArray provinces, cities;
	/** 0 provinces, 1 cities, 2 districts. */
	private int level;
	private City city = new City();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		MyApplication.activityList.add(this);
		ct = this;
		title_address_city = (TextView) findViewById(R.id.title_address_city);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		lv_city = (ListView) findViewById(R.id.lv_city);
		btn_submit.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(ct, R.layout.city_item, R.id.tv_city, names);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				pick(position);
			}
		});
		try {
			provinces = new JSONArray(readCity());
		} catch (JSONException e) {
			e.printStackTrace();
			provinces = new JSONArray();
		}
		show(0);
		// Starts from the caller's earlier pick, if any: its districts are listed and 确定 keeps it.
		City from = (City) getIntent().getParcelableExtra("city");
		if (from != null && from.getProvince() != null) {
			for (int i = 0; i < provinces.length(); i++) {
				if (provinces.optJSONObject(i).optString("name").equals(from.getProvince())) {
					cities = provinces.optJSONObject(i).optJSONArray("city");
					city = from;
					show(2);
				}
			}
		}
	}

	private String readCity() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = getResources().openRawResource(R.raw.city);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "[]";
		}
	}

	private void pick(int position) {
		if (level == 0) {
			JSONObject p = provinces.optJSONObject(position);
			city = new City();
			city.setProvince(p.optString("name"));
			cities = p.optJSONArray("city");
			if (cities.length() == 1 && cities.optJSONObject(0).optString("name").equals(city.getProvince())) {
				city.setCity(city.getProvince());
				show(2);
			} else {
				show(1);
			}
		} else if (level == 1) {
			city.setCity(names.get(position));
			show(2);
		} else {
			city.setDistrict(names.get(position));
			title_address_city.setText(path());
		}
	}

	/** Lists the names of one level: provinces, the picked province's cities, or the picked city's districts. */
	private void show(int level) {
		this.level = level;
		names.clear();
		if (level == 0) {
			for (int i = 0; i < provinces.length(); i++) {
				names.add(provinces.optJSONObject(i).optString("name"));
			}
			title_address_city.setText("选择地区");
		} else if (level == 1) {
			for (int i = 0; i < cities.length(); i++) {
				names.add(cities.optJSONObject(i).optString("name"));
			}
			title_address_city.setText(city.getProvince());
		} else {
			for (int i = 0; i < cities.length(); i++) {
				if (cities.optJSONObject(i).optString("name").equals(city.getCity())) {
					JSONArray area = cities.optJSONObject(i).optJSONArray("area");
					for (int j = 0; j < area.length(); j++) {
						names.add(area.optString(j));
					}
				}
			}
			title_address_city.setText(path());
		}
		adapter.notifyDataSetChanged();
		lv_city.setSelection(0);
	}

	/** The pick so far as the callers show it: a province that is its own city (北京) is not repeated. */
	private String path() {
		String district = city.getDistrict() == null ? "" : city.getDistrict();
		return city.getProvince().equals(city.getCity()) ? city.getProvince() + district
				: city.getProvince() + city.getCity() + district;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (city.getDistrict() != null) {
				Intent in = new Intent();
				in.putExtra("city", city);
				setResult(8, in);
				finish();
			} else {
				FucUtil.showToast(ct, "请选择地区");
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one level; on the provinces it closes without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (level == 2 && !city.getProvince().equals(city.getCity())) {
				city.setDistrict(null);
				show(1);
			} else if (level > 0) {
				city = new City();
				show(0);
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
