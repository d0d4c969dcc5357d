/*
 * Shows goods as list rows with name, price, sale count and first image, and opens the goods
 * detail screen when a row is tapped. The list given to the constructor is the one displayed and
 * the one addArrays appends to, so paging grows it in place.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.model.Goods;
import com.pelrazo.mijia.ui.activity.GoodsDetailActivity;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品列表，点击打开商品详情
 */
public class UserShopAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> goodsList;
	private LayoutInflater inflater;

	public UserShopAdapter(Context context, List<Goods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(context);
	}

	/** 追加一页商品 */
	public void addArrays(List<Goods> more) {
		// Appends to the same list object the constructor received, so the caller's list grows
		// too.
		goodsList.addAll(more);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? inflater.inflate(R.layout.listview_goods_item, null) : convertView;
		final Goods goods = goodsList.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(goods.getName());
		((TextView) view.findViewById(R.id.tv_price)).setText("¥" + goods.getPrice());
		((TextView) view.findViewById(R.id.tv_tradecount)).setText("已成交 " + goods.getTradeCount());
		String[] images = goods.getImages();
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		// Only a non-blank first image URL is loaded, and goods with an empty image array go to
		// the fallback branch.
		if (images.length > 0 && !StringUtils.isEmpty(images[0])) {
			Picasso.with(context).load(images[0]).placeholder(R.mipmap.goods_fault).into(imageView);
		} else {
			// Cancelling first keeps a load still pending for this recycled view's earlier goods
			// from landing after the fallback image is set.
			Picasso.with(context).cancelRequest(imageView);
			imageView.setImageResource(R.mipmap.goods_fault);
		}
		// The listener is replaced on every bind, so a recycled row opens the goods now at this
		// position, passed as the "goodsId" extra taken from Goods.getItemId.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId",
						goods.getItemId()));
			}
		});
		return view;
	}
}
