/*
 * Shows a screen with a title and a confirm button labelled with the complete string. onCreate
 * inflates the layout, binds both text views, then fills them and attaches the click listener, so
 * the views must be bound before initData runs.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class TaskRecommederSelectActivity extends BaseActivity {

    private TextView tvTitle;// 标题

    private TextView tvComplete;// 完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_recommeder_select);
        // Must precede initData, which dereferences tvTitle and tvComplete and would throw
        // NullPointerException if they were unbound.
        findViewById();
        initData();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvComplete = (TextView) this.findViewById(R.id.btn_confirm);
    }

    public void onBack(View v) {
        // Closes this screen by passing it to AppManager's killActivity.
        AppManager.getInstance().killActivity(TaskRecommederSelectActivity.this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.title_activity_task_grab);
        tvComplete.setText(R.string.complete);
        tvComplete.setOnClickListener(new MyClickListener());
    }

    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; ids other than btn_confirm match no case.
            switch (v.getId()) {
                case R.id.btn_confirm:// 完成

                    break;
            }
        }
    }
}
