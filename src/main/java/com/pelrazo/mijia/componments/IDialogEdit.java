/*
 * Callback for edit popups: confirm carries the entered or selected value, and cancle carries
 * none.
 */
package com.pelrazo.mijia.componments;

public interface IDialogEdit {
	
	public void confirm(Object value);
	
	public void cancle();

}
