/*
 * Fills a list view with contacts from a list of User objects, one row per user, using the layout
 * resource ID given to the constructor. getView reuses recycled rows through a holder stored as
 * the view's tag. It then fills the avatar, nickname, a section header, a level badge whose
 * background depends on the industry field, the industry and duty names, and two credit values. A
 * header shows only on the first row of each run of users sharing the same header value, so the
 * list must already be ordered by header for each value to appear once.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.StringUtils;
import com.pelrazo.mijia.widget.hx.User;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    List<User> userList;
    private int res;
    private LayoutInflater layoutInflater;
    private static final String TAG = "ContactListAdapter";

    public ContactListAdapter(Context context, int resource, List<User> objects) {

        this.res = resource;
        this.userList = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public User getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs do not stay with a user when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in the holder kept as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(res, null);
            holder.tvAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.tvLeavel = (TextView) convertView.findViewById(R.id.tv_leavle);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
            holder.tvIndustry = (TextView) convertView.findViewById(R.id.industry);
            holder.tvKps = (TextView) convertView.findViewById(R.id.tv_kps);
            holder.tvKpd = (TextView) convertView.findViewById(R.id.tv_kpd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = getItem(position);
        // 处理头像
        if (!StringUtils.isEmpty(user.getHeadImg())) {
            Picasso.with(BaseApplication.applicationContext).load(user.getHeadImg())
                    .placeholder(R.mipmap.new_head)
                    .transform(new CircleTransform())
                    .into(holder.tvAvatar);
        } else {
            Picasso.with(BaseApplication.applicationContext)
                    .load(R.mipmap.new_head)
                    .transform(new CircleTransform())
                    .into(holder.tvAvatar);
        }
        holder.tvName.setText(user.getNick());
        String header = user.getHeader();
        // The header shows when it starts a new group: at position 0, or when it differs from the
        // previous user's header. For headers A, A, B, rows 0 and 2 show A and B while row 1 hides
        // it. A null or empty header is always hidden. Every branch sets the visibility because a
        // recycled row keeps its previous state.
        if (position == 0 || header == null
                || !header.equals(getItem(position - 1).getHeader())) {
            if (TextUtils.isEmpty(header)) {
                holder.tvHeader.setVisibility(View.GONE);
            } else {
                holder.tvHeader.setVisibility(View.VISIBLE);
                holder.tvHeader.setText(header);
            }
        } else {
            holder.tvHeader.setVisibility(View.GONE);
        }
        // 处理leavel
        int field = user.getIndustryField();
        // The badge background is picked from ParamConstants.FieldMap using the user's industry
        // field.
        holder.tvLeavel.setBackgroundResource(ParamConstants.FieldMap.get(field));
        // Prefixing an empty string passes setText text rather than a bare number, which TextView
        // would treat as a string resource ID.
        holder.tvLeavel.setText("" + user.getLevel());
        // 处理行业信息
        holder.tvIndustry.setText(user.getIndustryName() + " " + user.getDutyName());
        // 对接成功率
        holder.tvKps.setText("" + user.getCredit());
        // 对接成功度
        holder.tvKpd.setText(user.getCreditDegree());
        return convertView;
    }

    private static class ViewHolder {
        ImageView tvAvatar;
        TextView tvLeavel;
        TextView tvHeader;
        TextView tvName;
        TextView tvIndustry;
        TextView tvKps;
        TextView tvKpd;
    }
}
