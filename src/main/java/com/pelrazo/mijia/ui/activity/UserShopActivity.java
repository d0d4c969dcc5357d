package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.UserShopAdapter;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.model.Goods;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.widget.xlistview.XListView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 个人商店
 *
 */
public class UserShopActivity extends BaseActivity {
	ImageView headImage;
	ExpandableTextView expandView;
	TextView expandableText;
	ImageButton expandToggle;

	Map cache = new HashMap();
	List items = new ArrayList();

	Set seenIds = new HashSet();
	int shopCount = 3;
	String userId;
	
	XListView shopList;
	UserShopAdapter shopAdapter;

	private final String imageQuery = "?imageView2/2/w/70/h/70";
	
	final Goods parseShopItem(String id, Map item) {
		Goods result = new Goods();
		result.setItemName(CommonUtils.getString(item, "itemName"));
		result.setUserId(CommonUtils.getString(item, "userId"));
		result.setId(id);
		result.setCost((float)CommonUtils.getInt(item, "cost"));
		result.setTradeCount(CommonUtils.getInt(item, "tradeCount"));

		String images = CommonUtils.getString(item, "images");
		String[] imagesArray = images.split(",");

		result.setImages(imagesArray);

		return result;
	}

	final void loadShopItems(int startIndex, int offset, int pullType) {
		ShopItemsCallback cb = new ShopItemsCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("who", userId);
		parameters.put("page", startIndex);
		parameters.put("pageSize", offset);

		HttpClient.post(this, "http://media.appserver.example:8090/media/store/getWhoesShopItemList", parameters, new ApiCallback(this, cb));
	}

	final void loadShopInfo() {
		ShopInfoCallback cb = new ShopInfoCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("who", userId);

		HttpClient.post(this, "http://media.appserver.example:8090/media/store/getWhoesShop", parameters, new ApiCallback(this, cb));
	}
	
	@Override
	protected void initViews() {
		headImage = (ImageView)findViewById(R.id.iv_head);


		expandView = (ExpandableTextView) findViewById(R.id.expand_text_view);
		expandToggle = (ImageButton)findViewById(R.id.expand_collapse);
		expandableText = (TextView)findViewById(R.id.expandable_text);

		shopList = (XListView)findViewById(R.id.list);
		shopList.setPullLoadEnable(true);
		shopList.setPullRefreshEnable(false);

		shopAdapter = new UserShopAdapter(this, items);
		shopList.setAdapter(shopAdapter);

		shopList.setXListViewListener(new ShopPullListener(this));
		
		findViewById(R.id.bt_chat).setOnClickListener(new ChatClickListener(UserShopActivity.this));
	}

	Handler handler = new UserShopHandler(this);

	@Override
	protected void initData() {
		new Thread(new LoadShopItemsRunnable(this)).start();
		new Thread(new LoadShopInfoRunnable(this)).start();
	}

	public void onBack(View v) {
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_shop);

		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");

		initViews();
		initData();
	}
}
