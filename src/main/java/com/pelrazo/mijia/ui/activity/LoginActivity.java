/*
 * Runs the phone-and-password login in three steps that hand off to each other through mHandler.
 * login validates the input and checkIsRegisted asks the server whether the phone exists; if it
 * does, message 2 calls loginAuthentication. That method posts the credentials, saves the session
 * to preferences and BaseApplication, and sends message 100, which starts loginHX. loginHX signs
 * into the chat service and sends message 3 to open MainActivity. The account and password fields
 * carry the input between these steps. progressDialog lives from loginHX until a success or
 * failure path dismisses it.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.MiJiaHXSDKHelper;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.EncryptUtils;
import com.pelrazo.mijia.utils.Md5Util;
import com.pelrazo.mijia.utils.NetworkUtils;
import com.pelrazo.mijia.utils.SharedPreferencesUtil;
import com.pelrazo.mijia.utils.StringUtils;
import com.pelrazo.mijia.widget.hx.User;
import com.pelrazo.mijia.widget.hx.UserDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";
	private EditText et_login_count;
	private EditText et_login_password;
	private TextView tv_login_dl;
	private TextView tv_login_signin;
	private TextView tv_istforget;// 忘记密码
	/**
	 * Set by login and again by checkIsRegisted's success path, then read by mHandler case 2 to
	 * start authentication.
	 */
	private String account;
	private String password;
	SharedPreferencesUtil sharedPreferUtil;
	/**
	 * Created only in loginHX; the handler cases 3 and 4 and the chat-login failure paths dismiss
	 * it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Request body, rebuilt for each call by checkIsRegisted and loginAuthentication.
	 */
	private JSONObject object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferUtil = new SharedPreferencesUtil(getApplicationContext());
		// 判断当前软件是否为第一次安装
		int count = sharedPreferUtil.getValue("isFrist", 0);
		if (count == 0) {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);// 调用启动界面
			startActivity(intent);
		}
		// The layout must be set before findViewById, or the view lookups would return null.
		setContentView(R.layout.activity_login);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		et_login_count = (EditText) findViewById(R.id.et_count);
		et_login_password = (EditText) findViewById(R.id.et_password);
		tv_login_dl = (TextView) findViewById(R.id.bt_login);
		tv_login_signin = (TextView) findViewById(R.id.bt_singin);
		tv_istforget = (TextView) findViewById(R.id.txt_forgetpassword);
		tv_login_dl.setOnClickListener(new ClickListener());
		tv_login_signin.setOnClickListener(new ClickListener());
		tv_istforget.setOnClickListener(new ClickListener());
	}

	@Override
	protected void initData() {
		// Prefills the phone saved by the last successful loginAuthentication; the field is empty
		// on a first run.
		et_login_count.setText(sharedPreferUtil.getValue("user_no", ""));
	}

	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 忘记密码
			case R.id.txt_forgetpassword:
				Intent intent = new Intent(LoginActivity.this,
						ResetPwdActivity.class);
				// The result is ignored because onActivityResult is empty.
				startActivityForResult(intent, 1);
				break;
			// 登录
			case R.id.bt_login:
				login();
				break;
			// 注册
			case R.id.bt_singin:
				regist();
				break;

			}
		}
	}

	// 登录事件
	private void login() {
		account = et_login_count.getText().toString().trim();
		password = et_login_password.getText().toString().trim();
		// Checks run in order: empty phone, then empty password, then phone format. Only the first
		// failing check shows its toast, and the network is used only when all of them pass.
		if (account.length() == 0) {
			CommonTools.showShortToast(this, "请输入手机号码");
		} else if (password.length() == 0) {
			CommonTools.showShortToast(this, "请输入密码");
		} else if (!StringUtils.isMobileNO(account)) {
			CommonTools.showShortToast(this, "手机号码格式不正确");
		} else {
			checkIsRegisted(account, password);
		}
	}

	private void checkIsRegisted(final String phone, final String pwd) {

		Loadhandler loadhandler = new Loadhandler() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object data) {
				Map<String, String> result = (Map<String, String>) data;

				// A result of "0" means the phone is unknown. Any other value, or a response with
				// no "result" key, is treated as registered and goes on to authentication.
				if (result.containsKey("result")
						&& result.get("result").equals("0")) {
					CommonTools.showShortToast(LoginActivity.this, "该手机号不存在,请注册");
				} else {

					account = phone;
					password = pwd;
					// Authentication is not called directly here but through mHandler with what 2,
					// which reads the account and password fields just set.
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}

			public void onFailure(String error, String message) {
				CommonTools.showShortToast(LoginActivity.this, message);
			}
		};
		object = new JSONObject();
		object.put("userAccount", phone);

		HttpResponseHandler responseHandler = new HttpResponseHandler(this,
				loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.server.example:8090/media/user/checkisregisted", object,
				responseHandler);
	}


	/**
	 * Only result "0" saves a session. Results "10003" and "10004" show a toast, and any other
	 * result code gives the user no feedback.
	 */
	private void loginAuthentication(final String phone, final String pwd) {

		Loadhandler loadhandler = new Loadhandler() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object data) {
				Map<String, Object> retData = (Map<String, Object>) data;
				if (retData.containsKey("result")
						&& retData.get("result").equals("10003")) {
					CommonTools.showShortToast(LoginActivity.this, "用户名不存在");
				} else if (retData.containsKey("result")
						&& retData.get("result")
								.equals("10004")) {
					CommonTools.showShortToast(LoginActivity.this, "密码错误");
				} else if (retData.containsKey("result")
						&& retData.get("result").equals("0")) {
					// The return value is discarded.
					CommonTools.getStringByMap(retData, "needUpdateContactors");
					String token = CommonTools.getStringByMap(retData, "token");

					sharedPreferUtil.setValue("user_no", phone);
					// The stored value is derived from the plain trimmed password through
					// EncryptUtils, not from the MD5 digest that is sent to the server.
					sharedPreferUtil.setValue("user_pass", EncryptUtils.hashForCheck(pwd));
					sharedPreferUtil.setValue("user_islogin", true);

					// The server's userId becomes both the chat user name and the app user id, so
					// loginHX signs in with it.
					Map<String, String> userInfo = (Map<String, String>) retData
							.get("userInfo");
					String userId = CommonTools.getStringByMap(userInfo,
							"userId");
					String userImg = CommonTools.getStringByMap(userInfo,
							"headimgUrl");
					String nickName = CommonTools.getStringByMap(userInfo,
							"nickName");

					BaseApplication.getInstance().setHXUserName(userId);
					BaseApplication.getInstance().setUsernickname(nickName);
					BaseApplication.getInstance().setUserImg(userImg);
					BaseApplication.getInstance().setUserphone(phone);
					BaseApplication.getInstance().setUserid(userId);
					BaseApplication.getInstance().setToken(token);

					Message msg = new Message();
					msg.what = 100;
					msg.obj = userId;
					mHandler.sendMessage(msg);
				}
			}

			public void onFailure(String error, String message) {
				// Shows the error argument, whereas checkIsRegisted shows the message argument.
				CommonTools.showShortToast(LoginActivity.this, error);
			}
		};
		// From here on, the password field holds the MD5 hex digest instead of the typed text.
		password = Md5Util.getMD5Str(pwd);

		object = new JSONObject();
		object.put("userAccount", phone);
		object.put("password", password);
		object.put("os", 2);
		object.put("osVersion", android.os.Build.VERSION.RELEASE);
		object.put("version", CommonTools.getVersion(this));
		object.put("udid", CommonTools.getUDID(this));

		HttpResponseHandler responseHandler = new HttpResponseHandler(this,
				loadhandler);
		HttpClientUtil
				.asyncPost(this, "https://api.server.example:8090/media/user/login", object, responseHandler);
	}
	

	// 注册事件
	private void regist() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Message codes: 2 starts authentication, 100 starts the chat login, 3 closes the dialog and
	 * opens MainActivity, and 4 only closes the dialog. Cases 3 and 4 assume progressDialog has
	 * already been created by loginHX.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				loginHX();
				break;
			case 2:
				loginAuthentication(account, password);
				break;
			case 3:
				progressDialog.dismiss();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen, so pressing back from MainActivity does not
				// return here.
				finish();
				break;
			case 4:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	private void loginHX() {
		// The network check runs before the dialog exists, so the early return leaves nothing to
		// dismiss.
		if (!NetworkUtils
				.isNetworkAvailable(BaseApplication.applicationContext)) {
			Toast.makeText(BaseApplication.applicationContext, "网络不可用", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		progressDialog = ProgressDialog.show(LoginActivity.this, "", "登录中...");
		// This value was set to the server userId in loginAuthentication.
		final String hxId = BaseApplication.getInstance().getHXUserName();
		EMChatManager.getInstance().login(hxId, "YOUR_HX_PASSWORD", new EMCallBack() {
			@Override
			public void onSuccess() {
				try {
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							// If conversations fail to load, the chat session is logged out and
							// the callback returns before message 3, so the main screen is not
							// opened with a partial login.
							MiJiaHXSDKHelper.getInstance().logout(true, null);
							CommonTools
									.showShortToast(
											BaseApplication.applicationContext,
											"登录失败: 获取好友或群聊失败");
						}
					});
					return;
				}
				// Navigation is queued before the nickname update. A failed update is only logged
				// and does not undo the login.
				Message message = new Message();
				message.what = 3;
				mHandler.sendMessage(message);
				// 更新当前用户的nickname
				String nickname = BaseApplication.getInstance()
						.getUsernickname();
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(nickname);
				if (!updatenick) {
					Log.e("LoginActivity", "更新当前昵称失败");
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The SDK error code and message are not shown; the user sees a generic
						// toast.
						progressDialog.dismiss();
						Toast.makeText(BaseApplication.applicationContext,
								"登录失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Fetches page 0 of the contacts, up to 1000 entries, for the current session and saves them
	 * through UserDao. Nothing is saved when the result is not "0" or the list is empty. Each
	 * field is read with toString and integer fields with parseInt, so a missing key or a
	 * non-numeric value throws and stops the whole batch.
	 */
	private void initializeContacts(){
		// The list is filled inside the asynchronous callback, after this method has already
		// returned.
		final List<User> contactList = new ArrayList<User>();
		Loadhandler loadhandler = new Loadhandler() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;

				if (result.containsKey("result")
						&& result.get("result").equals("0")) {
					List<Map<String, Object>> contacts = (List<Map<String, Object>>) result
							.get("contactors");
					if (contacts.size() > 0) {
						Map<String, Object> map = null;
						
						for (int i = 0; i < contacts.size(); i++) {
							map = contacts.get(i);
							User user = new User();
							user.setUserId(map.get("userId").toString());
							user.setUsername(map.get("nickName").toString());
							user.setNick(map.get("nickName").toString());
							user.setLevel(Integer.parseInt(map.get("level")
									.toString()));
							user.setHeadImg(map.get(
									"headimgUrl").toString());
							user.setCredit(Integer.parseInt(map.get("credit")
									.toString()));
							user.setCreditDegree(map.get("creditDegree")
									.toString());
							user.setAcquaintant(Integer.parseInt(map
									.get("acquaintant").toString()));
							user.setIndustryField(Integer.parseInt(map
									.get("industryField")
									.toString()));
							user.setDutyCode(map.get("dutyCode").toString());
							user.setDutyName(map.get("dutyName").toString());
							user.setIndustryName(map.get("industryName")
									.toString());
							contactList.add(user);
						}
						
						// Contacts are saved in one call, only after every entry has converted.
						UserDao dao = new UserDao(LoginActivity.this);
						dao.saveContactList(contactList);
					}
				}
			}

			public void onFailure(String error, String message) {
				CommonTools.showShortToast(
						BaseApplication.getInstance().getApplicationContext(),
						message);
			}
		};
		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("acquaintant", -1);
		obj.put("page", 0);
		obj.put("pageSize", 1000);

		HttpResponseHandler responseHandler = new HttpResponseHandler(this,
				loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.server.example:8090/media/contactor/getContactors", obj,
				responseHandler);
	}
}
