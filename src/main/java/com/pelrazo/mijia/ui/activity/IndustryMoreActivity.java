/*
 * Shows the industries of one category in a grid and returns the one the user taps. onCreate reads
 * the serialized "industrys" list and the "industryTpe" category name. findViewById then wires the
 * grid to an IndustryGridAdapter over that list, and initData puts the category name in the title.
 * A tap returns RESULT_OK with the category, the industry's name and its id; the back key or
 * onBack returns RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.entity.Industry;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;

/**查看热门行业更多
 */
public class IndustryMoreActivity extends BaseActivity {

	private TextView title;
	ArrayList<Industry> industryList;
	private String industryTpe;
	private int size;
	private GridView gridView;
	private IndustryGridAdapter gridAdapter;
	Intent retIntent;

	/**
	 * Caches the name TextView of a grid cell so that a recycled cell need not look it up again.
	 */
	public static class ViewHolder{
		TextView tvIndustry;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_more);
		Intent intent = this.getIntent();
		// Cast back to ArrayList<Industry>, so the caller must put a serializable list of that
		// type under this key.
		industryList =(ArrayList<Industry>) intent.getSerializableExtra("industrys");
		industryTpe = intent.getStringExtra("industryTpe");
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		title = (TextView)findViewById(R.id.industry_title);
		gridView = (GridView)findViewById(R.id.industry_grid);
		gridAdapter = new IndustryGridAdapter(this, industryList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's list, which is the same list the activity
				// holds.
				Industry industry = (Industry) gridAdapter.getItem(position);
				retIntent = new Intent();
				retIntent.putExtra("industry",
						IndustryMoreActivity.this.industryTpe);
				// The "position" key carries the industry name, not the grid index.
				retIntent.putExtra("position",
						industry.getName());
				retIntent.putExtra("icode", industry.getId());
				setResult(RESULT_OK, retIntent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		title.setText(this.industryTpe);
	}

	public void onBack(View v) {
		retIntent = new Intent();
		setResult(RESULT_CANCELED, retIntent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			retIntent = new Intent();
        	setResult(RESULT_CANCELED, retIntent);
        	finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Adapter over the list it is given; each item's id is simply its position.
	 */
	public class IndustryGridAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<Industry> industryList;
		private LayoutInflater layoutInflater;
		private int resource = R.layout.gridview_industry_item;
		public IndustryGridAdapter(Context context,ArrayList<Industry> list){
			this.industryList = list;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return industryList.size();
		}

		@Override
		public Object getItem(int position) {
			return industryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndustryMoreActivity.ViewHolder holder = new IndustryMoreActivity.ViewHolder();
			// A new cell is inflated and tagged with its holder, and a recycled cell reuses the
			// holder stored in its tag, so the tag set here must stay a ViewHolder.
			if(convertView == null){
				convertView = layoutInflater.inflate(resource, null);
				holder.tvIndustry = (TextView)convertView.findViewById(R.id.industry_name);
				convertView.setTag(holder);
			}else{
				holder = (IndustryMoreActivity.ViewHolder)convertView.getTag();
			}
			holder.tvIndustry.setText(industryList.get(position).getName());
			// Keeps the industry id as the label's tag.
			holder.tvIndustry.setTag(industryList.get(position).getId());
			return convertView;
		}

	}

}
