/*
 * Contract for showing a wait ProgressDialog, with no message, a string or an int id, and for
 * hiding it.
 */
package com.pelrazo.mijia.componments;

import android.app.ProgressDialog;

public interface DialogControl {

	public ProgressDialog showWaitDialog();
	
	public ProgressDialog showWaitDialog(String message);

	public ProgressDialog showWaitDialog(int resid);

	public void hideWaitDialog();
}
