package com.pelrazo.mijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.ui.activity.CitySelectorActivity;
import com.pelrazo.mijia.ui.activity.ContactFriendDetailActivity;
import com.pelrazo.mijia.ui.activity.ContactNewFriendActivity;
import com.pelrazo.mijia.ui.activity.LoginActivity;
import com.pelrazo.mijia.ui.activity.RegisterActivity;
import com.pelrazo.mijia.ui.activity.SettingPwdActivity;
import com.pelrazo.mijia.ui.activity.TaskPublishActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.Backend;

/**
 * Drives the app's own screens against the stand-in backend, as a user would.
 */
public class Flows {

	/**
	 * Shared by every test in the JVM, so phone numbers never repeat within one run.
	 */
	private static int nextPhone = 0;

	/** A phone number no test has used yet in this JVM. */
	public static String newPhone() {
		// Gives 13900000000, 13900000001 and so on. The numbers stay eleven digits for the first
		// 10000 calls.
		return String.format("1390000%04d", nextPhone++);
	}

	/**
	 * Runs the main looper, its clock keeping pace, until the condition holds, for at most a minute: a cold
	 * machine can take many seconds to load the framework classes that a response first touches.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// idleFor advances the looper's clock, so delayed posts run. The sleep below gives
			// background request threads time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that holds on the last
			// pass still succeeds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(10);
		}
	}

	/** Lets the app run for a second, for a request whose answer shows nowhere on screen. */
	public static void settle() throws Exception {
		final long end = System.currentTimeMillis() + 1000;
		// Waits through waitFor so the main looper keeps running for the whole second.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Waits until a toast with this text shows. */
	public static void waitForToast(final String text) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError e) {
			// Reports the last toast actually shown, to tell a wrong message from no message.
			throw new AssertionError("no toast " + text + ", the last was " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Forgets the activities started so far, so that the next one waited for is the next one started. */
	public static void forgetStarted() {
		// Each call removes one recorded start, so the loop empties the queue.
		while (shadowOf(BaseApplication.getInstance()).getNextStartedActivity() != null) {
		}
	}

	/** The next activity that any screen started. */
	public static Intent nextStarted() {
		return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
	}

	/** Waits until the activity starts another one, and returns its intent. */
	public static Intent waitForStart(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Registers a user through the register screens and returns the phone. */
	public static String register(String password) throws Exception {
		Backend.start();
		String phone = newPhone();
		// Drops earlier starts, so the wait below sees only the one the register screen makes.
		forgetStarted();
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone, phone);
		click(register, R.id.bt_next);
		Intent next = waitForStart(register);
		// Built from the started intent, so the screen receives the extras the register screen put
		// in.
		Activity setting = Robolectric.buildActivity(SettingPwdActivity.class, next).setup().get();
		// The verification code is read from the backend, since no message reaches the test.
		type(setting, R.id.et_identifcode, Backend.users().idCode(phone));
		type(setting, R.id.et_pwd1, password);
		type(setting, R.id.et_pwd2, password);
		click(setting, R.id.tv_complete);
		// The completion step opens another screen; once it has, the registration is through.
		waitForStart(setting);
		return phone;
	}

	/** Registers a user and signs in through the app's screens, up to the main page. */
	public static String signedIn(String password) throws Exception {
		String phone = register(password);
		waitForStart(signIn(phone, password));
		return phone;
	}

	/** Signs in on the login screen and returns it once it has opened the next screen. */
	public static LoginActivity signIn(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Clears after setup, so anything the login screen started while building is ignored and
		// the next wait sees the screen opened after sign-in.
		forgetStarted();
		type(login, R.id.et_count, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.bt_login);
		return login;
	}

	/** Whether the view, or a view inside it, shows this text, or this hint. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && (((TextView) view).getText().toString().contains(text)
				|| String.valueOf(((TextView) view).getHint()).contains(text))) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a list that shows this text, once the list shows it. */
	public static View row(final ListView list, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// populateItems creates the row views. Only rows that are currently laid out are
				// searched.
				shadowOf(list).populateItems();
				for (int i = 0; i < list.getChildCount(); i++) {
					if (shows(list.getChildAt(i), text)) {
						found[0] = list.getChildAt(i);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Waits until a text view shows this text. */
	public static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}

	/** Signs in again as an existing user, up to the main page. */
	public static String switchTo(String phone, String password) throws Exception {
		waitForStart(signIn(phone, password));
		// The user id the app stored on sign-in.
		return BaseApplication.getInstance().getUserid();
	}

	/**
	 * Makes two users friends through the app: the asker sends a request from the other's profile,
	 * and the other accepts it on the new-friends screen. Leaves the other signed in.
	 */
	public static void befriend(String askerPhone, String otherPhone, String password) throws Exception {
		// Signs in as the other user first, only to learn that user's id.
		String otherId = switchTo(otherPhone, password);
		switchTo(askerPhone, password);
		Activity profile = Robolectric.buildActivity(ContactFriendDetailActivity.class,
				new Intent().putExtra("id", otherId)).setup().get();
		// The button shows "加好友" only once the profile has loaded and the two are not friends yet.
		waitForText(profile, R.id.bt_addorchat, "加好友");
		click(profile, R.id.bt_addorchat);
		waitForToast("已发出邀请");
		// Read while the asker is still signed in; the request row is found by this name.
		String askerName = BaseApplication.getInstance().getUsernickname();
		switchTo(otherPhone, password);
		Activity requests = Robolectric.buildActivity(ContactNewFriendActivity.class).setup().get();
		// item_cmd on the asker's row accepts the request.
		row((ListView) requests.findViewById(R.id.list), askerName).findViewById(R.id.item_cmd).performClick();
		waitForToast("操作成功");
	}

	/** The popup window the app showed last. */
	public static View popup() {
		return shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
	}

	/** Types into a text the publish screen reads when it loses focus. */
	private static void typeAndLeave(Activity activity, int id, String text) {
		type(activity, id, text);
		// Focus moves into the field and back to the title, so the field's focus-loss listener
		// reads the typed text.
		activity.findViewById(id).requestFocus();
		activity.findViewById(R.id.et_t_title).requestFocus();
	}

	/** Fills the publish screen as a user would: title, category, pay, place, detail, deadline, standard. */
	public static TaskPublishActivity fillTask(String title, String requirement) {
		TaskPublishActivity publish = Robolectric.buildActivity(TaskPublishActivity.class).setup().get();
		type(publish, R.id.et_t_title, title);
		click(publish, R.id.lay_t_category);
		((android.widget.RadioButton) popup().findViewById(R.id.rb_category_1)).setChecked(true);
		popup().findViewById(R.id.bt_cmd2).performClick();
		type(publish, R.id.et_t_pay, "500");
		click(publish, R.id.lay_t_location);
		// The picker was started for a result, and the same intent is used below to deliver the
		// result back.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		// Drops the picker's start, so later waits do not see it.
		forgetStarted();
		CitySelectorActivity cities = Robolectric.buildActivity(CitySelectorActivity.class, pick).setup().get();
		ListView places = (ListView) cities.findViewById(R.id.list);
		// The first row is picked twice. The result intent is read only after both picks.
		shadowOf(places).performItemClick(0);
		shadowOf(places).performItemClick(0);
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		click(publish, R.id.lay_t_detail);
		typeAndLeave(publish, R.id.et_task_detail, requirement);
		click(publish, R.id.lay_t_limittime);
		((android.widget.DatePicker) popup().findViewById(R.id.date_picker)).updateDate(2030, 5, 1);
		popup().findViewById(R.id.tv_confirm).performClick();
		click(publish, R.id.lay_t_stand);
		typeAndLeave(publish, R.id.et_task_stand, "按时交付");
		return publish;
	}

	/** Publishes a task through the publish screen as the signed-in user. */
	public static void publishTask(String title, String requirement) throws Exception {
		TaskPublishActivity publish = fillTask(title, requirement);
		click(publish, R.id.bt_publish);
		waitForToast("发布成功");
	}

	/** Rates on the evaluation screen: stars, then a comment, then submits; returns the result. */
	public static Intent evaluate(Activity evaluation, int stars, String comment) {
		int[] ids = { R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5 };
		// A star is chosen on touch-down, so a MotionEvent is dispatched instead of a click; stars
		// must be 1–5.
		evaluation.findViewById(ids[stars - 1]).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		type(evaluation, R.id.et_content, comment);
		click(evaluation, R.id.btn_commit);
		// Read right after submitting; null if the screen set no result.
		return shadowOf(evaluation).getResultIntent();
	}
}
