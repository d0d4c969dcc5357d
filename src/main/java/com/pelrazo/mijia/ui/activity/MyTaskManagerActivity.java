/*
 * Hosts a three-page ViewPager of task fragments, with a row of clickable tab titles and a sliding
 * underline cursor. onCreate inflates the layout. findViewById then sizes the cursor from the
 * inherited screenWidth, rebuilds the shared static fragment list and wires each title to its
 * page, and initData sets the header text. When a page is selected, the listener slides the cursor
 * from the old slot to the new one and recolors the titles, keeping the old slot in currIndex. The
 * static refresh lets other code ask each shown fragment to redisplay its list items.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.FragmentListPagerAdapter;
import com.pelrazo.mijia.componments.OnTabReselectListener;
import com.pelrazo.mijia.ui.base.BaseFragment;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;
import com.pelrazo.mijia.ui.fragment.TaskContractFragment;
import com.pelrazo.mijia.ui.fragment.TaskPublishFragment;
import com.pelrazo.mijia.ui.fragment.TaskRecommendFragment;

import java.util.ArrayList;

/**
 * @功能描述 ：我的任务管理：我发布的、我接受的、我推广的
 */
public class MyTaskManagerActivity extends BaseFragmentActivity implements
		OnTabReselectListener, View.OnClickListener, View.OnTouchListener {

	/**头标：我发布的，我接受的，我推广的*/
	private TextView publish_title,contract_title,recomend_title,tvTitle;
	/**头标下的游标*/
	private ImageView ivBottomLine,ivSearch;

	/**fragment的集合及索引*/
	private ViewPager circleNewsViewPager;
	/**
	 * Page index the cursor currently sits at (0 to 2); onPageSelected reads it as the start of
	 * the slide and then overwrites it.
	 */
	private int currIndex = 0;
	/**Item的宽度*/
	private int position_one;
	/**用户添加fragment数量*/
	private static final int num = 3;
	/** 存储fragment的集合*/
	private static ArrayList<BaseFragment> mList = new ArrayList<BaseFragment>();
	/**首次进入后置为false*/
	private static boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task_manager);
		// Must run before initData, because initData uses tvTitle, which is assigned here.
		findViewById();
		initData();
	}
	
	private void findViewById() {
		tvTitle=(TextView)findViewById(R.id.tv_title);
		ivSearch=(ImageView)findViewById(R.id.btn_search);
		ivSearch.setVisibility(View.INVISIBLE);

		publish_title = (TextView) findViewById(R.id.push_title);
		contract_title = (TextView) findViewById(R.id.meijie_title);
		recomend_title = (TextView) findViewById(R.id.chuangye_title);
		publish_title.setTextColor(getResources().getColor(R.color.title));
		ivBottomLine = (ImageView) findViewById(R.id.message_board_bottom_line);
		android.view.ViewGroup.LayoutParams para;
		para = ivBottomLine.getLayoutParams();
		// The cursor spans one tab slot: a screenWidth of 1080 with num 3 gives 360 px. Its height
		// is fixed at 4 px.
		para.width = screenWidth / num;// 设置游标的宽=屏幕宽1/num
		para.height = 4;
		ivBottomLine.setLayoutParams(para);

		// position_one is the x offset of slot 1, and slot 2 sits at twice that, e.g. 360 and 720
		// for a 1080-wide screen.
		position_one = (int) (screenWidth / num);// 设置偏移量

		// mList is static and shared by every instance of this activity, so old fragments are
		// dropped before new ones are added.
		if (null != mList) {
			mList.clear();
		}
		addFragment();
		// Set to false once the first fragment list has been built.
		flag = false;

		publish_title.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				// Changing the page fires onPageSelected, which moves the cursor and recolors the
				// titles.
				circleNewsViewPager.setCurrentItem(0);
			}
		});

		contract_title.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				circleNewsViewPager.setCurrentItem(1);
			}
		});

		recomend_title.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				circleNewsViewPager.setCurrentItem(2);
			}
		});
		
	}
	private void initData(){
		tvTitle.setText(getResources().getString(R.string.title_activity_my_task_manager));
	}
	public void onClick(View v) {
	}

	@Override
	public void onTabReselect() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Walks the static list, so it acts on the fragments added by the most recently created
	 * instance; only fragments whose isShow is true get showListItem.
	 */
	public static void refresh() {
		for (BaseFragment baseFragment : mList) {
			if (baseFragment.isShow()) {
				baseFragment.showListItem();
			}
		}
	}
	/** 为ViewPager设置Fragment */
	private void addFragment() {
		// The add order fixes the page indexes 0, 1 and 2 that the title click handlers and the
		// onPageSelected cases rely on.
		mList.clear();
		mList.add(new TaskPublishFragment());
		mList.add(new TaskContractFragment());
		mList.add(new TaskRecommendFragment());

		circleNewsViewPager = (ViewPager) findViewById(R.id.task_pager);
		// The adapter gets the same static list that refresh iterates.
		circleNewsViewPager.setAdapter(new FragmentListPagerAdapter(
				getSupportFragmentManager(), mList));

		/**页面切换监听器*/
		circleNewsViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
		/** 默认显示第一页 */
		circleNewsViewPager.setCurrentItem(0);
	}

	/** 为选项卡绑定监听器 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// 游标移动的动画
			Log.d("当前上下文有执行", "CircleFragment");
			// Stays null when position equals currIndex, so no slide runs, but the selected title
			// is still recolored.
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					// Offsets are relative to the cursor's laid-out spot at slot 0, so moving from
					// 1 to 0 goes from x = position_one back to 0.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					contract_title.setTextColor(getResources().getColor(
							R.color.black));
				} else if (currIndex == 2) {
					// Moving from 2 to 0 starts at twice the slot width, e.g. 720 back to 0.
					animation = new TranslateAnimation(position_one * 2, 0, 0, 0);
					recomend_title.setTextColor(getResources().getColor(
							R.color.black));
				}
				publish_title
						.setTextColor(getResources().getColor(R.color.title));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					publish_title.setTextColor(getResources().getColor(
							R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_one * 2,
							position_one, 0, 0);
					recomend_title.setTextColor(getResources().getColor(
							R.color.black));
				}
				contract_title.setTextColor(getResources()
						.getColor(R.color.title));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one * 2, 0, 0);
					publish_title.setTextColor(getResources().getColor(
							R.color.black));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_one * 2, 0, 0);
					contract_title.setTextColor(getResources().getColor(
							R.color.black));
				}
				recomend_title
						.setTextColor(getResources().getColor(R.color.title));
				break;
			default:
				break;
			}
			// Updated only after the switch, because the cases need the previous index.
			currIndex = position;

			if (null != animation) {
				// Keeps the cursor at its end offset; otherwise it would snap back to slot 0 after
				// the 300 ms slide.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		}
	}
	public void onBack(View v){
		// Closes this screen through AppManager rather than by calling finish directly.
		AppManager.getInstance().killActivity(this);
	}
}
