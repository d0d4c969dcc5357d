/*
 * Drives the contact and friendship screens end to end under Robolectric. Most tests create
 * several accounts with signedIn, link them with befriend and move between them with switchTo, all
 * using one password. A click only records the next intent, so each test builds the following
 * screen from that recorded intent and asserts on its texts. One test registers a proxy SMS
 * service. Another calls the list adapters directly with hand-built maps to check that reused rows
 * are fully reset.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.befriend;
import static com.pelrazo.mijia.Flows.click;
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

import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Every signedIn, befriend and switchTo call uses this value, so a later switch back to an
	 * earlier account signs in with the same password.
	 */
	private static final String PASSWORD = "secret1";

	@Test
	public void anApprovedRequestShowsInBothFriendLists() throws Exception {
		String asker = signedIn(PASSWORD);
		String other = signedIn(PASSWORD);
		befriend(asker, other, PASSWORD);
		// Each pair is the viewer and the name that viewer must find. Running other first and then
		// asker checks the friendship from both sides.
		for (String[] side : new String[][] { { other, asker }, { asker, other } }) {
			switchTo(side[0], PASSWORD);
			ContactFriendShipActivity groups = Robolectric.buildActivity(ContactFriendShipActivity.class).setup().get();
			// The count arrives asynchronously. "共1人" confirms that exactly one friend is listed
			// in this group.
			waitForText(groups, R.id.ybpy_count, "共1人");
			click(groups, R.id.lay_ybpy);
			// The click only records the intent, so the list screen is built from it to carry over
			// its extras.
			Intent general = shadowOf(groups).getNextStartedActivity();
			assertEquals(ContactGeneralFriendActivity.class.getName(), general.getComponent().getClassName());
			ContactGeneralFriendActivity list = Robolectric.buildActivity(ContactGeneralFriendActivity.class, general)
					.setup().get();
			row((ListView) list.findViewById(R.id.search_list), side[1]);
		}
	}

	/**
	 * Turns alternating keys and values into a map: person("nickName", "甲") gives {nickName=甲}. An
	 * odd number of arguments throws ArrayIndexOutOfBoundsException when reading i + 1.
	 */
	private static HashMap<String, Object> person(String... keysAndValues) {
		HashMap<String, Object> person = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			person.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return person;
	}

	@Test
	public void rowsReusedForAnotherPersonShowOnlyThatPerson() throws Exception {
		signedIn(PASSWORD);
		String me = BaseApplication.getInstance().getUserid();

		// recommenders to choose: a checked row reused for another friend
		CommonFriendActivity choose = Robolectric.buildActivity(CommonFriendActivity.class).setup().get();
		ArrayList<Integer> chosen = new ArrayList<Integer>();
		com.pelrazo.mijia.adapter.CommonFriend3Adapter friends = new com.pelrazo.mijia.adapter.CommonFriend3Adapter(
				choose, java.util.Arrays.<java.util.Map<String, Object>>asList(person("nickName", "甲"),
						person("nickName", "乙")), chosen);
		// The row for position 0 is checked, then reused for position 1. Its box must come back
		// unchecked.
		android.view.View row = friends.getView(0, null, null);
		android.widget.CheckBox box = (android.widget.CheckBox) row.findViewById(R.id.checkbox);
		box.setChecked(true);
		friends.getView(1, row, null);
		org.junit.Assert.assertFalse(box.isChecked());
		// Toggling the reused row on and off affects only position 1, so chosen still holds just
		// the earlier pick [0].
		box.setChecked(true);
		box.setChecked(false);
		assertEquals("[0]", chosen.toString());

		// indirect friends: one with a common friend, then one without
		ArrayList<java.util.Map<String, String>> contacts = new ArrayList<java.util.Map<String, String>>();
		HashMap<String, Object> withFriend = person("headimgUrl", "", "nickName", "丙");
		withFriend.put("bothFriends", java.util.Arrays.asList(person("nickName", "丁")));
		contacts.add((java.util.Map) withFriend);
		contacts.add((java.util.Map) person("headimgUrl", "", "nickName", "戊"));
		com.pelrazo.mijia.adapter.ContactIndirecFriendAdapter indirect =
				new com.pelrazo.mijia.adapter.ContactIndirecFriendAdapter(choose, contacts);
		// The row first shows person 0, who has the common friend 丁, and is then reused for person
		// 1, who has none. Neither the friend's name nor the "1人" count may carry over.
		row = indirect.getView(1, indirect.getView(0, null, null), null);
		org.junit.Assert.assertFalse(shows(row, "丁"));
		org.junit.Assert.assertFalse(shows(row, "1人"));

		// friend requests: one already added, then one waiting for me
		ArrayList<java.util.Map<String, String>> requests = new ArrayList<java.util.Map<String, String>>();
		requests.add((java.util.Map) person("beggerNickName", "己", "state", "approvedAgree", "targetFriends", me));
		requests.add((java.util.Map) person("beggerNickName", "庚", "state", "waitApprove", "targetFriends", me,
				"begger", "1", "applyId", "2"));
		com.pelrazo.mijia.adapter.ContactNewFriendAdapter asked =
				new com.pelrazo.mijia.adapter.ContactNewFriendAdapter(choose, requests);
		// The row first shows an approved request and is then reused for a waiting one. The
		// command button must be enabled again and the refuse button visible again.
		row = asked.getView(1, asked.getView(0, null, null), null);
		assertTrue(row.findViewById(R.id.item_cmd).isEnabled());
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.item_refuse).getVisibility());

		// evaluations: one by a user with a head image, then an anonymous one
		com.pelrazo.mijia.model.Comment anonymous = new com.pelrazo.mijia.model.Comment();
		FriendEvaluationActivity.CommentAdapter comments = new FriendEvaluationActivity.CommentAdapter(choose, choose,
				java.util.Arrays.asList(anonymous));
		row = comments.getView(0, null, null);
		android.widget.ImageView head = (android.widget.ImageView) row.findViewById(R.id.iv_head);
		// A bitmap is forced onto the reused head image. Redrawing the anonymous comment, which
		// has no head image, must replace it with the R.mipmap.new_head resource.
		head.setImageBitmap(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
		comments.getView(0, row, null);
		assertEquals(R.mipmap.new_head, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theRequestRowShowsItsStateOnBothSides() throws Exception {
		String asker = signedIn(PASSWORD);
		String other = signedIn(PASSWORD);
		befriend(asker, other, PASSWORD);
		ContactNewFriendActivity mine = Robolectric.buildActivity(ContactNewFriendActivity.class).setup().get();
		// The row holding asker's name shows "已添加", the added state after befriend.
		assertTrue(shows(row((ListView) mine.findViewById(R.id.list), asker), "已添加"));
		String third = signedIn(PASSWORD);
		String thirdId = BaseApplication.getInstance().getUserid();
		// switchTo returns the user id of the account it signs into. The test keeps it to check
		// below that opening screens leaves the signed-in user unchanged.
		String askerId = switchTo(asker, PASSWORD);
		ContactFriendDetailActivity profile = Robolectric.buildActivity(ContactFriendDetailActivity.class,
				new Intent().putExtra("id", thirdId)).setup().get();
		waitForText(profile, R.id.bt_addorchat, "加好友");
		click(profile, R.id.bt_addorchat);
		waitForToast("已发出邀请");
		ContactNewFriendActivity sent = Robolectric.buildActivity(ContactNewFriendActivity.class).setup().get();
		// The row is located by its "等待验证" state and must also carry asker's name, so the pending
		// request is listed under the sender.
		assertTrue(shows(row((ListView) sent.findViewById(R.id.list), "等待验证"), asker));
		assertEquals(askerId, BaseApplication.getInstance().getUserid());
		switchTo(third, PASSWORD);
		ContactNewFriendActivity received = Robolectric.buildActivity(ContactNewFriendActivity.class).setup().get();
		row((ListView) received.findViewById(R.id.list), asker).findViewById(R.id.item_refuse).performClick();
		waitForToast("操作成功");
		ContactFriendShipActivity groups = Robolectric.buildActivity(ContactFriendShipActivity.class).setup().get();
		// After the only request is refused, the count shows an empty string, not "共0人".
		assertEquals("", ((TextView) groups.findViewById(R.id.ybpy_count)).getText().toString());
	}

	@Test
	public void phoneContactsAreInvitedBySms() throws Exception {
		// the host phone's SMS service, which Robolectric does not register: subscription 1, no IMS
		final Binder binder = new Binder();
		// The proxy answers each ISms call. asBinder gives the binder, any method returning int
		// gives 1, and any other method gets Boolean false.
		ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("asBinder") ? binder
								: method.getReturnType() == int.class ? (Object) 1 : (Object) false;
					}
				});
		// Attaching the proxy lets the binder hand back this same object as its local interface.
		// addBinderService then registers it under the "isms" name that SmsManager looks up.
		binder.attachInterface(service, ISms.class.getName());
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
		// The returned value doubles as the contact's phone number, as the destination address
		// asserted at the end shows.
		String someone = signedIn(PASSWORD);
		signedIn(PASSWORD);
		ContactNewFriendActivity requests = Robolectric.buildActivity(ContactNewFriendActivity.class).setup().get();
		click(requests, R.id.lay_addnew);
		ContactAddPhoneFriendActivity phones = Robolectric.buildActivity(ContactAddPhoneFriendActivity.class,
				shadowOf(requests).getNextStartedActivity()).setup().get();
		row((ListView) phones.findViewById(R.id.list), someone).findViewById(R.id.item_cmd).performClick();
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The invitation SMS is sent asynchronously, so the test polls until the shadow has
		// recorded one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sms.getLastSentTextMessageParams() != null;
			}
		});
		assertEquals(someone, sms.getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void friendsOfFriendsShowWithTheFriendWhoLinksThem() throws Exception {
		String me = signedIn(PASSWORD);
		String friend = signedIn(PASSWORD);
		String stranger = signedIn(PASSWORD);
		befriend(me, friend, PASSWORD);
		// me and stranger share only friend. stranger is therefore a friend of a friend for me,
		// linked through friend.
		befriend(stranger, friend, PASSWORD);
		switchTo(me, PASSWORD);
		ContactIndirectFriendActivity indirect = Robolectric.buildActivity(ContactIndirectFriendActivity.class).setup().get();
		ListView list = (ListView) indirect.findViewById(R.id.list);
		android.view.View strangerRow = row(list, stranger);
		assertTrue(shows(strangerRow, friend));
		// Only stranger counts here, because friend is already a direct friend.
		assertEquals("朋友的朋友1位", ((TextView) indirect.findViewById(R.id.item_center)).getText().toString());
		// Clicking the row must open the profile screen with stranger passed as the "name" extra.
		list.performItemClick(strangerRow, list.getPositionForView(strangerRow), 0);
		Intent profile = shadowOf(indirect).getNextStartedActivity();
		assertEquals(ContactFriendDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(stranger, profile.getStringExtra("name"));
	}

	@Test
	public void aFriendsProfileShowsCommonFriendsAndOpensChatInterestsAndNews() throws Exception {
		String me = signedIn(PASSWORD);
		String friend = signedIn(PASSWORD);
		// common is befriended by both me and friend. friend's profile, seen by me, must list
		// common as the single mutual friend ("共1人").
		String common = signedIn(PASSWORD);
		befriend(me, friend, PASSWORD);
		befriend(me, common, PASSWORD);
		befriend(friend, common, PASSWORD);
		String friendId = switchTo(friend, PASSWORD);
		// The last switch leaves me signed in. Both returned ids feed the "id" extra here and the
		// "userId" extra of the reverse chat below.
		String myId = switchTo(me, PASSWORD);
		ContactFriendDetailActivity profile = Robolectric.buildActivity(ContactFriendDetailActivity.class,
				new Intent().putExtra("id", friendId)).setup().get();
		waitForText(profile, R.id.hy_count, "共1人");
		assertEquals(friend, ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
		assertTrue(shows(profile.findViewById(R.id.id_recyclerview_horizontal), common));
		assertEquals("发消息", ((TextView) profile.findViewById(R.id.bt_addorchat)).getText().toString());

		click(profile, R.id.lay_instrest);
		assertEquals(FriendInterestActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		click(profile, R.id.lay_news);
		Intent news = shadowOf(profile).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, news).setup().get();
		assertEquals("他的新闻", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// The web view must have loaded exactly the url passed in the news intent.
		assertEquals(news.getStringExtra("url"),
				shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		click(profile, R.id.bt_addorchat);
		Intent chat = shadowOf(profile).getNextStartedActivity();
		ChatActivity toFriend = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		type(toFriend, R.id.et_message, "你好");
		click(toFriend, R.id.btn_send);
		// The sender sees their own message with the "我: " prefix.
		assertEquals("我: 你好\n", ((TextView) toFriend.findViewById(R.id.tv_messages)).getText().toString());
		switchTo(friend, PASSWORD);
		ChatActivity fromMe = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", myId).putExtra("userName", me).putExtra("chatType", 1)).setup().get();
		// The same text, reread as friend with me's name as prefix, shows the message reached the
		// other account.
		assertEquals(me + ": 你好\n", ((TextView) fromMe.findViewById(R.id.tv_messages)).getText().toString());
	}

	@Test
	public void friendInterestsAndSearchResultsShowWhatTheyAreGiven() {
		ArrayList<String> interests = new ArrayList<String>();
		interests.add("摄影");
		FriendInterestActivity interest = Robolectric.buildActivity(FriendInterestActivity.class,
				new Intent().putStringArrayListExtra("interst", interests)).setup().get();
		assertTrue(shows(interest.findViewById(R.id.label_container), "摄影"));

		HashMap<String, Object> contact = new HashMap<String, Object>();
		// Every string field is filled, empty except nickName. Every numeric field is 1.
		for (String key : new String[] { "userId", "nickName", "headimgUrl", "creditDegree", "dutyCode", "dutyName",
				"industryName" }) {
			contact.put(key, key.equals("nickName") ? "老王" : "");
		}
		for (String key : new String[] { "level", "credit", "acquaintant", "industryField" }) {
			contact.put(key, 1);
		}
		ArrayList<HashMap<String, Object>> found = new ArrayList<HashMap<String, Object>>();
		found.add(contact);
		// flag 1 with a one-element list under "object" must produce the tip "搜索到1个结果" and a row
		// showing 老王.
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("flag", 1).putExtra("object", found)).setup().get();
		assertEquals("搜索到1个结果", ((TextView) result.findViewById(R.id.tv_tip)).getText().toString());
		assertTrue(shows(result.findViewById(R.id.search_list), "老王"));
	}

	@Test
	public void aGrabberAsksCommonFriendsToRecommendHim() throws Exception {
		String author = signedIn(PASSWORD);
		String grabber = signedIn(PASSWORD);
		String common = signedIn(PASSWORD);
		// author and grabber are not friends, but both are friends of common. common is the only
		// recommender the grabber can pick.
		befriend(author, common, PASSWORD);
		befriend(grabber, common, PASSWORD);
		switchTo(author, PASSWORD);
		com.pelrazo.mijia.Flows.publishTask("写一篇行业报告", "两万字的行业报告");
		switchTo(grabber, PASSWORD);
		TaskDetailsActivity details = TasksTest.openTask("写一篇行业报告");
		click(details, R.id.bt_qtj);
		CommonFriendActivity friends = Robolectric.buildActivity(CommonFriendActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		android.view.View friendRow = row((ListView) friends.findViewById(R.id.list), common);
		// Confirming with nothing checked shows "请您选择推荐人" and starts nothing.
		click(friends, R.id.btn_confirm);
		assertEquals("请您选择推荐人", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((android.widget.CheckBox) friendRow.findViewById(R.id.checkbox)).setChecked(true);
		click(friends, R.id.btn_confirm);
		// The request screen is started for a result. It is built from that intent, so its
		// recommenders line shows common.
		Intent ask = shadowOf(friends).getNextStartedActivityForResult().intent;
		final TaskRequestRecommendActivity request = Robolectric.buildActivity(TaskRequestRecommendActivity.class, ask)
				.setup().get();
		assertEquals(common, ((TextView) request.findViewById(R.id.tv_recommenders)).getText().toString());
		type(request, R.id.et_reason, "我写过很多报告");
		click(request, R.id.btn_confirm);
		waitForToast("已请好友推荐");
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(request).getResultCode());
		// The request screen's RESULT_OK is handed back by hand. Receiving it must make the
		// friend-choosing screen finish.
		shadowOf(friends).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent());
		assertTrue(friends.isFinishing());
	}

	@Test
	public void withNoCommonFriendsTheDescriptionShows() throws Exception {
		signedIn(PASSWORD);
		String authorId = BaseApplication.getInstance().getUserid();
		signedIn(PASSWORD);
		CommonFriendActivity friends = Robolectric.buildActivity(CommonFriendActivity.class,
				new Intent().putExtra("creatorId", authorId).putExtra("taskId", "T0")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.findViewById(R.id.lay_desc).getVisibility() == android.view.View.VISIBLE;
			}
		});
		// With the description shown and nothing to choose, confirming ends the screen with
		// RESULT_CANCELED.
		click(friends, R.id.btn_confirm);
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(friends).getResultCode());
	}
}
