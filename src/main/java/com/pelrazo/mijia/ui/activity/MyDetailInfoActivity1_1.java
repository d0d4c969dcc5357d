/*
 * Shows the signed-in user's own profile and lets the user edit it. On creation it posts the user
 * id and token to a user-info endpoint and copies the reply into fields inside the network
 * callback; it then posts a message to mhandler, which fills the views. Tapping the nickname, sex,
 * birth-date or industry row opens a popup or selector. Each confirmed choice becomes a list of
 * key/value/dataType maps that updateUserInfo turns into a nested JSON body and posts. The avatar
 * moves through a chain of activity results: a gallery pick (request 2) or a camera shot (request
 * 10) is sent to a crop activity (request 0), and the cropped file is shown as a circle and
 * uploaded as Base64.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.pelrazo.mijia.componments.IDialogEdit;
import com.pelrazo.mijia.componments.ImageSeclecPopWindow;
import com.pelrazo.mijia.componments.IselectImage;
import com.pelrazo.mijia.componments.SelectRadioPopWindow;
import com.pelrazo.mijia.componments.SetValuePopWindow;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.Base64Util;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.FileUtil;
import com.pelrazo.mijia.utils.ImageUtils;
import com.pelrazo.mijia.utils.StringUtils;
import com.pelrazo.mijia.widget.datepicker.DateWindow;
import com.pelrazo.mijia.widget.datepicker.IPickDate;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile screen of the current user; every view lookup, network call and activity-result step of
 * the edit flows runs on this one instance and its fields.
 */
public class MyDetailInfoActivity1_1 extends BaseActivity {

    private LinearLayout layParent;
    private TextView tvTitle;
    private LinearLayout layBacicContent;
    private RelativeLayout layNick, laySex, layBirth, layIndustry;
    private ImageView ivHead;
    private TextView tvNickName;

    private TextView tvFieldLevel;
    private TextView tvKps;
    private TextView tvKpd;

    private TextView tvBirth;
    private TextView tvName;
    private TextView tvIntryDuty;
    private TextView tvSex;
    RelativeLayout layBasic;

    private ImageView btnMore;


    /**
     * uField is the key for both ParamConstants.FieldMap (a background resource) and FieldNameMap;
     * uLeavel falls back to 4 when the reply has no "level".
     */
    private int uField, uKps, uLeavel;//专注领域，铁砖，等级
    private String uDuty, uName, uBirth, uSex, uHeadImg;
    private String industryName;

    private String creditDegree;
    /**
     * empty holds the localized secrecy text that replaces hidden fields; theLarge records the
     * absolute path of the last camera shot.
     */
    private String empty, theLarge;
    /**
     * Visibility flags from the reply: 0 means the matching group is shown, and any other value
     * makes the code substitute empty for it.
     */
    private int baseInfoPromission, detailInfoPromission, interestInfoPromission, contactInfoPromission;

    /**
     * Directory for cropped avatar files on external storage, worked out once when the class
     * loads; getUploadTempFile creates it on demand.
     */
    public static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/MiJia/Portrait/";


    /**
     * Pixel size passed to the crop intent for both output sides and reused as the thumbnail
     * bounds when the cropped file is decoded, so avatars are square at 200 by 200.
     */
    private static final int CROP = 200;
    /**
     * Camera output Uri; set before the capture intent starts, saved in onSaveInstanceState, and
     * used as the crop input when request 10 returns.
     */
    public Uri origUri;
    public Bitmap protraitBitmap;
    /**
     * protraitPath, protraitFile and cropUri are all set together by getUploadTempFile and read
     * back when the crop result (request 0) arrives.
     */
    public String protraitPath;
    public File protraitFile;
    public Bitmap cornerBitmap;    // 圆角图片
    public Uri cropUri;  //裁剪后的图片


