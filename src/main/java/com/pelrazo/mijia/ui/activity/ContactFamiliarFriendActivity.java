/*
 * Lists the friends passed in through the intent's "data" extra, a serialized list of maps.
 * onCreate copies that extra into friends. findViewById then builds the adapter with contactList,
 * and initData turns each map into a User, adds it to contactList, and only after the loop
 * attaches the adapter to the list view.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.ContactListAdapter;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.widget.hx.User;

import java.util.ArrayList;
import java.util.Map;

public class ContactFamiliarFriendActivity extends BaseActivity {

	private TextView tvTitle;
	private ListView listView;
	private ContactListAdapter contactAdapter;
	ArrayList<User> contactList = new ArrayList<User>();
	
	private ArrayList<Map<String, Object>> friends = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_familiar_friend);
		ArrayList<Map<String, Object>> frindMpas = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("data");
		// addAll throws a NullPointerException when the intent has no "data" extra.
		friends.addAll(frindMpas);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		this.tvTitle = (TextView) findViewById(R.id.tv_title);
		this.listView = (ListView) findViewById(R.id.search_list);
		contactAdapter = new ContactListAdapter(this, R.layout.row_contact, contactList);
	}

	@Override
	protected void initData() {

		tvTitle.setText(getResources().getString(R.string.title_activity_contact_familiar_friend));
		// Every key read below must be present with a non-null value, or toString throws. Numeric
		// fields must parse as int, or parseInt throws NumberFormatException.
		for (Map<String, Object> map : friends) {
			User user = new User();
			user.setUserId(map.get("userId").toString());
			user.setUsername(map.get("nickName").toString());
			// Both username and nick are set from the same nickName value.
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
		listView.setAdapter(contactAdapter);
	}

	public void onBace(View v) {
		AppManager.getInstance().killActivity(this);
	}

}
