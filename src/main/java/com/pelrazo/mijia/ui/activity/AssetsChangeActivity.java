/*
 * Shows a balance passed in as the "value" extra, with buttons for recharge, withdrawal and a
 * detail list. onCreate reads the extra before initViews, because initViews writes it into the
 * label.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class AssetsChangeActivity extends BaseActivity {

    private TextView confirmButton;
    private String value;

    @Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_assets_change);
		confirmButton = (TextView)findViewById(R.id.btn_confirm);
        // The title-bar button is relabelled to open the detail list, and this screen finishes
        // afterwards. That detail screen's back action opens MyAccountActivity rather than
        // returning here.
        confirmButton.setText("明细");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AssetsChangeActivity.this, AssetsItemDetailActivity.class));
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
                finish();
            }
        });
        findViewById(R.id.image).setBackgroundResource(R.mipmap.assets_lq);
        ((TextView)findViewById(R.id.tv_tag)).setText(R.string.title_activity_assets_change);
        ((TextView)findViewById(R.id.tv_value)).setText("¥ " + value);
        findViewById(R.id.bt_recharge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AssetsChangeActivity.this, RechargeActivity.class));
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
            }
        });
        findViewById(R.id.bt_tx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the recharge button, this launch does not override the transition
                // animation.
                startActivity(new Intent(AssetsChangeActivity.this, WithdrawChangeActivity.class));
            }
        });
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onBack(View view){
		AppManager.getInstance().finishActivity(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_change);
        // Must be read before initViews, which is the only place the value is displayed.
        value = getIntent().getStringExtra("value");
        initViews();
        initData();
    }
}