    /**
     * Created as a field, so it is bound to the main thread's looper and view updates from the
     * network callbacks run there; only what == 1 has a case.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //set values
                    if (!StringUtils.isEmpty(uHeadImg))
                        Picasso.with(MyDetailInfoActivity1_1.this).load(uHeadImg)
                                .placeholder(R.mipmap.new_head)
                                .transform(new CircleTransform()).into(ivHead);
                    else
                        Picasso.with(MyDetailInfoActivity1_1.this).load(R.mipmap.new_head)
                                .transform(new CircleTransform()).into(ivHead);

                    tvNickName.setText(uName);
                    //设置昵称hint
                    tvName.setHint(uName);

                    tvFieldLevel.setText("" + uLeavel);
                    // The level badge's background resource is looked up by the field code uField.
                    tvFieldLevel.setBackgroundResource(ParamConstants.FieldMap.get(uField));
                    tvKps.setText("" + uKps);
                    tvKpd.setText(creditDegree);
                    tvIntryDuty.setHint(industryName);
                    tvBirth.setHint(uBirth);

                    String fieldName = ParamConstants.FieldNameMap.get(uField);
                    tvSex.setHint(uSex);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail_info_1_1);
        if (savedInstanceState != null) {
            // 拍照、裁剪期间本页被系统回收后，取回照片和裁剪图的位置
            origUri = savedInstanceState.getParcelable("origUri");
            protraitPath = savedInstanceState.getString("protraitPath");
            // A File cannot go into the Bundle, so it is rebuilt from the saved path; the
            // crop-result branch dereferences protraitFile after checking the path.
            protraitFile = protraitPath == null ? null : new File(protraitPath);
        }
        findViewById();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values must survive a recreation, because the camera and crop activities can return
        // to a freshly created instance of this screen.
        outState.putParcelable("origUri", origUri);
        outState.putString("protraitPath", protraitPath);
    }

    @Override
    protected void onDestroy() {
        //release resources
        if (protraitBitmap != null && !protraitBitmap.isRecycled()) {
            protraitBitmap.recycle();
        }
        if (cornerBitmap != null && !cornerBitmap.isRecycled()) {
            cornerBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        // Binds the views and gives each clickable row and the avatar its own MClickListener,
        // which picks the action from the view id.
        layParent = (LinearLayout) findViewById(R.id.parent_frnd_detail);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layBacicContent = (LinearLayout) findViewById(R.id.item_basic_content);
        layBacicContent.setVisibility(View.VISIBLE);

        layNick = (RelativeLayout) findViewById(R.id.lay_nickname);
        laySex = (RelativeLayout) findViewById(R.id.lay_sex);
        layBirth = (RelativeLayout) findViewById(R.id.lay_birth);
        layIndustry = (RelativeLayout) findViewById(R.id.lay_industry);

        layNick.setOnClickListener(new MClickListener());
        laySex.setOnClickListener(new MClickListener());
        layBirth.setOnClickListener(new MClickListener());
        layIndustry.setOnClickListener(new MClickListener());

        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivHead.setOnClickListener(new MClickListener());
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvFieldLevel = (TextView) findViewById(R.id.tv_field_level);
        tvKps = (TextView) findViewById(R.id.tv_kps);
        tvKpd = (TextView) findViewById(R.id.tv_kpd);
        tvBirth = (TextView) findViewById(R.id.item_birth_value);
        tvName = (TextView) findViewById(R.id.item_name_value);
        tvIntryDuty = (TextView) findViewById(R.id.item_duty_value);
        tvSex = (TextView) findViewById(R.id.item_sex_value);
        layBasic = (RelativeLayout) findViewById(R.id.item_basic);
        layBasic.setOnClickListener(new MClickListener());


        btnMore = (ImageView) findViewById(R.id.btn_more);
        // The more button is hidden but keeps its layout space, because INVISIBLE is used rather
        // than GONE.
        btnMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        tvTitle.setText(getResources().getString(R.string.title_activity_my_detail_info));
        // Loaded before getUserInfo so that the reply callback can substitute it for hidden
        // fields.
        empty = this.getResources().getString(R.string.secrecy);

        getUserInfo();
    }

    /**
     * Requests the profile, sending the current user id both as the caller and as "who", so the
     * reply describes the user's own record.
     */
    private void getUserInfo() {
        Loadhandler loadhandler = new Loadhandler() {

            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                // Only the String "0" counts as success; any other result leaves the fields as
                // they were and posts no message.
                if (result.containsKey("result")
                        && result.get("result").equals("0")) {
                    if (result.containsKey("userInfo")) {
                        Map<String, Object> userInfo = (Map<String, Object>) result.get("userInfo");
                        // Each permission flag is read before the fields that depend on it, so the
                        // branches below can choose between real values and empty.
                        baseInfoPromission = CommonTools
                                .getIntegerByMap(userInfo, "baseInfoPromission");
                        contactInfoPromission = CommonTools
                                .getIntegerByMap(userInfo, "contactInfoPromission");
                        detailInfoPromission = CommonTools
                                .getIntegerByMap(userInfo, "detailInfoPromission");
                        interestInfoPromission = CommonTools
                                .getIntegerByMap(userInfo, "interestInfoPromission");
                        uHeadImg = CommonTools.getStringByMap(userInfo, "headimgUrl");

                        uName = CommonTools.getStringByMap(userInfo, "nickName");
                        uField = CommonTools.getIntegerByMap(userInfo, "industryField");
                        uLeavel = CommonTools.getIntegerByMap(userInfo, "level", 4);
                        uKps = CommonTools.getIntegerByMap(userInfo, "credit");
                        creditDegree = CommonTools.getStringByMap(userInfo, "creditDegree");
                        // When base info is visible, the industry name is read from the nested
                        // "industry" map and stays unchanged if that map is absent; otherwise the
                        // industry and duty fields show the secrecy text.
                        if (baseInfoPromission == 0) {
                            Map<String, Object> industry = (Map<String, Object>) userInfo.get("industry");
                            if (industry != null) {
                                industryName = CommonTools.getStringByMap(industry, "name");
                            }
                        } else {
                            industryName = empty;
                            uDuty = empty;
                        }
                        if (detailInfoPromission == 0) {
                            // sex 0 is shown as the male label and any other number as the female
                            // label; birthDate arrives as a millisecond count in a String and is
                            // turned into display text by StringUtils.getDateString.
                            uSex = (CommonTools.getIntegerByMap(userInfo, "sex") == 0) ? "男" : "女";
                            uBirth = CommonTools.getStringByMap(userInfo, "birthDate");
                            if (!StringUtils.isEmpty(uBirth)) {
                                // Long.parseLong throws on a non-numeric string, so a birthDate
                                // that is not a pure millisecond count ends the callback before
                                // the message is sent.
                                long timestamp = Long.parseLong(uBirth);
                                uBirth = StringUtils.getDateString(timestamp);
                            }
                        } else {
                            uSex = empty;
                        }

                        // The views are updated through mhandler rather than directly from the
                        // callback.
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);
                    }


                }

            }

