/*
 * Renders each news-circle post with the author's avatar, name and role, then title, text,
 * counters, time and a strip of image thumbnails. getView fills the row and hands the thumbnail
 * strip to showImages, which rebuilds it from scratch on every call. Tapping a thumbnail opens
 * ImageBrowerActivity with all of that post's image URLs and the tapped index.
 */
package com.pelrazo.mijia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.entity.Trend;
import com.pelrazo.mijia.model.Author;
import com.pelrazo.mijia.ui.activity.ImageBrowerActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 新闻圈的动态：作者、标题、文字、图片（点击浏览大图）和计数
 */
public class CriclePushAdapter extends BaseAdapter {

	private Activity activity;
	private List<Trend> trends;
	private LayoutInflater inflater;

	public CriclePushAdapter(Activity activity, List<Trend> trends) {
		this.activity = activity;
		this.trends = trends;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return trends.size();
	}

	@Override
	public Object getItem(int position) {
		return trends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? inflater.inflate(R.layout.listview_trend_item, null) : convertView;
		Trend trend = trends.get(position);
		Author author = trend.getAuthor();
		ImageView head = (ImageView) view.findViewById(R.id.iv_head);
		// With an empty avatar URL the bundled default head is loaded instead, still cut to a
		// circle, so a recycled row does not keep the previous author's picture.
		if (!StringUtils.isEmpty(author.getHeadimgUrl())) {
			Picasso.with(activity).load(author.getHeadimgUrl()).placeholder(R.mipmap.new_head)
					.transform(new CircleTransform()).into(head);
		} else {
			Picasso.with(activity).load(R.mipmap.new_head).transform(new CircleTransform()).into(head);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(author.getNickName());
		((TextView) view.findViewById(R.id.tv_duty)).setText(author.getIndustryName() + " " + author.getDutyName());
		((TextView) view.findViewById(R.id.tv_trend_title)).setText(trend.getTitle());
		((TextView) view.findViewById(R.id.tv_text)).setText(trend.getTrendContent().getText());
		((TextView) view.findViewById(R.id.tv_counts)).setText(trend.getVisitCount() + "人看过  " + trend.getUpvotes()
				+ "赞  " + trend.getCommentsCount() + "评论");
		// createTime must be a decimal number string for Long.parseLong; a non-numeric value
		// throws NumberFormatException, while an empty one shows no time at all.
		String createTime = trend.getCreateTime();
		((TextView) view.findViewById(R.id.tv_time)).setText(
				StringUtils.isEmpty(createTime) ? "" : StringUtils.getDateTimeString(Long.parseLong(createTime)));
		showImages((LinearLayout) view.findViewById(R.id.lay_images), trend.getTrendContent().getImages());
		return view;
	}

	private void showImages(LinearLayout box, List<String> images) {
		// Clears thumbnails left on a recycled row first, otherwise images from a previous post
		// would stay; a null list leaves the strip empty.
		box.removeAllViews();
		if (images == null) {
			return;
		}
		// Copied to an array once so every click listener in this row shares the same final URLs
		// and passes them to the browser as one extra.
		final String[] urls = images.toArray(new String[images.size()]);
		for (int i = 0; i < urls.length; i++) {
			// Final copy of the loop index for the listener, e.g. the third thumbnail opens the
			// browser at position 2.
			final int index = i;
			ImageView image = (ImageView) inflater.inflate(R.layout.trend_image_item, box, false);
			Picasso.with(activity).load(urls[i]).placeholder(R.mipmap.news_default).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, ImageBrowerActivity.class).putExtra("urls", urls)
							.putExtra("position", index));
				}
			});
			box.addView(image);
		}
	}
}
