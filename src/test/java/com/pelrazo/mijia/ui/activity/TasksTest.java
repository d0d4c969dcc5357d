/*
 * Drives the task screens end to end under Robolectric, using the shared Flows helpers to sign in,
 * type, click and wait for toasts and text. Most tests run a real path through the app: publish a
 * task, find it by search, open its detail, grab it or preview it. Each screen the tests check is
 * built from the Intent the screen before it started, read from that screen's shadow. A few tests
 * call adapters or a search callback directly, to check how a reused row or a failed page load is
 * handled.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.fillTask;
import static com.pelrazo.mijia.Flows.publishTask;
import static com.pelrazo.mijia.Flows.row;
import static com.pelrazo.mijia.Flows.shows;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitFor;
import static com.pelrazo.mijia.Flows.waitForText;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	/**
	 * The login password that every signedIn call in this class uses.
	 */
	private static final String PASSWORD = "secret1";

	/** Searches on the search screen and returns the row that shows the text. */
	private static View search(TaskSearchResultActivity search, String words, String expected) throws Exception {
		type(search, R.id.query, words);
		((EditText) search.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The row lookup is what finds the match; the caller then clicks the returned view or
		// checks its text.
		return row((ListView) search.findViewById(R.id.search_list), expected);
	}

	@Test
	public void aPublishedTaskIsFoundBySearchAndByTheListAndOpensInDetail() throws Exception {
		// The second signedIn call below runs the search as a fresh session after the task is
		// published.
		signedIn(PASSWORD);
		publishTask("专访一位导演", "需要一篇三千字的人物专访");
		signedIn(PASSWORD);
		TaskSearchResultActivity search = Robolectric.buildActivity(TaskSearchResultActivity.class).setup().get();
		View found = search(search, "人物专访", "专访一位导演");
		// The category and location shown in the row come from what publishTask filled in.
		assertTrue(shows(found, "采写"));
		assertTrue(shows(found, "北京 北京市"));
		ListView results = (ListView) search.findViewById(R.id.search_list);
		// Clicking needs the row's position in the list, so it is read back from the view that was
		// found.
		results.performItemClick(found, results.getPositionForView(found), 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, detail).setup().get();
		waitForText(details, R.id.tv_task_title, "专访一位导演");
		// Opening the detail counts as its first view, so one visitor is expected.
		assertEquals("1人看过", ((TextView) details.findViewById(R.id.tv_visitor)).getText().toString());
		// The deadline is shown as the hint of the field, not as its text.
		assertEquals("2030-06-01", ((TextView) details.findViewById(R.id.tv_time_limit)).getHint().toString());

		TaskConsultationListActivity list = Robolectric.buildActivity(TaskConsultationListActivity.class).setup().get();
		// No assertion follows; the row lookup itself is the check that the task's detail text is
		// listed.
		row((ListView) list.findViewById(R.id.task_list), "需要一篇三千字的人物专访");
	}

	@Test
	public void searchWithNoMatchSaysSo() throws Exception {
		signedIn(PASSWORD);
		TaskSearchResultActivity search = Robolectric.buildActivity(TaskSearchResultActivity.class).setup().get();
		type(search, R.id.query, "没有这样的任务");
		((EditText) search.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForText(search, R.id.tv_tip, "没有找到相关结果");
	}

	/**
	 * The publish screen checks one field per click, in order: title, then category, then pay.
	 * Only the first missing field is reported.
	 */
	@Test
	public void publishChecksEachFieldInTurn() throws Exception {
		signedIn(PASSWORD);
		TaskPublishActivity publish = Robolectric.buildActivity(TaskPublishActivity.class).setup().get();
		click(publish, R.id.bt_publish);
		assertEquals("请您输入任务标题", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.et_t_title, "标题");
		click(publish, R.id.bt_publish);
		assertEquals("请您选择任务类别", ShadowToast.getTextOfLatestToast());
		// A fully filled form with only the pay cleared reaches the last check.
		TaskPublishActivity almost = fillTask("标题", "详情");
		type(almost, R.id.et_t_pay, "");
		click(almost, R.id.bt_publish);
		assertEquals("请您输入酬劳", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void previewShowsWhatWasFilledIn() throws Exception {
		signedIn(PASSWORD);
		TaskPublishActivity publish = fillTask("预览的任务", "预览的详情");
		click(publish, R.id.bt_preview);
		TaskPreviewActivity preview = Robolectric.buildActivity(TaskPreviewActivity.class,
				shadowOf(publish).getNextStartedActivity()).setup().get();
		assertEquals("预览的任务", ((TextView) preview.findViewById(R.id.tv_task_title)).getText().toString());
		assertEquals("采写", ((TextView) preview.findViewById(R.id.tv_keyword)).getText().toString());
		assertEquals("北京 北京市", ((TextView) preview.findViewById(R.id.tv_loction)).getText().toString());

		// a standard typed while its field still has focus is the one shown
		type(publish, R.id.et_task_stand, "两周内交付");
		// Each preview click starts a fresh preview Intent that carries the form as it is now.
		click(publish, R.id.bt_preview);
		TaskPreviewActivity again = Robolectric.buildActivity(TaskPreviewActivity.class,
				shadowOf(publish).getNextStartedActivity()).setup().get();
		assertEquals("两周内交付", ((TextView) again.findViewById(R.id.tv_task_stand)).getText().toString());
	}

	@Test
	public void aTaskPublishedAnonymouslyDoesNotShowItsAuthorToOthers() throws Exception {
		signedIn(PASSWORD);
		TaskPublishActivity publish = fillTask("匿名的任务", "匿名发布的详情");
		((android.widget.CheckBox) publish.findViewById(R.id.cb_anonymous)).setChecked(true);
		click(publish, R.id.bt_publish);
		waitForToast("发布成功");
		// Signing in again views the task as someone other than its author.
		signedIn(PASSWORD);
		// The author's name field is left empty, not filled with a placeholder.
		assertEquals("", ((TextView) openTask("匿名的任务").findViewById(R.id.tv_user_name)).getText().toString());
	}

	@Test
	public void aFailedLoadMoreOfTheSearchIsShownAndAskedForAgain() throws Exception {
		signedIn(PASSWORD);
		TaskSearchResultActivity search = Robolectric.buildActivity(TaskSearchResultActivity.class).setup().get();
		// Stands for one page already loaded by a load-more request.
		search.pageIndex = 1;
		// A failed load-more rolls the page index back, 1 to 0, so the next pull asks for the same
		// page again. It also shows the failure message as a toast.
		new TaskSearchResultActivity.TaskSearchCallback(search, TaskSearchResultActivity.PULL_MORE)
				.onFailure("404", "请求失败，请稍后重试");
		assertEquals(0, search.pageIndex);
		assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTaskRowReusedForAnotherTaskShowsOnlyThatTasksAuthorAndDeadline() throws Exception {
		// A bare Activity is enough as the adapters' context.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		java.util.Map<String, Object> withAuthor = new java.util.HashMap<String, Object>();
		java.util.Map<String, Object> author = new java.util.HashMap<String, Object>();
		author.put("nickName", "老张");
		withAuthor.put("author", author);
		// The deadline is given in milliseconds, as a string.
		withAuthor.put("deadline", "1900000000000");
		java.util.Map<String, Object> bare = new java.util.HashMap<String, Object>();
		// The second task has an author with no fields.
		bare.put("author", new java.util.HashMap<String, Object>());
		java.util.List<java.util.Map<String, Object>> tasks = java.util.Arrays.asList(withAuthor, bare);

		com.pelrazo.mijia.adapter.MyRecommendTaskAdapter recommended =
				new com.pelrazo.mijia.adapter.MyRecommendTaskAdapter(screen, java.util.Arrays.asList(withAuthor,
						new java.util.HashMap<String, Object>()));
		// Passing row 0 as the convertView for row 1 checks that the adapter clears the first
		// task's author when it reuses the row.
		View row = recommended.getView(1, recommended.getView(0, null, null), null);
		assertFalse(shows(row, "老张"));
		com.pelrazo.mijia.adapter.TaskAdapter listed = new com.pelrazo.mijia.adapter.TaskAdapter(screen, tasks);
		// The same reuse check for TaskAdapter, here on the deadline hint, which must be emptied.
		row = listed.getView(1, listed.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_time_limit)).getHint().toString());
	}

	@Test
	public void anotherUserGrabsATaskOnceAndTheAuthorCannot() throws Exception {
		signedIn(PASSWORD);
		publishTask("拍一段宣传片", "三分钟的产品宣传片");
		TaskDetailsActivity own = openTask("拍一段宣传片");
		// The author first tries to grab their own task, and the grab screen refuses it.
		click(own, R.id.bt_q_task);
		TaskGrabActivity ownGrab = Robolectric.buildActivity(TaskGrabActivity.class,
				shadowOf(own).getNextStartedActivity()).setup().get();
		type(ownGrab, R.id.et_reason, "我自己来");
		click(ownGrab, R.id.btn_confirm);
		waitForToast("不能抢自己发布的任务");

		// The grab below must succeed, so this call has to leave a user other than the author
		// signed in.
		signedIn(PASSWORD);
		final TaskDetailsActivity details = openTask("拍一段宣传片");
		click(details, R.id.bt_q_task);
		// The detail screen starts the grab screen for a result, so the request Intent is kept to
		// answer it later.
		Intent grabIntent = shadowOf(details).getNextStartedActivityForResult().intent;
		final TaskGrabActivity grab = Robolectric.buildActivity(TaskGrabActivity.class, grabIntent).setup().get();
		click(grab, R.id.btn_confirm);
		// An empty reason is refused before any request is sent.
		assertEquals("请您填写抢项目理由", ShadowToast.getTextOfLatestToast());
		type(grab, R.id.et_reason, "我有摄影团队");
		click(grab, R.id.btn_confirm);
		waitForToast("发布成功");
		// The grab screen finishes itself after a successful grab.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grab.isFinishing();
			}
		});
		// Sends RESULT_OK back to the detail screen, which then makes its grab button unclickable.
		shadowOf(details).receiveResult(grabIntent, Activity.RESULT_OK, new Intent());
		assertFalse(details.findViewById(R.id.bt_q_task).isClickable());

		// A new grab screen from the same Intent checks that a second grab by the same user is
		// refused.
		TaskGrabActivity again = Robolectric.buildActivity(TaskGrabActivity.class, grabIntent).setup().get();
		type(again, R.id.et_reason, "再抢一次");
		click(again, R.id.btn_confirm);
		waitForToast("您已经抢过这个任务");
		TaskDetailsActivity seen = openTask("拍一段宣传片");
		// A freshly opened detail shows that one person grabbed the task.
		waitForText(seen, R.id.tv_q_count, "1人开抢");
	}

	/** Finds a task by its title and opens its detail screen. */
	static TaskDetailsActivity openTask(String title) throws Exception {
		// Searches with the title itself as both the query and the expected row text.
		TaskSearchResultActivity search = Robolectric.buildActivity(TaskSearchResultActivity.class).setup().get();
		View found = search(search, title, title);
		ListView results = (ListView) search.findViewById(R.id.search_list);
		results.performItemClick(found, results.getPositionForView(found), 0);
		TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		// The title is waited for because the detail screen fills it in after it starts.
		waitForText(details, R.id.tv_task_title, title);
		return details;
	}

	@Test
	public void customFilterKeepsTheChosenOptions() {
		TaskCustomSettingActivity setting = Robolectric.buildActivity(TaskCustomSettingActivity.class).setup().get();
		// The category row opens the option picker for a result.
		click(setting, R.id.lay_categary);
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		TaskCustomOptionSelectActivity options = Robolectric.buildActivity(TaskCustomOptionSelectActivity.class, pick)
				.setup().get();
		ListView list = (ListView) options.findViewById(R.id.list);
		// Picks the option at position 2.
		shadowOf(list).performItemClick(2);
		// Hands the picker's own result Intent back to the settings screen, as the system would.
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, shadowOf(options).getResultIntent());
		assertEquals("视频", ((TextView) setting.findViewById(R.id.tv_categary)).getText().toString());
		click(setting, R.id.btn_confirm);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		// The category is returned as the picked position, "2". The cost keeps its default "0"
		// because it was never changed.
		assertEquals("2", shadowOf(setting).getResultIntent().getStringExtra("categary"));
		assertEquals("0", shadowOf(setting).getResultIntent().getStringExtra("cost"));
	}

	@Test
	public void imageAndRecommenderScreensOpen() throws Exception {
		TaskRecommederSelectActivity select = Robolectric.buildActivity(TaskRecommederSelectActivity.class).setup().get();
		assertEquals("完成", ((TextView) select.findViewById(R.id.btn_confirm)).getText().toString());
		// Starts the in-memory HTTPS server once per JVM, so the image request gets an answer.
		standin.Backend.start();
		// Backend.serve maps the static/ path to a file under stubs. That file does not exist, so
		// the server answers 404 and the screen reports that the image failed to load.
		Robolectric.buildActivity(TaskImageActivity.class,
				new Intent().putExtra("imgurl", "https://api.example:8090/media/static/none.png")).setup();
		waitForToast("图片加载失败");
	}

	@Test
	public void theDepositEntryOpensRechargeWhichTheBillingServiceDeclines() throws Exception {
		signedIn(PASSWORD);
		TaskPublishActivity publish = Robolectric.buildActivity(TaskPublishActivity.class).setup().get();
		// The deposit row on the publish screen opens the recharge screen.
		click(publish, R.id.lay_t_cost);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
				shadowOf(publish).getNextStartedActivity()).setup().get();
		click(recharge, R.id.btn_pay);
		// An empty amount is refused before any payment is tried.
		assertEquals("请您输入充值金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.et_sums, "100");
		click(recharge, R.id.btn_pay);
		waitForToast("支付服务不可用，已拒绝");
		// After the payment is declined, the pay button can be clicked again.
		assertTrue(recharge.findViewById(R.id.btn_pay).isClickable());
	}
}
