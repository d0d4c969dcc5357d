/*
 * Shows the signed-in user's profile and saves each edit as soon as it is made. onCreate runs
 * initView, which ties every profile row to a DetailClickListener, and then initData, which
 * requests the profile; GetUserInfoCallback fills the text views and interest tags from the reply.
 * A tap either opens a text, radio or date popup, whose confirm updates the label and posts one
 * Field, or starts a selector screen whose answer comes back through onActivityResult under
 * request codes 1 to 5. saveUserInfo turns any list of Field maps into one modifyUserInfo request,
 * and ModifyInfoCallback reports the outcome. The interests and prizes lists are shared with the
 * child screens and refilled in place.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.IDialogEdit;
import com.pelrazo.mijia.componments.ListContainer;
import com.pelrazo.mijia.componments.SelectRadioPopWindow;
import com.pelrazo.mijia.componments.SetValuePopWindow;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.StringUtils;
import com.pelrazo.mijia.widget.datepicker.DateWindow;
import com.pelrazo.mijia.widget.datepicker.IPickDate;
import com.pelrazo.mijia.widget.flowlayout.TagAdapter;
import com.pelrazo.mijia.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyInfoDetailActivity extends BaseActivity {

	private View	basicView;

	private InputMethodManager	inputMethodManager;
	/**
	 * Holds the interest tags shown in interestFlowLayout. It is cleared and refilled in place,
	 * never replaced, so an adapter built over it sees the new entries after notifyDataChanged.
	 */
	ArrayList			interests = new ArrayList();

	TextView nameView, sexView, ageView, birthView, dutyView, companyView, prizeView,
			workAddressView, hometownView, bookView, filmView, newsView, fieldView,
			mailView, qqView, weiboView, weixinView;
	
	TagFlowLayout interestFlowLayout;
	
	TagAdapter interestAdapter;
	View parentDetailView;

	String nicknameTemp;
	String		ageTemp;
	String typeTemp;
	String bookTemp;
	String industryName;
	String		positionTemp;
	String		prizeTemp;
	String		mailTemp;
	String		qqTemp;
	String		weiboTemp;
	String		weixinTemp;
	String		companyTemp;
	String		dutyTemp;
	String		sexTemp;
	String		birthTemp;
	String hometownTemp;
	String workAddressTemp;
	String filmTemp;
	
	private final String emptyText = "";

	/**
	 * Builds the body {userId, token, userInfo} from a list of Field maps and posts it
	 * asynchronously. Each map's dataType decides where its value goes: 1 stores the string under
	 * its key in userInfo, 2 parses it to an int first, and any other type goes into a nested
	 * "industry" object. For example, the industry result [name=position (3), code=icode (3)]
	 * gives userInfo {industry: {name, code}}. The same list is handed to ModifyInfoCallback so it
	 * can spot a nickname change after success.
	 */
	private void saveUserInfo(List list) {
		ModifyInfoCallback callback = new ModifyInfoCallback(this, list);

		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());

		JSONObject jsonUserInfo = new JSONObject();
		JSONObject industry = null;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			// Every element must be a HashMap with key, dataType and value entries; a null key or
			// value throws at toString.
			HashMap map = (HashMap) iterator.next();
			// Field stores dataType as a boxed Integer, so equals(1) matches it, while a dataType
			// stored as any other type falls through to the industry branch.
			if (map.get("dataType").equals(1)) {
				jsonUserInfo.put(map.get("key").toString(), map.get("value").toString());
			} else if (map.get("dataType").equals(2)) {
				// The value must be a decimal integer string, such as the sex index "1", or
				// parseInt throws NumberFormatException.
				jsonUserInfo.put(map.get("key").toString(),
						Integer.parseInt(map.get("value").toString()));
			} else {
				// The industry object is created on first use, so the request carries an
				// "industry" key only when at least one dataType-3 field is in the list.
				if (industry == null) {
					industry = new JSONObject();
				}
				industry.put(map.get("key").toString(), map.get("value").toString());
			}
		}
		if (industry != null) {
			jsonUserInfo.put("industry", industry);
		}
		jsonRequest.put("userInfo", jsonUserInfo);

		HttpClientUtil.asyncPost(this, "https://api.service.example:8090/media/user/modifyUserInfo", jsonRequest,
				new HttpResponseHandler(this, callback));
	}
	
	/**
	 * Filled from the loaded profile and handed to MyInfoPrizeActivity as the "prizes" extra; the
	 * name of its first entry is what prizeView shows.
	 */
	ArrayList abilityList = new ArrayList();
	ArrayList prizes = new ArrayList();
	ArrayList resourceList = new ArrayList();
	
	/**
	 * Requests the profile with "who" set to the signed-in user's own id; GetUserInfoCallback
	 * renders the reply.
	 */
	private void loadUserInfo(){
		GetUserInfoCallback callback = new GetUserInfoCallback(this);
		
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());
		jsonRequest.put("who", UserSession.getUserId());
		
		HttpClientUtil.asyncPost(this, "https://api.service.example:8090/media/user/getUserInfo", jsonRequest, new HttpResponseHandler(this, callback));
	}

	private View basicContentView;
	private View	nicknameLayout, sexLayout, birthLayout, industryLayout;
	
	/**
	 * Must run after setContentView. Each tappable row gets a DetailClickListener that dispatches
	 * on the row's view id, and the basic content section starts expanded.
	 */
	@Override
	protected void initView() {
		basicView = findViewById(R.id.item_basic);
		parentDetailView = findViewById(R.id.parent_frnd_detail);

		basicContentView = findViewById(R.id.item_basic_content);
		// Tapping item_basic later toggles this section between VISIBLE and GONE.
		basicContentView.setVisibility(View.VISIBLE);
		nicknameLayout = findViewById(R.id.lay_nickname);
		sexLayout = findViewById(R.id.lay_sex);
		birthLayout = findViewById(R.id.lay_birth);
		industryLayout = findViewById(R.id.lay_industry);

		basicView.setOnClickListener(new DetailClickListener(this));

		
		nicknameLayout.setOnClickListener(new DetailClickListener(this));
		
		sexLayout.setOnClickListener(new DetailClickListener(this));
		
		birthLayout.setOnClickListener(new DetailClickListener(this));
		
		industryLayout.setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_company_duty).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_mail).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_weibo).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_weixin).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_qq).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_prize).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_work_address).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_hometown).setOnClickListener(new DetailClickListener(this));
		
		findViewById(R.id.lay_book).setOnClickListener(new DetailClickListener(this));

		birthView = findView(R.id.item_birth_value);
		nameView = findView(R.id.item_name_value);
		dutyView = findView(R.id.item_duty_value);
		sexView = findView(R.id.item_sex_value);
		ageView = findView(R.id.item_age_value);
		companyView = findView(R.id.item_company_value);
		prizeView = findView(R.id.item_prize_value);
		workAddressView = findView(R.id.item_work_address_value);
		hometownView = findView(R.id.item_hometown_value);
		bookView = findView(R.id.item_book_value);
		filmView = findView(R.id.item_film_value);
		newsView = findView(R.id.item_news_value);
		fieldView = findView(R.id.item_field_value);
		mailView = findView(R.id.item_mail_value);
		weiboView = findView(R.id.item_weibo_value);
		weixinView = findView(R.id.item_weixin_value);
		qqView = findView(R.id.item_qq_value);

		// No adapter is set here; one is attached when the profile arrives or when an interest
		// result returns.
		interestFlowLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout);
		
		findViewById(R.id.lay_instrest_content).setOnClickListener(new DetailClickListener(this));

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Sets the title, then starts the asynchronous load; until the callback runs, the value views
	 * stay empty.
	 */
	@Override
	protected void initData(){
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_activity_my_info_detail);
		
		loadUserInfo();
	}

	/**
	 * Hides the keyboard only when the window is not in the STATE_HIDDEN input mode and some view
	 * has focus, because the window token is taken from the focused view.
	 */
	void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Handles only RESULT_OK answers. The request codes match those DetailClickListener starts: 1
	 * industry, 2 interests, 3 prizes, 4 work address, 5 hometown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			default:
				break;
			case 2:
				// The shared list is replaced in place; an adapter is created here only when the
				// profile load has not already made one.
				ArrayList<String> interestList = intent.getStringArrayListExtra("interests");
				interests.clear();
				interests.addAll(interestList);
				if (interestAdapter == null) {
					interestAdapter = new TagDisplayAdapter(this, interests, LayoutInflater.from(this));
					interestFlowLayout.setAdapter(interestAdapter);
				}
				interestAdapter.notifyDataChanged();
				break;

			case 1:
				// The label shows "industry/position", for example "Finance/Analyst". Only the
				// position and the code are sent, both as dataType-3 fields nested under industry.
				industryName = intent.getStringExtra("industry");
				String position = intent.getStringExtra("position");
				String industryCode = intent.getStringExtra("icode");
				dutyView.setText(industryName + "/" + position);
				
				ArrayList list = new ArrayList();
				IndustryField industryField = new IndustryField(this, position);
				IndustryCodeField industryCodeField = new IndustryCodeField(this, industryCode);
				list.add(industryField);
				list.add(industryCodeField);
				
				saveUserInfo(list);
				break;

			case 5:
				// Province and city are joined with one space, for example "Zhejiang Hangzhou",
				// and sent as a text field. The extra key is spelled "provice", as the selector
				// puts it.
				String hometown = intent.getStringExtra("provice") + " " + intent.getStringExtra("city");
				hometownView.setText(hometown);
				ArrayList hometownList = new ArrayList();
				hometownList.add(new HometownField(this, hometown));
				
				saveUserInfo(hometownList);
				break;

			case 4:
				String workAddress = intent.getStringExtra("provice") + " " + intent.getStringExtra("city");
				workAddressView.setText(workAddress);
				ArrayList addressList = new ArrayList();
				addressList.add(new LocationField(this, workAddress));
				
				saveUserInfo(addressList);
				break;

			// Only the label changes for this code; no request is sent from here.
			case 3:
				prizeView.setText(intent.getStringExtra("prize"));
				break;
			}
	}

	public void onBack(View view) {
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * The order matters: layout first, then initView to find the views, then initData, which needs
	 * tv_title and starts the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_detail);
		initView();
		initData();

	}

	/** 要保存的一项资料：dataType 1 文字，2 数字，3 行业 */
	static class Field extends HashMap<String, Object> {
		/**
		 * dataType is autoboxed to Integer, which is what the equals(1) and equals(2) checks in
		 * saveUserInfo match against.
		 */
		Field(String key, int dataType, Object value) {
			put("key", key);
			put("dataType", dataType);
			put("value", value);
		}
	}

	/**
	 * Text field sent under "hometown".
	 */
	static class HometownField extends Field {
		HometownField(Activity activity, String hometown) {
			super("hometown", 1, hometown);
		}
	}

	/**
	 * Text field sent under "workLocation".
	 */
	static class LocationField extends Field {
		LocationField(Activity activity, String location) {
			super("workLocation", 1, location);
		}
	}

	/**
	 * dataType 3 nests this under industry.name; the value given is the position string returned
	 * by the industry selector.
	 */
	static class IndustryField extends Field {
		IndustryField(Activity activity, String position) {
			super("name", 3, position);
		}
	}

	/**
	 * dataType 3 nests this under industry.code.
	 */
	static class IndustryCodeField extends Field {
		IndustryCodeField(Activity activity, String code) {
			super("code", 3, code);
		}
	}

	/** 显示读取的资料 */
	static class GetUserInfoCallback extends Loadhandler {
		private final MyInfoDetailActivity activity;

		GetUserInfoCallback(MyInfoDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// The reply must be a Map; when it has no userInfo, every view is left as it was.
			Map userInfo = (Map) ((Map) data).get("userInfo");
			if (userInfo == null) {
				return;
			}
			activity.nameView.setText(CommonUtils.getString(userInfo, "nickName"));
			// A sex of 0 shows "男"; any other value shows "女".
			activity.sexView.setText(CommonUtils.getInt(userInfo, "sex") == 0 ? "男" : "女");
			String birth = CommonUtils.getString(userInfo, "birthDate");
			// birthDate arrives as a string of epoch milliseconds, and an empty string leaves the
			// label blank. Any other non-numeric text makes Long.parseLong throw.
			activity.birthView.setText(birth.isEmpty() ? "" : StringUtils.getDateString(Long.parseLong(birth)));
			// The duty label shows only the name from the nested industry map.
			activity.dutyView.setText(CommonUtils.getString((Map) userInfo.get("industry"), "name"));
			activity.companyView.setText(CommonUtils.getString(userInfo, "companyName"));
			activity.workAddressView.setText(CommonUtils.getString(userInfo, "workLocation"));
			activity.hometownView.setText(CommonUtils.getString(userInfo, "hometown"));
			activity.mailView.setText(CommonUtils.getString(userInfo, "bindemail"));
			activity.weiboView.setText(CommonUtils.getString(userInfo, "bindwb"));
			activity.weixinView.setText(CommonUtils.getString(userInfo, "bindwx"));
			activity.qqView.setText(CommonUtils.getString(userInfo, "qq"));
			// Both lists are cleared and refilled in place, because the same list objects are
			// passed to child screens and adapters.
			activity.prizes.clear();
			if (userInfo.get("prizes") != null) {
				activity.prizes.addAll((List) userInfo.get("prizes"));
			}
			activity.prizeView.setText(activity.prizes.isEmpty() ? ""
					: CommonUtils.getString((Map) activity.prizes.get(0), "name"));
			activity.interests.clear();
			if (userInfo.get("interests") != null) {
				activity.interests.addAll((List) userInfo.get("interests"));
			}
			// Each load builds a new adapter, which replaces any adapter created earlier by
			// onActivityResult.
			activity.interestAdapter = new TagDisplayAdapter(activity, activity.interests,
					LayoutInflater.from(activity));
			activity.interestFlowLayout.setAdapter(activity.interestAdapter);
		}

		/**
		 * Failures are ignored, so the views keep their previous text.
		 */
		@Override
		public void onFailure(String error, String message) {
		}
	}

	/** 保存后提示；改了昵称时同时更新本地的昵称 */
	static class ModifyInfoCallback extends Loadhandler {
		private final MyInfoDetailActivity activity;
		private final List fields;

		ModifyInfoCallback(MyInfoDetailActivity activity, List fields) {
			this.activity = activity;
			this.fields = fields;
		}

		@Override
		public void onSuccess(Object data) {
			// Success requires result to be the string "0"; any other value, including a numeric
			// 0, is handled as a failure.
			if (!"0".equals(((Map) data).get("result"))) {
				onFailure("", "");
				return;
			}
			// When one of the saved fields is nickName, the app-wide nickname is updated too, so
			// other screens show the new name.
			for (Object field : fields) {
				if ("nickName".equals(((Map) field).get("key"))) {
					BaseApplication.getInstance().setUsernickname(((Map) field).get("value").toString());
				}
			}
			CommonUtils.showToast(activity, "保存成功");
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.showToast(activity, "修改出现异常");
		}
	}

	/** 点击各项资料：文字在弹出框里修改，其他打开对应的选择界面 */
	static class DetailClickListener implements View.OnClickListener {
		private final MyInfoDetailActivity activity;

		DetailClickListener(MyInfoDetailActivity activity) {
			this.activity = activity;
		}

		/**
		 * Opens a text-input popup centred over parentDetailView. Confirm writes the text to the
		 * given view and saves it as a dataType-1 field under key; cancel changes nothing.
		 */
		private void edit(String tip, final TextView view, final String key) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("tip", tip);
			new SetValuePopWindow(activity, new IDialogEdit() {
				@Override
				public void confirm(Object value) {
					view.setText(value.toString());
					save(new Field(key, 1, value.toString()));
				}

				@Override
				public void cancle() {
				}
			}, dataMap).showAtLocation(activity.parentDetailView, Gravity.CENTER, 0, 0);
		}

		/**
		 * Wraps a single field in a list so it goes through the same saveUserInfo path as
		 * multi-field saves.
		 */
		private void save(Field field) {
			ArrayList list = new ArrayList();
			list.add(field);
			activity.saveUserInfo(list);
		}

		/**
		 * The request code passed here is the one onActivityResult switches on.
		 */
		private void pick(Class<?> screen, int requestCode) {
			activity.startActivityForResult(new Intent(activity, screen), requestCode);
		}

		@Override
		public void onClick(View v) {
			// The keyboard is hidden first, so it does not cover the popup or the next screen.
			activity.hideKeyboard();
			switch (v.getId()) {
			case R.id.item_basic:
				activity.basicContentView.setVisibility(activity.basicContentView.getVisibility() == View.VISIBLE
						? View.GONE : View.VISIBLE);
				break;
			case R.id.lay_nickname:
				edit("请输入昵称", activity.nameView, "nickName");
				break;
			case R.id.lay_company_duty:
				edit("请输入公司", activity.companyView, "companyName");
				break;
			case R.id.lay_mail:
				edit("请输入邮箱", activity.mailView, "bindemail");
				break;
			case R.id.lay_weibo:
				edit("请输入微博", activity.weiboView, "bindwb");
				break;
			case R.id.lay_weixin:
				edit("请输入微信", activity.weixinView, "bindwx");
				break;
			case R.id.lay_qq:
				edit("请输入QQ", activity.qqView, "qq");
				break;
			case R.id.lay_sex:
				HashMap<String, String> sexMap = new HashMap<String, String>();
				sexMap.put("tip", "请选择性别");
				new SelectRadioPopWindow(activity, new IDialogEdit() {
					@Override
					public void confirm(Object value) {
						Map choice = (Map) value;
						activity.sexView.setText(CommonUtils.getString(choice, "value"));
						// The chosen index is saved as dataType 2, so it is sent as an integer,
						// while the label shows the choice's "value" text.
						save(new Field("sex", 2, CommonUtils.getInt(choice, "index")));
					}

					@Override
					public void cancle() {
					}
				}, sexMap, R.layout.custom_select_sex_radio_dialog).showAtLocation(activity.parentDetailView,
						Gravity.CENTER, 0, 0);
				break;
			case R.id.lay_birth:
				new DateWindow(activity, new IPickDate() {
					@Override
					public void onPickDate(int year, int month, int day) {
						// clear() zeroes the time fields, so the millis point to midnight of the
						// chosen day in the default time zone. Calendar months are zero-based, so
						// a picked month of 3 is set as 2.
						Calendar birth = Calendar.getInstance();
						birth.clear();
						birth.set(year, month - 1, day);
						activity.birthView.setText(StringUtils.getDateString(birth.getTimeInMillis()));
						save(new Field("birthDate", 1, String.valueOf(birth.getTimeInMillis())));
					}

					@Override
					public void onCancelPickDate() {
					}
				}).showAtLocation(activity.parentDetailView, Gravity.CENTER, 0, 0);
				break;
			case R.id.lay_industry:
				pick(IndustrySelectorActivity.class, 1);
				break;
			case R.id.lay_instrest_content:
				// Passes the current tags; the edited list comes back under request code 2.
				activity.startActivityForResult(new Intent(activity, MyInfoInterestLabelActivity.class)
						.putStringArrayListExtra("interests", activity.interests), 2);
				break;
			case R.id.lay_prize:
				// The shared prize list goes out as a serializable extra; the first prize's name
				// comes back under code 3.
				activity.startActivityForResult(new Intent(activity, MyInfoPrizeActivity.class)
						.putExtra("prizes", activity.prizes), 3);
				break;
			case R.id.lay_work_address:
				pick(CitySelectorActivity.class, 4);
				break;
			case R.id.lay_hometown:
				pick(CitySelectorActivity.class, 5);
				break;
			// Opens the book list with category 1 and an empty list. It is started without a
			// request code, so no result returns here.
			case R.id.lay_book:
				activity.startActivity(new Intent(activity, MyInfoFavoriteActivity.class).putExtra("categary", 1)
						.putExtra("list", new ListContainer(new ArrayList())));
				break;
			default:
				break;
			}
		}
	}
}
