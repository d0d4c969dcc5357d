/*
 * Tests the event screens under Robolectric. One account publishes an event, a second finds it by
 * search and enrols through popups that fill name, company, duty and phone, and the publisher then
 * sees the guest. Each popup is read with popup() and confirmed by its own button. Results of
 * screens started for a result are handed back explicitly with receiveResult or onActivityResult.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.popup;
import static com.pelrazo.mijia.Flows.publishTask;
import static com.pelrazo.mijia.Flows.row;
import static com.pelrazo.mijia.Flows.shows;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.switchTo;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitFor;
import static com.pelrazo.mijia.Flows.waitForText;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	private static final String PASSWORD = "secret1";

	/** The id of a task, found through the search screen. */
	private static String taskId(String title) throws Exception {
		TaskSearchResultActivity search = Robolectric.buildActivity(TaskSearchResultActivity.class).setup().get();
		type(search, R.id.query, title);
		((EditText) search.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.search_list);
		View found = row(results, title);
		results.performItemClick(found, results.getPositionForView(found), 0);
		return shadowOf(search).getNextStartedActivity().getStringExtra("taskId");
	}

	private static void fill(Activity enter, int row, String value) {
		// Each row opens a popup. popup() is called again for the confirm button so both lookups
		// act on the dialog now showing.
		click(enter, row);
		((EditText) popup().findViewById(R.id.tv_content)).setText(value);
		popup().findViewById(R.id.bt_cmd2).performClick();
	}

	/** A guest enrols from the participant's screen; returns the publisher's phone and the event's id. */
	private static String[] enrolled(String guestName) throws Exception {
		String host = signedIn(PASSWORD);
		String hostName = BaseApplication.getInstance().getUsernickname();
		publishTask("新书发布会", "欢迎媒体朋友参加");
		// The second account becomes the signed-in user and plays the guest. host keeps the
		// publisher's value for a later switchTo.
		signedIn(PASSWORD);
		String taskId = taskId("新书发布会");
		EventInvitationActivity2 event = Robolectric.buildActivity(EventInvitationActivity2.class,
				new Intent().putExtra("taskId", taskId)).setup().get();
		waitForText(event, R.id.tv_topic, "新书发布会");
		assertEquals(hostName, ((TextView) event.findViewById(R.id.tv_name)).getText().toString());
		click(event, R.id.tv_cmd);
		Intent enrol = shadowOf(event).getNextStartedActivityForResult().intent;
		final EventeEnterActivity enter = Robolectric.buildActivity(EventeEnterActivity.class, enrol).setup().get();
		// Confirming checks the name first and the contact number later. Company and duty are
		// filled between the two checks without a check of their own.
		click(enter, R.id.btn_confirm);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		fill(enter, R.id.v_name, guestName);
		fill(enter, R.id.v_company, "米家传媒");
		fill(enter, R.id.v_duty, "记者");
		click(enter, R.id.btn_confirm);
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		fill(enter, R.id.v_tel, "13900001111");
		click(enter, R.id.btn_confirm);
		waitForToast("报名成功");
		// The enrolment screen's result intent is passed to the event screen by hand. The guest's
		// name must then appear in the horizontal list.
		shadowOf(event).receiveResult(enrol, Activity.RESULT_OK, shadowOf(enter).getResultIntent());
		assertTrue(shows(event.findViewById(R.id.id_recyclerview_horizonta2), guestName));
		click(event, R.id.tv_cmd);
		assertEquals("您已报名", ShadowToast.getTextOfLatestToast());
		return new String[] { host, taskId };
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens a stored event on a screen; checks its own time, host, number of guests and cost. */
	private static void assertShowsEvent(Class<? extends Activity> screen, String taskId, String title, String begins,
			String host, String guests, String cost) throws Exception {
		Activity event = Robolectric.buildActivity(screen, new Intent().putExtra("taskId", taskId)).setup().get();
		waitForText(event, R.id.tv_topic, title);
		// The failure message is the actual time text, so a mismatch shows what was displayed.
		assertTrue(text(event, R.id.tv_s_time), text(event, R.id.tv_s_time).startsWith(begins));
		// The end time follows " 至 " and falls in 2027.
		assertTrue(text(event, R.id.tv_s_time).contains(" 至 2027-"));
		assertEquals(host, text(event, R.id.tv_contact));
		assertEquals(guests, text(event, R.id.tv_numbers));
		assertEquals(cost, text(event, R.id.tv_cost));
	}

	@Test
	public void eachStoredEventShowsItsOwnDetailsOnBothScreens() throws Exception {
		signedIn(PASSWORD);
		// Both screens open E1 and then E2. Their values differ, so any field left over from the
		// first event fails the second check.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(EventInvitationActivity1.class,
				EventInvitationActivity2.class)) {
			assertShowsEvent(screen, "E1", "米家媒体见面会", "2027-03-06 周六 ", "张主持 | 13800001111 | zhang@example.com",
					"参邀30人", "车马费 线上给付 200元/人");
			assertShowsEvent(screen, "E2", "创业者路演夜", "2027-03-14 周日 ", "王老板 | 13800002222 | wang@example.com",
					"参邀12人", "车马费 线下给付 50元/人");
		}
	}

	@Test
	public void aParticipantSeesTheEventAndEnrolsWithContactDetails() throws Exception {
		enrolled("李记者");
	}

	@Test
	public void anEnrolmentThatReturnsAfterTheDetailsFailedToLoadIsKept() throws Exception {
		signedIn(PASSWORD);
		EventInvitationActivity2 event = Robolectric.buildActivity(EventInvitationActivity2.class,
				new Intent().putExtra("taskId", "E404")).setup().get();
		// The details for "E404" fail to load. settle lets that failure finish before a result
		// with the name "赵记者" is delivered with request code 1.
		com.pelrazo.mijia.Flows.settle();
		event.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("name", "赵记者"));
		click(event, R.id.tv_cmd);
		assertEquals("您已报名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePublisherSeesTheGuestsAndPayingTheRewardIsDeclined() throws Exception {
		String[] event = enrolled("王记者");
		// Switches back to the publisher using the first element returned by enrolled.
		switchTo(event[0], PASSWORD);
		final EventInvitationActivity1 mine = Robolectric.buildActivity(EventInvitationActivity1.class,
				new Intent().putExtra("taskId", event[1])).setup().get();
		// The guest list loads asynchronously, so the test waits until 王记者 appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(mine.findViewById(R.id.id_recyclerview_horizontal), "王记者");
			}
		});
		assertEquals("会议结束支付悬赏", ((TextView) mine.findViewById(R.id.tv_cmd)).getText().toString());
		click(mine, R.id.tv_cmd);
		((EditText) popup().findViewById(R.id.et_password)).setText("123456");
		popup().findViewById(R.id.tv_confirm).performClick();
		waitForToast("支付服务不可用，已拒绝");
		assertTrue(mine.findViewById(R.id.tv_cmd).isClickable());
	}
}
