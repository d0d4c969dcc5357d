/*
 * On creation, fetches the "register" events and shares the first one to WeChat as a web page
 * message. initViews creates and registers the IWXAPI. initData then posts the events request.
 * EventsCallback fills the share fields from the first event and sends the request through that
 * API.
 */
package com.pelrazo.mijia.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class WXShareActivity extends BaseActivity implements IWXAPIEventHandler {
	/**
	 * Created in initViews only while still null. EventsCallback uses it, which relies on
	 * initViews running before initData in onCreate.
	 */
	private IWXAPI wxApi;
	String shareTitle;
	String shareContent;
	String shareUrl;
	String shareImageUrl;
	Bitmap thumbnail;

	private void loadEvents() {
		EventsCallback cb = new EventsCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("type", "register");

		HttpClientUtil.asyncPost(this, "https://media.appserver.example:8090/media/event/getEventsByType", parameters, new HttpResponseHandler(this, cb));
	}
	
	@Override
	protected void initViews() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	/**
	 * Both event-handler methods are empty, so this activity takes no action on incoming requests
	 * or share results.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	@Override
	protected void initData() {
		loadEvents();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wxshare);
		
		initViews();
		initData();
	}

	/** 取注册活动的分享内容，分享到微信 */
	static class EventsCallback extends Loadhandler {
		private final WXShareActivity activity;

		EventsCallback(WXShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			List events = (List) ((Map) data).get("events");
			// Nothing is shared unless result is "0" and at least one event came back. Only the
			// first event is used.
			if (!"0".equals(((Map) data).get("result")) || events == null || events.isEmpty()) {
				return;
			}
			Map event = (Map) events.get(0);
			activity.shareTitle = CommonUtils.getString(event, "title");
			activity.shareContent = CommonUtils.getString(event, "content");
			activity.shareUrl = CommonUtils.getString(event, "url");
			activity.shareImageUrl = CommonUtils.getString(event, "imageUrl");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = activity.shareUrl;
			// The message carries the event's url as a web page, with the title and content as its
			// title and description.
			WXMediaMessage message = new WXMediaMessage();
			message.mediaObject = webpage;
			message.title = activity.shareTitle;
			message.description = activity.shareContent;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction tag is built from the current time, so each request gets its own id.
			req.transaction = "event" + System.currentTimeMillis();
			req.message = message;
			activity.wxApi.sendReq(req);
		}

		@Override
		public void onFailure(String error, String message) {
		}
	}
}
