/*
 * Loads the signed-in user's own profile from the server and shows it in a detail screen, one
 * section each for basic, contact, detail and interest data. onCreate binds the views, then
 * initData loads the "secrecy" placeholder text and starts getUserInfo. getUserInfo posts an async
 * request, and its onSuccess callback copies the response into the activity's fields. Each section
 * is either read from the response or replaced by the placeholder, depending on its permission
 * flag. onSuccess then sends message 1 to mhandler, which writes every stored field into its view,
 * so the fields are the state shared between the callback and the handler. Tapping the interest
 * row opens FriendInterestActivity with the collected interest list.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The profile values are held in fields between the network callback and the handler, rather than
 * being passed in the message.
 */
public class MyDetailInfoActivity extends BaseActivity {

    private int flag;
    private ImageView ivHead;
    private TextView tvTitle;
    private TextView tvNickName, tvFieldLevel, tvKps, tvKpd, tvIntrestName;
    private TextView tvMijia, tvName, tvIntryDuty, tvCompany, tvField, tvPhone, tvWeixin,
            tvWeibo, tvMail, tvSex, tvAge, tvHomeTown, tvWorkSite, tvSchool, tvParize, tvBook,
            tvFilm, tvFavorField, tvFriendCount;
    private RelativeLayout layBasic, layContactInfo, layDetailInfo, layNews, layProject, layKpd,
            layInterest, layCommonFrnd;
    private LinearLayout layParent;
    private LinearLayout layBacicContent, layContactContent, layDetailContent;
    private TextView tvNewsCount, tvProjCount, tvKpdIndex, tvXqCount;
    /**
     * uField is a code used as the key into ParamConstants.FieldMap and FieldNameMap, and uLeavel
     * and uKps are shown as plain numbers.
     */
    private int uField, uLeavel, uKps;
    private String uName, uDuty, uHeadImg, uSex, uAge;
    private String creditDegree;
    private String industryName, companyName;
    private String phoneName, phoneNumber, bindwx, bindemail, bindwb, hometown, workLocation,
            schoolName, prizesName, bookName, filmName, newsName, fieldName;
    private ArrayList<String> interests = new ArrayList<String>();
    private String userId;
    /**
     * For each permission flag, 0 means the section is read from the response; any other value
     * makes onSuccess fill that section with the placeholder text instead.
     */
    private int addFriendPromission, baseInfoPromission, contactInfoPromission, detailInfoPromission, interestInfoPromission;
    /**
     * Holds the secrecy placeholder string, which is loaded in initData before getUserInfo runs so
     * that onSuccess can assign it to hidden fields.
     */
    private String empty;

    private List<String> friendImgs = new ArrayList<String>();
    private List<String> friendNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must run before initData, because initData writes to tvTitle and the
        // handler later writes to every bound view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail_info);
        findViewById();
        initData();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layParent = (LinearLayout) findViewById(R.id.parent_frnd_detail);

        layBacicContent = (LinearLayout) findViewById(R.id.item_basic_content);
        layContactContent = (LinearLayout) findViewById(R.id.item_contact_content);
        layDetailContent = (LinearLayout) findViewById(R.id.item_detail_content);
        // All three content sections start expanded, so the values set by the handler are visible
        // without tapping their headers.
        layBacicContent.setVisibility(View.VISIBLE);
        layContactContent.setVisibility(View.VISIBLE);
        layDetailContent.setVisibility(View.VISIBLE);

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
        layInterest = (RelativeLayout) findViewById(R.id.lay_instrest);
        layCommonFrnd = (RelativeLayout) findViewById(R.id.lay_bothFrnd);
        tvNewsCount = (TextView) findViewById(R.id.news_count);
        tvProjCount = (TextView) findViewById(R.id.project_count);
        tvKpdIndex = (TextView) findViewById(R.id.kpd_index);
        tvXqCount = (TextView) findViewById(R.id.Interest_count);