            @Override
            public void onFailure(String statusCode, String error_msg) {
            }
        };
        JSONObject object = new JSONObject();
        object.put("userId", BaseApplication.getInstance().getUserid());
        object.put("token", BaseApplication.getInstance().getToken());
        object.put("who", BaseApplication.getInstance().getUserid());

        HttpResponseHandler responseHandler = new HttpResponseHandler(
                MyDetailInfoActivity1_1.this, loadhandler);
        //个人信息
        HttpClientUtil.asyncPost(MyDetailInfoActivity1_1.this, "https://app.example:8090/media/user/getUserInfo",
                object, responseHandler);
    }


    /**
     * Posts a partial profile update. paramMaps must hold at least one entry, because the success
     * callback reads entry 0 to decide whether to refresh the app-wide cached nickname.
     */
    private void updateUserInfo(final List<HashMap<String, Object>> paramMaps) {

        Loadhandler loadhandler = new Loadhandler() {

            @Override
            public void onSuccess(Object data) {
                Map<String, Object> retData = (Map<String, Object>) data;
                if (retData.containsKey("result") && retData.get("result").equals("0")) {
                    // Only the first entry is checked, which is enough because the nickname edit
                    // always sends a single entry.
                    if (((HashMap) paramMaps.get(0)).get("key").equals("nickName")) {
                        String nickname = CommonTools.getStringByMap((Map) paramMaps.get(0), "value");
                        BaseApplication.getInstance().setUsernickname(nickname);
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    mhandler.sendMessage(msg);
                }
            }


            @Override
            public void onFailure(String statusCode, String error_msg) {
                CommonTools.showShortToast(MyDetailInfoActivity1_1.this, "修改出现异常");
            }


        };
        JSONObject object = new JSONObject();
        object.put("userId", BaseApplication.getInstance().getUserid());
        object.put("token", BaseApplication.getInstance().getToken());
        JSONObject userObj = new JSONObject();
        // Created lazily, so the "industry" key appears in the body only when an entry has a
        // dataType other than 1 or 2.
        JSONObject industryObj = null;


        // dataType 1: string field, 2: integer field, otherwise: industry field
        for (HashMap<String, Object> map : paramMaps) {
            // equals(1) compares against a boxed Integer, so callers must store dataType as an
            // Integer. For example, {key nickName, value Tom, dataType 1} adds "nickName":"Tom",
            // and {key sex, value 1, dataType 2} adds "sex":1.
            if (map.get("dataType").equals(1))
                userObj.put(map.get("key").toString(), map.get("value").toString());
            else if (map.get("dataType").equals(2))
                userObj.put(map.get("key").toString(), Integer.parseInt(map.get("value").toString()));
            else {
                if (industryObj == null)
                    industryObj = new JSONObject();
                // Entries of type 3 are grouped: the industry result's name and code entries
                // become "industry":{"name":...,"code":...} inside userInfo.
                industryObj.put(map.get("key").toString(), map.get("value").toString());
            }

        }

        if (industryObj != null)
            userObj.put("industry", industryObj);

        // The final body is {userId, token, userInfo:{...}}.
        object.put("userInfo", userObj);


        HttpResponseHandler responseHandler = new HttpResponseHandler(
                null, loadhandler);
        HttpClientUtil.asyncPost(MyDetailInfoActivity1_1.this, "https://app.example:8090/media/user/modifyUserInfo",
                object, responseHandler);
    }


    /**
     * Back action that removes this activity through AppManager.
     */
    public void onBack(View v) {
        AppManager.getInstance().killActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity is removed through AppManager, and the key is then still passed on to
            // the default handling.
            AppManager.getInstance().killActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Dispatches a row or avatar tap by view id; ids without a case do nothing.
     */
    class MClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head:
                    //头像
                    ImageSeclecPopWindow imagePopWindow = new ImageSeclecPopWindow(
                            MyDetailInfoActivity1_1.this, new IselectImage() {
                        @Override
                        public void onGetImage(int action) {
                            // Action 0 opens the gallery and action 1 opens the camera; any other
                            // action is ignored.
                            if (action == 0) {
                                startImagePick();
                            } else if (action == 1) {
                                startTakePhoto();
                            }
                        }

                    });
                    // The avatar source chooser is anchored to the bottom of the root layout.
                    imagePopWindow.showAtLocation(layParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.lay_nickname:
                    //昵称
                    HashMap<String, String> dataMap = new HashMap<String, String>() {
                        {
                            put("tip", "请输入昵称");
                        }
                    };
                    SetValuePopWindow popwindow = new SetValuePopWindow(MyDetailInfoActivity1_1.this, new IDialogEdit() {
                        @Override
                        public void cancle() {

                        }

                        @Override
                        public void confirm(Object obj) {
                            String nick = obj.toString();
                            // The hint changes before the server answers; a failed update only
                            // shows a toast and does not restore the old hint.
                            tvName.setHint(nick);

                            //保存昵称
                            List<HashMap<String, Object>> params = new ArrayList<>();
                            Map<String, Object> map = new HashMap<String, Object>() {
                                {
                                    put("key", "nickName");
                                    put("value", nick);
                                    put("dataType", 1);
                                }
                            };
                            // The cast works only because the anonymous subclass above is itself a
                            // HashMap.
                            params.add((HashMap<String, Object>) map);
                            updateUserInfo(params);
                        }
                    }, dataMap);
                    popwindow.showAtLocation(layParent, Gravity.CENTER, 0, 0);
                    break;
                case R.id.lay_sex:
                    //性别
                    HashMap<String, String> dataMap1 = new HashMap<String, String>() {
                        {
                            put("tip", "请选择性别");
                        }
                    };

                    SelectRadioPopWindow popwindow1 = new SelectRadioPopWindow(MyDetailInfoActivity1_1.this, new IDialogEdit() {
                        @Override
                        public void cancle() {

                        }

                        @Override
                        public void confirm(Object obj) {
                            // The radio popup returns a map holding the chosen label under "value"
                            // and its position under "index"; the label is shown and the index is
                            // sent as the numeric sex.
                            Map<String, Object> getMap = (Map<String, Object>) obj;
                            String value = CommonTools.getStringByMap(getMap, "value");
                            tvSex.setHint(value);
                            int sex = CommonTools.getIntegerByMap(getMap, "index");

                            //保存性别
                            List<HashMap<String, Object>> params = new ArrayList<>();
                            Map<String, Object> map = new HashMap<>();
                            map.put("key", "sex");
                            map.put("value", sex);
                            // dataType 2 makes updateUserInfo send the index as a JSON integer.
                            map.put("dataType", 2);
                            params.add((HashMap<String, Object>) map);
                            updateUserInfo(params);

                        }
                    }, dataMap1, R.layout.custom_select_sex_radio_dialog);
                    popwindow1.showAtLocation(layParent, Gravity.CENTER, 0, 0);
                    break;
                case R.id.lay_birth:
                    //出生日期
                    DateWindow datepicker = new DateWindow(MyDetailInfoActivity1_1.this, new IPickDate() {
                        @Override
                        public void onPickDate(int year, int month, int day) {
                            // The displayed text does not zero-pad, so month 3 shows as 3 here but
                            // as 03 in the value sent.
                            tvBirth.setText(year + "-" + month + "-" + day);

                            //保存出生日期
                            String birth = year + String.format("%02d", month) + String.format("%02d", day) + "000000";
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                            try {
                                long time = dateFormat.parse(birth).getTime();
                                birth = "" + time;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            List<HashMap<String, Object>> params = new ArrayList<>();
                            Map<String, Object> map = new HashMap<>();
                            map.put("key", "birthDate");
                            map.put("value", birth);
                            map.put("dataType", 1);
                            params.add((HashMap<String, Object>) map);
                            updateUserInfo(params);
                        }

                        @Override
                        public void onCancelPickDate() {

                        }
                    });
                    datepicker.showAtLocation(layParent, Gravity.CENTER, 0, 0);
                    break;

                case R.id.lay_industry:
                    //行业
                    Intent intent = new Intent(MyDetailInfoActivity1_1.this, IndustrySelectorActivity.class);
                    // Request code 1 is the industry selector, handled in the first branch of
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                    break;


            }
        }
    }


    /**
     * Starts a square crop of the given image whose output file comes from getUploadTempFile; the
     * result returns as request 0. When storage is not mounted that file is null, and a toast has
     * already been shown.
     */
    public void startActionCrop(Uri data) {// 裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output", getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);// 输出图片大小
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }


    private void startImagePick() {
        // Below API 19 a GET_CONTENT chooser is used; from 19 on, ACTION_PICK over the external
        // MediaStore images. Both return as request 2.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    2); // 从相册中选图
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        }
    }

    /**
     * The camera writes its full-size picture straight to a file, so the result needs no image
     * data in the intent.
     */
    private void startTakePhoto() {
        Intent intent;
        // 判断是否挂载了SD卡
        String savePath = "";
        String storageState = Environment.getExternalStorageState();
        // The save directory exists only when external storage is mounted; otherwise savePath
        // stays empty and the toast branch runs.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/oschina/Camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        if (StringUtils.isEmpty(savePath)) {
            CommonTools.showShortToast(this,
                    "无法保存照片，请检查SD卡是否挂载");
        } else {
            // A timestamp to the second names the file, so two shots in the same second would
            // share one file name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
            String fileName = "osc_" + timeStamp + ".jpg";// 照片命名
            File out = new File(savePath, fileName);
            Uri uri = Uri.fromFile(out);
            // origUri is stored before the camera starts because the capture result is matched to
            // it later, possibly in a recreated instance.
            origUri = uri;

            theLarge = savePath + fileName;//该照片的绝对路径

            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 10);
        }
    }


    /**
     * Chooses the crop output file and, as a side effect, sets protraitPath, protraitFile and
     * cropUri, which the crop-result branch reads.
     */
    private Uri getUploadTempFile(Uri uri) {
        // 裁剪后保存图片
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            CommonTools.showShortToast(this,
                    "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());// 获取当前时间，进一步转化为字符串
        // The non-standard lookup is tried first; an empty result falls back to resolving the Uri
        // through the content resolver helper.
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

        // 如果是标准Uri
        if (StringUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(this, uri);
        }
        String ext = FileUtil.getFileFormat(thePath);
        // The source image's extension is kept, so a .png source gives a .png crop file; if no
        // extension can be found, jpg is used.
        ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "osc_crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        return this.cropUri;
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent dataIntent) {

        // The industry result is checked before the generic switch because it also needs
        // RESULT_OK. The position is sent as the industry "name" and icode as its "code", while
        // industryName takes the "industry" extra for display only.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            industryName = dataIntent.getStringExtra("industry");
            String position = dataIntent.getStringExtra("position");
            final String iCode = dataIntent.getStringExtra("icode");
            tvIntryDuty.setText(industryName + "/" + position);

            List<HashMap<String, Object>> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>() {
                {
                    put("key", "name");
                    put("value", position);
                    put("dataType", 3);
                }
            };
            Map<String, Object> map1 = new HashMap<String, Object>() {
                {
                    put("key", "code");
                    put("value", iCode);
                    put("dataType", 3);
                }
            };
            params.add((HashMap<String, Object>) map);
            params.add((HashMap<String, Object>) map1);
            updateUserInfo(params);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The path check covers a crop that started without an output file, for
                    // example when storage was unmounted, since protraitPath then stays unset.
                    if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                        //upload the cropped picture
                        protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
                                CROP, CROP);
                        // Any background resource on ivHead is cleared before the circular bitmap
                        // is set as its image.
                        ivHead.setBackgroundResource(0);
                        // 显示圆角图片
                        cornerBitmap = ImageUtils.transformCircle(protraitBitmap);
                        ivHead.setImageBitmap(cornerBitmap);

                        List<HashMap<String, Object>> params = new ArrayList<>();
                        Map<String, Object> map = new HashMap<String, Object>() {
                            {
                                put("key", "headimgUrl");
                                // The whole cropped bitmap travels as a Base64 string in the
                                // headimgUrl field, sent as a plain string (dataType 1).
                                put("value", Base64Util.bitmapToBase64(protraitBitmap));
                                put("dataType", 1);
                            }
                        };
                        params.add((HashMap<String, Object>) map);
                        updateUserInfo(params);
                    } else {
                        CommonTools.showShortToast(
                                this, "图像不存在");
                    }
                    break;
                case 2:
                    // A gallery pick carries the image Uri in the result intent.
                    startActionCrop(dataIntent.getData());// 选图后裁剪
                    break;
                case 10:
                    // A capture with EXTRA_OUTPUT may return no data, so the Uri stored in
                    // startTakePhoto is cropped instead.
                    startActionCrop(origUri);// 拍照后裁剪
                    break;
            }
        }
    }


}
