/*
 * Tests the profile screens end to end against Backend. Each test signs in, drives popups and
 * picker activities, then often rebuilds a screen to check that the saved values come back.
 * Results between activities are passed by hand, because Robolectric only records started
 * activities. The test takes the intent a caller started for a result, builds the callee from it,
 * and feeds the callee's result intent back through receiveResult. Asynchronous saves are awaited
 * with waitFor, waitForText, waitForToast or settle.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.popup;
import static com.pelrazo.mijia.Flows.row;
import static com.pelrazo.mijia.Flows.settle;
import static com.pelrazo.mijia.Flows.shows;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitFor;
import static com.pelrazo.mijia.Flows.waitForText;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static final String PASSWORD = "secret1";

	/** Types into the text popup and confirms it. */
	private static void enter(String text) {
		((EditText) popup().findViewById(R.id.tv_content)).setText(text);
		// bt_cmd2 confirms the popup; the same pair of ids serves the nickname, mail, interest,
		// prize name, favorite and tag popups in these tests.
		popup().findViewById(R.id.bt_cmd2).performClick();
	}

	private static MyDetailInfoActivity1_1 openProfile() throws Exception {
		MyDetailInfoActivity1_1 profile = Robolectric.buildActivity(MyDetailInfoActivity1_1.class).setup().get();
		// tv_kpd showing 0 is taken as the sign that the profile has loaded, so later clicks act
		// on loaded data.
		waitForText(profile, R.id.tv_kpd, "0");
		return profile;
	}

	@Test
	public void editsSavedOnTheProfileShowWhenItIsLoadedAgain() throws Exception {
		signedIn(PASSWORD);
		MyDetailInfoActivity1_1 profile = openProfile();
		click(profile, R.id.lay_nickname);
		enter("小米");
		click(profile, R.id.lay_sex);
		((RadioButton) popup().findViewById(R.id.rb_sex_1)).setChecked(true);
		popup().findViewById(R.id.bt_cmd2).performClick();
		click(profile, R.id.lay_birth);
		((DatePicker) popup().findViewById(R.id.date_picker)).updateDate(1990, 0, 15);
		popup().findViewById(R.id.tv_confirm).performClick();
		click(profile, R.id.lay_industry);
		Intent pickIndustry = shadowOf(profile).getNextStartedActivityForResult().intent;
		IndustrySelectorActivity industries = Robolectric.buildActivity(IndustrySelectorActivity.class, pickIndustry)
				.setup().get();
		row((ListView) industries.findViewById(R.id.lv_industry), "传媒").performClick();
		Intent pickPosition = shadowOf(industries).getNextStartedActivityForResult().intent;
		IndustryMoreActivity positions = Robolectric.buildActivity(IndustryMoreActivity.class, pickPosition)
				.setup().get();
		shadowOf((android.widget.GridView) positions.findViewById(R.id.industry_grid)).populateItems();
		((android.widget.GridView) positions.findViewById(R.id.industry_grid)).performItemClick(null, 1, 1);
		// Results go back innermost first: the position screen returns to the industry screen,
		// which then returns its own result to the profile.
		shadowOf(industries).receiveResult(pickPosition, Activity.RESULT_OK, shadowOf(positions).getResultIntent());
		shadowOf(profile).receiveResult(pickIndustry, Activity.RESULT_OK, shadowOf(industries).getResultIntent());
		// The nickname held by BaseApplication becoming 小米 signals that the save round trip ended
		// before the profile is rebuilt.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "小米".equals(BaseApplication.getInstance().getUsernickname());
			}
		});

		MyDetailInfoActivity1_1 again = openProfile();
		waitForText(again, R.id.tv_nickname, "小米");
		// This screen shows sex, birth and duty as hints, not as text.
		assertEquals("女", ((TextView) again.findViewById(R.id.item_sex_value)).getHint().toString());
		assertEquals("1990-01-15", ((TextView) again.findViewById(R.id.item_birth_value)).getHint().toString());
		assertEquals("编辑", ((TextView) again.findViewById(R.id.item_duty_value)).getHint().toString());

		// both screens that show a profile show each field in its own place
		String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(1990, 1, 15),
				java.time.LocalDate.now()).getYears());
		String me = BaseApplication.getInstance().getUserid();
		// MyDetailInfoActivity and a friend detail opened on the user's own id must put each field
		// in the same views.
		for (Activity shown : new Activity[] { Robolectric.buildActivity(MyDetailInfoActivity.class).setup().get(),
				Robolectric.buildActivity(ContactFriendDetailActivity.class, new Intent().putExtra("id", me)).setup()
						.get() }) {
			waitForText(shown, R.id.item_sex_value, "女");
			assertEquals(age, ((TextView) shown.findViewById(R.id.item_age_value)).getText().toString());
			assertEquals("教育", ((TextView) shown.findViewById(R.id.item_field_value)).getText().toString());
			assertEquals("保密", ((TextView) shown.findViewById(R.id.item_favorfield_value)).getText().toString());
		}
	}

	/** As the host's crop screen does: writes the cropped picture where the app asked. */
	private static void writeCropped(Intent crop) throws Exception {
		// The crop intent's output extra is a file Uri; writing a 200x200 JPEG at quality 90 there
		// gives the app a real picture to read back.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		FileOutputStream out = new FileOutputStream(cropped);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Once the upload has settled, the stand-in serves the signed-in user's avatar. */
	private static void assertAvatarServed() throws Exception {
		settle();
		String me = BaseApplication.getInstance().getUserid();
		// read() returns -1 on an empty stream, so at least 0 means the avatar URL served at least
		// one byte.
		assertTrue(new java.net.URL("https://media.example:8090/media/avatar/" + me + ".jpg").openStream().read() >= 0);
	}

	@Test
	public void aPictureCroppedWhileTheProfileWasDestroyedIsStillUploaded() throws Exception {
		signedIn(PASSWORD);
		// The avatar flow is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		org.robolectric.android.controller.ActivityController<MyDetailInfoActivity1_1> profile = Robolectric
				.buildActivity(MyDetailInfoActivity1_1.class).setup();
		click(profile.get(), R.id.iv_head);
		popup().findViewById(R.id.btn_photo).performClick();
		// onActivityResult is called directly with request code 2 for the pick and later 0 for the
		// crop, so the test relies on these being the codes the activity uses.
		profile.get().onActivityResult(2, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(File.createTempFile("picked", ".jpg"))));
		Intent crop = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
		writeCropped(crop);
		// the system destroys the profile while the crop screen is open
		profile.recreate();
		// The recreated instance gets the crop result, so the test passes only if it still knows
		// where the crop was written and uploads it.
		profile.get().onActivityResult(0, Activity.RESULT_OK, new Intent());
		assertAvatarServed();
	}

	@Test
	public void anAvatarPickedAndCroppedIsUploadedAndServed() throws Exception {
		signedIn(PASSWORD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyDetailInfoActivity1_1 profile = openProfile();
		click(profile, R.id.iv_head);
		popup().findViewById(R.id.btn_photo).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		File picked = File.createTempFile("picked", ".jpg");
		// Answering the recorded pick intent through receiveResult delivers the request code the
		// activity itself chose.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		writeCropped(crop);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertAvatarServed();
	}

	@Test
	public void theDetailScreenSavesTextsPlacesInterestsAndPrizes() throws Exception {
		signedIn(PASSWORD);
		MyInfoDetailActivity detail = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
		// 男 in the sex field is taken as the sign that the signed-in profile has loaded.
		waitForText(detail, R.id.item_sex_value, "男");
		click(detail, R.id.lay_mail);
		enter("me@example.com");
		waitForToast("保存成功");
		click(detail, R.id.lay_hometown);
		Intent place = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The place result carries provice and city extras, which the rebuilt screen must show
		// joined by a space as 浙江 杭州市.
		shadowOf(detail).receiveResult(place, Activity.RESULT_OK,
				new Intent().putExtra("provice", "浙江").putExtra("city", "杭州市"));
		click(detail, R.id.lay_instrest_content);
		Intent interestsIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		MyInfoInterestLabelActivity interests = Robolectric.buildActivity(MyInfoInterestLabelActivity.class,
				interestsIntent).setup().get();
		click(interests, R.id.tv_add);
		enter("摄影");
		click(interests, R.id.tv_add);
		enter("登山");
		((android.view.ViewGroup) interests.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
		click(interests, R.id.btn_confirm);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return interests.isFinishing();
			}
		});
		// The detail screen receives the interest screen's result only after that screen is
		// finishing, so the result intent is complete when it is read.
		shadowOf(detail).receiveResult(interestsIntent, Activity.RESULT_OK, shadowOf(interests).getResultIntent());
		settle();

		MyInfoDetailActivity again = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
		waitForText(again, R.id.item_mail_value, "me@example.com");
		assertEquals("浙江 杭州市", ((TextView) again.findViewById(R.id.item_hometown_value)).getText().toString());
		assertTrue(shows(again.findViewById(R.id.id_flowlayout), "摄影"));
		assertTrue(!shows(again.findViewById(R.id.id_flowlayout), "登山"));

		// interests picked before the profile has loaded are shown
		MyInfoDetailActivity pending = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("登山");
		// Request code 2 with an interests list is delivered right after setup, before the load is
		// waited for, and the picked tag must show at once.
		pending.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("interests", picked));
		assertTrue(shows(pending.findViewById(R.id.id_flowlayout), "登山"));
	}

	@Test
	public void aPrizeAddedIsListedAndSavedWithTheProfile() throws Exception {
		signedIn(PASSWORD);
		MyInfoPrizeActivity prizes = Robolectric.buildActivity(MyInfoPrizeActivity.class).setup().get();
		click(prizes, R.id.tv_add);
		Intent add = shadowOf(prizes).getNextStartedActivityForResult().intent;
		MyInfoAddPrizeActivity adding = Robolectric.buildActivity(MyInfoAddPrizeActivity.class, add).setup().get();
		click(adding, R.id.btn_confirm);
		// Confirm checks the name first and then the date; each failing confirm only shows its
		// toast.
		assertEquals("请您输入奖项名称", ShadowToast.getTextOfLatestToast());
		click(adding, R.id.tv_name);
		enter("金话筒奖");
		click(adding, R.id.btn_confirm);
		assertEquals("请您选择获奖时间", ShadowToast.getTextOfLatestToast());
		click(adding, R.id.tv_date);
		((DatePicker) popup().findViewById(R.id.date_picker)).updateDate(2015, 5, 1);
		// Month 5 is June, because DatePicker months start at 0.
		popup().findViewById(R.id.tv_confirm).performClick();
		click(adding, R.id.btn_confirm);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adding.isFinishing();
			}
		});
		// row is called for its lookup only; it checks that the list shows the prize returned by
		// the adding screen.
		shadowOf(prizes).receiveResult(add, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
		row((ListView) prizes.findViewById(R.id.list), "金话筒奖");

		MyInfoDetailActivity detail = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
		// A freshly built detail screen showing the prize proves it was saved with the profile,
		// not only kept in the list.
		waitForText(detail, R.id.item_prize_value, "金话筒奖");
	}

	@Test
	public void favoritesDataAndTagScreensShowAndSaveWhatTheyAreGiven() throws Exception {
		signedIn(PASSWORD);
		MyInfoFavoriteActivity favorites = Robolectric.buildActivity(MyInfoFavoriteActivity.class, new Intent()
				.putExtra("list", new com.pelrazo.mijia.componments.ListContainer(new ArrayList()))).setup().get();
		click(favorites, R.id.tv_add);
		enter("百年孤独");
		row((ListView) favorites.findViewById(R.id.list), "百年孤独");

		MyInfoGetDataActivity data = Robolectric.buildActivity(MyInfoGetDataActivity.class,
				new Intent().putExtra("title", "自我介绍").putExtra("content", "十年记者")).setup().get();
		assertEquals("十年记者", ((TextView) data.findViewById(R.id.tv_content)).getText().toString());
		final MyInfoSetDataActivity setData = Robolectric.buildActivity(MyInfoSetDataActivity.class,
				new Intent().putExtra("title", "自我介绍").putExtra("flag", 1)).setup().get();
		click(setData, R.id.btn_confirm);
		assertEquals("请您输入内容", ShadowToast.getTextOfLatestToast());
		type(setData, R.id.et_content, "十年记者");
		click(setData, R.id.btn_confirm);
		waitForToast("保存成功");
		// Besides the toast, the saved text is handed back in the result intent under content.
		assertEquals("十年记者", shadowOf(setData).getResultIntent().getStringExtra("content"));

		ArrayList<String> tags = new ArrayList<String>();
		tags.add("采访");
		MyInfoGetTagActivity getTag = Robolectric.buildActivity(MyInfoGetTagActivity.class,
				new Intent().putStringArrayListExtra("content", tags).putExtra("title", "能力")).setup().get();
		assertTrue(shows(getTag.findViewById(R.id.id_flowlayout), "采访"));
		MyInfoSetTagActivity setTag = Robolectric.buildActivity(MyInfoSetTagActivity.class,
				new Intent().putStringArrayListExtra("content", tags).putExtra("flag", 3)).setup().get();
		android.view.ViewGroup flow = (android.view.ViewGroup) setTag.findViewById(R.id.id_flowlayout);
		// The last child of the flow layout opens the text popup; the entered tag is added after
		// 采访, which gives [采访, 剪辑] in the result.
		flow.getChildAt(flow.getChildCount() - 1).performClick();
		enter("剪辑");
		waitForToast("保存成功");
		// onBack(null) is called directly, so the result intent is read as the back action sets
		// it.
		setTag.onBack(null);
		assertEquals("[采访, 剪辑]", shadowOf(setTag).getResultIntent().getStringArrayListExtra("content").toString());
	}

	@Test
	public void theInviteCodeIsSharedToWeChatAndAnotherUsersCodeSetsTheInviter() throws Exception {
		signedIn(PASSWORD);
		MyInviteFriendActivity invite = Robolectric.buildActivity(MyInviteFriendActivity.class).setup().get();
		// The invite code is expected to be MJ followed by the user id; for example, user 90001
		// gives MJ90001.
		String code = "MJ" + BaseApplication.getInstance().getUserid();
		waitForText(invite, R.id.tv_invitecode, code);
		assertEquals("分享", ((TextView) invite.findViewById(R.id.btn_confirm)).getText().toString());
		click(invite, R.id.btn_confirm);
		// WXAPIFactory keeps the requests it was asked to send, and the last one is this share.
		SendMessageToWX.Req shared = (SendMessageToWX.Req) WXAPIFactory.sentRequests()
				.get(WXAPIFactory.sentRequests().size() - 1);
		assertEquals("http://app.example/download?inviteCode=" + code,
				((WXWebpageObject) shared.message.mediaObject).webpageUrl);
		assertEquals("shared to the moments, scene 1", 1, shared.scene);

		MyInviterActivity mine = Robolectric.buildActivity(MyInviterActivity.class).setup().get();
		assertEquals("确定", ((TextView) mine.findViewById(R.id.btn_confirm)).getText().toString());
		type(mine, R.id.et_invite_code, code);
		click(mine, R.id.btn_confirm);
		waitForToast("不能填写自己的邀请码");
		// A user's own code is refused; after signedIn switches to another user, the same code is
		// accepted, and an empty field is refused first.
		signedIn(PASSWORD);
		MyInviterActivity other = Robolectric.buildActivity(MyInviterActivity.class).setup().get();
		click(other, R.id.btn_confirm);
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		type(other, R.id.et_invite_code, code);
		click(other, R.id.btn_confirm);
		waitForToast("设置成功");
	}

	@Test
	public void theShareScreenSharesTheRegisterEvent() throws Exception {
		signedIn(PASSWORD);
		// Counting requests before the screen is built lets the test pick out the one this screen
		// sent, even when requests were recorded earlier.
		final int before = WXAPIFactory.sentRequests().size();
		Robolectric.buildActivity(WXShareActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return WXAPIFactory.sentRequests().size() > before;
			}
		});
		SendMessageToWX.Req shared = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(before);
		assertEquals("注册米家，结识靠谱的人", shared.message.title);
	}

	@Test
	public void theQrCodeAndCardScreensOpen() {
		MyQRCodeActivity qr = Robolectric.buildActivity(MyQRCodeActivity.class,
				new Intent().putExtra("userName", "小米").putExtra("qrCode", "https://api.example:8090/media/static/none.png"))
				.setup().get();
		assertEquals("小米", ((TextView) qr.findViewById(R.id.tv_name)).getText().toString());
		// The card screen is only built, to check that setup runs without throwing.
		Robolectric.buildActivity(MyMiJiaCardActivity.class).setup();
	}
}
