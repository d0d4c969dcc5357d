/*
 * Presents a popup with three buttons from popupwindow_image_selector. The photo button reports
 * code 0 to the IselectImage callback, the camera button reports code 1, and cancel reports
 * nothing; all three dismiss the window. The popup spans the full width over a semi-transparent
 * backdrop. A touch listener on the root view dismisses it when a tap ends above the pop_layout
 * block.
 */
package com.pelrazo.mijia.componments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelrazo.mijia.R;

public class ImageSeclecPopWindow extends PopupWindow {
	private Activity context;
	private Button btn_photo, btn_cameia, btn_cancel;
	private View mMenuView;
	private IselectImage iselectImage;

	public ImageSeclecPopWindow(final Activity context,
			final IselectImage iselectImage) {
		super(context);
		this.context = context;
		this.iselectImage = iselectImage;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_image_selector, null);
		btn_photo = (Button) mMenuView.findViewById(R.id.btn_photo);
		btn_cameia = (Button) mMenuView.findViewById(R.id.btn_cameia);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_photo.setOnClickListener(new View.OnClickListener() {
			// Code 0 marks the photo choice, and the camera button below sends 1.
			public void onClick(View v) {
				// 选择照片
				iselectImage.onGetImage(0);
				// 销毁弹出框
				dismiss();
			}
		});
		btn_cameia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 拍照
				iselectImage.onGetImage(1);
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured from pop_layout's parent, while event.getY is measured from
				// mMenuView. For example, with a top of 400 px, releasing at y=250 dismisses the
				// popup and releasing at y=500 keeps it.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including the down event
				// that is needed to receive ACTION_UP.
				return true;
			}
		});

	}
}