        // Each row gets its own MClickListener, but only the lay_instrest id has a case in its
        // switch, so taps on the other rows have no effect.
        layBasic.setOnClickListener(new MClickListener());
        layContactInfo.setOnClickListener(new MClickListener());
        layDetailInfo.setOnClickListener(new MClickListener());
        layNews.setOnClickListener(new MClickListener());
        layProject.setOnClickListener(new MClickListener());
        layKpd.setOnClickListener(new MClickListener());
        layInterest.setOnClickListener(new MClickListener());
    }

    @Override
    protected void initData() {
        tvTitle.setText(getResources().getString(R.string.title_activity_my_detail_info));

        // This must be loaded before getUserInfo is called, because the response callback copies
        // it into every hidden field.
        empty = getResources().getString(R.string.secrecy);
        // This second call replaces the title set above, so the contact-friend title is the one
        // that appears.
        tvTitle.setText(getResources().getString(R.string.title_activity_contact_friend_detail));

        getUserInfo();
    }

    /**
     * The Handler is created when the activity is constructed, so it is bound to that thread's
     * looper and applies the view updates there. The only message it handles is what == 1, which
     * onSuccess sends after all fields are filled.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // An empty or missing head image URL falls back to the bundled default head,
                    // which is also cropped into a circle.
                    if (!StringUtils.isEmpty(uHeadImg)) {
                        Picasso.with(MyDetailInfoActivity.this).load(uHeadImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(ivHead);
                    } else {
                        Picasso.with(MyDetailInfoActivity.this).load(R.mipmap.new_head).transform(new CircleTransform()).into(ivHead);
                    }
                    tvNickName.setText(uName);
                    // Prefixing with "" turns the int into text, because setText(int) would treat
                    // the number as a string resource id.
                    tvFieldLevel.setText("" + uLeavel);
                    // The field code selects the level badge's background drawable from
                    // ParamConstants.FieldMap.
                    tvFieldLevel.setBackgroundResource(ParamConstants.FieldMap.get(uField));
                    tvKps.setText("" + uKps);
                    tvKpd.setText(creditDegree);
                    tvName.setText(phoneName);
                    // Joins the two values with a slash, so industry "IT" and duty "Engineer" show
                    // as "IT/Engineer". When base info is hidden, both halves are the placeholder
                    // text.
                    tvIntryDuty.setText(industryName + "/" + uDuty);
                    tvCompany.setText(companyName);
                    // The field name is looked up only when base info is visible; otherwise the
                    // placeholder text is shown.
                    tvField.setText(baseInfoPromission == 0 ? ParamConstants.FieldNameMap.get(uField) : empty);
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
                    // With no interests, either because none were returned or because the interest
                    // flag was non-zero, the whole interest row is hidden.
                    if (interests.size() == 0) {
                        layInterest.setVisibility(View.GONE);
                    } else {
                        tvIntrestName.setText(interests.get(0));
                        // Shows the first interest by name and the total count, so three interests
                        // give "共3个".
                        tvXqCount.setText("共" + interests.size() + "个");
                        // The click listener is attached again here only when more than one
                        // interest exists.
                        if (interests.size() > 1) {
                            layInterest.setOnClickListener(new MClickListener());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the request body, then posts it asynchronously. The screen is filled only when the
     * server reply succeeds and contains userInfo.
     */
    private void getUserInfo() {
        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                // Only the string "0" passes this check; any other result, or a numeric 0, which
                // does not equal the string, leaves the screen unfilled and sends no message.
                if (result.containsKey("result") && result.get("result").equals("0")) {
                    if (result.containsKey("userInfo")) {
                        Map<String, Object> userInfo = (Map<String, Object>) result.get("userInfo");
                        // The five permission flags are read first, because the sections below
                        // branch on them.
                        addFriendPromission = CommonTools.getIntegerByMap(userInfo, "addFriendPromission");
                        baseInfoPromission = CommonTools.getIntegerByMap(userInfo, "baseInfoPromission");
                        contactInfoPromission = CommonTools.getIntegerByMap(userInfo, "contactInfoPromission");
                        detailInfoPromission = CommonTools.getIntegerByMap(userInfo, "detailInfoPromission");
                        interestInfoPromission = CommonTools.getIntegerByMap(userInfo, "interestInfoPromission");

                        uHeadImg = CommonTools.getStringByMap(userInfo, "headimgUrl");
                        uName = CommonTools.getStringByMap(userInfo, "nickName");
                        uField = CommonTools.getIntegerByMap(userInfo, "industryField");
                        uLeavel = CommonTools.getIntegerByMap(userInfo, "level", 4);
                        uKps = CommonTools.getIntegerByMap(userInfo, "credit");
                        creditDegree = CommonTools.getStringByMap(userInfo, "creditDegree");

                        // Base section: the display name, industry name and first company are read
                        // only when this flag is 0.
                        if (baseInfoPromission == 0) {
                            phoneName = CommonTools.getStringByMap(userInfo, "phoneName");
                            Map<String, Object> industry = (Map<String, Object>) userInfo.get("industry");
                            // If the response has no industry object, industryName keeps whatever
                            // value it already had.
                            if (industry != null)
                                industryName = CommonTools.getStringByMap(industry, "name");
                            List<Map<String, Object>> company = (List<Map<String, Object>>) userInfo.get("company");
                            // Only the first entry in the company list supplies the company name
                            // and duty; an absent or empty list sets both to empty strings.
                            if (company == null || company.size() <= 0) {
                                companyName = "";
                                uDuty = "";
                            } else {
                                companyName = CommonTools.getStringByMap(company.get(0), "name");
                                uDuty = CommonTools.getStringByMap(company.get(0), "duties");
                            }
                        } else {
                            phoneName = empty;
                            industryName = empty;
                            companyName = empty;
                            uDuty = empty;
                        }

                        // Contact section: the phone number and the bound WeChat, email and Weibo
                        // values follow the same 0-means-visible rule.
                        if (contactInfoPromission == 0) {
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


                        if (detailInfoPromission == 0) {
                            // A sex code of 0 maps to 男 (male), and any other value maps to 女
                            // (female).
                            uSex = CommonTools.getIntegerByMap(userInfo, "sex") == 0 ? "男" : "女";
                            String birthdate = CommonTools.getStringByMap(userInfo, "birthDate");
                            if (!StringUtils.isEmpty(birthdate)) {
                                // birthDate is parsed as epoch milliseconds and turned into an age
                                // by StringUtils.getAge. A missing date gives "0", and a
                                // non-numeric one makes Long.parseLong throw
                                // NumberFormatException.
                                Long ltime = Long.parseLong(birthdate);
                                int age = StringUtils.getAge(new Date(ltime));
                                uAge = "" + age;
                            } else {
                                uAge = "0";
                            }
                            hometown = CommonTools.getStringByMap(userInfo, "hometown");
                            workLocation = CommonTools.getStringByMap(userInfo, "workLocation");

                            // Even when the detail section is visible, the school, prize, book,
                            // film, news and favourite-field values are set to the placeholder
                            // text.
                            schoolName = empty;
                            prizesName = empty;
                            bookName = empty;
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
                            bookName = empty;
                            filmName = empty;
                            newsName = empty;
                            fieldName = empty;
                        }

                        // Interests are appended to the shared list only when permitted; otherwise
                        // the list stays empty and the handler hides the row.
                        if (interestInfoPromission == 0) {
                            List<String> instrests_ = ((List<String>) userInfo.get("interests"));
                            if (instrests_ != null && instrests_.size() > 0) {
                                interests.addAll(instrests_);
                            }
                        }
                        // Message 1 hands rendering to mhandler, so all view writes happen in
                        // handleMessage after every field above has been assigned.
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);
                    }
                }
            }

            // A failed request sets no fields and sends no message, so the views keep their layout
            // defaults.
            @Override
            public void onFailure(String error, String message) {

            }
        };
        // userId and who are both the current user's id, so the request asks for the caller's own
        // profile, with the stored token sent alongside.
        JSONObject object = new JSONObject();
        object.put("userId", BaseApplication.getInstance().getUserid());
        object.put("token", BaseApplication.getInstance().getToken());
        object.put("who", BaseApplication.getInstance().getUserid());

        // The response handler is built around loadhandler, whose onSuccess above consumes the
        // reply as a map.
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
        HttpClientUtil.asyncPost(this, "https://api.example:8090/media/user/getUserInfo", object, responseHandler);
    }

    /**
     * Closes this screen through AppManager rather than calling finish directly.
     */
    public void onBack(View v) {
        AppManager.getInstance().killActivity(this);
    }

    /**
     * Shared click handler for the profile rows; it is the only one that starts another activity.
     */
    class MClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_instrest:
                    // Passes the full interest list under the extra key "interst" and starts
                    // FriendInterestActivity with request code 2.
                    Intent xqIntent = new Intent(MyDetailInfoActivity.this, FriendInterestActivity.class);
                    xqIntent.putStringArrayListExtra("interst", interests);
                    startActivityForResult(xqIntent, 2);
                    break;
            }
        }
    }
}
