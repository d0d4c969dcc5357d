/*
 * Backs a list of contacts, showing for each one a round avatar, a nickname, the industry and duty
 * names, and a summary of shared friends. Each row is a map, and getView reads its headimgUrl,
 * nickName, industryName, dutyName and optional bothFriends entries into views cached in a
 * ViewHolder.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ContactIndirecFriendAdapter extends BaseAdapter {

    Context context;
    List<Map<String, String>> contactList;
    LayoutInflater inflater;

    public ContactIndirecFriendAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.contactList = dataList;
        inflater = LayoutInflater.from(context);
    }

    // 自定义holder
    public class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvNote;
        TextView tvCount;
        TextView tvFirst;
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_indirecfriend_item, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) view.findViewById(R.id.item_head);
            holder.tvName = (TextView) view.findViewById(R.id.item_name);
            holder.tvNote = (TextView) view.findViewById(R.id.item_note);
            holder.tvFirst = (TextView) view.findViewById(R.id.tv_fristname);
            holder.tvCount = (TextView) view.findViewById(R.id.tv_more);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rows are read as maps with Object values so that bothFriends can be taken out as a list.
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        // The row map must contain headimgUrl, because its value is read with toString directly;
        // an empty string loads the placeholder image instead.
        if (!StringUtils.isEmpty(map.get("headimgUrl").toString())) {
            Picasso.with(BaseApplication.applicationContext).load(map.get("headimgUrl").toString()).placeholder(R.mipmap.new_head)
                    .transform(new CircleTransform()).into(holder.ivHead);
        } else {
            Picasso.with(BaseApplication.applicationContext).load(R.mipmap.new_head).transform(new CircleTransform()).into(holder.ivHead);
        }
        holder.tvName.setText(CommonTools.getStringByMap(map, "nickName"));
        String industryName = CommonTools.getStringByMap(map, "industryName");
        String dutyName = CommonTools.getStringByMap(map, "dutyName");
        // The industry and duty names are joined with no separator and shown as a hint.
        holder.tvNote.setHint(industryName + dutyName);

        // Both summary views are cleared first, so a recycled row keeps no text from an earlier
        // contact when this one has no bothFriends entry or an empty list.
        holder.tvFirst.setText("");
        holder.tvCount.setHint("");
        if (map.containsKey("bothFriends")) {
            List<Map<String, String>> bothFriends = (List<Map<String, String>>) map.get("bothFriends");
            int size = bothFriends.size();
            //  存在多种情况
            switch (size) {
                case 0:
                    break;
                case 1:
                    // 只有一个人的时候直接说一个人
                    holder.tvCount.setHint(1 + "人");
                    holder.tvFirst.setText(bothFriends.get(0).get("nickName").toString());
                    break;
                default:
                    // 超过则显示等多少人
                    holder.tvFirst.setText(bothFriends.get(0).get("nickName").toString());
                    holder.tvCount.setHint("等" + size + "人");
                    break;
            }
        }
        return view;
    }
}
