/*
 * Binds a list of guest maps to RecyclerView items, each showing an avatar passed through
 * CircleTransform and a name. name and avatarUrl read the map keys, and because they are protected
 * they can be overridden to read other data from the same guests list.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 活动的来宾：头像和名字，横排显示
 */
public class PublisherGuestAdapter extends RecyclerView.Adapter<PublisherGuestAdapter.ViewHolder> {
	private final LayoutInflater inflater;
	private final Activity activity;
	/**
	 * A raw list whose elements are cast to Map when read, so any other element type fails with
	 * ClassCastException.
	 */
	protected final List guests;

	public PublisherGuestAdapter(Context context, Activity activity, List guests) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.guests = guests;
	}

	protected String name(int position) {
		Map guest = (Map) guests.get(position);
		String name = CommonUtils.getString(guest, "name");
		// A blank or missing "name" falls back to "nickName": name "" with nickName "X" gives "X".
		return StringUtils.isEmpty(name) ? CommonUtils.getString(guest, "nickName") : name;
	}

	protected String avatarUrl(int position) {
		return CommonUtils.getString((Map) guests.get(position), "headimgUrl");
	}

	@Override
	public int getItemCount() {
		return guests.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but not attaching lets the item take its layout params from
		// the RecyclerView.
		View view = inflater.inflate(R.layout.recycleview_commonfrnd_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.avatar = (ImageView) view.findViewById(R.id.friend_img);
		holder.name = (TextView) view.findViewById(R.id.friend_name);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String avatarUrl = avatarUrl(position);
		if (!StringUtils.isEmpty(avatarUrl)) {
			Picasso.with(activity).load(avatarUrl).placeholder(R.mipmap.new_head).transform(new CircleTransform())
					.into(holder.avatar);
		} else {
			// Both branches set an image, so a recycled holder never keeps the previous guest's
			// avatar, and the default image goes through the same transform.
			Picasso.with(activity).load(R.mipmap.new_head).transform(new CircleTransform()).into(holder.avatar);
		}
		holder.name.setText(name(position));
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView name;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
