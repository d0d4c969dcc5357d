/*
 * Shows the user's saved payout accounts fetched from the server and lets them add one. Tapping
 * any row opens AssetsAccountNewActivity with request code 1. A RESULT_OK reply from it triggers
 * loadAccounts again. Both the back button and the confirm button return RESULT_OK with an
 * "account" extra taken from the account field.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.adapter.AccountAdapter;
import com.pelrazo.mijia.common.net.HttpCallback;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpStatus;
import com.pelrazo.mijia.model.Account;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AssetsAccountMgrActivity extends BaseActivity {

    TextView confirmButton;
    private ListView listView;
    LinearLayout emptyLayout;
    AccountAdapter accountAdapter;
    String account = "";

    /**
     * Shared with AccountAdapter, which renders it directly. loadAccounts empties and refills this
     * same list instance, so the adapter only needs notifyDataSetChanged rather than a new list.
     */
    List accounts = new ArrayList<>();
    
    private void loadAccounts(){
    	// Cleared before the request goes out, so a reload replaces the previous entries instead
    	// of appending to them.
    	accounts.clear();
    	HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpCallback() {
            @Override
            public void handle(int statusCode, Header[] headers, String content) {
                switch (statusCode) {
                    case HttpStatus.SUCCESS:
                        JSONObject object = JSONObject.parseObject(content);
                        List<Map> childList = (List)object.get("childList");
                        // A reply without "childList" stops here without notifying the adapter or
                        // touching the empty view.
                        if (childList == null) break;
                        for (Map info : childList){
                            Account bankAccount = new Account();
                            String accountNumber = CommonUtils.getString(info, "bankInfoId");
                            bankAccount.setBankInfoId(accountNumber);
                            bankAccount.setTradeType(CommonUtils.getString(info, "trade_type"));
                            bankAccount.setBankName(CommonUtils.getString(info, "bankName"));
                            long insTime = CommonUtils.getLong(info, "insTime");
                            // A zero insTime becomes an empty string; any other value is formatted
                            // by DateUtils.formatDateTime.
                            if (insTime == 0)
                                bankAccount.setInsTime("");
                            else
                                bankAccount.setInsTime(DateUtils.formatDateTime(insTime));
                            bankAccount.setBankUserName(CommonUtils.getString(info, "bankUserName"));
                            bankAccount.setPhoneNum(CommonUtils.getString(info, "phoneNum"));
                            bankAccount.setMemo(CommonUtils.getString(info, "memo"));
                            bankAccount.setDefault(CommonUtils.getBoolean(info, "default"));
                            accounts.add(bankAccount);
                        }
                        accountAdapter.notifyDataSetChanged();
                        // The empty placeholder is hidden only when at least one account arrived.
                        // With zero accounts its visibility is left unchanged.
                        if (accounts.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        String url = "https://media.shop.example:8090/media/chargecenter/getAllUserBankInfoByUserID";
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

    @Override
	protected void initViews() {
        confirmButton = (TextView)findViewById(R.id.btn_confirm);
        // The confirm button starts hidden and is hidden again after each successful add. Nothing
        // shown here makes it visible.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.putExtra("account", account);
		        setResult(RESULT_OK, intent);
		        AppManager.getInstance().finishActivity(AssetsAccountMgrActivity.this);
			}
		});

        listView = (ListView) findViewById(R.id.list);
        accountAdapter = new AccountAdapter(this, accounts);
        listView.setAdapter(accountAdapter);
        // Every row opens the same new-account form whatever its position. Request code 1 is the
        // one onActivityResult checks.
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                Intent intent = new Intent(AssetsAccountMgrActivity.this, AssetsAccountNewActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
			}
        });
        emptyLayout = (LinearLayout)findViewById(R.id.lay_none);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_assets_account_mgr);
		loadAccounts();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request 1 with RESULT_OK, which AssetsAccountNewActivity sets after a
		// successful submission. A cancelled form leaves the list as it was.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			confirmButton.setVisibility(View.GONE);
			loadAccounts();
		}
	}

	/**
	 * Back returns RESULT_OK with the same "account" extra as the confirm button, not
	 * RESULT_CANCELED.
	 */
	public void onBack(View view){
		Intent intent = new Intent();
        intent.putExtra("account", account);
        setResult(RESULT_OK, intent);
		AppManager.getInstance().finishActivity(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_account_mgr);
        initViews();
        initData();
    }
}
