/*
 * Popup holding a DatePicker with confirm and cancel actions, reporting the outcome through
 * IPickDate. Confirm passes the picked year, 1-based month and day; cancel calls onCancelPickDate;
 * both then dismiss the popup. The caller still has to show it, for example with showAtLocation.
 */
package com.pelrazo.mijia.widget.datepicker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.pelrazo.mijia.R;

/**
 * 选择日期的弹出框
 */
public class DateWindow extends PopupWindow {

	public DateWindow(Activity activity, final IPickDate pickDate) {
		super(activity);
		// Inflated with a null parent, so the layout's root size is ignored; width and height are
		// set below instead.
		View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_date, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months start at 0, so March is getMonth()=2 and is reported as 3.
				pickDate.onPickDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
				dismiss();
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate.onCancelPickDate();
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives touches and the back key.
		setFocusable(true);
		// A non-null background lets the popup handle touches outside it; here it is opaque white.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
