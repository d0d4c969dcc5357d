/*
 * Checks the wallet screens under Robolectric: the balance, the buttons that lead to recharge,
 * withdrawal and change details, the back navigation, bank accounts, the pay password and trade
 * status. Each test signs in through Flows, builds a screen, acts on it, and checks the toast, the
 * text or the next Activity it starts. Where one screen starts another for a result, the test
 * builds the second screen and sends its result back to the first by hand.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.popup;
import static com.pelrazo.mijia.Flows.row;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitForStart;
import static com.pelrazo.mijia.Flows.waitForText;
import static com.pelrazo.mijia.Flows.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * The login password given to signedIn. The pay password test also uses it as the right and
	 * wrong login password.
	 */
	private static final String PASSWORD = "secret1";

	/**
	 * Clicks the view and returns the class name of the Activity that the click started.
	 */
	private static String opened(Activity from, int id) {
		click(from, id);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theAccountShowsItsBalanceAndOpensChangeDetailsRechargeAndWithdraw() throws Exception {
		signedIn(PASSWORD);
		MyAccountActivity home = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// A new account's balance is shown as zero with two decimals.
		waitForText(home, R.id.tv_value, "¥ 0.00");
		click(home, R.id.lay_change);
		AssetsChangeActivity account = Robolectric.buildActivity(AssetsChangeActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("¥ 0.00", ((TextView) account.findViewById(R.id.tv_value)).getText().toString());
		assertEquals(RechargeActivity.class.getName(), opened(account, R.id.bt_recharge));
		assertEquals(WithdrawChangeActivity.class.getName(), opened(account, R.id.bt_tx));
		assertEquals(AssetsItemDetailActivity.class.getName(), opened(account, R.id.btn_confirm));

		// The change-details list is built on its own to check that it loads empty.
		AssetsItemDetailActivity detail = Robolectric.buildActivity(AssetsItemDetailActivity.class).setup().get();
		ListView log = (ListView) detail.findViewById(R.id.list);
		// The footer's first child stays visible while a load is running, so its being hidden
		// means loading has ended.
		com.pelrazo.mijia.Flows.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !((com.pelrazo.mijia.widget.xlistview.XListView) log).getFooterView().getChildAt(0).isShown();
			}
		});
		// The list wraps the screen's adapter in a HeaderViewListAdapter because of its header and
		// footer views, so the count is read from the wrapped adapter.
		assertEquals(0, ((android.widget.HeaderViewListAdapter) log.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void theWalletScreensGoBackToTheAccount() throws Exception {
		signedIn(PASSWORD);
		// Every screen listed here should lead back to the account home.
		Class<?>[] screens = { AssetsItemDetailActivity.class, AssetsManagerActivity.class,
				RechargeDetailActivity.class, WithdrawChangeActivity.class, WithdrawChangeDetailActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class),
					new Intent().putExtra("tradeNo", "none")).setup().get();
			try {
				// onBack(View) is called by reflection so one loop covers every class. A screen
				// without that method fails the test through the AssertionError.
				activity.getClass().getMethod("onBack", android.view.View.class).invoke(activity, (Object) null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			// The screen's name is the failure message, so a failure shows which screen went
			// elsewhere.
			assertEquals(screen.getName(), MyAccountActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aBankAccountAddedOnTheManagerIsListedAndUsedForWithdrawals() throws Exception {
		signedIn(PASSWORD);
		AssetsManagerActivity manager = Robolectric.buildActivity(AssetsManagerActivity.class).setup().get();
		click(manager, R.id.lay_account_mgr);
		Intent mgrIntent = shadowOf(manager).getNextStartedActivity();
		AssetsAccountMgrActivity accounts = Robolectric.buildActivity(AssetsAccountMgrActivity.class, mgrIntent)
				.setup().get();
		ListView list = (ListView) accounts.findViewById(R.id.list);
		// The list ends with a row for adding an account, found by its text.
		android.view.View add = row(list, "添加提现账户");
		list.performItemClick(add, list.getPositionForView(add), 0);
		final AssetsAccountNewActivity adding = Robolectric.buildActivity(AssetsAccountNewActivity.class,
				shadowOf(accounts).getNextStartedActivity()).setup().get();
		// Submitting with nothing typed is refused at the name field first.
		click(adding, R.id.btn_confirm);
		assertEquals("请您输入姓名", ShadowToast.getTextOfLatestToast());
		type(adding, R.id.et_name, "张三");
		type(adding, R.id.et_account, "zhangsan@example.com");
		click(adding, R.id.btn_confirm);
		com.pelrazo.mijia.Flows.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return adding.isFinishing();
			}
		});
		// Hands the adding screen's result code, with no data, to the request the account list
		// made, so the list reloads.
		shadowOf(accounts).receiveResult(shadowOf(accounts).getNextStartedActivityForResult().intent,
				shadowOf(adding).getResultCode(), null);
		row(list, "张三 zhangsan@example.com");
		// Once an account exists, the empty-list placeholder is hidden.
		assertFalse(accounts.findViewById(R.id.lay_none).isShown());

		// maxSum caps the amount that may be withdrawn, here 100.
		WithdrawChangeActivity withdraw = Robolectric.buildActivity(WithdrawChangeActivity.class,
				new Intent().putExtra("maxSum", 100f)).setup().get();
		waitForText(withdraw, R.id.tv_account, "zhangsan@example.com");
		waitForText(withdraw, R.id.tv_tip1, "今天已转出0次");
		click(withdraw, R.id.tv_confirm);
		assertEquals("请您输入转出金额", ShadowToast.getTextOfLatestToast());
		// 200 is more than the 100 cap, so it is refused.
		type(withdraw, R.id.tv_sum, "200");
		click(withdraw, R.id.tv_confirm);
		assertEquals("转出金额不能超过可转出金额", ShadowToast.getTextOfLatestToast());
		// 50 is within the cap, so a pay password popup opens instead of a toast.
		type(withdraw, R.id.tv_sum, "50");
		click(withdraw, R.id.tv_confirm);
		((EditText) popup().findViewById(R.id.et_password)).setText("123456");
		popup().findViewById(R.id.tv_confirm).performClick();
		waitForToast("支付服务不可用，已拒绝");
	}

	@Test
	public void aPayPasswordIsSetWithTheLoginPasswordOnly() throws Exception {
		signedIn(PASSWORD);
		MyAccountActivity home = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		click(home, R.id.lay_assets_manager);
		AssetsManagerActivity manager = Robolectric.buildActivity(AssetsManagerActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		click(manager, R.id.lay_password_mgr);
		AssetsPasswordInitActivity init = Robolectric.buildActivity(AssetsPasswordInitActivity.class,
				waitForStart(manager)).setup().get();
		click(init, R.id.tv_complete);
		assertEquals("请您输入登录密码", ShadowToast.getTextOfLatestToast());
		// The login password with one extra character is rejected.
		type(init, R.id.et_login_pwd, PASSWORD + "x");
		click(init, R.id.tv_complete);
		assertEquals("登录密码不正确", ShadowToast.getTextOfLatestToast());
		// Checks that the stored user_pass value does not hold the plain login password.
		String kept = new com.pelrazo.mijia.utils.SharedPreferencesUtil(init).getValue("user_pass", "");
		assertFalse("the login password is not kept as it is typed", kept.contains(PASSWORD));
		type(init, R.id.et_login_pwd, PASSWORD);
		type(init, R.id.et_pwd1, "123456");
		// The two new pay passwords differ, so the next click is refused.
		type(init, R.id.et_pwd2, "654321");
		click(init, R.id.tv_complete);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(init, R.id.et_pwd2, "123456");
		click(init, R.id.tv_complete);
		assertEquals(AssetsManagerActivity.class.getName(), waitForStart(init).getComponent().getClassName());
		// With a pay password now set, the same row opens the password change screen instead of
		// setup.
		click(manager, R.id.lay_password_mgr);
		assertEquals(AssetsPasswordMgrActivity.class.getName(), waitForStart(manager).getComponent().getClassName());

		AssetsPasswordMgrActivity change = Robolectric.buildActivity(AssetsPasswordMgrActivity.class).setup().get();
		click(change, R.id.tv_complete);
		assertEquals("请您输入旧密码", ShadowToast.getTextOfLatestToast());
		// The old password is never checked here, because the mismatch between the two new ones is
		// reported first.
		type(change, R.id.et_old_pwd, "111111");
		type(change, R.id.et_pwd1, "222222");
		type(change, R.id.et_pwd2, "333333");
		click(change, R.id.tv_complete);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tradeStatusPagesShowTheTradesAreUnpaid() throws Exception {
		signedIn(PASSWORD);
		// The tradeNo "none" matches no payment, so both pages show the trade as unpaid.
		RechargeDetailActivity recharge = Robolectric.buildActivity(RechargeDetailActivity.class,
				new Intent().putExtra("tradeNo", "none").putExtra("sum", "100")).setup().get();
		waitForText(recharge, R.id.tv_status, "未支付");
		WithdrawChangeDetailActivity withdraw = Robolectric.buildActivity(WithdrawChangeDetailActivity.class,
				new Intent().putExtra("tradeNo", "none")).setup().get();
		waitForText(withdraw, R.id.tv_status, "未支付");
	}

	@Test
	public void helpPagesOpenFromRechargeAndWithdraw() {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		click(recharge, R.id.btn_more);
		// Each help button passes its page name in the notice extra, spelled as the app spells it.
		assertEquals("rachange", shadowOf(recharge).getNextStartedActivity().getStringExtra("notice"));
		WithdrawChangeActivity withdraw = Robolectric.buildActivity(WithdrawChangeActivity.class).setup().get();
		click(withdraw, R.id.btn_more);
		assertEquals("withdraw", shadowOf(withdraw).getNextStartedActivity().getStringExtra("notice"));
	}
}
