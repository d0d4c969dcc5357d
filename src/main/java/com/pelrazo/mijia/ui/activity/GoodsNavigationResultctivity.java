/*
 * Lists shop items that match category filters passed in the intent, one page at a time. onCreate
 * reads the three type-code extras, initData builds the conditions map and loads the first page,
 * and each load-more gesture waits two seconds before requesting the next page. Replies are
 * converted to Goods and sent to the main-thread handler as message 1. The handler appends them to
 * the adapter, or swaps the list for the empty view when nothing has been shown yet.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.UserShopAdapter;
import com.pelrazo.mijia.common.net.HttpArrayCallback;
import com.pelrazo.mijia.model.Goods;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索结果页
 */
public class GoodsNavigationResultctivity extends BaseActivity {

    String parentTypeCode, shopType;
    ArrayList typeCodes;

    XListView listView;
    UserShopAdapter adapter;
    /**
     * Given to the adapter at creation; the handler's empty check reads this list.
     */
    List items = new ArrayList();
    Map conditions = new HashMap();
    TextView emptyView;
    int pageSize = 10;
    /**
     * An offset that advances by pageSize on each load-more, giving 0, 10, 20, and so on. It is
     * sent as "page".
     */
    int currentPage = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listView.setVisibility(View.VISIBLE);
                    // A non-empty page is appended. An empty or null page changes nothing once
                    // items are shown; before that, it switches to the empty view.
                    if (msg.obj != null && ((List) msg.obj).size() > 0) {
                        adapter.addArrays((List) msg.obj);
                        adapter.notifyDataSetChanged();
                    } else if (items.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * The id is passed in separately, and only the fields the list rows need are copied. "images"
     * is split on commas as in the detail screen.
     */
    private Goods buildItem(String id, Map itemMap) {
        Goods goods = new Goods();
        goods.setItemName(CommonUtils.getString(itemMap, "itemName"));
        goods.setUserId(CommonUtils.getString(itemMap, "userId"));
        goods.setId(id);
        goods.setCost(CommonUtils.getInt(itemMap, "cost"));
        goods.setTradeCount(CommonUtils.getInt(itemMap, "tradeCount"));
        goods.setImages(CommonUtils.getString(itemMap, "images").split(","));
        return goods;
    }

    /**
     * 加载店铺商品列表
     */
    private void loadPage(int position, Map extrasMaps) {
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpArrayCallback() {
            protected void callback(List<Map<String, Object>> array) {
                List goodsList = new ArrayList();
                // Each map in the reply becomes one Goods, keyed by its "id" value.
                for (Map<String, Object> itemMap : array) {
                    goodsList.add(buildItem(CommonUtils.getString(itemMap, "id"), itemMap));
                }
                // The handler was created with the activity, so the adapter update runs on the
                // main thread's looper.
                handler.sendMessage(handler.obtainMessage(1, goodsList));
            }
        });
        String url = "https://api.store.example:8090/media/order/searchShopItemsByCondations";
        JSONObject params = new JSONObject();
        params.put("userId", userSession.getUserId());
        params.put("token", userSession.getToken());

        // The conditions are copied first, so the "page" and "pageSize" values put afterwards
        // replace any keys of the same name.
        if (!extrasMaps.isEmpty()) {
            for (Iterator<Map.Entry<String, Object>> it = extrasMaps.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, Object> item = it.next();
                params.put(item.getKey(), item.getValue());
            }
        }
        params.put("page", position);
        params.put("pageSize", pageSize);

        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

    @Override
    protected void initViews() {
        listView = findView(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        adapter = new UserShopAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {}

            @Override
            public void onLoadMore() {
                // Waits 2000 ms before advancing the offset and loading.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is advanced before the request, so after two load-mores the
                        // request asks for offset 20.
                        currentPage += pageSize;
                        loadPage(currentPage, conditions);
                    }
                }, 2000);
            }
        });

        emptyView = findView(R.id.tv_none);
    }

    @Override
    protected void initData() {
        TextView textView = findView(R.id.tv_title);
        textView.setText(R.string.title_activity_goods_navigation_resultctivity);

        conditions.put("shopType", shopType);
        conditions.put("parentTypeCode", parentTypeCode);
        // typeCodes must be non-null. A non-empty list is sent in its toString form, so the list
        // a, b becomes "[a, b]".
        if (typeCodes.size() > 0) {
            conditions.put("typeCode", typeCodes.toString());
        } else {
            conditions.put("typeCode", "");
        }
        conditions.put("keyWord", "");
        loadPage(0, conditions);
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(GoodsNavigationResultctivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_navigation_resultctivity);
        // The "typeCode" extra goes to shopType, "typeCode2" to parentTypeCode and "typeCode3" to
        // typeCodes.
        this.shopType = getIntent().getStringExtra("typeCode");
        this.parentTypeCode = getIntent().getStringExtra("typeCode2");
        this.typeCodes = getIntent().getStringArrayListExtra("typeCode3");
        initViews();
        initData();
    }
}
