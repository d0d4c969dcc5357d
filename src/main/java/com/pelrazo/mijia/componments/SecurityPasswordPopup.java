/*
 * Popup that collects a six-character payment password and reports it, or a cancel, through
 * PasswordCallback; the caller shows the popup, then calls showKeyboard to focus the field.
 */
package com.pelrazo.mijia.componments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CommonTools;

/**
 * 输入6位支付密码的弹出框
 */
public class SecurityPasswordPopup extends PopupWindow {

	/** 输入完成或取消 */
	public interface PasswordCallback {
		void onPassword(String password);

		void onCancel();
	}

	private final EditText passwordEdit;
	private final InputMethodManager inputMethod;

	public SecurityPasswordPopup(final Activity activity, InputMethodManager inputMethod,
			final PasswordCallback callback) {
		super(activity);
		this.inputMethod = inputMethod;
		View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_security_password, null);
		passwordEdit = (EditText) view.findViewById(R.id.et_password);
		view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString();
				// Only exactly six characters are accepted; any other length, e.g. five digits,
				// shows a toast and keeps the popup open.
				if (password.length() != 6) {
					CommonTools.showShortToast(activity, "请输入6位支付密码");
					return;
				}
				// The popup closes before the callback runs, on confirm and on cancel alike.
				dismiss();
				callback.onPassword(password);
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onCancel();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText can take typing; together with the background drawable set
		// below, a touch outside the popup dismisses it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	/** 弹出后让密码框获得焦点并打开键盘 */
	public void showKeyboard() {
		passwordEdit.requestFocus();
		inputMethod.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
