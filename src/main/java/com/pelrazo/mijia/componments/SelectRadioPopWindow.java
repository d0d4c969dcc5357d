/*
 * Shows a radio-choice popup inflated from the layout id passed in, which must contain radioGroup,
 * tv_tip, bt_cmd1 and bt_cmd2. A check-change listener keeps the chosen button's position and text
 * in fields. bt_cmd1 reports cancle, and bt_cmd2 reports confirm with a map holding that position
 * and text; each then dismisses the window. The title comes from the "tip" entry of the string
 * map.
 */
package com.pelrazo.mijia.componments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.HashMap;

public class SelectRadioPopWindow extends PopupWindow
{
	private Context mContext;
	private View mView;
	private HashMap<String, String> dataMap;
	private IDialogEdit iDialogEdit;
	private ViewFlipper viewfipper;
	private int resourceId;
	private int index;

	private TextView tvTip;
	private TextView tvCmd1;
	private TextView tvCmd2;
	private String value;


	public SelectRadioPopWindow(Context context, IDialogEdit iDialogEdit,
			HashMap<String, String> dataMap, int resourceId)
	{
		super(context);
		this.mContext = context;
		this.iDialogEdit = iDialogEdit;
		this.dataMap = dataMap;
		this.resourceId = resourceId;
		init();
	}

	private void init()
	{
		mView = LayoutInflater.from(mContext).inflate(
				resourceId,
				null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		final RadioGroup group = (RadioGroup)mView.findViewById(R.id.radioGroup);  
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The stored position is the button's child index within the group, not its view
				// id. Picking the third child labelled "B" stores index 2 and value "B".
				int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton)mView.findViewById(radioButtonId);
                index = group.indexOfChild(rb);
                value = rb.getText().toString();
			}
		});
		tvTip = (TextView) mView.findViewById(R.id.tv_tip);
		tvCmd1 = (TextView) mView.findViewById(R.id.bt_cmd1);
		tvCmd2 = (TextView) mView.findViewById(R.id.bt_cmd2);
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
				// value is still empty if the user never changed the selection. In that case the
				// currently checked button's text is used and index is set to 0.
				if (StringUtils.isEmpty(value)) {
					int selectId = group.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton)mView.findViewById(selectId);
					value = rb.getText().toString();
					index = 0;
				}
				// confirm receives a HashMap<String, Object> whose "index" is an Integer and
				// "value" a String, unlike the bare String sent by SetValuePopWindow.
				HashMap<String , Object> retMap = new HashMap<>();
				retMap.put("index", index);
				retMap.put("value", value);
				iDialogEdit.confirm(retMap);
				dismiss();
			}
		});
		viewfipper.addView(mView);
		viewfipper.setFlipInterval(100 * 60000);
		setContentView(viewfipper);
		// Unlike the other popups here, the width wraps the content instead of filling the parent.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.corner_blank_background));
		update();

	}
}
