/*
 * Shows the rows of a caller-supplied adapter as a dropdown popup anchored under a parent view.
 * Tapping a row closes the popup and reports that row's position to a registered listener.
 */
package com.pelrazo.mijia.componments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelrazo.mijia.R;

public class SpinnerPopWindow extends PopupWindow {

	private Context mContext;
	private View mParentView;
	private IOnItemSelectListener mItemSelectListener;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private int resourceId;

	public SpinnerPopWindow(Context context,int resource, BaseAdapter adapter,View parentView) {
		super(context);
		this.mContext = context;
		this.resourceId = resource;
		this.mAdapter = adapter;
		this.mParentView = parentView;
		init();
	}

	/**
	 * The width starts at 320 px. For the custom_industry_spinner layout it instead copies the
	 * parent view's layout width, so the parent must already have layout params.
	 */
	private void init() {

		View view = LayoutInflater.from(mContext).inflate(resourceId, null);
		int defaultWidth = 320;
		setWidth(defaultWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (resourceId == R.layout.custom_industry_spinner) {
			setWidth(mParentView.getLayoutParams().width);
		}
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x0);

		setBackgroundDrawable(dw);

		// The inflated layout must contain a ListView with id listview.
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// setItemListener must be called before any row is tapped, because the listener is
				// called here without a null check.
				dismiss();
				mItemSelectListener.onSelect(position);
			}
		});
		setOutsideTouchable(true);
		setFocusable(true);
		setContentView(view);
	}

	public void showPopWindow() {
		showAsDropDown(mParentView, 0, 0);
	}

	/**
	 * Offsets are in pixels from the parent view's bottom-left corner. For example, showPopWindow
	 * is this call with (0, 0).
	 */
	public void showDropdownMenu(int offsetX, int offsetY) {
		showAsDropDown(mParentView, offsetX, offsetY);
	}

	public void setItemListener(IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}
}
