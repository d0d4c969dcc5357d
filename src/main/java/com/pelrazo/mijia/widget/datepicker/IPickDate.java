/*
 * Callback from DateWindow: either a confirmed date with month in 1-12, or a cancel.
 */
package com.pelrazo.mijia.widget.datepicker;

/**
 * 选择日期的回调，month从1开始
 */
public interface IPickDate {

	void onPickDate(int year, int month, int day);

	void onCancelPickDate();
}
