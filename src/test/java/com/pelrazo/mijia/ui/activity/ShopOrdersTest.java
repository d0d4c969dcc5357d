/*
 * Walks the shop and order flow: finding goods and opening their detail, a user's shop, creating
 * an order, paying, cancelling, refunding, evaluating, and the seller's list of evaluations. The
 * helpers build on one another. order signs in, loads item G1 through detail, orders two of it and
 * returns the intent for the pay screen. myOrder opens the shop tab of my orders and returns the
 * row for an order. paidOrder marks a new order paid in Backend before looking it up. Screens load
 * their data asynchronously, so each helper polls with waitFor or waitForStart until the view,
 * field or intent it needs exists.
 */
package com.pelrazo.mijia.ui.activity;

import static com.pelrazo.mijia.Flows.click;
import static com.pelrazo.mijia.Flows.row;
import static com.pelrazo.mijia.Flows.shows;
import static com.pelrazo.mijia.Flows.signedIn;
import static com.pelrazo.mijia.Flows.type;
import static com.pelrazo.mijia.Flows.waitFor;
import static com.pelrazo.mijia.Flows.waitForStart;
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.FragmentListPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopOrdersTest {

	/**
	 * Every sign-in in this class uses this password, including the one inside order on each call.
	 */
	private static final String PASSWORD = "secret1";

	/** The goods detail screen once it has loaded the item. */
	private static GoodsDetailActivity detail(Intent intent) throws Exception {
		// The detail screen fetches its item after setup, so this polls until goods is set. An id
		// the server does not know never sets it, and this wait never succeeds for such an id.
		final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.goods != null;
			}
		});
		return detail;
	}

	/** Orders two of item G1 on the order screen; returns that screen's intent to the pay screen. */
	private static Intent order(OrderacknowledgementActivity[] screen) throws Exception {
		signedIn(PASSWORD);
		// G1 is loaded through the detail screen, so the order screen receives the goods object
		// that screen parsed.
		GoodsDetailActivity detail = detail(new Intent().putExtra("goodsId", "G1"));
		screen[0] = Robolectric.buildActivity(OrderacknowledgementActivity.class,
				new Intent().putExtra("goods", detail.goods)).setup().get();
		// One click on iv1 raises the quantity to two, which gives the 1600 amount asserted later:
		// 2 × 800.
		click(screen[0], R.id.iv1);
		click(screen[0], R.id.tv_commit);
		// The pay screen is started only after the order is created on the server, so the start is
		// awaited and its intent returned.
		return waitForStart(screen[0]);
	}

	/**
	 * Overload for tests that do not need the order screen itself.
	 */
	private static Intent order() throws Exception {
		return order(new OrderacknowledgementActivity[1]);
	}

	/** My orders, on the shop tab, once it lists the order. */
	private static View myOrder(String status) throws Exception {
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		// The shop button switches the pager to the shop tab. The fragment at index 1 is then
		// polled until it has built its view, and the row showing the given text is looked up in
		// its order list.
		click(orders, R.id.btn_shop);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.pager);
		final FragmentListPagerAdapter tabs = (FragmentListPagerAdapter) pager.getAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tabs.getItem(1).getView() != null;
			}
		});
		return row((ListView) tabs.getItem(1).getView().findViewById(R.id.lv_orders), status);
	}

	/**
	 * Clicks a button inside an order row and returns the intent that row's activity started for a
	 * result. The row's context is cast to Activity, so the row must belong to an activity-hosted
	 * list.
	 */
	private static Intent open(View order, int button) {
		order.findViewById(button).performClick();
		return shadowOf((Activity) order.getContext()).getNextStartedActivityForResult().intent;
	}

	@Test
	public void theShopFindsItemsByTypeAndOpensTheirDetail() throws Exception {
		signedIn(PASSWORD);
		ShopNavigationFirstActivity shop = Robolectric.buildActivity(ShopNavigationFirstActivity.class).setup().get();
		// lay1 opens the results for one goods type. The started intent is fed to the result
		// screen, so it searches with the extras the shop put on it.
		click(shop, R.id.lay1);
		GoodsNavigationResultctivity found = Robolectric.buildActivity(GoodsNavigationResultctivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		ListView list = (ListView) found.findViewById(R.id.list);
		// Clicking the matching row queues a detail start that is read at the end of the test. The
		// other item must not appear among this type's results.
		row(list, "人物专访一篇").performClick();
		assertFalse(shows(list, "朋友圈推广一周"));
		// loading more finds nothing further: what was found stays listed
		((com.pelrazo.mijia.widget.xlistview.XListView) list).getFooterView().performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		for (int i = 0; i < 3; i++) {
			com.pelrazo.mijia.Flows.settle();
		}
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(shows(list, "人物专访一篇"));

		// a row reused for an item without a picture shows the default one, not the last item's
		com.pelrazo.mijia.model.Goods bare = new com.pelrazo.mijia.model.Goods();
		// A single empty image path sends the adapter down its no-picture branch.
		bare.setImages(new String[] { "" });
		com.pelrazo.mijia.adapter.UserShopAdapter rows = new com.pelrazo.mijia.adapter.UserShopAdapter(found,
				java.util.Arrays.asList(bare));
		// The row is built once, given a 1x1 bitmap as if an earlier item had filled it, then
		// passed back as convertView. The adapter must replace that bitmap with goods_fault.
		View reused = rows.getView(0, null, null);
		android.widget.ImageView picture = (android.widget.ImageView) reused.findViewById(R.id.img);
		picture.setImageBitmap(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
		rows.getView(0, reused, null);
		assertEquals(R.mipmap.goods_fault, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// The detail start queued by the row click above is only opened here, after the adapter
		// checks.
		assertShowsGoods(shadowOf(found).getNextStartedActivity(), "人物专访一篇", "¥800.0", "/ 已成交 12",
				"三千字以内的人物专访。", "采写");
	}

	/**
	 * Opens the detail for the intent and waits for its item. It then compares the name, formatted
	 * price, sold count and description exactly, and checks that the type tag appears somewhere in
	 * the flow layout.
	 */
	private static void assertShowsGoods(Intent intent, String name, String price, String sold, String content,
			String type) throws Exception {
		View screen = detail(intent).findViewById(R.id.scrollable_layout);
		assertEquals(name, ((TextView) screen.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals(price, ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
		assertEquals(sold, ((TextView) screen.findViewById(R.id.tv_tradecount)).getText().toString());
		assertEquals(content, ((TextView) screen.findViewById(R.id.tv_backgrount)).getText().toString());
		assertTrue(shows(screen.findViewById(R.id.id_flowlayout), type));
	}

	@Test
	public void theGoodsDetailShowsItsOwnItemAndNothingForAnUnknownOne() throws Exception {
		signedIn(PASSWORD);
		assertShowsGoods(new Intent().putExtra("goodsId", "G3"), "朋友圈推广一周", "¥500.0", "/ 已成交 8",
				"在朋友圈连续推广七天。", "社交媒体");
		// G404 is built without the detail helper, because that helper waits for goods to load and
		// an unknown id never loads any. settle lets the failed request finish before the test
		// checks that the name and tags stay empty.
		GoodsDetailActivity unknown = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "G404")).setup().get();
		com.pelrazo.mijia.Flows.settle();
		assertEquals("", ((TextView) unknown.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals(0, ((android.view.ViewGroup) unknown.findViewById(R.id.id_flowlayout)).getChildCount());
	}

	@Test
	public void aUserShopShowsItsItemsAndOpensAChatWithTheOwner() throws Exception {
		signedIn(PASSWORD);
		UserShopActivity shop = Robolectric.buildActivity(UserShopActivity.class,
				new Intent().putExtra("userId", "90001")).setup().get();
		// The title is awaited because the shop header comes from the server. The row lookup then
		// confirms the shop's items are listed.
		waitForText(shop, R.id.tv_title, "小编的内容店");
		row((ListView) shop.findViewById(R.id.list), "新闻稿撰写");
		click(shop, R.id.bt_chat);
		Intent chat = shadowOf(shop).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen must receive the same owner id that opened the shop.
		assertEquals("90001", chat.getStringExtra("userId"));
	}

	@Test
	public void anOrderIsCreatedUnpaidAndListedInMyOrders() throws Exception {
		Intent pay = order();
		assertEquals(OrderOnlinePayActivity.class.getName(), pay.getComponent().getClassName());
		// The amount travels as a float extra: two units at 800 give 1600, and the zero delta
		// demands an exact match.
		assertEquals(1600f, pay.getFloatExtra("amount", 0), 0f);
		View order = myOrder("人物专访一篇");
		assertTrue(shows(order, "待付款"));
		// An unpaid order shows the pay button but hides the evaluate button.
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.btn_evaluate).getVisibility());
	}

	@Test
	public void payingIsDeclinedAndTheWalletAsksForAPayPassword() throws Exception {
		OrderOnlinePayActivity pay = Robolectric.buildActivity(OrderOnlinePayActivity.class, order()).setup().get();
		// Waiting for the balance text ensures the wallet request has returned before any payment
		// method is chosen.
		waitForText(pay, R.id.cb_qb, "当前优橙账户余额 ¥0.00");
		((CheckBox) pay.findViewById(R.id.cb_zfb)).setChecked(true);
		// Alipay must be refused with a toast, and the screen stays open so another method can be
		// tried.
		click(pay, R.id.btn_pay);
		waitForToast("支付服务不可用，已拒绝");
		assertFalse(pay.isFinishing());
		((CheckBox) pay.findViewById(R.id.cb_qb)).setChecked(true);
		// Checking the wallet box must clear the Alipay box, so only one method is chosen at a
		// time.
		assertFalse(((CheckBox) pay.findViewById(R.id.cb_zfb)).isChecked());
		click(pay, R.id.btn_pay);
		// Paying from the wallet then starts pay-password setup for a result instead of completing
		// the payment.
		assertEquals(AssetsPasswordInitActivity.class.getName(),
				shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aPaidResultOpensThePayDetail() throws Exception {
		OrderacknowledgementActivity[] screen = new OrderacknowledgementActivity[1];
		Intent pay = order(screen);
		// The pay screen is never run. Its result is delivered straight to the order screen as an
		// Alipay success, and the order screen must then start the pay detail screen.
		shadowOf(screen[0]).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payType", "alipay"));
		OrderPayDetailActivity detail = Robolectric.buildActivity(OrderPayDetailActivity.class,
				shadowOf(screen[0]).getNextStartedActivity()).setup().get();
		assertEquals("支付宝", ((TextView) detail.findViewById(R.id.tv_paytype)).getText().toString());
		// The order number shown must be the orderId that the order screen put on the pay intent.
		assertEquals(pay.getStringExtra("orderId"), ((TextView) detail.findViewById(R.id.tv_orderno)).getText().toString());
	}

	@Test
	public void anUnpaidOrderIsCancelledOnlyWithAReason() throws Exception {
		// The returned intent is ignored; myOrder then finds the new order by its unpaid status.
		order();
		final OrderCancleActivity cancel = Robolectric.buildActivity(OrderCancleActivity.class,
				open(myOrder("待付款"), R.id.btn_cancel)).setup().get();
		// Submitting without a reason is refused locally with a toast.
		click(cancel, R.id.btn_commit);
		assertEquals("请输入您的取消原因", ShadowToast.getTextOfLatestToast());
		type(cancel, R.id.et_reason, "买错了");
		click(cancel, R.id.btn_commit);
		// The screen finishes only after the server replies, so finishing is polled; it must also
		// report RESULT_OK.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cancel.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		// On reopening my orders, the cancelled order no longer shows a pay button.
		assertEquals(View.GONE, myOrder("已取消").findViewById(R.id.btn_pay).getVisibility());
	}

	/** An order that the test's own call has set paid. */
	private static View paidOrder() throws Exception {
		// The order is marked paid directly in Backend, using the orderId from the pay intent,
		// which skips the payment screens.
		Backend.orders().setPaid(order().getStringExtra("orderId"));
		return myOrder("已付款");
	}

	@Test
	public void aRefundIsDeclinedAndThePaidOrderStaysPaid() throws Exception {
		ApplyRefundActivity refund = Robolectric.buildActivity(ApplyRefundActivity.class,
				open(paidOrder(), R.id.btn_refund)).setup().get();
		// The refund screen also demands a reason before it sends anything.
		click(refund, R.id.btn_commit);
		assertEquals("请输入您的退款原因", ShadowToast.getTextOfLatestToast());
		type(refund, R.id.et_reason, "不需要了");
		click(refund, R.id.btn_commit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return refund.isFinishing();
			}
		});
		// Once the refund request has finished, the order must still be listed as paid.
		assertTrue(shows(myOrder("人物专访一篇"), "已付款"));
	}

	@Test
	public void aPaidOrderIsEvaluatedAndTheSellerListsTheEvaluation() throws Exception {
		GoodsEvaluationActivity evaluation = Robolectric.buildActivity(GoodsEvaluationActivity.class,
				open(paidOrder(), R.id.btn_evaluate)).setup().get();
		// A single synthetic ACTION_DOWN at (0,0) on the fourth star is what the test relies on to
		// select a four-star score.
		evaluation.findViewById(R.id.star_4).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		type(evaluation, R.id.et_reason, "写得很好");
		click(evaluation, R.id.btn_commit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return evaluation.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());

		// User 90001 is the seller whose evaluation list must now include this comment with its
		// four-star score and an anonymous author.
		FriendEvaluationActivity seller = Robolectric.buildActivity(FriendEvaluationActivity.class,
				new Intent().putExtra("userId", "90001")).setup().get();
		View vote = row((ListView) seller.findViewById(R.id.list), "写得很好");
		assertTrue(shows(vote, "4星"));
		assertTrue(shows(vote, "匿名用户"));
	}
}
