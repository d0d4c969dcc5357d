package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.componments.ListContainer;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;

public class MyInfoFavoriteActivity extends BaseActivity {

	int	category;
	TextView	addButton;
	ListView	favoriteList;
	ArrayList	favorites	= new ArrayList();
	
	FavoriteAdapter favoriteAdapter;

	@Override
	protected void initView() {
		addButton = (TextView) findView(R.id.tv_add);
		favoriteList = (ListView) findView(R.id.list);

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
		category = intent.getIntExtra("categary", 0);
		ListContainer listContainer = (ListContainer)intent.getSerializableExtra("list");
		favorites.addAll(listContainer.getList());

		initView();
		initData();
	}
}
