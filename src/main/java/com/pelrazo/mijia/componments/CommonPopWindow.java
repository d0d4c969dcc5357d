/*
 * Shows a popup built from the custom_dialog layout, with an icon, a title, a message and two
 * command labels. The texts come from a string map under the keys tip, content, cmd1 and cmd2.
 * Tapping either label calls the matching IDialogCmd method and then dismisses the window.
 * Everything is set up in the constructor, so the caller only has to show it.
 */
package com.pelrazo.mijia.componments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CommonTools;

import java.util.HashMap;

public class CommonPopWindow extends PopupWindow
{
	private Context mContext;
	private View mView;
	private HashMap<String, String> dataMap;
	private IDialogCmd iDialogCmd;
	private ViewFlipper viewfipper;
	private int resourceId;
	private int imgResource;

	private ImageView ivIco;
	private TextView tvTip;
	private TextView tvContent;
	private TextView tvCmd1;
	private TextView tvCmd2;


	public CommonPopWindow(Context context, IDialogCmd iDialogCmd,
			HashMap<String, String> dataMap, int imgResource)
	{
		super(context);
		this.mContext = context;
		this.iDialogCmd = iDialogCmd;
		this.dataMap = dataMap;
		this.imgResource = imgResource;
		init();
	}

	private void init()
	{
		mView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog,
				null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ivIco = (ImageView) mView.findViewById(R.id.iv_ico);
		tvTip = (TextView) mView.findViewById(R.id.tv_tip);
		tvCmd1 = (TextView) mView.findViewById(R.id.bt_cmd1);
		tvCmd2 = (TextView) mView.findViewById(R.id.bt_cmd2);
		tvContent = (TextView) mView.findViewById(R.id.tv_content);
		// imgResource is applied as the icon view's background, not as its image source.
		ivIco.setBackgroundResource(imgResource);
		tvTip.setText(CommonTools.getStringByMap(dataMap, "tip"));
		tvContent.setText(CommonTools.getStringByMap(dataMap, "content"));
		tvCmd1.setText(CommonTools.getStringByMap(dataMap, "cmd1"));
		tvCmd2.setText(CommonTools.getStringByMap(dataMap, "cmd2"));
		tvCmd1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The callback runs before dismiss, so the window is still showing while it
				// executes.
				iDialogCmd.cmd1();
				dismiss();
			}
		});
		tvCmd2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iDialogCmd.cmd2();
				dismiss();
			}
		});
		viewfipper.addView(mView);
		// 100 * 60000 ms is 6,000,000 ms, or 100 minutes between flips; the flipper holds only
		// this one view and startFlipping is not called here.
		viewfipper.setFlipInterval(100 * 60000);
		setContentView(viewfipper);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives input ahead of the window underneath.
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.corner_blank_background));
		update();

	}
}
