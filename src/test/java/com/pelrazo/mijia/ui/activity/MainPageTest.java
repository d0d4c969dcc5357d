/*
 * Robolectric tests of the main screen. One test signs a user in, builds MainActivity and idles
 * the main looper so posted work has run. It then checks the name and phone hint and which
 * activity each entry row starts. The other test hands the hosted fragment a saved state flagged
 * isConflict and expects the login screen to be started.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrazo.mijia.Flows;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.fragment.MyInformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	/**
	 * Clears the record of started activities first, so the class name read afterwards belongs to
	 * the intent this click started and not to one left by building the activity or by an earlier
	 * click.
	 */
	private static String opened(MainActivity main, int id) {
		Flows.forgetStarted();
		main.findViewById(id).performClick();
		return Flows.nextStarted().getComponent().getClassName();
	}

	@Test
	public void theMainPageShowsTheUserAndOpensProfileTasksAndSettings() throws Exception {
		String phone = signedIn("secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The string signedIn returns is what tv_uname must show, and tv_uno carries it in its
		// hint after the 手机号 prefix.
		assertEquals(phone, ((TextView) main.findViewById(R.id.tv_uname)).getText().toString());
		assertEquals("手机号 " + phone, ((TextView) main.findViewById(R.id.tv_uno)).getHint().toString());
		assertEquals(MyDetailInfoActivity1_1.class.getName(), opened(main, R.id.lay_myinfo));
		assertEquals(MyTaskManagerActivity.class.getName(), opened(main, R.id.lay_taskmanger));
		assertEquals(MySettingActivity.class.getName(), opened(main, R.id.lay_mset));
	}

	@Test
	public void signedInElsewhereTheMainPageReturnsToLogin() throws Exception {
		signedIn("secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInformationFragment page = (MyInformationFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		Bundle state = new Bundle();
		// onActivityCreated is called directly with isConflict set to true to drive the fragment's
		// conflict path; forgetStarted just before it means waitForStart only sees a start that
		// follows.
		state.putBoolean("isConflict", true);
		Flows.forgetStarted();
		page.onActivityCreated(state);
		assertEquals(LoginActivity.class.getName(), waitForStart(main).getComponent().getClassName());
	}
}
