/*
 * Shows a titled About screen with a feedback row that opens FeedbackActivity. onCreate inflates
 * the layout, then findViewById looks up the views and attaches the row's click listener, and
 * initData sets the title. The views must be found before initData runs, because it writes to
 * tvTitle.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class AboutMijiaActivity extends BaseActivity {

    private TextView tvTitle;
    private RelativeLayout layFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mijia);
        findViewById();
        initData();
    }

    @Override
    protected void findViewById() {
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        layFeedBack=(RelativeLayout) findViewById(R.id.lay_feedback);

        layFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutMijiaActivity.this,FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        tvTitle.setText(getResources().getString(R.string.title_activity_about_mijia));
    }

    /**
     * The View parameter matches the click-handler signature but is never read; the screen is
     * closed through the app manager.
     */
    public void onBack(View v) {
        AppManager.getInstance().killActivity(this);
    }
}
