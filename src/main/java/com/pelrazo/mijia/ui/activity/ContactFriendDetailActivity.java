/*
 * Shows another user's profile fetched from the server and lets the current user open a chat with
 * them or send a friend request. onCreate reads the contact id from the intent, binds the views,
 * then initData starts getUserInfo. Its success callback fills fields, replacing each group with
 * the secrecy text when that group's permission value is nonzero, and posts message 1 to mhandler.
 * The handler copies the fields into views on the main thread, then requests common friends, whose
 * callback fills the adapter lists and posts message 2. MClickListener's branches depend on flag
 * and addFriendPromission, which the profile response sets.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.CommonFriendAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.CommonPopWindow;
import com.pelrazo.mijia.componments.IDialogCmd;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields that the network callbacks write and mhandler reads, so the views
 * only reflect the server data after message 1 has been handled.
 */
public class ContactFriendDetailActivity extends BaseActivity {

	private LinearLayout layParent,layBacicContent,layContactContent,layDetailContent;
	private TextView tvTitle,tvNickName,tvFieldLevel,tvKps,tvKpd,tvKpdIndex,tvIntrestName,tvName,tvIntryDuty,tvCompany,tvField,tvPhone,tvWeixin,tvWeibo,tvMail,
	tvMijia,
	tvSex, tvAge, tvHomeTown, tvWorkSite,tvSchool, tvParize, tvBook, tvFilm, tvFavorField,tvFriendCount,tvNewsCount,tvProjCount;
	
	private ImageView ivHead,btnMore;
	private TextView btAdd,btQyj;
	private RelativeLayout layBasic,layContactInfo,layDetailInfo,layNews,layProject,layKpd,layCommonFrnd;
	private RecyclerView recyView;
	private CommonFriendAdapter comfrndAdapter;
	
	/**
	 * flag is 0 when the response's acquaintant value is -1 and 1 for any other value. The button
	 * label and the button's click branch both read it.
	 */
	private int uField,uLeavel,uKps,flag;
	/**
	 * Each of these strings holds either the server value or the secrecy text in empty, depending
	 * on the permission value of its group.
	 */
	private String uName,industryName,companyName,uDuty,phoneName,uHeadImg,phoneNumber,bindwx,bindemail,bindwb,uAge,
	hometown,workLocation,uSex,schoolName, prizesName, bookName, filmName, newsName,
	fieldName, creditDegree,
	empty;
	
	/**
	 * These values start at 0 and are only changed by a successful profile response. Before that,
	 * a tap on the button sees flag 0 and addFriendPromission 0 and so takes the friend-request
	 * path.
	 */
	private int addFriendPromission,//添加好友限制：0允许加好友
	baseInfoPromission,contactInfoPromission,detailInfoPromission,interestInfoPromission,tagsInfoPromission;//限制
	
