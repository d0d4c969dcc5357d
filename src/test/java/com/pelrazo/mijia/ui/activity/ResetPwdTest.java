/*
 * Tests the password reset. After registering, the login screen's forgot-password link opens
 * ResetPwdActivity, which asks Backend for a code, takes the new password twice and finishes with
 * RESULT_OK; signing in then fails with the old password and reaches MainActivity with the new
 * one. A second test checks the phone checks and a wrong code.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.register;
import static com.pelrazo.mijia.Flows.signIn;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitFor;
import static com.pelrazo.mijia.Flows.waitForStart;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdTest {

	@Test
	public void resetPasswordThenSignInWithTheNewOne() throws Exception {
		final String phone = register("old111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Takes whatever the login screen started during setup, so the next started activity read
		// after the click is the reset screen.
		shadowOf(login).getNextStartedActivity();
		click(login, R.id.txt_forgetpassword);
		final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(reset, R.id.et_phone, phone);
		click(reset, R.id.tv_yzpwd);
		// The code is issued asynchronously, so the test waits until Backend holds one for this
		// phone.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.users().idCode(phone) != null;
			}
		});
		type(reset, R.id.et_icode, Backend.users().idCode(phone));
		type(reset, R.id.et_pwd1, "new222");
		type(reset, R.id.et_pwd2, "new222");
		click(reset, R.id.tv_complete);
		waitForToast("重置密码成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reset.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

		signIn(phone, "old111");
		waitForToast("密码错误");
		LoginActivity again = signIn(phone, "new222");
		assertEquals(MainActivity.class.getName(), waitForStart(again).getComponent().getClassName());
	}

	@Test
	public void phoneChecksAndAWrongCodeShowTheirMessage() throws Exception {
		String phone = register("old111");
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		click(reset, R.id.tv_yzpwd);
		// The phone is checked first for being empty, then for its format, so 123 gives the format
		// message.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_phone, "123");
		click(reset, R.id.tv_yzpwd);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_phone, phone);
		click(reset, R.id.tv_yzpwd);
		// A code that is not the issued one makes the reset fail even with matching passwords.
		type(reset, R.id.et_icode, "999999x");
		type(reset, R.id.et_pwd1, "new222");
		type(reset, R.id.et_pwd2, "new222");
		click(reset, R.id.tv_complete);
		waitForToast("重置密码失败");
	}
}
