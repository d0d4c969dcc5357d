/*
 * Lists friend requests and lets the logged-in user approve or deny those addressed to them.
 * getView chooses each row's buttons from the request state and from whether targetFriends matches
 * the current user id, and pending requests to this user get accept and refuse handlers that call
 * approveAddFriend. That method posts the decision asynchronously. On a result of 0 it stores the
 * two buttons in currentView and view2, then messages myHandle, which greys and disables both, and
 * for an approval it also relabels the pressed button and broadcasts noteUpdate.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.utils.CommonTools;

import java.util.List;
import java.util.Map;

public class ContactNewFriendAdapter extends BaseAdapter {

    Context context;
    List<Map<String, String>> contactList;
    LayoutInflater inflater;
    /**
     * The button that was pressed; approveAddFriend sets it just before it sends the handler
     * message.
     */
    TextView currentView;
    /**
     * The row's other button, which is disabled together with currentView.
     */
    TextView view2;
    int grayColor;

    /**
     * 这里也需要做一个异步回调的处理
     */
    Handler myHandle = new Handler() {
        // This runs on the looper of the thread that built the adapter, since the Handler is
        // created with no looper argument; only messages whose what is 100 are acted on.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                currentView.setBackgroundResource(0);
                currentView.setEnabled(false);
                currentView.setTextColor(grayColor);
                view2.setEnabled(false);
                view2.setBackgroundResource(0);
                view2.setTextColor(grayColor);
                // Only an approval changes the label and sends the noteUpdate broadcast; a denial
                // just greys both buttons.
                if (msg.obj.toString().equals("agree")) {
                    currentView.setText("已添加");
                    // 发送广播，客户拉取最新的列表
                    Intent mIntent = new Intent("noteUpdate");
                    context.sendBroadcast(mIntent);
                }
            }
        }
    };

    public ContactNewFriendAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.contactList = dataList;
        // 初始化Inflater
        inflater = LayoutInflater.from(context);
        // Resolved once here and used for every disabled button.
        grayColor = context.getResources().getColor(R.color.gray);
    }

    // 自定义holder
    public class ViewHolder {
        TextView tvName;
        TextView tvNote;
        TextView tvCmd;
        TextView tvRefuse;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	/*  后台返回数据
		applyId	申请id	long
		msgType	消息类型	String	默认为"applyAddFriend"
		target	接受消息者id	long
		begger	申请人id	long
		targetFriend	对方id	long
		acquaintant	关系类型	int
		beggerNickName	申请者用户昵称	String
		betargetFriendNickNameggerNickName	对方用户昵称	String
		applyAlm	申请附言	String
		applyStamp	申请时间	long
		beggerLatitude	申请者所在位置纬度	Double
		beggerLongitude	申请者所在位置经度	Double
		approveResult	申请应答内容	String
		selfSessionId	申请者会话id	string
		state	申请状态	String
		afterSalesSign	售后申请标志位	boolean
		nextStep	下一步操作约束	String
		*/
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.listview_newfriend_item, null);
            holder = new ViewHolder();
            holder.tvCmd = (TextView) view.findViewById(R.id.item_cmd);
            holder.tvRefuse = (TextView) view.findViewById(R.id.item_refuse);
            holder.tvName = (TextView) view.findViewById(R.id.item_name);
            holder.tvNote = (TextView) view.findViewById(R.id.item_note);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Map<String, Object> map = (Map<String, Object>) getItem(position);
        holder.tvName.setText(map.get("beggerNickName").toString());
        String acquaintant = "";
        // The note hint is always set to an empty string here.
        holder.tvNote.setHint(acquaintant);

		/*  状态中文处理
			waitApprove	1	待审批
			approvedDeny	2	已拒绝
			approvedAgree	3	已同意
			cancel	4	已取消
			*/
        String state = map.get("state").toString();
        // Both buttons are enabled and shown first, because a recycled row may have been disabled
        // or hidden by an earlier state.
        holder.tvCmd.setEnabled(true);
        holder.tvCmd.setVisibility(View.VISIBLE);
        holder.tvRefuse.setVisibility(View.VISIBLE);
        // 被申请人ID
        String tagUser = map.get("targetFriends").toString();
        if (state.equals("waitApprove")) {
            // Only the user the request is addressed to may answer it; on any other user's row the
            // button just shows 等待验证.
            if (tagUser.equals(BaseApplication.getInstance().getUserid())) {
                // 待审批状态
                holder.tvCmd.setText("接受");
                final ViewHolder finalViewHolder = holder;
                // 获取申请用户的userBD
                final String tagUserId = map.get("begger").toString();
                final String applyId = map.get("applyId").toString();
                holder.tvCmd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The pressed button goes in as v1 and the refuse button as v2, so both
                        // are disabled after a successful reply.
                        approveAddFriend(tagUserId, applyId, v, finalViewHolder.tvRefuse, "agree");
                    }
                });
                holder.tvRefuse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Example: refusing passes the result deny, so the handler greys the
                        // refuse and accept buttons but leaves their labels unchanged.
                        approveAddFriend(tagUserId, applyId, v, finalViewHolder.tvCmd, "deny");
                    }
                });
            } else {
                // 只能等待
                holder.tvCmd.setEnabled(false);
                holder.tvCmd.setTextColor(grayColor);
                holder.tvCmd.setText("等待验证");
                holder.tvRefuse.setVisibility(View.GONE);
            }
        } else if (state.equals("approvedAgree")) {
            // 已经添加
            holder.tvCmd.setEnabled(false);
            holder.tvCmd.setTextColor(grayColor);
            holder.tvCmd.setText("已添加");
            holder.tvRefuse.setVisibility(View.GONE);
        } else {
            // 其它状态则暂不处理--仅显示之
            holder.tvRefuse.setVisibility(View.GONE);
            holder.tvCmd.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 确认好友申请
     * @param friendId
     * @param applyId
     * @param v1
     * @param v2
     * @param result
     */
    private void approveAddFriend(String friendId, String applyId, final View v1, final View v2, final String result) {

        // These callbacks handle the approval request; success depends on the server's result
        // field, not just on the request completing.
        Loadhandler responseLoadHandler = new Loadhandler() {
            @Override
            public void onSuccess(Object object) {
                // 返回内容
			/* {"msgType":"receiveAddFriend",
					"intentType":"1","result":"0",
					"message":"批准添加好友申请成功","applyId":1511112145000080}
					 */
                Map<String, String> resultMap = (Map<String, String>) object;
                // The response map must have a result equal to the string 0; any other value, or a
                // missing key, shows 操作失败.
                if (resultMap.containsKey("result")
                        && resultMap.get("result").equals("0")) {
                    CommonTools.showShortToast(BaseApplication.applicationContext, "操作成功");
                    currentView = (TextView) v1;
                    view2 = (TextView) v2;
                    android.os.Message message = new android.os.Message();
                    // The result string travels in obj so the handler knows whether to relabel the
                    // button and broadcast.
                    message.obj = result;
                    message.what = 100;
                    myHandle.sendMessage(message);
                } else {
                    CommonTools.showShortToast(BaseApplication.applicationContext, "操作失败");
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                CommonTools.showShortToast(BaseApplication.applicationContext, "操作失败");
            }
        };

        // 确定：
		/* http://localhost:8090/media/applyandapprove/addFriendApprove
         	{
		"userId": {userId},
		"token": "{token}",
		"targetFriend" : {targetFriend},
		"applyId" : {applyId},
		"approveResult": {approveResult}

		参数                        含义          类型
		userId                    用户id        String
		token                    用户token        String
		targetFriend                连接者id        String
		applyId                    申请id        long
		approveResult        批准意见 agree表示同意, deny表示拒绝        String


		*/
        final JSONObject myParam = new JSONObject();
        // userID
        myParam.put("userId", BaseApplication.getInstance().getUserid());
        // Token
        myParam.put("token", BaseApplication.getInstance().getToken());
        // targetFriend is filled with the logged-in user's id, the same value as userId.
        myParam.put("targetFriend", BaseApplication.getInstance().getUserid());
        myParam.put("applyId", applyId);
        myParam.put("approveResult", result);

        HttpResponseHandler responseHandler = new HttpResponseHandler(context, responseLoadHandler);
        // The post returns at once; the outcome arrives later through responseLoadHandler, which
        // is wrapped in the HttpResponseHandler.
        HttpClientUtil.asyncPost(context, "https://media.app.example:8090/media/applyandapprove/addFriendApprove",
                myParam, responseHandler);
    }
}
