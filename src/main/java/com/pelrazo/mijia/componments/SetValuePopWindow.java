/*
 * Shows a text-entry popup from custom_settext_dialog, with its hint and title taken from the
 * "hint" and "tip" entries of the string map. bt_cmd1 reports cancle and closes the window.
 * bt_cmd2 passes the typed text to confirm and closes, but only when that text is not empty.
 */
package com.pelrazo.mijia.componments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.HashMap;

public class SetValuePopWindow extends PopupWindow
{
	private Context mContext;
	private View mView;
	private HashMap<String, String> dataMap;
	private IDialogEdit iDialogEdit;
	private ViewFlipper viewfipper;
	private TextView tvTip;
	private TextView tvCmd1;
	private TextView tvCmd2;
	private EditText tvContent;



	public SetValuePopWindow(Context context, IDialogEdit iDialogEdit,
			HashMap<String, String> dataMap)
	{
		super(context);
		this.mContext = context;
		this.iDialogEdit = iDialogEdit;
		this.dataMap = dataMap;
		init();
	}

	private void init()
	{
		mView = LayoutInflater.from(mContext).inflate(R.layout.custom_settext_dialog,
				null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvTip = (TextView) mView.findViewById(R.id.tv_tip);
		tvCmd1 = (TextView) mView.findViewById(R.id.bt_cmd1);
		tvCmd2 = (TextView) mView.findViewById(R.id.bt_cmd2);
		// The view is looked up as an EditText, so the custom_settext_dialog layout must declare
		// tv_content as an editable field.
		tvContent = (EditText) mView.findViewById(R.id.tv_content);
		tvContent.setHint(CommonTools.getStringByMap(dataMap, "hint"));
		tvTip.setText(CommonTools.getStringByMap(dataMap, "tip"));
		tvCmd1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iDialogEdit.cancle();
				dismiss();
			}
		});
		
		tvCmd2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String value = tvContent.getText().toString();
				// An entry that StringUtils.isEmpty rejects shows a short toast and leaves the
				// popup open, so confirm never receives such a value.
				if (StringUtils.isEmpty(value)) {
					CommonTools.showShortToast(mContext, "内容不能为空");
				} else {
					iDialogEdit.confirm(value);
					dismiss();
				}
			}
		});
		viewfipper.addView(mView);
		// The flipper holds only this view and startFlipping is not called here, so the interval
		// has no visible effect.
		viewfipper.setFlipInterval(100 * 60000);
		setContentView(viewfipper);
		// Full width with wrapped height, so the popup spans the screen horizontally and is only
		// as tall as its content.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.corner_blank_background));
		update();

	}
}
