/*
 * Loads industry categories from the bundled industry.xml asset with a SAX parser and lists them.
 * The adapter receives this activity, and results that come back for request code 2 are forwarded.
 * On RESULT_OK, the chosen category, name and code are passed up to this activity's caller before
 * it finishes. On cancel, a toast asks for a choice and the list stays open.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.IndustryListAdapter;
import com.pelrazo.mijia.componments.SaxIindustryParser;
import com.pelrazo.mijia.entity.IndustryType;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**选择工作方向
 */
public class IndustrySelectorActivity extends BaseActivity {

	private ListView listView;
	private IndustryListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry__selector_);
		findViewById();
		initData();
	}

	public void onBack(View v) {
		Intent retIntent = new Intent();
		setResult(RESULT_CANCELED, retIntent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent retIntent = new Intent();
        	setResult(RESULT_CANCELED, retIntent);
        	finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void findViewById() {
		listView = (ListView)findViewById(R.id.lv_industry);
	}

	@Override
	protected void initData() {
		// Stays null if opening or parsing fails; the exception is only printed, and the list is
		// then left with no adapter, so it shows nothing.
		List<IndustryType> industryTypeList=null;
		SaxIindustryParser parser = new SaxIindustryParser();
		try {
			InputStream is = getAssets().open("industry.xml");
			industryTypeList = parser.parse(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(industryTypeList != null){
			adapter = new IndustryListAdapter(this,industryTypeList,this);
			listView.setAdapter(adapter);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies the three extras one by one into a fresh intent, so only these keys reach the
		// caller.
		if (requestCode==2&&resultCode==RESULT_OK) {
			Intent retintent = new Intent();
			retintent.putExtra("industry", data.getStringExtra("industry"));
			retintent.putExtra("position", data.getStringExtra("position"));
			retintent.putExtra("icode", data.getStringExtra("icode"));
			setResult(RESULT_OK, retintent);
			finish();
		} else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
			CommonTools.showShortToast(this, "请您选择职位");
		}
	}
}
