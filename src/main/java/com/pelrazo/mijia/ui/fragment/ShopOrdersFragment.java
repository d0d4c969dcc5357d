/*
 * Lists the user's orders of one type and offers actions that match each order's status. On every
 * resume it posts for up to 100 orders. OrderListCallback turns the reply into Order objects in
 * the shared orders list and refreshes OrderAdapter. Pay and cancel buttons show only for unpaid
 * orders, and refund and evaluate only for paid ones. Each button's OpenClickListener calls open,
 * which starts the matching screen for a result with the order's details.
 */
package com.pelrazo.mijia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.model.Order;
import com.pelrazo.mijia.model.OrderItem;
import com.pelrazo.mijia.ui.activity.ApplyRefundActivity;
import com.pelrazo.mijia.ui.activity.GoodsEvaluationActivity;
import com.pelrazo.mijia.ui.activity.OrderCancleActivity;
import com.pelrazo.mijia.ui.activity.OrderOnlinePayActivity;
import com.pelrazo.mijia.ui.base.BaseFragment;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单（商品）：未付款的可付款、取消，已付款的可退款、评价；回到此页时重新加载
 */
public class ShopOrdersFragment extends BaseFragment {

	/**
	 * Read by OrderAdapter and the callbacks through the fragment, and cleared and refilled in
	 * place.
	 */
	private final List<Order> orders = new ArrayList<Order>();
	private OrderAdapter adapter;

	/** 订单种类：shop或task */
	protected String orderType() {
		// Sent as the "type" request parameter, so a subclass can return another type to reuse
		// this screen.
		return "shop";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orders, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_orders);
		// The empty view shows instead of the list whenever orders is empty, including before the
		// first load.
		listView.setEmptyView(view.findViewById(R.id.tv_empty));
		adapter = new OrderAdapter(this);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume shows changes once a pay, cancel, refund or evaluate screen returns.
		loadOrders();
	}

	private void loadOrders() {
		JSONObject params = new JSONObject();
		params.put("userId", UserSession.getUserId());
		params.put("token", UserSession.getToken());
		params.put("type", orderType());
		params.put("page", 0);
		params.put("pageSize", 100);
		HttpClientUtil.asyncPost(getActivity(), "https://server.example:8090/media/order/getOrderList", params,
				new HttpResponseHandler(getActivity(), new OrderListCallback(this)));
	}

	/** 打开订单的付款、取消、退款或评价页 */
	void open(Class<?> screen, int position) {
		Order order = orders.get(position);
		// Only the first item supplies the goods name, so each order must have at least one item.
		OrderItem item = order.getItems().get(0);
		Intent intent = new Intent(getActivity(), screen);
		intent.putExtra("order", order);
		intent.putExtra("position", position);
		intent.putExtra("orderId", order.getOrderId());
		intent.putExtra("checkCode", order.getCheckCode());
		intent.putExtra("amount", order.getTotalPrice());
		intent.putExtra("goodsName", item.getGoodsName());
		intent.putExtra("salerId", order.getSalerId());
		// Started through the activity, so the result for request code 1 arrives in the activity's
		// onActivityResult, not this fragment's.
		getActivity().startActivityForResult(intent, 1);
	}

	static class OrderListCallback extends Loadhandler {
		private final ShopOrdersFragment fragment;

		OrderListCallback(ShopOrdersFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			// A detached fragment skips the update, since the adapter belongs to a view that is
			// gone.
			if ("0".equals(result.get("result")) && fragment.getActivity() != null) {
				fragment.orders.clear();
				// Round-trips the raw orders value through a JSON string so fastjson can build
				// typed Order objects from it.
				fragment.orders.addAll(JSON.parseArray(JSON.toJSONString(result.get("orders")), Order.class));
				fragment.adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.showToast(fragment.getActivity(), message);
		}
	}

	static class OrderAdapter extends BaseAdapter {
		private final ShopOrdersFragment fragment;

		OrderAdapter(ShopOrdersFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return fragment.orders.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_order_item, parent, false);
			Order order = fragment.orders.get(position);
			// Statuses other than "unpaid", "paid" and "cancelled" all show as evaluated, and only
			// "unpaid" and "paid" show any buttons.
			boolean unpaid = "unpaid".equals(order.getStatus());
			boolean paid = "paid".equals(order.getStatus());
			((TextView) view.findViewById(R.id.tv_name)).setText(order.getItems().get(0).getGoodsName());
			((TextView) view.findViewById(R.id.tv_sum)).setText("¥" + order.getTotalPrice());
			((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils.formatDate(order.getCreateTime()));
			((TextView) view.findViewById(R.id.tv_status)).setText(unpaid ? "待付款" : paid ? "已付款"
					: "cancelled".equals(order.getStatus()) ? "已取消" : "已评价");
			bind(view, R.id.btn_pay, unpaid, OrderOnlinePayActivity.class, position);
			bind(view, R.id.btn_cancel, unpaid, OrderCancleActivity.class, position);
			bind(view, R.id.btn_refund, paid, ApplyRefundActivity.class, position);
			bind(view, R.id.btn_evaluate, paid, GoodsEvaluationActivity.class, position);
			return view;
		}

		/**
		 * Visibility and listener are set on every bind because rows are recycled: a row that
		 * showed an unpaid order must hide its pay button once it shows a paid one. For example, a
		 * paid order at position 2 shows refund and evaluate, each opening its screen with
		 * position 2.
		 */
		private void bind(View row, int buttonId, boolean shown, Class<?> screen, int position) {
			View button = row.findViewById(buttonId);
			button.setVisibility(shown ? View.VISIBLE : View.GONE);
			button.setOnClickListener(new OpenClickListener(fragment, screen, position));
		}
	}

	static class OpenClickListener implements View.OnClickListener {
		private final ShopOrdersFragment fragment;
		private final Class<?> screen;
		/**
		 * Captured at bind time, and since every reload rebinds the rows, it matches the list
		 * shown.
		 */
		private final int position;

		OpenClickListener(ShopOrdersFragment fragment, Class<?> screen, int position) {
			this.fragment = fragment;
			this.screen = screen;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			fragment.open(screen, position);
		}
	}
}
