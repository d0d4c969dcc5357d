/*
 * Collects a verification code and a twice-typed password for the phone number passed in the
 * launching intent. It registers that account with the remote user service, then signs in with the
 * same credentials and opens the new-user setup screen. A 60-second countdown on the code button
 * starts as soon as the screen is built, and tapping the button restarts it and requests a fresh
 * code. Network replies arrive in loader callbacks, which hand off to mHandler by message code:
 * 100 after registration triggers login, and 2 after login starts the next activity.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.EncryptUtils;
import com.pelrazo.mijia.utils.CountDownTimerUtils;
import com.pelrazo.mijia.utils.Md5Util;
import com.pelrazo.mijia.utils.SharedPreferencesUtil;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.Map;

public class SettingPwdActivity extends BaseActivity {
    private final String TAG = SettingPwdActivity.class.getSimpleName();

    private EditText etIdentCode;
    private EditText etPwd1;
    private EditText etPwd2;
    private TextView tvGetPwd;
    private TextView tvComplete;
    private TextView tvTip;

    /**
     * Read once from the "phone" extra in onCreate, then reused for the code request,
     * registration, the automatic login and the extra handed to the next screen.
     */
    private String phoneNum;// 手机号
    private CountDownTimerUtils downTimerUtils;
    private String iCode;// 验证码
    /**
     * Assigned only after both password fields match; the automatic login in mHandler reads it, so
     * it must be set before registUser is called.
     */
    private String passWord;// 密码
    /**
     * Used only by login; the code and registration requests build local JSON objects instead.
     */
    private JSONObject object;

    private SharedPreferencesUtil sharedPreferUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);

        // Must be read before initData, which substitutes it into the tip hint.
        phoneNum = getIntent().getStringExtra("phone");
        findViewById();
        // initData creates downTimerUtils, and both click listeners call it, so the timer has to
        // exist before the user can tap anything; both steps run here before the activity takes
        // input.
        initData();
    }

    @Override
    protected void findViewById() {
        etIdentCode = (EditText) findViewById(R.id.et_identifcode);
        etPwd1 = (EditText) findViewById(R.id.et_pwd1);
        etPwd2 = (EditText) findViewById(R.id.et_pwd2);
        tvGetPwd = (TextView) findViewById(R.id.tv_yzpwd);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvTip = (TextView) findViewById(R.id.tv_tip);

        tvGetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops any running countdown before a new one begins, then a new
                // code is requested for the same phone number.
                downTimerUtils.cancel();
                downTimerUtils.start();
                getIdentiCode(phoneNum);
            }
        });

        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: code present, both passwords
                // present, passwords equal. Example: code "1234", pwd1 "abc", pwd2 "abd" shows the
                // mismatch toast and sends nothing.
                iCode = etIdentCode.getText().toString().trim();
                if (StringUtils.isEmpty(iCode)) {
                    CommonTools.showShortToast(SettingPwdActivity.this, "请输入验证码");
                } else {
                    String pwd1 = etPwd1.getText().toString().trim();
                    String pwd2 = etPwd2.getText().toString().trim();
                    if (StringUtils.isEmpty(pwd1) || StringUtils.isEmpty(pwd2)) {
                        CommonTools.showShortToast(SettingPwdActivity.this, "请输入密码");
                    } else if (!pwd1.equals(pwd2)) {
                        CommonTools.showShortToast(SettingPwdActivity.this, "两次密码输入不一致");
                    } else {
                        passWord = pwd1;
                        // The countdown is stopped before the registration request is sent.
                        downTimerUtils.cancel();
                        // 通过API接口注册
                        registUser(phoneNum, passWord, iCode);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Every "@" in the layout's hint is replaced by the phone number, so the tip names the
        // number the code goes to.
        String tip = tvTip.getHint().toString().replace("@", phoneNum);
        tvTip.setHint(tip);
        // 60000 ms in total with 1000 ms ticks gives a 60-step countdown on the code button. It
        // starts on entry without this screen sending a code request.
        downTimerUtils = new CountDownTimerUtils(60000, 1000, tvGetPwd, "获取验证码");
        downTimerUtils.start();
    }

    public void onBack(View v) {
        AppManager.getInstance().killActivity(this);
    }

    /**
     * 获取验证码
     */
    private void getIdentiCode(String phone) {
        // 获取手机验证码
        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, String> result = (Map<String, String>) data;
                // Success needs a "result" key equal to "0"; a missing key or any other value
                // shows the failure toast. A successful request shows nothing.
                if (!(result.containsKey("result") && result.get("result").equals("0"))) {
                    CommonTools.showShortToast(SettingPwdActivity.this, "获取验证码失败");
                }
            }

            @Override
            public void onFailure(String error, String message) {
                CommonTools.showShortToast(SettingPwdActivity.this, message);
            }
        };
        JSONObject object=new JSONObject();
        object.put("userAccount",phone);
        HttpResponseHandler responseHandler = new HttpResponseHandler(SettingPwdActivity.this,
                loadhandler);
        HttpClientUtil.asyncPost(SettingPwdActivity.this,
                "https://api.service.example:8090/media/user/getIdCode", object,
                responseHandler);
    }

    /**
     * 通过API注册用户
     * @param account
     * @param password
     * @param i_code
     */
    private void registUser(String account, String password, String i_code) {
        // 注册用户
        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, String> result = (Map<String, String>) data;
                // A "0" result shows a toast and posts message 100, so the login runs through
                // mHandler. "10001" reports an already-registered number, and any other value
                // shows a toast.
                if (result.containsKey("result") && result.get("result").equals("0")) {
                    CommonTools.showShortToast(SettingPwdActivity.this, "注册成功");
                    Message message = new Message();
                    message.what = 100;
                    mHandler.sendMessage(message);
                } else if(result.containsKey("result") && result.get("result").equals("10001")){
                    CommonTools.showShortToast(SettingPwdActivity.this, "该手机号已注册");
                }else{
                    CommonTools.showShortToast(SettingPwdActivity.this, "获取验证码失败");
                }
            }

            @Override
            public void onFailure(String error, String message) {
                CommonTools.showShortToast(SettingPwdActivity.this, message);
            }
        };

        JSONObject object = new JSONObject();
        object.put("userAccount", account);
        // The server receives the MD5 string of the trimmed password. Login sends the same digest,
        // so both requests must hash the same way.
        object.put("password", Md5Util.getMD5Str(password));
        object.put("idCode", i_code);
        // os is the fixed value 2, and login sends the same value.
        object.put("os", 2);
        object.put("osVersion", Build.VERSION.RELEASE);
        object.put("version", CommonTools.getVersion(SettingPwdActivity.this));
        object.put("udid", CommonTools.getUDID(SettingPwdActivity.this));
        object.put("channelId",CommonTools.getChannelId(SettingPwdActivity.this));
        HttpResponseHandler responseHandler = new HttpResponseHandler(SettingPwdActivity.this,
                loadhandler);
        HttpClientUtil.asyncPost(SettingPwdActivity.this,
                "https://api.service.example:8090/media/user/regist", object,
                responseHandler);
    }

    /**
     * 登录
     *
     * @param account
     * @param pw
     */
    private void login(final String account, String pw) {
        // 保存用户信息
        sharedPreferUtil = new SharedPreferencesUtil(SettingPwdActivity.this);
        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                // Only result "0" saves state and moves on, and "10003" shows a toast. Any other
                // value does nothing.
                Map<String, Object> retData = (Map<String, Object>) data;
                if (retData.containsKey("result") && retData.get("result").equals("0")) {
                    String needUpdateContactors = CommonTools.getStringByMap(retData, "needUpdateContactors");
                    String token = CommonTools.getStringByMap(retData, "token");

                    // 本地持久化userNo
                    sharedPreferUtil.setValue("needUpdateContactors", needUpdateContactors);
                    sharedPreferUtil.setValue("user_no", account);
                    // The locally stored password uses EncryptUtils.hashForCheck, not the MD5
                    // digest sent to the server.
                    sharedPreferUtil.setValue("user_pass", EncryptUtils.hashForCheck(pw));
                    sharedPreferUtil.setValue("user_islogin", true);
                    // 缓存必要信息
                    BaseApplication.getInstance().setUserphone(account);
                    BaseApplication.getInstance().setToken(token);

                    // userInfo is read as a nested map. Its userId is used both as the HX user
                    // name and as the app's user id.
                    Map<String, String> userInfo = (Map<String, String>) retData.get("userInfo");
                    String userId = CommonTools.getStringByMap(userInfo,"userId");
                    BaseApplication.getInstance().setHXUserName(userId);
                    String nickName = CommonTools.getStringByMap(userInfo,"nickName");
                    BaseApplication.getInstance().setUsernickname(nickName);
                    BaseApplication.getInstance().setUserid(userId);

                    // Message 2 makes mHandler open the new-user setup screen.
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } else if (retData.containsKey("result") && retData.get("result").equals("10003")) {
                    CommonTools.showShortToast(SettingPwdActivity.this, "用户名不存在");
                }
            }

            @Override
            public void onFailure(String error, String message) {
                // Login failures are only logged, with no toast, unlike the two requests above.
                Log.e(TAG, message);
            }
        };

        // Assigns the shared field rather than a local.
        object = new JSONObject();
        object.put("userAccount", account);
        object.put("password", Md5Util.getMD5Str(pw));
        object.put("os", 2);
        object.put("osVersion", Build.VERSION.RELEASE);
        object.put("version", CommonTools.getVersion(SettingPwdActivity.this));
        object.put("udid", CommonTools.getUDID(SettingPwdActivity.this));
        // Passes null where the other two requests pass the activity to HttpResponseHandler.
        HttpResponseHandler responseHandler = new HttpResponseHandler(null,
                loadhandler);
        HttpClientUtil.asyncPost(SettingPwdActivity.this,
                "https://api.service.example:8090/media/user/login", object,
                responseHandler);
    }

    /**
     * Chains the flow on the handler's thread. 100 (registered) calls login with the saved phone
     * and password, 2 (logged in) opens NewUserSetActivity with the phone extra, and other codes
     * are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Intent intent = new Intent(SettingPwdActivity.this, NewUserSetActivity.class);
                    intent.putExtra("phone", phoneNum);
                    startActivity(intent);
                    break;
                case 100: // 自动登录
                    login(phoneNum, passWord);
                    break;
                default:
                    break;
            }
        }
    };
}
