/*
 * Two-level picker. onCreate parses the asset city.xml with a SAX handler and lists the province
 * names. Tapping a province stores it in province and lists its cities; tapping a city returns
 * RESULT_OK with the extras "provice" and "city". The province field alone records which level is
 * shown, so onBack steps back from cities to provinces before it cancels.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.componments.CityParserHandler;
import com.pelrazo.mijia.entity.City;
import com.pelrazo.mijia.entity.Province;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 选择省、市：返回provice和city
 */
public class CitySelectorActivity extends BaseActivity {

	private TextView tvTitle;
	private ListView listView;
	private List<Province> provinces = new ArrayList<Province>();
	private Province province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_selector);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// null means the province level is on screen, so position indexes provinces;
				// otherwise it indexes the chosen province's city list.
				if (province == null) {
					province = provinces.get(position);
					showNames(province.getName(), province.getCityList());
				} else {
					Intent intent = new Intent();
					intent.putExtra("provice", province.getName());
					intent.putExtra("city", province.getCityList().get(position).getName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// On any read or parse error the failure is logged and provinces keeps the empty list from
		// its initialiser, so the screen shows an empty list.
		try {
			CityParserHandler handler = new CityParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(getAssets().open("city.xml"), handler);
			provinces = handler.getDataList();
		} catch (Exception e) {
			Log.e("CitySelectorActivity", "读取城市数据失败", e);
		}
		showNames(getString(R.string.title_activity_city_selector), provinces);
	}

	/**
	 * Accepts Province or City elements; anything that is not a Province is cast to City.
	 */
	private void showNames(String title, List<?> places) {
		tvTitle.setText(title);
		List<String> names = new ArrayList<String>();
		for (Object place : places) {
			names.add(place instanceof Province ? ((Province) place).getName() : ((City) place).getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	public void onBack(View v) {
		if (province != null) {
			province = null;
			showNames(getString(R.string.title_activity_city_selector), provinces);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
