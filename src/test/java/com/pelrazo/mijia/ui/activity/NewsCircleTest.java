/*
 * Exercises the news circle screens: the topic pager and its trend lists, paging with load-more,
 * the report form, the image browser, the ad item screens, and a friend's trend page fetched from
 * Backend over HTTP. The page helper polls the pager's children until one list shows a given text,
 * so assertions wait out asynchronous loading without knowing which child holds which topic.
 * Backend keeps what it received, and tests read the last report or feedback entry to check what
 * the app sent.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.popup;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.waitFor;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsCircleTest {

	/** The trend list on a page of the circle, once the page shows this text. */
	private static XListView page(final NewsCircleActivity circle, final String text) throws Exception {
		// A one-slot array lets the anonymous Callable hand the matching list back, because it can
		// only reach captured variables that are final.
		final XListView[] found = new XListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				ViewPager pager = (ViewPager) circle.findViewById(R.id.circle_news_pager);
				for (int i = 0; i < pager.getChildCount(); i++) {
					// Children are scanned instead of indexed by page number because the pager's
					// child order need not match page order; populateItems makes Robolectric build
					// the list rows so shows can search their text.
					XListView list = (XListView) ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.list);
					org.robolectric.Shadows.shadowOf(list).populateItems();
					if (com.pelrazo.mijia.Flows.shows(list, text)) {
						found[0] = list;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	@Test
	public void eachTopicShowsItsOwnTrendsAndPagesOnLoadMore() throws Exception {
		signedIn("secret1");
		NewsCircleActivity circle = Robolectric.buildActivity(NewsCircleActivity.class).setup().get();
		XListView media = page(circle, "媒介第2条");
		// The media topic must not show any push trend, since each topic lists only its own.
		assertTrue(!com.pelrazo.mijia.Flows.shows(media, "推送"));
		click(circle, R.id.push_title);
		// Clicking the push title is expected to select pager item 1.
		assertEquals(1, ((ViewPager) circle.findViewById(R.id.circle_news_pager)).getCurrentItem());
		final XListView push = page(circle, "推送第22条");
		// The XListView wraps the trend adapter with its header and footer, so the wrapped
		// adapter's count is the number of trends alone.
		final android.widget.ListAdapter trends = ((android.widget.HeaderViewListAdapter) push.getAdapter())
				.getWrappedAdapter();
		// The first page holds 20 trends; the footer click loads the next page and the count must
		// reach 22, so that page adds 2.
		assertEquals(20, trends.getCount());
		push.getFooterView().performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return trends.getCount() == 22;
			}
		});
		click(circle, R.id.bagua_title);
		page(circle, "八卦第1条");
	}

	/** How many trends a page lists, once its loading has settled. */
	private static int trends(XListView list) throws Exception {
		// settle lets pending loads finish, so the count is not read halfway through a load.
		com.pelrazo.mijia.Flows.settle();
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void aTopicPageShownAgainListsEachTrendOnce() throws Exception {
		signedIn("secret1");
		NewsCircleActivity circle = Robolectric.buildActivity(NewsCircleActivity.class).setup().get();
		ViewPager pager = (ViewPager) circle.findViewById(R.id.circle_news_pager);
		assertEquals(2, trends(page(circle, "媒介第2条")));
		// each page's view is destroyed two pages away, and made again on coming back
		for (int round = 0; round < 2; round++) {
			// Jumping to item 3 and back to 0, twice, makes the pager rebuild pages; each rebuilt
			// list must still hold 2 or 20 trends, with none listed twice.
			pager.setCurrentItem(3);
			assertEquals(2, trends(page(circle, "八卦第1条")));
			assertEquals(2, trends(page(circle, "创业第1条")));
			pager.setCurrentItem(0);
			assertEquals(2, trends(page(circle, "媒介第2条")));
			assertEquals(20, trends(page(circle, "推送第22条")));
		}
	}

	@Test
	public void aTrendIsReportedWithAtLeastOneReason() throws Exception {
		signedIn("secret1");
		NewsReportActivity report = Robolectric.buildActivity(NewsReportActivity.class,
				new Intent().putExtra("trendId", "TR1").putExtra("authorId", "90002")).setup().get();
		// A confirm with no box checked only toasts and must not send; once cb_gg is checked, the
		// last report Backend received carries Y for advertisement and N for illegal.
		click(report, R.id.btn_confirm);
		assertEquals("请您提供至少一条有效信息", ShadowToast.getTextOfLatestToast());
		((android.widget.CheckBox) report.findViewById(R.id.cb_gg)).setChecked(true);
		click(report, R.id.btn_confirm);
		waitForToast("举报成功");
		assertTrue(report.isFinishing());
		com.alibaba.fastjson.JSONObject sent = Backend.reports().get(Backend.reports().size() - 1);
		assertEquals("Y", sent.getString("advertisement"));
		assertEquals("N", sent.getString("illegal"));
	}

	@Test
	public void theImageBrowserPagesThroughTheUrlsItIsGiven() {
		ImageBrowerActivity browser = Robolectric.buildActivity(ImageBrowerActivity.class, new Intent()
				.putExtra("urls", new String[] { "https://api.example:8090/a.png", "https://api.example:8090/b.png" })
				.putExtra("position", 1)).setup().get();
		// Position 1 of the two URLs opens the second image, so the indicator reads 2/2 (one-based
		// position over total), and 1/2 after moving to item 0.
		assertEquals(1, ((ViewPager) browser.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) browser.findViewById(R.id.indicator)).getText().toString());
		((ViewPager) browser.findViewById(R.id.pager)).setCurrentItem(0);
		assertEquals("1/2", ((TextView) browser.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void adItemsShowWhatTheyCarryAndTakeFeedback() throws Exception {
		signedIn("secret1");
		TrendAdItemActivity ad = Robolectric.buildActivity(TrendAdItemActivity.class,
				new Intent().putExtra("title", "招聘记者").putExtra("userId", "90001")).setup().get();
		assertEquals("招聘记者", ((TextView) ad.findViewById(R.id.tv_title)).getText().toString());
		// The button opens a text popup, and bt_cmd2 sends its content as feedback; Backend's last
		// feedback entry must carry the userId extra as toUserId.
		click(ad, R.id.button);
		((EditText) popup().findViewById(R.id.tv_content)).setText("已投简历");
		popup().findViewById(R.id.bt_cmd2).performClick();
		waitForToast("感谢您的反馈");
		assertEquals("90001", Backend.feedback().get(Backend.feedback().size() - 1).getString("toUserId"));
		MarketAdItemActivity market = Robolectric.buildActivity(MarketAdItemActivity.class,
				new Intent().putExtra("adTitle", "新品上架")).setup().get();
		assertEquals("新品上架", ((TextView) market.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void theNewsPageOfAFriendListsTheTrendsTheyWrote() throws Exception {
		// Backend is started before the raw request; the \A delimiter makes Scanner read the whole
		// response. With page=0 and pageSize=5 the page must hold 推送第2条 but not 推送第1条.
		Backend.start();
		String page = new Scanner(new URL("https://media.app.example:8090/media/h5/myTrend?userId=1&who=90001&page=0&pageSize=5")
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("推送第2条"));
		assertTrue(!page.contains("推送第1条"));
	}
}
