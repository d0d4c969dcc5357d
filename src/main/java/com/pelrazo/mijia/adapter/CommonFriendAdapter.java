/*
 * Shows a scrollable list of people, each row an avatar cropped to a circle and a name, from two
 * parallel lists of image URLs and names, with no click handling. The adapter reads the lists it
 * was given directly, so the caller must notify it after changing them.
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

public class CommonFriendAdapter extends RecyclerView.Adapter<CommonFriendAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<String> imgs;
    private List<String> names;
    private Context context;

    public CommonFriendAdapter(Context context, List<String> imgs, List<String> names) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.imgs = imgs;
        this.names = names;
    }

    @Override
    public int getItemCount() {
        // The row count follows imgs only. names must be at least as long, or names.get throws
        // while binding.
        return imgs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.recycleview_commonfrnd_item, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivHead = (ImageView) view.findViewById(R.id.friend_img);
        viewHolder.tvName = (TextView) view.findViewById(R.id.friend_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // An empty URL falls back to the bundled new_head image. For a real URL, the placeholder
        // covers the download, so a recycled row does not show the previous person's avatar.
        if (!StringUtils.isEmpty(imgs.get(i))) {
            Picasso.with(context).load(imgs.get(i)).placeholder(R.mipmap.new_head)
                    .transform(new CircleTransform()).into(viewHolder.ivHead);
        } else {
            Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform())
                    .into(viewHolder.ivHead);
        }
        viewHolder.tvName.setText(names.get(i));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
