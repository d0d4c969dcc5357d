/*
 * Stand-in for com.ms-square's ExpandableTextView (Maven Central has it only as an .aar with its own
 * resources, which this build does not merge): a layout whose text child shows two lines until its
 * image button expands it. Only the members the app calls.
 */
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout {

	private static final int COLLAPSED_LINES = 2;
	private boolean collapsed = true;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Takes the first non-button TextView; the library looks up ids expandable_text and
	 * expand_collapse.
	 */
	private TextView textView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof TextView && !(getChildAt(i) instanceof ImageButton)) {
				return (TextView) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView().setMaxLines(COLLAPSED_LINES);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ImageButton) {
				getChildAt(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						collapsed = !collapsed;
						textView().setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
					}
				});
			}
		}
	}

	public void setText(CharSequence text) {
		textView().setText(text);
	}
}
