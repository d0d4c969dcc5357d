/*
 * Two-command callback; CommonPopWindow calls cmd1 or cmd2 from its labels before dismissing.
 */
package com.pelrazo.mijia.componments;

public interface IDialogCmd {
	
	public void cmd1();
	
	public void cmd2();
}
