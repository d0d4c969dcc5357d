/*
 * Backs a list of friends in which the user can tick up to six rows, each showing a round avatar,
 * a nickname and a relation text, with a tap on the avatar opening a detail screen. The selection
 * lives in positionList, a list of row positions that the caller passes in and this adapter
 * changes in place, so the caller reads the chosen rows from that same list. getView rebinds every
 * recycled row's checkbox from positionList before it attaches a new listener.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.activity.CommonFriendActivity;
import com.pelrazo.mijia.ui.activity.ContactFriendDetailActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonFriend3Adapter extends BaseAdapter {
    Context context;
    List<Map<String, Object>> friendList;
    // CommonFriendActivity活动类
    CommonFriendActivity activity;
    LayoutInflater inflater;
    // 选中项的位置列表
    ArrayList<Integer> positionList;

    public CommonFriend3Adapter(Context context, List<Map<String, Object>> dataList,
                                ArrayList<Integer> positionList) {
        this.context = context;
        friendList = dataList;
        // 初始化Inflater
        inflater = LayoutInflater.from(context);
        this.positionList = positionList;
        // The context must be a CommonFriendActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (CommonFriendActivity) context;
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 自定义holder
    public class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvAcquaintant;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        final Map<String, Object> friend = friendList.get(position);

        // A row is inflated only when there is no recycled view, and its child views are cached in
        // a ViewHolder stored as the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_commonfriend_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
            holder.tvName = (TextView) view.findViewById(R.id.tv_uname);
            holder.tvAcquaintant = (TextView) view.findViewById(R.id.tv_acquaintant);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 头像处理
        String headImg = CommonTools.getStringByMap(friend, "headimgUrl");
        if (!StringUtils.isEmpty(headImg)) {
            Picasso.with(context).load(headImg).placeholder(R.mipmap.new_head)
                    .transform(new CircleTransform()).into(holder.ivHead);
        } else {
            Picasso.with(context).load(R.mipmap.new_head).into(holder.ivHead);
        }
        holder.ivHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactFriendDetailActivity.class);
                // The friend's userId is passed to the detail screen under the extra key id.
                intent.putExtra("id",
                        CommonTools.getStringByMap(friend, "userId"));
                activity.startActivity(intent);
            }
        });

        holder.tvName.setText(CommonTools.getStringByMap(friend, "nickName"));

        // 需要关系中文处理,数字->关系说明
        holder.tvAcquaintant.setHint(ParamConstants.AcquaintantMap.get(CommonTools
                .getIntegerByMap(friend, "acquaintant")));

        final ViewHolder finalViewHolder = holder;
        // 复用的行先去掉上一行的监听器，再按选中列表显示本行的选中状态
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(positionList.contains(position));
        // 指定状态监听器
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 当前是被选中的状态，需要涉及选中列表的维护,在对应位置写入值
                    if (positionList.size() < 6){
                        positionList.add(position);
                    }else{
                        CommonTools.showShortToast(context, "最多选择6个人");
                        finalViewHolder.checkBox.setChecked(false);
                    }
                } else {
                    // 取消选中状态，同样需要在对应列表中移除掉数据
                    if (positionList.contains(position)) {
                        // Integer.valueOf makes this remove by value; remove(int) would instead
                        // drop the element at that index.
                        positionList.remove(Integer.valueOf(position));
                    }
                }
            }
        });
        return view;
    }
}
