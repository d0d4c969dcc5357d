package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.widget.flowlayout.TagAdapter;
import com.pelrazo.mijia.widget.flowlayout.TagFlowLayout2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyInfoDetailActivity extends BaseActivity {

	private View	basicView;

	private InputMethodManager	inputMethodManager;
	ArrayList			interests = new ArrayList();

	TextView nameView, sexView, ageView, birthView, dutyView, companyView, prizeView,
			workAddressView, hometownView, bookView, filmView, newsView, fieldView,
			mailView, qqView, weiboView, weixinView;
	
	TagFlowLayout2 interestFlowLayout;
	
	TagAdapter interestAdapter;
	View parentDetailView;

	String nicknameTemp;
	String		ageTemp;
	String typeTemp;
	String bookTemp;
	String industryName;
	String		positionTemp;
	String		prizeTemp;
	String		mailTemp;
	String		qqTemp;
	String		weiboTemp;
	String		weixinTemp;
	String		companyTemp;
	String		dutyTemp;
	String		sexTemp;
	String		birthTemp;
	String hometownTemp;
	String workAddressTemp;
	String filmTemp;
	
	private final String emptyText = "";

	private void saveUserInfo(List list) {
		ModifyInfoCallback callback = new ModifyInfoCallback(this, list);

		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());

		JSONObject jsonUserInfo = new JSONObject();
		JSONObject industry = null;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			HashMap map = (HashMap) iterator.next();
			if (map.get("dataType").equals(1)) {
				jsonUserInfo.put(map.get("key").toString(), map.get("value").toString());
			} else if (map.get("dataType").equals(2)) {
				jsonUserInfo.put(map.get("key").toString(),
						Integer.valueOf(Integer.parseInt(map.get("value").toString())));
			} else {
				if (industry == null) {
					industry = new JSONObject();
				}
				industry.put(map.get("key").toString(), map.get("value").toString());
			}
		}
		if (industry != null) {
			jsonUserInfo.put("industry", industry);
		}
		jsonRequest.put("userInfo", jsonUserInfo);

		HttpClient.request(this, "http://api.service.example:8090/media/user/modifyUserInfo", jsonRequest,
				new ApiCallback(this, callback));
	}
	
	ArrayList abilityList = new ArrayList();
	ArrayList resourceList = new ArrayList();
	
	private void loadUserInfo(){
		GetUserInfoCallback callback = new GetUserInfoCallback(this);
		
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());
		jsonRequest.put("who", UserSession.getUserId());
		
		HttpClient.request(this, "http://api.service.example:8090/media/user/getUserInfo", jsonRequest, new ApiCallback(this, callback));
	}

	private View basicContentView;
	private View	nicknameLayout, sexLayout, birthLayout, industryLayout;
	
	@Override
	protected void initView() {
		basicView = findViewById(R.id.item_basic);
		parentDetailView = findViewById(R.id.parent_frnd_detail);

		basicContentView = findViewById(R.id.item_basic_content);
		basicContentView.setVisibility(View.VISIBLE);
		nicknameLayout = findViewById(R.id.lay_nickname);
		sexLayout = findViewById(R.id.lay_sex);
		birthLayout = findViewById(R.id.lay_birth);
		industryLayout = findViewById(R.id.lay_industry);

		basicView.setOnClickListener(new DetailClickListener(this));

		
		nicknameLayout.setOnClickListener(new DetailClickListener(this));
		
		sexLayout.setOnClickListener(new DetailClickListener(this));
		
		birthLayout.setOnClickListener(new DetailClickListener(this));
		
		industryLayout.setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_company_duty).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_mail).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_weibo).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_weixin).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_qq).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_prize).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_work_address).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_hometown).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_book).setOnClickListener(new DetailClickListener(this));

		birthView = (TextView) findView(R.id.item_birth_value);
		nameView = (TextView) findView(R.id.item_name_value);
		dutyView = (TextView) findView(R.id.item_duty_value);
		sexView = (TextView) findView(R.id.item_sex_value);
		ageView = (TextView) findView(R.id.item_age_value);
		companyView = (TextView) findView(R.id.item_company_value);
		prizeView = (TextView) findView(R.id.item_prize_value);
		workAddressView = (TextView) findView(R.id.item_work_address_value);
		hometownView = (TextView) findView(R.id.item_hometown_value);
		bookView = (TextView) findView(R.id.item_book_value);
		filmView = (TextView) findView(R.id.item_film_value);
		newsView = (TextView) findView(R.id.item_news_value);
		fieldView = (TextView) findView(R.id.item_field_value);
		mailView = (TextView) findView(R.id.item_mail_value);
		weixinView = (TextView)findView(R.id.item_mail_value);
		weiboView = (TextView) findView(R.id.item_weibo_value);
		weixinView = (TextView) findView(R.id.item_weixin_value);
		qqView = (TextView) findView(R.id.item_qq_value);

		interestFlowLayout = (TagFlowLayout2)findViewById(R.id.id_flowlayout);
		
		findViewById(R.id.lay_instrest_content).setOnClickListener(new DetailClickListener(this));

		inputMethodManager = (InputMethodManager) getSystemService("input_method");
	}
	
	@Override
	protected void initData(){
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_activity_my_info_detail);
		
		loadUserInfo();
	}

	void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != 2
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			default:
				break;
			case 2: // '\002'
				ArrayList<String> interestList = intent.getStringArrayListExtra("interests");
				interests.clear();
				interests.addAll(interestList);
				interestAdapter.notifyDataChanged();
				break;

			case 1: // '\001'
				industryName = intent.getStringExtra("industry");
				String position = intent.getStringExtra("position");
				String industryCode = intent.getStringExtra("icode");
				dutyView.setText(industryName + "/" + position);
				
				ArrayList list = new ArrayList();
				IndustryField industryField = new IndustryField(this, position);
				IndustryCodeField industryCodeField = new IndustryCodeField(this, industryCode);
				list.add(industryField);
				list.add(industryCodeField);
				
				saveUserInfo(list);
				break;

			case 5: // '\005'
				String hometown = (new StringBuilder()).append(intent.getStringExtra("provice"))
						.append(" ").append(intent.getStringExtra("city")).toString();
				hometownView.setText(hometown);
				ArrayList hometownList = new ArrayList();
				hometownList.add(new HometownField(this, hometown));
				
				saveUserInfo(hometownList);
				break;

			case 4: // '\004'
				String workAddress = (new StringBuilder()).append(intent.getStringExtra("provice"))
						.append(" ").append(intent.getStringExtra("city")).toString();
				workAddressView.setText(workAddress);
				ArrayList addressList = new ArrayList();
				addressList.add(new LocationField(this, workAddress));
				
				saveUserInfo(addressList);
				break;

			case 3: // '\003'
				prizeView.setText(intent.getStringExtra("prize"));
				break;
			}
	}

	public void onBack(View view) {
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_detail);
		initView();
		initData();

	}
}
