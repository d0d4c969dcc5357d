/*
 * Shows one image whose URL comes from the "imgurl" intent extra: onCreate reads the extra, then
 * initView opens a loading dialog and has Picasso load that URL into the image view with an
 * ImageLoadCallback.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.squareup.picasso.Picasso;

public class TaskImageActivity extends BaseActivity{
	private String imageUrl;

	@Override
	protected void initView() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_activity_task_image);
		final ImageView imageView = (ImageView) findViewById(R.id.image);
		CommonUtils.showLoadingDialog(this,R.string.error_view_loading);
		Picasso.with(this)
				.load(imageUrl)
				.into(imageView, new ImageLoadCallback(this));
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_image);
		// Must run before initView, which passes imageUrl to Picasso.
		imageUrl = getIntent().getStringExtra("imgurl");
		initView();
		loadData();
	}

	public void onBack(View v){
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog opened in initView so it does not stay up after this activity
		// is gone.
		CommonUtils.dismissLoadingDialog();
		super.onDestroy();
	}

}
