/*
 * Shows another user's shop: header info and a paged list of goods, both fetched for the userId
 * from the intent. initData starts one background thread per request. The network callbacks
 * forward their payloads to UserShopHandler, which runs on the main looper, fills the views and
 * updates the shared items, seenIds and cache. Shop info sets the title and description and fills
 * cache, whose nickName the chat button reads. Goods are de-duplicated by id, and the list footer
 * is hidden once a page comes back shorter than shopCount.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.adapter.UserShopAdapter;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.Loadhandler;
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

	/**
	 * Shop fields merged from the info response. The chat button reads the owner's nickName from
	 * here.
	 */
	Map cache = new HashMap();
	List items = new ArrayList();

	/**
	 * Goods ids already listed, so overlapping pages don't add an item twice.
	 */
	Set seenIds = new HashSet();
	/**
	 * Page size for every goods request. It is also the divisor for the next page number and the
	 * threshold for detecting the last page.
	 */
	int shopCount = 3;
	/**
	 * The shop owner's id from the intent, sent as "who" in both requests.
	 */
	String userId;
	
	XListView shopList;
	UserShopAdapter shopAdapter;

	private final String imageQuery = "?imageView2/2/w/70/h/70";
	
	/**
	 * Builds a Goods from one map. images arrives as one comma-separated string, so "a.jpg,b.jpg"
	 * becomes a two-element array.
	 */
	final Goods parseShopItem(String id, Map item) {
		Goods result = new Goods();
		result.setItemName(CommonUtils.getString(item, "itemName"));
		result.setUserId(CommonUtils.getString(item, "userId"));
		result.setId(id);
		result.setCost(CommonUtils.getInt(item, "cost"));
		result.setTradeCount(CommonUtils.getInt(item, "tradeCount"));

		String images = CommonUtils.getString(item, "images");
		String[] imagesArray = images.split(",");

		result.setImages(imagesArray);

		return result;
	}

	/**
	 * Posts one goods page request. Whatever page was asked for, the reply reaches the handler as
	 * MSG_ITEMS.
	 */
	final void loadShopItems(int page, int pageSize, int pullType) {
		ShopItemsCallback cb = new ShopItemsCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("who", userId);
		parameters.put("page", page);
		parameters.put("pageSize", pageSize);

		HttpClientUtil.asyncPost(this, "https://media.appserver.example:8090/media/store/getWhoesShopItemList", parameters, new HttpResponseHandler(this, cb));
	}

	/**
	 * Posts the shop header request. A reply containing a "shop" map reaches the handler as
	 * MSG_SHOP; a reply without one is dropped.
	 */
	final void loadShopInfo() {
		ShopInfoCallback cb = new ShopInfoCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("who", userId);

		HttpClientUtil.asyncPost(this, "https://media.appserver.example:8090/media/store/getWhoesShop", parameters, new HttpResponseHandler(this, cb));
	}
	
	@Override
	protected void initViews() {
		headImage = (ImageView)findViewById(R.id.iv_head);


		expandView = (ExpandableTextView) findViewById(R.id.expand_text_view);
		expandToggle = (ImageButton)findViewById(R.id.expand_collapse);
		expandableText = (TextView)findViewById(R.id.expandable_text);

		shopList = (XListView)findViewById(R.id.list);
		// Only pull-up paging is on, and the listener's refresh method is empty.
		shopList.setPullLoadEnable(true);
		shopList.setPullRefreshEnable(false);

		shopAdapter = new UserShopAdapter(this, items);
		shopList.setAdapter(shopAdapter);

		shopList.setXListViewListener(new ShopPullListener(this));
		
		findViewById(R.id.bt_chat).setOnClickListener(new ChatClickListener(UserShopActivity.this));
	}

	/**
	 * Created during field initialization and bound to the main looper. Messages sent from any
	 * thread are therefore handled on the UI thread.
	 */
	Handler handler = new UserShopHandler(this);

	@Override
	protected void initData() {
		// The two requests start independently, so shop info and goods can arrive in either order.
		// The handler treats each message kind on its own.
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

	/** 在后台线程请求，结果由handler显示 */
	static class LoadShopItemsRunnable implements Runnable {
		private final UserShopActivity activity;

		LoadShopItemsRunnable(UserShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The first load asks for page 0 with shopCount items.
			activity.loadShopItems(0, activity.shopCount, 0);
		}
	}

	static class LoadShopInfoRunnable implements Runnable {
		private final UserShopActivity activity;

		LoadShopInfoRunnable(UserShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.loadShopInfo();
		}
	}

	/** 上拉加载下一页商品 */
	static class ShopPullListener implements XListView.IXListViewListener {
		private final UserShopActivity activity;

		ShopPullListener(UserShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// The next page is derived from the number of listed items. For example, 6 items with
			// a page size of 3 asks for page 2. Because duplicates are skipped, items.size()
			// counts only distinct goods.
			activity.loadShopItems(activity.items.size() / activity.shopCount, activity.shopCount, 1);
		}
	}

	/** 和店主聊天 */
	static class ChatClickListener implements View.OnClickListener {
		private final UserShopActivity activity;

		ChatClickListener(UserShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The owner's nickName is read from cache at click time, so it depends on the shop
			// info having arrived.
			activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", activity.userId)
					.putExtra("userName", CommonUtils.getString(activity.cache, "nickName")).putExtra("chatType", 1));
		}
	}

	static class ShopInfoCallback extends Loadhandler {
		private final UserShopActivity activity;

		ShopInfoCallback(UserShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			Map shop = (Map) ((Map) data).get("shop");
			if (shop != null) {
				// obtainMessage attaches the shop map as obj for the handler on the UI thread.
				activity.handler.sendMessage(activity.handler.obtainMessage(MSG_SHOP, shop));
			}
		}

		@Override
		public void onFailure(String error, String message) {
		}
	}

	static class ShopItemsCallback extends Loadhandler {
		private final UserShopActivity activity;

		ShopItemsCallback(UserShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			List items = (List) ((Map) data).get("items");
			activity.handler.sendMessage(activity.handler.obtainMessage(MSG_ITEMS, items));
		}

		@Override
		public void onFailure(String error, String message) {
			// A failed load still sends MSG_ITEMS, with null, so the handler ends the load-more
			// indicator.
			activity.handler.sendMessage(activity.handler.obtainMessage(MSG_ITEMS, null));
		}
	}

	static final int MSG_SHOP = 1;
	static final int MSG_ITEMS = 2;

	/** 在界面线程显示店铺信息和商品 */
	static class UserShopHandler extends Handler {
		private final UserShopActivity activity;

		UserShopHandler(UserShopActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any what value other than MSG_SHOP is handled as a goods page.
			if (msg.what == MSG_SHOP) {
				Map shop = (Map) msg.obj;
				activity.cache.putAll(shop);
				((TextView) activity.findViewById(R.id.tv_title)).setText(CommonUtils.getString(shop, "shopName"));
				activity.expandView.setText(CommonUtils.getString(shop, "description"));
				return;
			}
			// Stopped before the null check so that failed loads also leave the loading state.
			activity.shopList.stopLoadMore();
			List items = (List) msg.obj;
			if (items == null) {
				return;
			}
			for (Object item : items) {
				String id = CommonUtils.getString((Map) item, "id");
				if (activity.seenIds.add(id)) {
					activity.items.add(activity.parseShopItem(id, (Map) item));
				}
			}
			activity.shopAdapter.notifyDataSetChanged();
			// A short page is taken as the last one; with shopCount 3, a reply of 2 items hides
			// the footer. The count covers the items received, before duplicates are dropped.
			if (items.size() < activity.shopCount) {
				activity.shopList.getFooterView().hide();
			}
		}
	}
}
