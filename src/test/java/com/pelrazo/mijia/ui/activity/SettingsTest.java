/*
 * Drives the settings, password-change, feedback, manual and help screens under Robolectric. The
 * tests check which screen each settings row opens, which toast each validation step raises, and
 * what the server side records. Four of the seven tests call signedIn first to get a session. Each
 * screen is built with setup(), so it is created, started and resumed before its views are clicked
 * or typed into. Server replies come back asynchronously, so waitFor, waitForStart and
 * waitForToast poll for them instead of asserting at once.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.signIn;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitFor;
import static com.pelrazo.mijia.Flows.waitForStart;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Clicks the row with the given view id and returns the class name of the activity that click
	 * started. getNextStartedActivity removes the intent it returns, so successive calls on one
	 * activity each see the start caused by their own click. If nothing was started, the call
	 * fails with a NullPointerException.
	 */
	private static String opened(android.app.Activity from, int row) {
		click(from, row);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsOpenAboutSecurityAndTheManual() {
		MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals("设置", ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(AboutMijiaActivity.class.getName(), opened(setting, R.id.lay_aboutus));
		assertEquals(ModifyPwdActivity.class.getName(), opened(setting, R.id.lay_account_security));
		assertEquals(ManualActivity.class.getName(), opened(setting, R.id.lay_maunal));
	}

	@Test
	public void logoutClearsTheSignInAndReturnsToLogin() throws Exception {
		// Signing in first gives the app a non-empty token, so the empty token asserted below
		// shows that logout cleared it.
		signedIn("secret1");
		MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		// The logout handler is called directly with a null view, so it must not use its argument.
		setting.onLogout(null);
		Intent login = waitForStart(setting);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", BaseApplication.getInstance().getToken());
		// The sign-in flag is read with a default of true, so this passes only if logout wrote
		// false, not if the key was merely removed.
		assertEquals(false, BaseApplication.getInstance()
				.getSharedPreferences("mijia", Context.MODE_PRIVATE).getBoolean("user_islogin", true));
	}

	@Test
	public void changePasswordChecksOldPasswordAndKeepsTheSession() throws Exception {
		// signedIn returns the phone number it signed in with, which is reused below to sign in
		// with the old and then the new password.
		String phone = signedIn("old111");
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		// Each click with an incomplete form must raise its toast locally before any request is
		// sent. The order checked is: old password first, then the confirmation, then a mismatch
		// between the two new passwords.
		click(modify, R.id.btn_confirm);
		assertEquals("请您输入旧密码", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_old, "old111");
		type(modify, R.id.et_new, "new222");
		click(modify, R.id.btn_confirm);
		assertEquals("请您输入确认密码", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_reset_new, "new333");
		click(modify, R.id.btn_confirm);
		assertEquals("两次输入密码不一致,请您重新输入", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_reset_new, "new222");
		click(modify, R.id.btn_confirm);
		// Only this click reaches the server, so its toast arrives later and is awaited rather
		// than read directly.
		waitForToast("密码修改成功");

		// The old password must now be refused while the new one reaches the main screen, which
		// shows the change was stored by the server.
		signIn(phone, "old111");
		waitForToast("密码错误");
		assertEquals(MainActivity.class.getName(),
				waitForStart(signIn(phone, "new222")).getComponent().getClassName());
	}

	@Test
	public void aTokenTheServerDidNotIssueOpensLogin() throws Exception {
		signedIn("secret1");
		// After a real sign-in, the token is overwritten with a value the server never issued, so
		// the request below fails on the token rather than on the form.
		BaseApplication.getInstance().setToken("forged");
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(modify, R.id.et_old, "secret1");
		type(modify, R.id.et_new, "new222");
		type(modify, R.id.et_reset_new, "new222");
		click(modify, R.id.btn_confirm);
		// A one-element array lets the anonymous Callable hand the intent back out, because
		// captured locals must be effectively final.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The application is polled until any activity start appears, and that start must
				// be the login screen.
				next[0] = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void feedbackFromAboutReachesTheServer() throws Exception {
		signedIn("secret1");
		AboutMijiaActivity about = Robolectric.buildActivity(AboutMijiaActivity.class).setup().get();
		click(about, R.id.lay_feedback);
		// The intent started by the about screen is passed on, so the feedback screen receives
		// exactly the extras that screen put on it.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(about).getNextStartedActivity()).setup().get();
		// An empty opinion must be refused locally with a toast.
		click(feedback, R.id.btn_confirm);
		assertEquals("请提供您的宝贵意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_opinion, "希望增加夜间模式");
		click(feedback, R.id.btn_confirm);
		waitForToast("感谢您提交的宝贵意见");
		assertTrue(feedback.isFinishing());
		// The newest entry in the backend's feedback list is read, so entries submitted earlier do
		// not affect the check.
		assertEquals("希望增加夜间模式", Backend.feedback().get(Backend.feedback().size() - 1).getString("text"));
	}

	@Test
	public void manualAndTestScreensShowTheirText() {
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
		// Only the start of each text is compared, so the rest of the long text can change without
		// breaking the test.
		assertTrue(((TextView) manual.findViewById(R.id.tv_content)).getText().toString().startsWith("米家使用手册"));
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertTrue(((TextView) test.findViewById(R.id.ECoder_title)).getText().toString().startsWith("这里是北京时间10:20"));
	}

	@Test
	public void helpNoticeLoadsThePageTheServerServes() throws Exception {
		// The backend is started explicitly because this test fetches the served page over a real
		// URL below.
		Backend.start();
		// The notice extra chooses which page the help screen loads; here it must be the URL
		// asserted below.
		HelpNoticeActivity help = Robolectric.buildActivity(HelpNoticeActivity.class,
				new Intent().putExtra("notice", "withdraw")).setup().get();
		String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("https://api.store.example:8090/media/static/html/drawcash.html", url);
		// The page is downloaded from the loaded URL, so the assertion also checks that the
		// backend serves that path.
		InputStream page = new URL(url).openStream();
		// The \A delimiter makes Scanner return the whole stream as one token, so the whole page
		// text is searched.
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("提现说明"));
	}
}
