/*
 * Shows contacts passed in through the launching Intent and opens a friend detail screen when one
 * is tapped. onCreate reads the extras, then findViewById binds the views and installs the click
 * listener, and initData fills the list. The listener relies on contactAdapter, which initData
 * creates only when flag is 1.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.ContactListAdapter;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.widget.hx.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//搜索结果
public class SearchResultActivity extends BaseActivity {
	
	private TextView tvTitle;
	private TextView tvTip;
	private ListView listView;
	private ContactListAdapter contactAdapter;
	
	private int flag = 0;
	private ArrayList<Map<String, Object>> contactArray;
	private List<User> contactList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		
		Intent intent = getIntent();
		// A missing extra gives 0. Only 1 means results were passed; any other value shows the
		// no-results tip.
		flag = intent.getIntExtra("flag", 0);
		if(flag == 1){
			// Unchecked cast: the extra must be an ArrayList of maps, or a ClassCastException
			// follows.
			contactArray = (ArrayList<Map<String, Object>>) intent.getSerializableExtra("object");
		}
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		listView = (ListView) findViewById(R.id.search_list);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into contactList through the adapter. Rows exist only
				// when initData built the adapter.
				User user = contactAdapter.getItem(position);
				String friendId = user.getUserId();
				String friendName = user.getUsername();
				Intent intent = new Intent(SearchResultActivity.this, ContactFriendDetailActivity.class);
				intent.putExtra("id", friendId);
				intent.putExtra("name", friendName);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(R.string.title_activity_search_result));
		if(flag == 1){
			// The tip's count is the number of maps received; for example, three maps give a count
			// of 3.
			tvTip.setText("搜索到"+contactArray.size()+"个结果");
			contactList = new ArrayList<User>();
			for (int i = 0; i < contactArray.size(); i++) {
				User user = new User();
				Map<String, Object> map = contactArray.get(i);
				// Every key must be present and non-null, because toString is called on each
				// value. Integer fields must parse as whole numbers: a level of "3.0" makes
				// parseInt throw NumberFormatException.
				user.setUserId(map.get("userId").toString());
				// nickName fills both username and nick, so the username passed to the detail
				// screen is the nickname.
				user.setUsername(map.get("nickName").toString());
				user.setNick(map.get("nickName").toString());
				user.setLevel(Integer.parseInt(map.get("level").toString()));
	            user.setHeadImg(map.get("headimgUrl").toString());
	            user.setCredit(Integer.parseInt(map.get("credit").toString()));
	            user.setCreditDegree(map.get("creditDegree").toString());
	            user.setAcquaintant(Integer.parseInt(map.get("acquaintant").toString()));
	            user.setIndustryField(Integer.parseInt(map.get("industryField").toString()));
	            user.setDutyCode(map.get("dutyCode").toString());
	            user.setDutyName(map.get("dutyName").toString());
	            user.setIndustryName(map.get("industryName").toString());
				contactList.add(user);
			}
			contactAdapter = new ContactListAdapter(this, R.layout.row_contact, contactList);
			listView.setAdapter(contactAdapter);
		}else{
			tvTip.setText("没有搜索到匹配的结果");
		}
	}
	
	/**
	 * Takes a View so it can serve as a click handler. It hands this activity to AppManager
	 * instead of calling finish directly.
	 */
	public void onBack(View v){
		AppManager.getInstance().killActivity(this);
	}
}
