/*
 * Part of the stand-in backend (see Backend): orders, /media/order/*. An order is created unpaid; paying
 * is the billing service's (see Billing), so only a test's own call, setPaid, makes one paid. A buyer may
 * cancel an unpaid order and evaluate a paid one; evaluations are listed for the seller.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {

	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> votes = new ArrayList<JSONObject>();
	private final Backend backend;
	private int nextOrderId = 1;

	Orders(Backend backend) {
		this.backend = backend;
		backend.route("order/createOrder", this::createOrder);
		backend.route("order/getOrderList", this::getOrderList);
		backend.route("order/revokeOrder", this::revokeOrder);
		backend.route("order/voteOrder", this::voteOrder);
		backend.openRoute("order/getOrderStarlist", this::getOrderStarlist);
		backend.route("order/noticeToChangeOrderPrice", request -> Backend.result("0"));
	}

	/** A test's own call: the order was paid. */
	public void setPaid(String orderId) {
		orders.get(orderId).put("status", "paid");
	}

	private JSONObject createOrder(JSONObject request) {
		JSONObject item = backend.shop.item(request.getString("itemId"));
		if (item == null) {
			return Backend.result("40001");
		}
		JSONObject line = new JSONObject();
		line.put("goodsName", item.getString("itemName"));
		line.put("tradeCount", item.getIntValue("tradeCount"));
		line.put("images", item.getString("images").split(","));
		line.put("itemId", item.getString("id"));
		line.put("price", request.getFloatValue("price"));
		line.put("count", request.getIntValue("count"));
		JSONObject order = new JSONObject();
		order.put("orderId", "D" + nextOrderId++);
		order.put("checkCode", String.valueOf(100000 + nextOrderId));
		order.put("type", "shop");
		order.put("buyerId", request.getString("userId"));
		order.put("salerId", request.getString("salerId"));
		order.put("items", Collections.singletonList(line));
		order.put("totalPrice", request.getFloatValue("amount"));
		order.put("buyerMemo", request.getString("buyerMemo"));
		order.put("createTime", System.currentTimeMillis());
		order.put("status", "unpaid");
		orders.put(order.getString("orderId"), order);
		JSONObject response = Backend.result("0");
		response.put("orderId", order.getString("orderId"));
		response.put("checkCode", order.getString("checkCode"));
		return response;
	}

	/** My orders of one kind ("shop" or "task"), newest first. */
	private JSONObject getOrderList(JSONObject request) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : orders.values()) {
			if (order.getString("buyerId").equals(request.getString("userId"))
					&& order.getString("type").equals(request.getString("type"))) {
				found.add(0, order);
			}
		}
		JSONObject response = Backend.result("0");
		response.put("orders", Contacts.page(found, request));
		return response;
	}

	private JSONObject mine(JSONObject request) {
		JSONObject order = orders.get(request.getString("orderId"));
		return order != null && order.getString("buyerId").equals(request.getString("userId")) ? order : null;
	}

	private static JSONObject error(String code, String message) {
		JSONObject response = Backend.result(code);
		response.put("message", message);
		return response;
	}

	private JSONObject revokeOrder(JSONObject request) {
		JSONObject order = mine(request);
		if (order == null || !order.getString("status").equals("unpaid")) {
			return error("40003", "只能取消未支付的订单");
		}
		order.put("status", "cancelled");
		order.put("cancelReason", request.getString("reason"));
		return Backend.result("0");
	}

	private JSONObject voteOrder(JSONObject request) {
		JSONObject order = mine(request);
		if (order == null || !order.getString("status").equals("paid")) {
			return error("40004", "只能评价已支付的订单");
		}
		JSONObject vote = new JSONObject();
		vote.put("voteId", "V" + (votes.size() + 1));
		vote.put("salerId", order.getString("salerId"));
		vote.put("itemId", request.getString("itemId"));
		vote.put("insTime", System.currentTimeMillis());
		vote.put("niming", request.getString("niming"));
		vote.put("content", request.getString("content"));
		vote.put("starLevelName", request.getIntValue("starDescription") + "星");
		vote.put("useful", 0);
		vote.put("unuseful", 0);
		vote.put("canGiveUseful", "1");
		vote.put("fromUser", "niming".equals(request.getString("niming")) ? new JSONObject()
				: backend.users.card(request.getString("userId"), request.getString("userId")));
		votes.add(vote);
		order.put("status", "evaluated");
		JSONObject response = Backend.result("0");
		response.put("data", new JSONObject());
		return response;
	}

	/** The evaluations of what "who" sold, newest first. */
	private JSONObject getOrderStarlist(JSONObject request) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject vote : votes) {
			if (vote.getString("salerId").equals(request.getString("who"))) {
				found.add(0, vote);
			}
		}
		JSONObject response = Backend.result("0");
		response.put("votes", Contacts.page(found, request));
		return response;
	}
}
