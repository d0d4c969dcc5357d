/*
 * Collects the fields of a new task on one form, checks them and either opens a preview screen or
 * posts the task as JSON to the publish endpoint. Click, focus and checkbox listeners, plus pop-up
 * pickers and a city selector opened for a result, write the user's choices into views and into
 * the private publish fields. verifyData reads those views back into the fields and must pass
 * before preview or publish uses them. A successful server reply is passed as a message to
 * mHandle, which shows a toast and closes the screen.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.IDialogEdit;
import com.pelrazo.mijia.componments.SelectRadioPopWindow;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.pelrazo.mijia.widget.datepicker.DateWindow;
import com.pelrazo.mijia.widget.datepicker.IPickDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TaskPublishActivity extends BaseActivity {

    /**
     * Both expand flags start false, so the first click on each header row shows its hidden
     * container and turns the arrow icon down.
     */
    private boolean is_expanded_detail = false;
    private boolean is_expanded_stand = false;

    private TextView tvTitle;

    private LinearLayout layParent;
    private RelativeLayout layLocation;
    private RelativeLayout layCategory;
    private RelativeLayout layDetail;
    private RelativeLayout layStand;

    private LinearLayout layDetailContainer;
    private LinearLayout layStandContainer;

    private RelativeLayout layCost;
    private RelativeLayout layLimiTime;
    private ImageView ivIndex5;
    private ImageView ivIndex7;

    private EditText etTaskTitle;
    private TextView tvLoction;
    private TextView tvCategory;
    private EditText etPay;
    private EditText etTaskDetail;
    private TextView tvDetail;
    private TextView tvLimitTime;
    private TextView tvStand;
    private EditText etStand;
    private TextView tvCost;

    private TextView btnPreview;
    private TextView btnPublish;
    private CheckBox cbFenqi;
    private CheckBox cbNiming;

    /**
     * Fetched once in findViewById and reused by hideSoftKeyboard.
     */
    private InputMethodManager inputMethodManager;

    /***************
     * 所有发布数据
     **************/
    private String title;// 标题
    private String location;// 地点

    /**
     * Holds 8 until verifyData overwrites it from the category view's tag; the category pop-up's
     * confirm handler also maps an index of 0 to 8.
     */
    private int category = 8;// 子类别
    /**
     * Parsed from the pay text in verifyData, then sent as-is in both the preview map and the
     * publish body.
     */
    private float pay;// 金额
    /**
     * Holds "1" or "0" only once the anonymous checkbox has changed state; before that it keeps
     * its initial value.
     */
    private String anonymous;// 是否匿名发布
    private String detail;// 需求概况
    private String endTime;// 限定结束时间
    /**
     * Same picked date as endTime, but in dashed year-month-day form for the label and the preview
     * screen.
     */
    private String endTime_bak;// 显示用的日期
    private String stand;// 验收标准
    private String deposit;// 保证金
    /**
     * Set by the installment checkbox listener the same way anonymous is set.
     */
    private String installment;// 分期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because findViewById casts and wires views that exist
        // only after it.
        setContentView(R.layout.activity_task_publish);
        findViewById();
        initData();
    }

    @Override
    protected void findViewById() {
        // Kept so hideSoftKeyboard can close the keyboard before a pop-up opens.
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        tvTitle = (TextView) this.findViewById(R.id.tv_title);

        layParent = (LinearLayout) this.findViewById(R.id.parent_t_publish);
        layLocation = (RelativeLayout) this.findViewById(R.id.lay_t_location);
        // Every clickable row gets its own MyClickListener instance; the listener keeps no state
        // and branches on the clicked view's id.
        layLocation.setOnClickListener(new MyClickListener());

        layCategory = (RelativeLayout) this.findViewById(R.id.lay_t_category);
        layCategory.setOnClickListener(new MyClickListener());

        layDetail = (RelativeLayout) this.findViewById(R.id.lay_t_detail);
        layDetail.setOnClickListener(new MyClickListener());

        layStand = (RelativeLayout) this.findViewById(R.id.lay_t_stand);
        layStand.setOnClickListener(new MyClickListener());

        layDetailContainer = (LinearLayout) this
                .findViewById(R.id.detail_container);
        layStandContainer = (LinearLayout) this
                .findViewById(R.id.stand_container);

        layCost = (RelativeLayout) this.findViewById(R.id.lay_t_cost);
        layCost.setOnClickListener(new MyClickListener());

        layLimiTime = (RelativeLayout) this.findViewById(R.id.lay_t_limittime);
        layLimiTime.setOnClickListener(new MyClickListener());

        ivIndex5 = (ImageView) this.findViewById(R.id.right_idx_5);
        ivIndex7 = (ImageView) this.findViewById(R.id.right_idx_7);

        etTaskTitle = (EditText) this.findViewById(R.id.et_t_title);// 标题

        tvLoction = (TextView) this.findViewById(R.id.tv_t_location);// 地点

        tvCategory = (TextView) this.findViewById(R.id.tv_t_category);// 类别

        etPay = (EditText) this.findViewById(R.id.et_t_pay);// 金额

        etTaskDetail = (EditText) this.findViewById(R.id.et_task_detail);
        // The detail and standard editors both use MyFocusChangeListener, which on focus loss
        // copies their text into detail and stand.
        etTaskDetail.setOnFocusChangeListener(new MyFocusChangeListener());

        tvDetail = (TextView) this.findViewById(R.id.tv_t_detail);// 需求概况

        tvLimitTime = (TextView) this.findViewById(R.id.tv_t_limittime);// 限定时间

        tvStand = (TextView) this.findViewById(R.id.tv_t_stand);

        etStand = (EditText) this.findViewById(R.id.et_task_stand);// 验收标准
        etStand.setOnFocusChangeListener(new MyFocusChangeListener());

        tvCost = (TextView) this.findViewById(R.id.tv_t_cost);// 保证金

        btnPreview = (TextView) this.findViewById(R.id.bt_preview);
        btnPublish = (TextView) this.findViewById(R.id.bt_publish);
        btnPreview.setOnClickListener(new MyClickListener());
        btnPublish.setOnClickListener(new MyClickListener());

        cbFenqi = (CheckBox) this.findViewById(R.id.cb_fenqi);
        cbFenqi.setOnCheckedChangeListener(new MyCheckedChangeListener());
        cbNiming = (CheckBox) this.findViewById(R.id.cb_anonymous);
        cbNiming.setOnCheckedChangeListener(new MyCheckedChangeListener());

        // The title and pay editors share the focus listener only so the cursor jumps to the end
        // of their text.
        etTaskTitle.setOnFocusChangeListener(new MyFocusChangeListener());
        etPay.setOnFocusChangeListener(new MyFocusChangeListener());
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.title_activity_task_publish);
    }

    /**
     * Closes this screen through the app's activity manager; the View argument is unused, and the
     * signature matches a click handler.
     */
    public void onBack(View v) {
        AppManager.getInstance().killActivity(TaskPublishActivity.this);
    }

    class MyFocusChangeListener implements View.OnFocusChangeListener {

        /**
         * Branches on the editor's id. Title and pay move the cursor to the end on every focus
         * change. Detail and standard do that only when they gain focus, and save their trimmed
         * text when they lose it.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_t_title:// 标题
                    int lenght = etTaskTitle.getEditableText().length();
                    etTaskTitle.setSelection(lenght);
                    break;
                case R.id.et_task_detail:// 需求概况
                    if (!hasFocus) {
                        detail = etTaskDetail.getText().toString()
                                .trim();
                        if (!StringUtils.isEmpty(detail)) {
                            // A non-empty detail turns the collapsed row's summary into "..." as a
                            // hint that text was entered; empty text leaves the label as it was.
                            tvDetail.setText("...");
                        }
                    } else {
                        int lenght2 = etTaskDetail.getEditableText().length();
                        etTaskDetail.setSelection(lenght2);
                    }
                    break;
                case R.id.et_task_stand:// 验收标准
                    if (!hasFocus) {
                        stand = etStand.getText().toString().trim();
                        if (!StringUtils.isEmpty(stand)) {
                            tvStand.setText("...");
                        }
                    } else {
                        int lenght1 = etStand.getEditableText().length();
                        etStand.setSelection(lenght1);
                    }
                    break;
                case R.id.et_t_pay:// 金额
                    int lenght3 = etPay.getEditableText().length();
                    etPay.setSelection(lenght3);
                    break;
            }
        }
    }

    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case matches one clickable row or button registered in findViewById; ids with
            // no case are ignored.
            switch (v.getId()) {
                case R.id.lay_t_location:// 选择发布地点
                    // The keyboard is closed before the city selector and the category pop-up so
                    // it does not cover them.
                    hideSoftKeyboard();
                    locationChoose();
                    break;

                case R.id.lay_t_category:// 选择任务类别
                    hideSoftKeyboard();
                    // The pop-up reads the prompt text from this map under the "tip" key.
                    HashMap<String, String> dataMap = new HashMap<String, String>() {
                        {
                            put("tip", "请选择项目类别");
                        }

                    };
                    SelectRadioPopWindow popWindow = new SelectRadioPopWindow(
                            TaskPublishActivity.this, new IDialogEdit() {

                        @Override
                        public void confirm(Object obj) {
                            // The pop-up hands back a map whose "value" entry is the label to show
                            // and whose "index" entry is the chosen position.
                            Map<String, Object> getMap = (Map<String, Object>) obj;
                            String value = CommonTools.getStringByMap(
                                    getMap, "value");
                            tvCategory.setText(value);
                            int category = CommonTools.getIntegerByMap(
                                    getMap, "index");
                            if (category == 0) {
                                category = 8;
                            }
                            // The index is kept as the view's tag rather than in the category
                            // field, and verifyData parses it from the tag later; for example, a
                            // picked index of 0 is stored as 8.
                            tvCategory.setTag(category);
                        }

                        @Override
                        public void cancle() {
                        }
                    }, dataMap, R.layout.custom_task_category_radio_dialog);
                    popWindow.showAtLocation(layParent, Gravity.CENTER, 0, 0);
                    break;
                case R.id.lay_t_detail:// 展开或收起需求概况
                    // Each click flips the flag and switches both the arrow icon and the
                    // container's visibility, so the icon always matches whether the section is
                    // open.
                    if (is_expanded_detail) {
                        ivIndex5
                                .setBackgroundResource(R.mipmap.list_item_idx_up);
                        layDetailContainer.setVisibility(View.GONE);
                        is_expanded_detail = false;
                    } else {
                        ivIndex5
                                .setBackgroundResource(R.mipmap.list_item_idx_down);
                        layDetailContainer.setVisibility(View.VISIBLE);
                        is_expanded_detail = true;
                    }
                    break;
                case R.id.lay_t_stand:// 验收标准
                    if (is_expanded_stand) {
                        ivIndex7
                                .setBackgroundResource(R.mipmap.list_item_idx_up);
                        layStandContainer.setVisibility(View.GONE);
                        is_expanded_stand = false;
                    } else {
                        ivIndex7
                                .setBackgroundResource(R.mipmap.list_item_idx_down);
                        layStandContainer.setVisibility(View.VISIBLE);
                        is_expanded_stand = true;
                    }
                    break;
                case R.id.lay_t_limittime:// 在限定时间前完成
                    final DateWindow dateWindow = new DateWindow(
                            TaskPublishActivity.this, new IPickDate() {
                        @Override
                        public void onPickDate(int year, int month,
                                               int date) {
                            // Builds a yyyyMMddHHmmss string with the time fixed at 000000; for
                            // example, month 3 and day 7 become "03" and "07" after the year.
                            // publishTash parses this back into a Date.
                            endTime = year
                                    + String.format("%02d", month)
                                    + String.format("%02d", date)
                                    + "000000";

                            endTime_bak = year + "-"
                                    + String.format("%02d", month) + "-"
                                    + String.format("%02d", date);
                            // The label shows the dashed form, while endTime keeps the compact
                            // form for the server.
                            tvLimitTime.setText(endTime_bak);
                        }

                        @Override
                        public void onCancelPickDate() {
                        }
                    });
                    dateWindow.showAtLocation(layParent, Gravity.CENTER, 0, 0);
                    break;
                case R.id.lay_t_cost:// 支付金额选择
                    // Opens the recharge screen without waiting for a result; nothing on this form
                    // changes when it returns.
                    Intent intent = new Intent(TaskPublishActivity.this,
                            RechargeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.bt_preview:// 预览
                    // verifyData fills title, category, pay, location, detail and stand from the
                    // views before the map below reads them.
                    if (verifyData()) {
                        Map<String, Object> task = new HashMap<>();
                        // The preview gets the category's display label, not the numeric index
                        // that publishing sends.
                        task.put("type", tvCategory.getText().toString().trim());
                        task.put("title", title);
                        task.put("requirement", detail);
                        task.put("location", location);
                        // The preview gets the dashed display date rather than the compact
                        // endTime.
                        task.put("deadline", endTime_bak);
                        task.put("criterion", stand);
                        task.put("cost", pay);
                        Intent previewIntent = new Intent(TaskPublishActivity.this, TaskPreviewActivity.class);
                        // The cast to HashMap makes the map a Serializable extra for the intent.
                        previewIntent.putExtra("task", (HashMap<String, Object>) task);
                        startActivity(previewIntent);
                    }
                    break;
                case R.id.bt_publish:// 发布
                    if (verifyData()) {
                        // Publishing runs only after every field has passed verifyData, so the
                        // publish body reads fields filled in by that call.
                        publishTash();
                    }
                    break;
            }
        }

    }

    private void locationChoose() {
        Intent intent = new Intent(TaskPublishActivity.this,
                CitySelectorActivity.class);
        // Request code 1 is the value onActivityResult checks before reading the chosen province
        // and city.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the city selector with RESULT_OK updates the label; a cancelled
        // selection leaves the previous location shown.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Joins the province and city extras with a space, and verifyData later reads this
            // label as the task location.
            tvLoction.setText(data.getStringExtra("provice") + " "
                    + data.getStringExtra("city"));
        }
    }

    class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_fenqi:// 是否分期付款
                    // The string flag and the checkbox background are updated together, so the
                    // icon and the sent value always agree.
                    installment = isChecked ? "1" : "0";
                    if (isChecked) {
                        cbFenqi.setBackgroundResource(R.mipmap.ckopen2);
                    } else {
                        cbFenqi.setBackgroundResource(R.mipmap.ckclose2);
                    }
                    break;
                case R.id.cb_anonymous:// 是否匿名发布
                    anonymous = isChecked ? "1" : "0";
                    if (isChecked) {
                        cbNiming.setBackgroundResource(R.mipmap.ckopen2);
                    } else {
                        cbNiming.setBackgroundResource(R.mipmap.ckclose2);
                    }
                    break;
            }
        }

    }

    /**
     * 检查数据有效性
     */
    private boolean verifyData() {
        // Checks fields in the same order as the form, namely title, category, pay, location,
        // detail, deadline and standard. It stops at the first missing one with a toast and
        // returns false. On success it leaves every publish field filled, which preview and
        // publish rely on.
        boolean flag = true;

        title = etTaskTitle.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            flag = false;
            CommonTools.showShortToast(BaseApplication.applicationContext,
                    "请您输入任务标题");
            return flag;
        }

        String categoryStr = tvCategory.getText().toString().trim();
        if (StringUtils.isEmpty(categoryStr)) {
            flag = false;
            CommonTools.showShortToast(BaseApplication.applicationContext,
                    "请您选择任务类别");
            return flag;
        } else {
            // The category label can only be non-empty after the pop-up has set both the label and
            // the tag, so the tag is read only in that branch.
            category = Integer.parseInt(tvCategory.getTag().toString());
        }

        String payStr = etPay.getText().toString().trim();
        if (StringUtils.isEmpty(payStr)) {
            flag = false;
            CommonTools.showShortToast(BaseApplication.applicationContext,
                    "请您输入酬劳");
            return flag;
        } else {
            // The pay text is turned into the float pay field only after it is known to be
            // non-empty.
            pay = Float.parseFloat(payStr);
        }

        location = tvLoction.getText().toString().trim();
        if (StringUtils.isEmpty(location)) {
            flag = false;
            CommonTools.showShortToast(BaseApplication.applicationContext,
                    "请您设置任务地点");
            return flag;
        }

        detail = etTaskDetail.getText().toString().trim();
        if (StringUtils.isEmpty(detail)) {
            flag = false;
            CommonTools.showShortToast(BaseApplication.applicationContext,
                    "请您输入任务详情");
            return flag;
        }

        // The deadline is checked through endTime, which is set only when a date is picked, rather
        // than through the label text.
        if (StringUtils.isEmpty(endTime)) {
            flag = false;
            CommonTools.showShortToast(BaseApplication.applicationContext,
                    "请您设置限定时间");
            return flag;
        }

        stand = etStand.getText().toString().trim();
        if (StringUtils.isEmpty(stand)) {
            flag = false;
            CommonTools.showShortToast(BaseApplication.applicationContext,
                    "请您输入任务标准");
            return flag;
        }

        return flag;
    }

    /**
     * Builds a JSON body holding the user id, the token and a nested task object with an author
     * sub-object, then posts it asynchronously. The reply goes through HttpResponseHandler to the
     * local Loadhandler.
     */
    private void publishTash() {

        Loadhandler loadhandler = new Loadhandler() {

            @Override
            public void onSuccess(Object obj) {
                Map<String, Object> responseMap = (Map<String, Object>) obj;
                // A reply counts as success only if "result" equals the string "0" and a "taskId"
                // key is present; any other reply leaves the screen open with no message.
                if (responseMap.containsKey("result")) {
                    if (responseMap.get("result").equals("0")) {
                        if (responseMap.containsKey("taskId")) {
                            // Success is passed to mHandle instead of updating the UI here;
                            // mHandle is created with the activity, on the activity's thread.
                            Message message = new Message();
                            message.what = msg_publish;
                            mHandle.sendMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String info) {

            }
        };

        JSONObject obj = new JSONObject();
        obj.put("userId", BaseApplication.getInstance().getUserid());
        obj.put("token", BaseApplication.getInstance().getToken());

        // The pattern mirrors how endTime is built in the date picker callback, so a picked date
        // parses to midnight in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date endDate = null;
        try {
            endDate = dateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        JSONObject taskObj = new JSONObject();

        JSONObject authorObj = new JSONObject();
        authorObj.put("userId", BaseApplication.getInstance().getUserid());
        authorObj.put("headimgUrl", BaseApplication.getInstance().getUserImg());
        authorObj.put("nickName", BaseApplication.getInstance().getUsernickname());
        taskObj.put("author", authorObj);
        taskObj.put("title", title);
        taskObj.put("type", category);
        taskObj.put("cost", pay);
        taskObj.put("location", location);
        taskObj.put("requirement", detail);
        taskObj.put("criterion", stand);
        // The deadline is sent as epoch milliseconds, not as the endTime string.
        taskObj.put("deadline", endDate.getTime());
        // The anonymous and installment flags are sent as the strings "1" and "0" set by the
        // checkbox listener.
        taskObj.put("anonymous", anonymous);
        taskObj.put("installment", installment);
        obj.put("task", taskObj);

        HttpResponseHandler responseHandler = new HttpResponseHandler(TaskPublishActivity.this, loadhandler);
        // The request is sent asynchronously, so this method returns before any reply arrives.
        HttpClientUtil.asyncPost(TaskPublishActivity.this, "https://media.publisher.example:8090/media/task/publishTask", obj, responseHandler);
    }

    void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already
        // state-hidden and some view holds focus. HIDE_NOT_ALWAYS leaves the keyboard up if the
        // user opened it explicitly.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
    }

    /**
     * The what code that the publish success callback puts in its message and that handleMessage
     * matches.
     */
    private final static int msg_publish = 100;

    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On publish success, shows a toast and closes this screen through the activity
                // manager, so the user returns to the previous screen.
                case msg_publish:
                    CommonTools.showShortToast(TaskPublishActivity.this, "发布成功");
                    AppManager.getInstance().killActivity(
                            TaskPublishActivity.this);
                    break;
            }
        }

    };

}
