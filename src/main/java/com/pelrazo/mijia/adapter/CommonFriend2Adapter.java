/*
 * Shows a scrollable list of people, each row an avatar cropped to a circle and a name, taken from
 * two parallel lists of image URLs and names, and reports taps on an avatar to a registered
 * listener. onBindViewHolder stores the row position as a tag on the avatar view and makes the
 * adapter itself the click handler. onClick reads that tag back and passes it to
 * mOnItemClickListener.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommonFriend2Adapter extends RecyclerView.Adapter<CommonFriend2Adapter.ViewHolder>
        implements View.OnClickListener {
    private LayoutInflater mInflater;
    /**
     * The adapter holds the caller's lists by reference. getItemCount follows this list's size, so
     * names must have at least as many entries or binding throws. Changes to either list show only
     * after a notify call on the adapter.
     */
    private List<String> imgs;
    private List<String> names;
    private Context context;

    public CommonFriend2Adapter(Context context, List<String> imgs, List<String> names) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.imgs = imgs;
        this.names = names;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored. The cast unboxes the Integer stored under
        // R.id.position in onBindViewHolder.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v,
                    (int) v.getTag(R.id.position));
        }
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.recycleview_commonfrnd2_item, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivHead = (ImageView) view.findViewById(R.id.friend_img);
        viewHolder.tvName = (TextView) view.findViewById(R.id.friend_name);
        viewHolder.ivCheck = (ImageView) view.findViewById(R.id.iv_chedk);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // An empty URL loads the bundled new_head image instead, so a recycled row does not keep
        // the previous person's avatar.
        if (!StringUtils.isEmpty(imgs.get(i))) {
            Picasso.with(context).load(imgs.get(i)).placeholder(R.mipmap.new_head)
                    .transform(new CircleTransform()).into(viewHolder.ivHead);
        } else {
            Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform())
                    .into(viewHolder.ivHead);
        }

        // Tags are rewritten on every bind because holders are recycled. A stale position would
        // report the click for a different row.
        viewHolder.ivHead.setTag(R.id.position, i);
        viewHolder.ivHead.setTag(R.id.checked, false);
        viewHolder.ivHead.setOnClickListener(this);
        viewHolder.tvName.setText(names.get(i));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
