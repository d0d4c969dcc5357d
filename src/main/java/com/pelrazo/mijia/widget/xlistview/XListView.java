/*
 * ListView with a hidden "refreshing" header and a "view more" footer, both driven by the distance
 * between finger down and finger up. A downward drag over 50dp while the first row is visible
 * starts a refresh; an upward one while the last row is visible, or a tap on the footer, starts
 * loading more. Each run sets a busy flag that blocks repeats until the owner calls stopRefresh or
 * stopLoadMore, and both report through IXListViewListener.
 */
package com.pelrazo.mijia.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 */
public class XListView extends ListView {

	/** 触发刷新或加载所需的拖动距离(dp) */
	private static final int PULL_DISTANCE = 50;

	private IXListViewListener mListViewListener;
	private TextView mHeaderText;
	private XListViewFooter mFooterView;
	/**
	 * Refresh is on by default; load-more stays off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * Set once the footer is added, so later setAdapter calls don't add it again.
	 */
	private boolean mIsFooterReady;
	private float mStartY;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding(0, 20, 0, 20);
		mHeaderText.setText("正在刷新...");
		mHeaderText.setVisibility(View.GONE);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header, so it always takes list position 0.
		addHeaderView(header, null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部视图只加一次，且在设置adapter之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The footer is non-selectable too and counts toward getCount(), which the bottom
			// check in onTouchEvent relies on.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// The footer stays in the list either way; only its text is shown or hidden.
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	public void stopRefresh() {
		// Clears the busy flag so the next pull can refresh again.
		mPullRefreshing = false;
		mHeaderText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		// Clears the busy flag and restores the idle footer text.
		mFooterView.setLoading(false);
	}

	public XListViewFooter getFooterView() {
		return mFooterView;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	private void startRefresh() {
		// Needs refresh enabled, no refresh running, and a listener; otherwise the gesture is
		// ignored.
		if (mEnablePullRefresh && !mPullRefreshing && mListViewListener != null) {
			mPullRefreshing = true;
			mHeaderText.setVisibility(View.VISIBLE);
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Needs load-more enabled, no load running, and a listener, so footer taps while disabled
		// or busy are ignored.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterView.setLoading(true);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start of the gesture; only the net distance to ACTION_UP counts, not the path in
			// between.
			mStartY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float deltaY = ev.getRawY() - mStartY;
			// 50dp at density 2 is 100px: a drag from y=300 to y=420 (deltaY 120) with the top
			// showing refreshes, and one from 420 to 300 with the bottom showing loads more.
			float distance = PULL_DISTANCE * getResources().getDisplayMetrics().density;
			if (deltaY > distance && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (-deltaY > distance && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once per refresh; the owner calls stopRefresh when the data is in.
		 */
		void onRefresh();

		/**
		 * Called once per load; the owner calls stopLoadMore when done.
		 */
		void onLoadMore();
	}
}
