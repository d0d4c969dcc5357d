/*
 * Pages through the user's account log from the server into a pull-to-load list. loadPage sends a
 * page value and pageSize 15, then merges the returned rows into items, skipping ids already
 * listed. A page value of 0 first resets the list. Load-more stays enabled only while the server
 * returns full pages. initData loads the first page.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.adapter.AccountLogAdapter;
import com.pelrazo.mijia.common.net.HttpCallback;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpStatus;
import com.pelrazo.mijia.model.AccountLogItem;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.pelrazo.mijia.widget.xlistview.XListView;
import com.pelrazo.mijia.widget.xlistview.XListViewListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class AssetsItemDetailActivity extends BaseActivity {

    XListView listView;
    AccountLogAdapter adapter;
    /**
     * Rows requested per call, and also the threshold for deciding whether more pages remain.
     */
    int  pageSize = 15;
    List items = new ArrayList<>();
    /**
     * Ids ("xh") of the rows already in items. It is used to skip duplicates when pages overlap
     * and is cleared together with items on a reset.
     */
    Set seenIds = new HashSet<>();

    /**
     * Copies the log fields from one response map into an AccountLogItem. A zero insTime becomes
     * an empty string instead of a formatted date.
     */
    final AccountLogItem buildItem(String id, Map data){
    	AccountLogItem item = new AccountLogItem();
        item.setId(id);
        long insTime = CommonUtils.getLong(data, "insTime");
        if (insTime == 0)
            item.setInsTime("");
        else
            item.setInsTime(DateUtils.formatDateTime(insTime));
        item.setAmount(CommonUtils.getString(data, "amount"));
        item.setSerialNumber(CommonUtils.getString(data, "lsdh"));
        item.setModifyAmount(CommonUtils.getString(data, "modifyAmount"));
        item.setTradeType(CommonUtils.getString(data, "trade_type"));
        item.setTradeTypeName(CommonUtils.getString(data, "trade_typeName"));
        item.setOperatorFlag(CommonUtils.getString(data, "operatorFlag"));
        return item;
    }

    private void loadPage(final int page){
    	HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpCallback() {
            @Override
            public void handle(int statusCode, Header[] headers, String content) {
            	// Both indicators stop before the status check, so they stop whatever the outcome.
            	listView.stopRefresh();
            	listView.stopLoadMore();
                switch (statusCode) {
                    case HttpStatus.SUCCESS:
                        JSONObject object = JSONObject.parseObject(content);
                        List<Map> childList = (List)object.get("childList");
                        if (childList == null) break;
                        // The reset happens only after a successful reply with a childList, so a
                        // failed reload keeps the rows already shown.
                        if (page == 0){
                            seenIds.clear();
                            items.clear();
                        }
                        for (Map info : childList){
                            String id = CommonUtils.getString(info, "xh");
                            // Rows with an empty id are dropped, because the id is what
                            // de-duplication keys on.
                            if (id.isEmpty())
                                continue;
                            if (!seenIds.contains(id)) {
                            	items.add(buildItem(id, info));
                            	seenIds.add(id);
                            }
                        }
                        // The test counts the raw rows returned, including skipped and duplicate
                        // ones. For example, 15 rows keep load-more on, while 9 turn it off.
                        if (childList.size() < pageSize)
                        	listView.setPullLoadEnable(false);
                        else 
                        	listView.setPullLoadEnable(true);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("accountType", "");
        params.put("page", page);
        params.put("pageSize", pageSize);
        String url = "https://media.shop.example:8090/media/chargecenter/getUserAccountLogInfo";
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_assets_item_detail);
		listView = (XListView) findViewById(R.id.list);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh is off, so the first page comes from initData's loadPage(0), not from a
		// pull.
		listView.setPullRefreshEnable(false);
        adapter = new AccountLogAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListViewListener() {
			@Override
			public void onRefresh(){
				loadPage(0);
			}
			@Override
			public void onLoadMore(){
				// The value sent as "page" is the number of rows already loaded. After a first
				// load of 15 rows, the next request carries page = 15.
				loadPage(items.size());
			}
		});
	}

	@Override
	protected void initData() {
		loadPage(0);
	}

	/**
	 * Back opens MyAccountActivity and finishes, instead of returning to whichever screen started
	 * this one.
	 */
	public void onBack(View view){
		startActivity(new Intent(this, MyAccountActivity.class));
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_item_detail);
        initViews();
        initData();
    }
}