	private String userId;//联系人ID
	/**
	 * Only ever appended to, and only when interests are permitted. The list is handed to
	 * FriendInterestActivity.
	 */
	private ArrayList<String> interests = new ArrayList<String>();
	/**
	 * friendImgs and friendNames are parallel lists: index i in both describes the same common
	 * friend. The adapter is built over these same list objects, so entries added later appear
	 * once the adapter is attached.
	 */
	private List<String> friendImgs=new ArrayList<String>();
	private List<String> friendNames=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_friend_detail);
		// getStringExtra gives null when the intent has no "id" extra, and that null is then sent
		// as the "who" value.
		userId = getIntent().getStringExtra("id");
		// Views must be bound before initData, because initData sets the title and the callbacks
		// write into these views.
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		layParent = (LinearLayout) findViewById(R.id.parent_frnd_detail);
		layBacicContent = (LinearLayout) findViewById(R.id.item_basic_content);
		layContactContent = (LinearLayout) findViewById(R.id.item_contact_content);
		layDetailContent = (LinearLayout) findViewById(R.id.item_detail_content);
		// The three content sections are forced visible in code, whatever the layout declares.
		layBacicContent.setVisibility(View.VISIBLE); 
		layContactContent.setVisibility(View.VISIBLE);
		layDetailContent.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvFieldLevel = (TextView) findViewById(R.id.tv_field_level);

		tvKps = (TextView) findViewById(R.id.tv_kps);
		tvKpd = (TextView) findViewById(R.id.tv_kpd);
		tvIntrestName = (TextView) findViewById(R.id.tv_intrest_name);
		tvMijia = (TextView) findViewById(R.id.item_mijia_value);
		tvName = (TextView) findViewById(R.id.item_name_value);
		tvIntryDuty = (TextView) findViewById(R.id.item_duty_value);
		tvCompany = (TextView) findViewById(R.id.item_company_value);
		tvField = (TextView) findViewById(R.id.item_field_value);
		tvPhone = (TextView) findViewById(R.id.item_phone_value);
		tvWeixin = (TextView) findViewById(R.id.item_weixin_value);
		tvWeibo = (TextView) findViewById(R.id.item_weibo_value);
		tvMail = (TextView) findViewById(R.id.item_mail_value);
		tvSex = (TextView) findViewById(R.id.item_sex_value);
		tvAge = (TextView) findViewById(R.id.item_age_value);
		tvHomeTown = (TextView) findViewById(R.id.item_hometown_value);
		tvWorkSite = (TextView) findViewById(R.id.item_worksite_value);
		tvSchool = (TextView) findViewById(R.id.item_school_value);
		tvParize = (TextView) findViewById(R.id.item_parize_value);
		tvBook = (TextView) findViewById(R.id.item_book_value);
		tvFilm = (TextView) findViewById(R.id.item_film_value);
		tvFavorField = (TextView) findViewById(R.id.item_favorfield_value);
		tvFriendCount = (TextView) findViewById(R.id.hy_count);
	

		layBasic = (RelativeLayout) findViewById(R.id.item_basic);
		layContactInfo = (RelativeLayout) findViewById(R.id.item_contact);
		layDetailInfo = (RelativeLayout) findViewById(R.id.item_detail);
		layNews = (RelativeLayout) findViewById(R.id.lay_news);
		layProject = (RelativeLayout) findViewById(R.id.lay_project);
		layKpd = (RelativeLayout) findViewById(R.id.lay_kpd);
		layCommonFrnd=(RelativeLayout) findViewById(R.id.lay_bothFrnd);
		tvNewsCount = (TextView) findViewById(R.id.news_count);
		tvProjCount = (TextView) findViewById(R.id.project_count);
		tvKpdIndex = (TextView) findViewById(R.id.kpd_index);
		btAdd = (TextView) findViewById(R.id.bt_addorchat);
		btQyj = (TextView) findViewById(R.id.bt_qyj);
		recyView=(RecyclerView)findViewById(R.id.id_recyclerview_horizontal);
		// A horizontal layout manager makes the common-friend list scroll sideways.
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyView.setLayoutManager(linearLayoutManager);
		// The adapter is created here but only attached in message 2, so the list has no adapter
		// while there are no common friends.
		comfrndAdapter = new CommonFriendAdapter(this,friendImgs,friendNames);

		// Each view gets its own listener instance, but every instance dispatches through the same
		// switch on the view id.
		btAdd.setOnClickListener(new MClickListener());
		btQyj.setOnClickListener(new MClickListener());
		layBasic.setOnClickListener(new MClickListener());
		layContactInfo.setOnClickListener(new MClickListener());
		layDetailInfo.setOnClickListener(new MClickListener());

		layNews.setOnClickListener(new MClickListener());
		layProject.setOnClickListener(new MClickListener());
		layKpd.setOnClickListener(new MClickListener());
		findViewById(R.id.lay_instrest).setOnClickListener(new MClickListener());

		btnMore = (ImageView) findViewById(R.id.btn_more);
		btnMore.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void initData() {
		// Loaded before getUserInfo runs, because the response callback assigns this text to every
		// field it hides.
		empty = getResources().getString(R.string.secrecy);
		tvTitle.setText(R.string.title_activity_contact_friend_detail);
		getUserInfo(userId);

	}
	
	public void onBack(View v){
		// Closes this screen through AppManager rather than calling finish directly.
		AppManager.getInstance().killActivity(this);
	}

	/**
	 * 获取好友信息
	 * 
	 * @param friendId
	 */
	private void getUserInfo(final String friendId) {
		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// The result is compared with equals against the string "0", so only a string "0"
				// counts as success. On any other result nothing is posted and the views stay
				// unfilled.
				if (result.containsKey("result")
						&& result.get("result").equals("0")
						&& result.containsKey("userInfo")) {
					Map<String, Object> userInfo = (Map<String, Object>) result
							.get("userInfo");
					// Example: acquaintant -1 gives flag 0 (friend request). A value such as 2
					// gives flag 1 (chat).
					if (CommonTools.getIntegerByMap(userInfo, "acquaintant") == -1) {
						flag = 0;
					} else {
						flag = 1;

					}

					//这些信息，如果值是0的话，就取真实值，否则显示保密
					addFriendPromission = CommonTools.getIntegerByMap(userInfo, "addFriendPromission");
					baseInfoPromission = CommonTools.getIntegerByMap(userInfo, "baseInfoPromission");
					contactInfoPromission = CommonTools.getIntegerByMap(userInfo, "contactInfoPromission");
					detailInfoPromission = CommonTools.getIntegerByMap(userInfo, "detailInfoPromission");
					interestInfoPromission = CommonTools.getIntegerByMap(userInfo, "interestInfoPromission");
					tagsInfoPromission = CommonTools.getIntegerByMap(userInfo, "tagsInfoPromission");
					
					uHeadImg = CommonTools.getStringByMap(userInfo, "headimgUrl");
					uName = CommonTools.getStringByMap(userInfo, "nickName");
					uField = CommonTools.getIntegerByMap(userInfo, "industryField");
					uLeavel = CommonTools.getIntegerByMap(userInfo, "level", 4);
					uKps = CommonTools.getIntegerByMap(userInfo, "credit");
					creditDegree = CommonTools.getStringByMap(userInfo, "creditDegree");
					
					// When base info is hidden, all four fields get the secrecy text. When it is
					// visible but there is no company list, company and duty become empty strings
					// instead.
					if(baseInfoPromission == 0) {
						phoneName = CommonTools.getStringByMap(userInfo, "phoneName");
						Map<String, Object> industry = (Map<String, Object>) userInfo.get("industry");
						if(industry != null) industryName = CommonTools.getStringByMap(industry, "name");
						List<Map<String, Object>> company = (List<Map<String, Object>>) userInfo.get("company");
						if (company != null && company.size() > 0) {
							companyName = CommonTools.getStringByMap(company.get(0), "name");
							uDuty = CommonTools.getStringByMap(company.get(0), "duties");
						} else {
							companyName = "";
							uDuty = "";
						}
					} else {
						phoneName = empty;
						industryName = empty;
						companyName = empty;
						uDuty = empty;
					}
					
					// Phone number, WeChat, email and Weibo are shown or hidden together as one
					// group.
					if(contactInfoPromission ==0) {
						phoneNumber = CommonTools.getStringByMap(userInfo, "phoneNumber");
						bindwx = CommonTools.getStringByMap(userInfo, "bindwx");
						bindemail = CommonTools.getStringByMap(userInfo, "bindemail");
						bindwb = CommonTools.getStringByMap(userInfo, "bindwb");
					} else {
						phoneNumber = empty;
						bindwx = empty;
						bindemail = empty;
						bindwb = empty;
					}
					if(detailInfoPromission == 0) {
						// A sex value of 0 picks the first label and any other value picks the
						// second.
						uSex = CommonTools.getIntegerByMap(userInfo, "sex") == 0 ? "男" : "女";

						String birthdate = CommonTools.getStringByMap(userInfo,
								"birthDate");
						// birthDate is parsed as epoch milliseconds. A non-numeric string throws
						// NumberFormatException inside the callback, and an empty value shows age
						// "0".
						if (!StringUtils.isEmpty(birthdate)) {
							Long ltime = Long.parseLong(birthdate);
							int age = StringUtils.getAge(new Date(ltime));
							uAge = "" + age;
						} else {
							uAge = "0";
						}

						hometown = CommonTools.getStringByMap(userInfo,
								"hometown");
						workLocation = CommonTools.getStringByMap(userInfo,
								"workLocation");
						// Even when detail info is visible, school, prizes, book, film, news and
						// field are all set to the secrecy text.
						schoolName = empty;
						prizesName = empty;
						bookName =empty;
						filmName = empty;
						newsName = empty;
						fieldName = empty;
					} else {
						uSex = empty;
						uAge = empty;
						hometown = empty;
						workLocation = empty;
						schoolName = empty;
						prizesName = empty;
						bookName =empty;
						filmName = empty;
						newsName = empty;
						fieldName = empty;
					}
					
					if(interestInfoPromission==0) {
						List<String> instrests_ = (List<String>) userInfo.get("interests");
						if (instrests_ != null && instrests_.size() > 0) {
							// Interests are appended only when the group is permitted and the
							// server sent at least one.
							interests.addAll(instrests_);
						}
					}
					// Posted only after every field above has been assigned, so the handler reads
					// a complete set of values.
					Message message = new Message();
					message.what = 1;
					mhandler.sendMessage(message);
					if(tagsInfoPromission==0) {
					}

					
				}
			}

			@Override
			public void onFailure(String error, String message) {

			}

		};
		// The body identifies the current user by id and token and names the viewed contact as
		// "who".
		JSONObject object = new JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		object.put("who", friendId);
		// HttpResponseHandler wraps loadhandler, and the loadhandler methods run when asyncPost
		// completes.
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://media.app.example:8090/media/user/getUserInfo",
				object, responseHandler);

	}

	/**
	 * Created as a field initializer while the activity is constructed, so the no-argument Handler
	 * is tied to that thread's Looper. Callbacks post here, and view updates therefore run on that
	 * Looper.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// An empty image URL loads the local default head image instead. Both paths crop
				// the image to a circle.
				if (!StringUtils.isEmpty(uHeadImg)) {
					Picasso.with(ContactFriendDetailActivity.this).load(uHeadImg)
							.placeholder(R.mipmap.new_head)
							.transform(new CircleTransform())
							.into(ivHead);
				} else {
					Picasso.with(ContactFriendDetailActivity.this).load(R.mipmap.new_head)
							.transform(new CircleTransform()).into(ivHead);
				}

				tvNickName.setText(uName);
				tvFieldLevel.setText(uLeavel + "");
				// The level badge background is looked up in ParamConstants.FieldMap using the
				// industry field code.
				tvFieldLevel.setBackgroundResource(ParamConstants.FieldMap
						.get(uField));

				tvKps.setText(uKps + "");
				tvKpd.setText(creditDegree);
				tvKpdIndex.setText(creditDegree);
				tvName.setText(phoneName);
				// Industry and duty are joined with a slash, e.g. "Finance/Manager"; when base
				// info is hidden, both halves are the secrecy text.
				tvIntryDuty.setText(industryName + "/" + uDuty);
				tvCompany.setText(companyName);
				// The field name is only looked up when base info is visible.
				tvField.setText(baseInfoPromission == 0 ? ParamConstants.FieldNameMap
						.get(uField) : empty);
				tvPhone.setText(phoneNumber);
				tvMijia.setText("");
				tvWeixin.setText(bindwx);
				tvWeibo.setText(bindwb);
				tvMail.setText(bindemail);
				tvSex.setText(uSex);
				tvAge.setText(uAge);
				tvHomeTown.setText(hometown);
				tvWorkSite.setText(workLocation);
				tvSchool.setText(schoolName);
				tvParize.setText(prizesName);
				tvBook.setText(bookName);
				tvFilm.setText(newsName);
				tvFavorField.setText(fieldName);

				tvKpdIndex.setText(creditDegree);

				// 获取好友共有好友
				getCommonFriends(userId);
				// The same flag that picks this label also picks the click branch for this button.
				String s = flag == 1? "发消息" : "加好友";
				btAdd.setText(s);
				break;

			case 2:
			    layCommonFrnd.setVisibility(View.VISIBLE);
				// msg.obj is the friend count from the callback; for example, 3 gives "共3人".
				tvFriendCount.setText("共"+msg.obj.toString()+"人");
				// Both lists are already filled when this message arrives, so attaching the
				// adapter shows every entry at once.
				recyView.setAdapter(comfrndAdapter);
				break;
				
			}
		}
	};

	/**
	 * 添加好友
	 * 
	 * @param friendId
	 */
	private void addContactor(String friendId) {
		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				if (result.containsKey("result")
						&& result.get("result").equals("0")) {
					// Only a string "0" result shows the toast; other results and failures show
					// nothing.
					CommonTools.showShortToast(ContactFriendDetailActivity.this, "已发出邀请");
				}
			}

			@Override
			public void onFailure(String error, String message) {

			}

		};
		JSONObject object = new JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		// begger is the current user's own id, and applyReason is always sent as an empty string.
		object.put("begger", BaseApplication.getInstance().getUserid());
		object.put("targetFriend", friendId);
		object.put("applyReason", "");
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://media.app.example:8090/media/"
				+ "applyandapprove/addFriendApply", object, responseHandler);
	}

	/**
	 * 获取共同好友列表
	 * 
	 * @param friendId
	 */
	private void getCommonFriends(String friendId) {
		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				if (result.containsKey("result")
						&& result.get("result").equals("0")
						&& result.containsKey("friends")) {
					List<Map<String, Object>> friends = (List<Map<String, Object>>) result
							.get("friends");
					// With no common friends, message 2 is never posted, so the section keeps its
					// layout visibility and the list gets no adapter.
					if (friends != null && friends.size() > 0) {
						for(Map<String,Object> map:friends){
							friendImgs.add(CommonTools.getStringByMap(map, "headimgUrl"));
							friendNames.add(CommonTools.getStringByMap(map, "nickName"));
						}
						Message message = new Message();
						message.what=2;
						// This is the size of one page, so with pageSize 20 the count shown is at
						// most 20.
						message.obj=friends.size();
						mhandler.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(String error, String message) {

			}

		};
		JSONObject object = new JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		object.put("who", friendId);
		// Only the first page of 20 is requested.
		object.put("page", 0);
		object.put("pageSize", 20);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://media.app.example:8090/media/"+ "contactor/getBothFriends", object, responseHandler);
	}

	/**
	 * 获取好友印象
	 * 
	 * @param friendId
	 */
	private void getImpress(String friendId) {
		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onFailure(String error, String message) {

			}

		};
		// The body names the contact under the key "contactor" and, unlike the other requests, is
		// not handed to asyncPost.
		JSONObject object = new JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		object.put("contactor", friendId);
	}

	private void yijin() {
	}

	/**
	 * Dispatches each click by view id: the news, project and credit sections open
	 * WebViewActivity, the button either chats or adds a friend, and the interest section opens
	 * the interest list.
	 */
	class MClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.lay_news:
				String userid=BaseApplication.getInstance().getUserid();
				String who=ContactFriendDetailActivity.this.userId;
				intent = new Intent(ContactFriendDetailActivity.this, WebViewActivity.class);
				intent.putExtra("title","他的新闻");
				// The news page gets the current user id, the viewed contact id, page 0 and
				// pageSize 5.
				intent.putExtra("url", "https://media.app.example:8090/media/h5/myTrend?userId="+userid+"&who="+who+"&page=0&pageSize=5");
				startActivity(intent);
				break;

			case R.id.lay_project:
				String userId1=BaseApplication.getInstance().getUserid();
				String who1=ContactFriendDetailActivity.this.userId;
				intent = new Intent(ContactFriendDetailActivity.this, WebViewActivity.class);
				intent.putExtra("title","他的任务");
				// Same userId and who pair as the news page, but without paging parameters.
				intent.putExtra("url", "/h5/whosTask?userId="+userId1+"&who="+who1);
				startActivity(intent);
				break;

			case R.id.lay_kpd:
				String userId2=BaseApplication.getInstance().getUserid();
				String who2=ContactFriendDetailActivity.this.userId;
				intent = new Intent(ContactFriendDetailActivity.this, WebViewActivity.class);
				intent.putExtra("title","他的靠谱度");
				intent.putExtra("url", "/h5/myCredit?userId="+userId2+"&who="+who2);
				startActivity(intent);
				break;
			case R.id.bt_addorchat:
				if(flag==1){
					// The intent is built with the application context but started from this
					// activity, with chat type 1 and the contact's nickname.
					Intent chatActivityIntent = new Intent(BaseApplication.applicationContext, ChatActivity.class);
					chatActivityIntent.putExtra("userId", userId);
					chatActivityIntent.putExtra("userName",uName);
					chatActivityIntent.putExtra("chatType", 1);
					startActivity(chatActivityIntent);
				} else {
					// Only a value of 0 sends the request. Any other value shows a warning popup,
					// whose two commands have empty bodies, so closing it does nothing else.
					if(addFriendPromission==0) {
						addContactor(userId);
					} else {
						int img = R.mipmap.dialog_warn;
						 // CommonPopWindow reads these keys: tip, content, and cmd1 and cmd2 for
						 // the two button labels.
						 HashMap<String, String> dataMap = new HashMap<String, String>() {
							{
								put("tip", "回复");
								put("content",getResources().getString(R.string.addfrnd_huifu));
								put("cmd1", "确定");
								put("cmd2", "返回");
							}
						};
						CommonPopWindow popwindow = new CommonPopWindow(ContactFriendDetailActivity.this, new IDialogCmd() {
							@Override
							public void cmd1() {

							}
							@Override
							public void cmd2() {

							}
						}, dataMap,img);
						// The popup is anchored to the root layout and centred with no offset.
						popwindow.showAtLocation(layParent,Gravity.CENTER,0,0);
					}
				}
				break;

			case R.id.lay_instrest:
				Intent xqIntent = new Intent(
						ContactFriendDetailActivity.this,
						FriendInterestActivity.class);
				// The interests list is passed under the key "interst", and the activity is
				// started with request code 2.
				xqIntent.putStringArrayListExtra("interst", interests);
				startActivityForResult(xqIntent, 2);
				break;
			}
		}

	}

}
