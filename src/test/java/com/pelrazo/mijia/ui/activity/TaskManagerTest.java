/*
 * Exercises the task manager across several signed-in users: publishing a task, grabbing it,
 * choosing a grabber, ending the task and scoring from both sides, asking a friend to recommend a
 * grabber, and the profile pages that list tasks and scores. signedIn and switchTo move the
 * session between author, grabber and recommender, so each step sees the tasks as that user.
 * taskOnTab opens my task manager on one tab and waits until a page shows the task title. Detail
 * screens are then built from the intent a row click started, read with nextStarted. Ratings are
 * delivered back with receiveResult, so the detail screens react as if the evaluation screen had
 * returned.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.evaluate;
import static com.pelrazo.mijia.Flows.forgetStarted;
import static com.pelrazo.mijia.Flows.nextStarted;
import static com.pelrazo.mijia.Flows.publishTask;
import static com.pelrazo.mijia.Flows.row;
import static com.pelrazo.mijia.Flows.settle;
import static com.pelrazo.mijia.Flows.shows;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.switchTo;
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	private static final String PASSWORD = "secret1";

	/** Grabs a task found by its title, as the signed-in user. */
	private static void grab(String title) throws Exception {
		TaskDetailsActivity details = TasksTest.openTask(title);
		click(details, R.id.bt_q_task);
		TaskGrabActivity grab = Robolectric.buildActivity(TaskGrabActivity.class,
				shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
		type(grab, R.id.et_reason, "我能做好");
		click(grab, R.id.btn_confirm);
		waitForToast("发布成功");
	}

	/** Opens my task manager on a tab and returns the view that shows the task. */
	private static View taskOnTab(int tab, final String title) throws Exception {
		forgetStarted();
		final MyTaskManagerActivity manager = Robolectric.buildActivity(MyTaskManagerActivity.class).setup().get();
		((ViewPager) manager.findViewById(R.id.task_pager)).setCurrentItem(tab);
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) manager.findViewById(R.id.task_pager);
				// Every page the pager currently holds is searched, not only the selected one, so
				// any loaded page that shows the title matches.
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (shows(pager.getChildAt(i), title)) {
						// the support library wraps each page's own view
						found[0] = ((android.view.ViewGroup) pager.getChildAt(i)).getChildAt(0);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	@Test
	public void theAuthorStartsWithTheGrabberAndBothSidesScoreEachOther() throws Exception {
		// signedIn returns a name that switchTo accepts and that candidate rows display.
		String author = signedIn(PASSWORD);
		publishTask("设计一张海报", "活动海报一张");
		publishTask("写一篇新闻稿", "新品发布的新闻稿");
		String grabber = signedIn(PASSWORD);
		grab("设计一张海报");

		// switchTo returns the author's user id, which is used at the end to open the author's
		// profile.
		String authorId = switchTo(author, PASSWORD);
		View published = taskOnTab(0, "设计一张海报");
		assertTrue(shows(published, "招募中"));
		// The published page is itself a ListView, so the row is clicked through performItemClick
		// at its real position.
		ListView list = (ListView) published;
		View taskRow = row(list, "设计一张海报");
		list.performItemClick(taskRow, list.getPositionForView(taskRow), 0);
		Intent detail = nextStarted();
		final TaskManagerDetailActivity1 mine = Robolectric.buildActivity(TaskManagerDetailActivity1.class, detail)
				.setup().get();
		ListView candidates = (ListView) mine.findViewById(R.id.contract_list);
		View candidate = row(candidates, grabber);
		assertTrue(shows(candidate, "选中合作"));
		// Choosing the candidate turns that row's button into the end-task action, so the next
		// lookup finds the row by that text.
		candidate.findViewById(R.id.btn_cmd).performClick();
		View started = row(candidates, "结束任务");
		started.findViewById(R.id.btn_cmd).performClick();
		// Ending the task asks the author to rate the grabber. The rating screen's hint is
		// checked, and its result is then delivered to the detail screen directly.
		Intent asked = shadowOf(mine).getNextStartedActivityForResult().intent;
		EvaluationActivity rating = Robolectric.buildActivity(EvaluationActivity.class, asked).setup().get();
		assertEquals("评价承接方", ((TextView) rating.findViewById(R.id.tv_desc)).getHint().toString());
		shadowOf(mine).receiveResult(asked, Activity.RESULT_OK, evaluate(rating, 4, "按时交付，质量不错"));
		settle();
		((android.widget.BaseAdapter) candidates.getAdapter()).notifyDataSetChanged();
		assertFalse(shows(row(candidates, grabber), "结束任务"));
		assertTrue(shows(taskOnTab(0, "设计一张海报"), "已完成"));

		switchTo(grabber, PASSWORD);
		View contracted = taskOnTab(1, "设计一张海报");
		assertTrue(shows(contracted, "已完成"));
		contracted.findViewById(R.id.root_layout).performClick();
		Intent mineIntent = nextStarted();
		// A completed task must pass status 3 to the grabber's detail screen.
		assertEquals(3, mineIntent.getIntExtra("taskStatus", 0));
		TaskManagerDetailActivity2 grabbed = Robolectric.buildActivity(TaskManagerDetailActivity2.class, mineIntent)
				.setup().get();
		// The grabber still owes a rating, so the button first offers it and shows completed only
		// once the rating result is delivered.
		waitForText(grabbed, R.id.btn_cmd, "待评价");
		click(grabbed, R.id.btn_cmd);
		Intent rate = shadowOf(grabbed).getNextStartedActivityForResult().intent;
		EvaluationActivity back = Robolectric.buildActivity(EvaluationActivity.class, rate).setup().get();
		shadowOf(grabbed).receiveResult(rate, Activity.RESULT_OK, evaluate(back, 5, "沟通顺畅"));
		waitForText(grabbed, R.id.btn_cmd, "已完成");
		assertEquals("承接方已评价", ((TextView) grabbed.findViewById(R.id.tv_stutas)).getText().toString());
		assertTrue(shows(taskOnTab(1, "设计一张海报"), "已结束"));

		ContactFriendDetailActivity profile = Robolectric.buildActivity(ContactFriendDetailActivity.class,
				new Intent().putExtra("id", authorId)).setup().get();
		// The project and score rows each open a web page. page fetches each one, and both tasks
		// and the grabber's 5-point comment must appear.
		click(profile, R.id.lay_project);
		String tasks = page(nextStarted());
		assertTrue(tasks, tasks.contains("设计一张海报") && tasks.contains("写一篇新闻稿"));
		click(profile, R.id.lay_kpd);
		assertTrue(page(nextStarted()).contains("5分 沟通顺畅"));
		// An unknown who value must produce the empty-list message. The relative url extra must be
		// turned into an absolute URL by the web screen, or new URL in page would fail.
		assertTrue(page(new Intent().putExtra("url", "/h5/whosTask?userId=1&who=nobody")).contains("暂无任务"));
	}

	/** The page a web view screen loads for this intent. */
	private static String page(Intent intent) throws Exception {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		return new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void evaluationNeedsACommentAndAScore() {
		EvaluationActivity rating = Robolectric.buildActivity(EvaluationActivity.class,
				new Intent().putExtra("desc", "评价任务发布方")).setup().get();
		// The comment is checked before the score.
		click(rating, R.id.btn_commit);
		assertEquals("请您输入评价内容", ShadowToast.getTextOfLatestToast());
		type(rating, R.id.et_content, "很好");
		click(rating, R.id.btn_commit);
		assertEquals("请您给予评分", ShadowToast.getTextOfLatestToast());
		// The counter shows typed length over the 100-character limit, so two typed characters
		// give 2/100.
		assertEquals("2/100", ((TextView) rating.findViewById(R.id.tv_limit_tip)).getText().toString());
	}

	@Test
	public void aRecommenderAgreesFromTheRecommendTab() throws Exception {
		String author = signedIn(PASSWORD);
		String grabber = signedIn(PASSWORD);
		String recommender = signedIn(PASSWORD);
		// Both the author and the grabber befriend the recommender, so the recommender can be
		// picked from the friend list that the task detail opens.
		com.pelrazo.mijia.Flows.befriend(author, recommender, PASSWORD);
		com.pelrazo.mijia.Flows.befriend(grabber, recommender, PASSWORD);
		switchTo(author, PASSWORD);
		publishTask("翻译一份合同", "中译英合同");
		switchTo(grabber, PASSWORD);
		TaskDetailsActivity details = TasksTest.openTask("翻译一份合同");
		click(details, R.id.bt_qtj);
		CommonFriendActivity friends = Robolectric.buildActivity(CommonFriendActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		View friendRow = row((ListView) friends.findViewById(R.id.list), recommender);
		((android.widget.CheckBox) friendRow.findViewById(R.id.checkbox)).setChecked(true);
		click(friends, R.id.btn_confirm);
		TaskRequestRecommendActivity request = Robolectric.buildActivity(TaskRequestRecommendActivity.class,
				shadowOf(friends).getNextStartedActivityForResult().intent).setup().get();
		type(request, R.id.et_reason, "我做过法律翻译");
		click(request, R.id.btn_confirm);
		waitForToast("已请好友推荐");

		switchTo(recommender, PASSWORD);
		ListView asked = (ListView) taskOnTab(2, "翻译一份合同");
		View taskRow = row(asked, "翻译一份合同");
		asked.performItemClick(taskRow, asked.getPositionForView(taskRow), 0);
		TaskManagerDetailActivity3 recommend = Robolectric.buildActivity(TaskManagerDetailActivity3.class,
				nextStarted()).setup().get();
		View grabberRow = row((ListView) recommend.findViewById(R.id.recommend_list), grabber);
		assertEquals("待确认", ((TextView) grabberRow.findViewById(R.id.tv_recomd_status)).getText().toString());
		// Agreeing changes the row's status text once the server replies.
		grabberRow.findViewById(R.id.btn_confirm).performClick();
		waitForText(recommend, R.id.tv_recomd_status, "已同意");
		ListView recommendList = (ListView) recommend.findViewById(R.id.recommend_list);
		// A fresh row is built from the adapter at the same position, so the agreed state must
		// come from the adapter's data and not only from the clicked row's views.
		View redrawn = recommendList.getAdapter().getView(recommendList.getPositionForView(grabberRow), null, recommendList);
		assertEquals("已同意", ((TextView) redrawn.findViewById(R.id.tv_recomd_status)).getText().toString());

		switchTo(author, PASSWORD);
		View published = taskOnTab(0, "翻译一份合同");
		View publishedRow = row((ListView) published, "翻译一份合同");
		((ListView) published).performItemClick(publishedRow, ((ListView) published).getPositionForView(publishedRow), 0);
		TaskManagerDetailActivity1 mine = Robolectric.buildActivity(TaskManagerDetailActivity1.class,
				nextStarted()).setup().get();
		// The author's candidate row for the grabber must now name the recommender.
		assertTrue(shows(row((ListView) mine.findViewById(R.id.contract_list), grabber), recommender));
	}

	@Test
	public void theNewerGrabberScreenScoresTheAuthorOnceChosen() throws Exception {
		String author = signedIn(PASSWORD);
		publishTask("做一个网站", "企业官网");
		String grabber = signedIn(PASSWORD);
		// The grabber's id is read while that session is current, before switchTo changes the
		// user.
		String grabberId = com.pelrazo.mijia.BaseApplication.getInstance().getUserid();
		grab("做一个网站");
		switchTo(author, PASSWORD);
		TaskManagerDetailActivity1 mine = openPublished("做一个网站");
		// A candidate map with userId and nickName is built by hand. With taskStatus 1 and the
		// real taskId from the author's detail screen, it drives the contract screen, where
		// cooperating turns the button into the end-project action.
		HashMap<String, Object> candidate = new HashMap<String, Object>();
		candidate.put("userId", grabberId);
		candidate.put("nickName", grabber);
		TaskContractDetailActivity contract = Robolectric.buildActivity(TaskContractDetailActivity.class, new Intent()
				.putExtra("user", candidate).putExtra("taskStatus", 1).putExtra("taskId", mine.taskId)).setup().get();
		click(contract, R.id.bt_cooperation);
		waitForText(contract, R.id.bt_cooperation, "结束项目");

		switchTo(grabber, PASSWORD);
		TaskManagerDetailActivity4 newer = Robolectric.buildActivity(TaskManagerDetailActivity4.class,
				new Intent().putExtra("taskId", mine.taskId)).setup().get();
		waitForText(newer, R.id.btn_cmd, "结束任务");
		assertEquals("理由：我能做好", ((TextView) newer.findViewById(R.id.expandable_text)).getText().toString());
		click(newer, R.id.btn_cmd);
		Intent rate = shadowOf(newer).getNextStartedActivityForResult().intent;
		EvaluationActivity rating = Robolectric.buildActivity(EvaluationActivity.class, rate).setup().get();
		shadowOf(newer).receiveResult(rate, Activity.RESULT_OK, evaluate(rating, 3, "合作愉快"));
		// After rating, the button waits for the other side and must stop accepting clicks.
		waitForText(newer, R.id.btn_cmd, "等待对方评价");
		assertFalse(newer.findViewById(R.id.btn_cmd).isClickable());
		// onBack with a null view must set RESULT_OK and put status 4 in the result intent.
		newer.onBack(null);
		assertEquals(Activity.RESULT_OK, shadowOf(newer).getResultCode());
		assertEquals(4, shadowOf(newer).getResultIntent().getIntExtra("status", 0));

		// a candidate row reused for one with a recommender shows that recommender
		java.util.List<java.util.Map<String, Object>> users = new java.util.ArrayList<java.util.Map<String, Object>>();
		for (String name : new String[] { "甲", "乙" }) {
			java.util.Map<String, Object> user = new HashMap<String, Object>();
			user.put("nickName", name);
			user.put("suggestInfo", new java.util.ArrayList<Object>());
			users.add(user);
		}
		HashMap<String, Object> recommender = new HashMap<String, Object>();
		recommender.put("nickName", "丙");
		((java.util.List<Object>) users.get(1).get("suggestInfo")).add(recommender);
		com.pelrazo.mijia.adapter.TaskManagerContractAdapter rows =
				new com.pelrazo.mijia.adapter.TaskManagerContractAdapter(mine, users, mine.taskId, 1);
		View row = rows.getView(1, rows.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.lay_desc).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_backup).getVisibility());
	}

	/**
	 * Follows the same path as the first test: open the published tab, click the task row, and
	 * build the author's detail screen from the started intent.
	 */
	private static TaskManagerDetailActivity1 openPublished(String title) throws Exception {
		ListView published = (ListView) taskOnTab(0, title);
		View taskRow = row(published, title);
		published.performItemClick(taskRow, published.getPositionForView(taskRow), 0);
		return Robolectric.buildActivity(TaskManagerDetailActivity1.class,
				nextStarted()).setup().get();
	}
}
