/*
 * Covers the login screen: the splash on first start, signing a registered user in to the main
 * screen, local checks of empty or malformed fields, and the server's answers for a wrong password
 * or an unknown phone. signIn returns the login screen it drove, so waitForStart and waitForToast
 * can wait on that screen's asynchronous outcome.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.register;
import static com.pelrazo.mijia.Flows.signIn;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitForStart;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.Flows;
import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void firstStartShowsTheSplashOnce() {
		// The login screen itself starts the splash on first start.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent splash = shadowOf(login).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		SplashActivity shown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// Entering from the splash must finish it and record that it was seen, so a second login
		// screen built afterwards starts nothing.
		click(shown, R.id.tv_enter);
		assertEquals(true, shown.isFinishing());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void registeredUserSignsInAndReachesTheMainPage() throws Exception {
		String phone = register("secret1");
		LoginActivity login = signIn(phone, "secret1");
		Intent main = waitForStart(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(phone, BaseApplication.getInstance().getUserphone());
		// Building the main screen from the started intent checks that it can start with the
		// extras login gave it.
		Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	@Test
	public void emptyOrMalformedFieldsShowTheirMessageAndSendNothing() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Fields are checked in order: the phone first, then the password, then the phone's
		// format.
		click(login, R.id.bt_login);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_count, "13900000000");
		click(login, R.id.bt_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// A five-digit number with a password present gets past the empty checks and fails the
		// format check.
		type(login, R.id.et_count, "12345");
		type(login, R.id.et_password, "secret");
		click(login, R.id.bt_login);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordAndUnknownPhoneShowTheirMessage() throws Exception {
		String phone = register("right1");
		signIn(phone, "wrong1");
		waitForToast("密码错误");
		// newPhone gives a number with no account, so the server reports it as unknown.
		signIn(Flows.newPhone(), "right1");
		waitForToast("该手机号不存在,请注册");
	}
}
