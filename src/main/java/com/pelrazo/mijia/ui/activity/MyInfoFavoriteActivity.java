/*
 * Shows a list of favourite items for one category and lets the user add names through a text
 * popup. onCreate reads the category and a ListContainer of starting items from the intent before
 * initView builds the adapter over the favorites list. Additions change only the in-memory list
 * and its adapter.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.componments.IDialogEdit;
import com.pelrazo.mijia.componments.ListContainer;
import com.pelrazo.mijia.componments.SetValuePopWindow;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MyInfoFavoriteActivity extends BaseActivity {

	int	category;
	TextView	addButton;
	ListView	favoriteList;
	ArrayList	favorites	= new ArrayList();
	
	FavoriteAdapter favoriteAdapter;

	@Override
	protected void initView() {
		addButton = findView(R.id.tv_add);
		favoriteList = findView(R.id.list);

		favoriteAdapter = new FavoriteAdapter(this, favorites);
		favoriteList.setAdapter(favoriteAdapter);

		addButton.setOnClickListener(new FavoriteAddClickListener(this));
	}

	@Override
	protected void initData() {

	}

	public void onBack(View view) {
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_favorite);

		Intent intent = getIntent();
		// The key "categary" matches what MyInfoDetailActivity puts; it defaults to 0 when absent.
		category = intent.getIntExtra("categary", 0);
		// The caller must supply the "list" extra; without it, getList is called on null.
		ListContainer listContainer = (ListContainer)intent.getSerializableExtra("list");
		favorites.addAll(listContainer.getList());

		initView();
		initData();
	}

	/** 收藏的书、影视等 */
	static class FavoriteAdapter extends ArrayAdapter<Object> {
		/**
		 * ArrayAdapter shows each item's toString in listview_option_item; with no text-view id
		 * given, that layout's root must itself be a TextView.
		 */
		FavoriteAdapter(Context context, ArrayList favorites) {
			super(context, R.layout.listview_option_item, favorites);
		}
	}

	/** 添加一项收藏 */
	static class FavoriteAddClickListener implements View.OnClickListener {
		private final MyInfoFavoriteActivity activity;

		FavoriteAddClickListener(MyInfoFavoriteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("tip", "请输入名称");
			new SetValuePopWindow(activity, new IDialogEdit() {
				@Override
				public void confirm(Object value) {
					// The item is appended and then the adapter is notified, so the new row
					// appears at the bottom.
					activity.favorites.add(value.toString());
					activity.favoriteAdapter.notifyDataSetChanged();
				}

				@Override
				public void cancle() {
				}
			}, dataMap).showAtLocation(activity.favoriteList, Gravity.CENTER, 0, 0);
		}
	}
}
