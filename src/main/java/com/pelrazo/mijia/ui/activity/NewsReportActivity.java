/*
 * Lets the user report a post for any of three ticked reasons and/or free text, then returns a
 * result to the caller. The post and author ids come from the "trendId" and "authorId" extras.
 * Each checkbox listener writes "Y" or "N" into its flag field; the submit button calls
 * submitReport, which refuses a report with nothing given and otherwise posts the flags and text.
 * ReportCallback forwards the server's result value to NewsReportHandler, which sets RESULT_OK and
 * closes on "0"; onBack and the back key set RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.Map;

public class NewsReportActivity extends BaseActivity {

    private TextView titleView;
    private TextView confirmButton;
    private CheckBox advertisementBox;
    private CheckBox illegalBox;
    private CheckBox fakeNewsBox;
    private EditText contentInput;

    private String trendId;
    private String authorId;

    Intent resultIntent;

    /**
     * Flag values sent to the server; every flag starts at flagNo until its box is ticked.
     */
    private final String flagNo = "N";
    private final String flagYes = "Y";
    String advertisementFlag = flagNo;
    /**
     * Set by FakeNewsCheckListener from the fake-news box and sent under the "fakeIdentity" key.
     */
    String fakeIdentityFlag = flagNo;
    String illegalFlag = flagNo;
    /**
     * Overwritten with the trimmed input on each submit.
     */
    private String otherReason = "";

    final void submitReport() {

        otherReason = contentInput.getText().toString().trim();

        // Refused only when DateUtils.isEmpty reports the text empty and all three flags are still
        // "N"; e.g. empty text with just the advertisement box ticked is still sent.
        if (DateUtils.isEmpty(otherReason) && advertisementFlag.equals(flagNo) && fakeIdentityFlag.equals(flagNo) && illegalFlag.equals(flagNo)) {
            CommonUtils.showMessage(this, "请您提供至少一条有效信息");
        } else {
            ReportCallback callback = new ReportCallback(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", UserSession.getUserId());
            jsonObject.put("token", UserSession.getToken());
            jsonObject.put("trendId", trendId);
            // The author id goes out under the "who" key.
            jsonObject.put("who", authorId);
            jsonObject.put("advertisement", advertisementFlag);
            jsonObject.put("fakeIdentity", fakeIdentityFlag);
            jsonObject.put("illegal", illegalFlag);
            jsonObject.put("otherReason", otherReason);
            HttpClientUtil.asyncPost(this, "https://host.portal.example:8090/media/trend/reportBadTrend", jsonObject,
                    new HttpResponseHandler(this, callback));
        }

    }

    /**
     * One per instance, holding this activity; ReportCallback posts to it instead of acting on the
     * result itself.
     */
    Handler handler = new NewsReportHandler(this);

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        advertisementBox = (CheckBox) findViewById(R.id.cb_gg);
        illegalBox = (CheckBox) findViewById(R.id.cb_wf);
        fakeNewsBox = (CheckBox) findViewById(R.id.cb_fake_news);
        contentInput = (EditText) findViewById(R.id.et_content);

        confirmButton.setOnClickListener(new ReportSubmitListener(this));
        advertisementBox.setOnCheckedChangeListener(new AdvertisementCheckListener(this));
        illegalBox.setOnCheckedChangeListener(new IllegalCheckListener(this));
        fakeNewsBox.setOnCheckedChangeListener(new FakeNewsCheckListener(this));
    }

    @Override
    protected void loadData() {
        titleView.setText(R.string.title_activity_report);
        confirmButton.setText("提交");
    }

    /**
     * Returns RESULT_CANCELED with an empty intent, so the caller gets a cancelled result.
     */
    public void onBack(View view) {
        resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_report);
        trendId = getIntent().getStringExtra("trendId");
        authorId = getIntent().getStringExtra("authorId");
        initViews();
        loadData();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same cancelled result as onBack before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resultIntent = new Intent();
            setResult(RESULT_CANCELED, resultIntent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 勾选项：Y 选中，N 未选 */
    abstract static class FlagCheckListener implements CompoundButton.OnCheckedChangeListener {
        final NewsReportActivity activity;

        FlagCheckListener(NewsReportActivity activity) {
            this.activity = activity;
        }

        /**
         * Maps the checkbox state to flagYes or flagNo, read through the outer activity.
         */
        String flag(boolean isChecked) {
            return isChecked ? activity.flagYes : activity.flagNo;
        }
    }

    static class AdvertisementCheckListener extends FlagCheckListener {
        AdvertisementCheckListener(NewsReportActivity activity) {
            super(activity);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.advertisementFlag = flag(isChecked);
        }
    }

    static class IllegalCheckListener extends FlagCheckListener {
        IllegalCheckListener(NewsReportActivity activity) {
            super(activity);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.illegalFlag = flag(isChecked);
        }
    }

    static class FakeNewsCheckListener extends FlagCheckListener {
        FakeNewsCheckListener(NewsReportActivity activity) {
            super(activity);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.fakeIdentityFlag = flag(isChecked);
        }
    }

    static class ReportSubmitListener implements View.OnClickListener {
        private final NewsReportActivity activity;

        ReportSubmitListener(NewsReportActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.submitReport();
        }
    }

    /** 举报的结果交给handler */
    static class ReportCallback extends Loadhandler {
        private final NewsReportActivity activity;

        ReportCallback(NewsReportActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            // Passes the raw "result" value as the message object with what 0; the handler
            // compares that object with the string "0".
            activity.handler.sendMessage(activity.handler.obtainMessage(0, ((Map) data).get("result")));
        }

        @Override
        public void onFailure(String error, String message) {
            // Shows the message supplied with the failure; the screen stays open.
            CommonUtils.showMessage(activity, message);
        }
    }

    /** 举报成功后关闭 */
    static class NewsReportHandler extends Handler {
        private final NewsReportActivity activity;

        NewsReportHandler(NewsReportActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the string "0" counts as success; RESULT_OK is set before finish so the caller
            // receives it.
            if ("0".equals(msg.obj)) {
                CommonUtils.showMessage(activity, "举报成功");
                activity.setResult(RESULT_OK);
                activity.finish();
            } else {
                CommonUtils.showMessage(activity, "举报失败");
            }
        }
    }
}
