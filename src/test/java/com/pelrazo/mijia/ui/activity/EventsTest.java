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
		click(enter, row);
		((EditText) popup().findViewById(R.id.tv_content)).setText(value);
		popup().findViewById(R.id.bt_cmd2).performClick();
	}

	/** A guest enrols from the participant's screen; returns the publisher's phone and the event's id. */
	private static String[] enrolled(String guestName) throws Exception {
		String host = signedIn(PASSWORD);
		String hostName = BaseApplication.getInstance().getUsernickname();
		publishTask("新书发布会", "欢迎媒体朋友参加");
		signedIn(PASSWORD);
		String taskId = taskId("新书发布会");
		EventInvitationActivity2 event = Robolectric.buildActivity(EventInvitationActivity2.class,
				new Intent().putExtra("taskId", taskId)).setup().get();
		waitForText(event, R.id.tv_topic, "新书发布会");
		assertEquals(hostName, ((TextView) event.findViewById(R.id.tv_name)).getText().toString());
		click(event, R.id.tv_cmd);
		Intent enrol = shadowOf(event).getNextStartedActivityForResult().intent;
		final EventeEnterActivity enter = Robolectric.buildActivity(EventeEnterActivity.class, enrol).setup().get();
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
		shadowOf(event).receiveResult(enrol, Activity.RESULT_OK, shadowOf(enter).getResultIntent());
		assertTrue(shows(event.findViewById(R.id.id_recyclerview_horizonta2), guestName));
		click(event, R.id.tv_cmd);
		assertEquals("您已报名", ShadowToast.getTextOfLatestToast());
		return new String[] { host, taskId };
	}

	@Test
	public void aParticipantSeesTheEventAndEnrolsWithContactDetails() throws Exception {
		enrolled("李记者");
	}

	@Test
	public void thePublisherSeesTheGuestsAndPayingTheRewardIsDeclined() throws Exception {
		String[] event = enrolled("王记者");
		switchTo(event[0], PASSWORD);
		final EventInvitationActivity1 mine = Robolectric.buildActivity(EventInvitationActivity1.class,
				new Intent().putExtra("taskId", event[1])).setup().get();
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
