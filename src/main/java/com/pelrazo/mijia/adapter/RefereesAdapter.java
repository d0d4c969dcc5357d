/*
 * Binds a list of user maps to list rows for people who recommend, showing a circular avatar, the
 * nickname, a level label and the credit values. It also shows the recommendation reason after a
 * fixed label. Each row's background badge is chosen from the user's industry field through
 * ParamConstants. Views are found once per inflated row and cached in a ViewHolder stored in the
 * row's tag.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * name 推荐人数据适配器
 */
public class RefereesAdapter extends BaseAdapter {


    /**
     * The caller's list is held by reference, so getCount and getView always read its current
     * contents.
     */
    private List<Map<String, Object>> userList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * This label is put before every reason, so an empty reason still shows the label alone.
     */
    private final String reasonLabel="推荐理由:";

    public RefereesAdapter(Context context, List<Map<String, Object>> tmp_refereesList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.userList = tmp_refereesList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int pos) {
        return userList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 初始化界面
        if (convertView == null) {
            // The layout is inflated and its six views are looked up only for a new row; recycled
            // rows take the holder from their tag.
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.listview_recommend_item,
                    null);
            holder.tvAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.tvLeavel = (TextView) convertView.findViewById(R.id.tv_leavle);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvReason = (TextView)convertView.findViewById(R.id.tv_reason);
            holder.tvKps=(TextView)convertView.findViewById(R.id.tv_kps);
            holder.tvKpd=(TextView)convertView.findViewById(R.id.tv_kpd);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 绑定数据
        Map<String, Object> user = userList.get(position);

        String headImg=CommonTools.getStringByMap(user,"headimgUrl");
        // A non-empty avatar URL loads over the network with the built-in head picture as
        // placeholder; otherwise the built-in picture is loaded directly. Both paths go through
        // Picasso so any earlier load for this reused ImageView is replaced.
        if(!StringUtils.isEmpty(headImg)) {
            Picasso.with(context).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(holder.tvAvatar);
        }else{
            Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform()).into(holder.tvAvatar);
        }

        holder.tvName.setText(CommonTools.getStringByMap(user,"nickName"));
        // The industry field code is read with 4 passed as an extra argument to getIntegerByMap.
        int field=CommonTools.getIntegerByMap(user,"industryField",4);
        // The FieldMap value for the code is used as a drawable resource id for the level badge
        // background.
        holder.tvLeavel.setBackgroundResource(ParamConstants.FieldMap.get(field));
        holder.tvLeavel.setText(CommonTools.getStringByMap(user,"level"));
        // The credit text is set as returned, and appending an empty string leaves it unchanged.
        holder.tvKps.setText(CommonTools.getStringByMap(user,"credit")+"");
        holder.tvKpd.setText(CommonTools.getStringByMap(user,"creditDegree"));
        // The reason is shown as the label followed directly by the reason text.
        holder.tvReason.setText(reasonLabel+CommonTools.getStringByMap(user,"reason"));
        return convertView;
    }

    private static class ViewHolder {

        ImageView tvAvatar;
        TextView tvLeavel;
        TextView tvName;
        TextView tvReason;
        TextView tvKps;
        TextView tvKpd;


    }
}
