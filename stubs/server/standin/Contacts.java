/*
 * Part of the stand-in backend (see Backend): friends, /media/contactor/* and the friend requests
 * of /media/applyandapprove/*. Friendship is kept on both sides; an approved request makes two
 * users each other's general friends (acquaintant 1).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Contacts {

	/** userId -> (friendId -> acquaintant) */
	private final Map<String, Map<String, Integer>> friends = new LinkedHashMap<String, Map<String, Integer>>();
	private final Map<Long, JSONObject> applies = new LinkedHashMap<Long, JSONObject>();
	private final Backend backend;
	private long nextApplyId = 1511112145000001L;

	Contacts(Backend backend) {
		this.backend = backend;
		backend.route("contactor/getContactors", this::getContactors);
		backend.route("contactor/getBothFriends", this::getBothFriends);
		backend.route("contactor/getIndirectContactors", this::getIndirectContactors);
		backend.route("contactor/getMobileContactors", this::getMobileContactors);
		backend.route("applyandapprove/addFriendApply", this::addFriendApply);
		backend.route("applyandapprove/getApplybyApprover", this::getApplybyApprover);
		backend.route("applyandapprove/addFriendApprove", this::addFriendApprove);
	}

	private Map<String, Integer> of(String userId) {
		Map<String, Integer> mine = friends.get(userId);
		if (mine == null) {
			mine = new LinkedHashMap<String, Integer>();
			friends.put(userId, mine);
		}
		return mine;
	}

	/** How a knows b: -1 when b is not a's friend. */
	int relation(String a, String b) {
		Integer acquaintant = of(a).get(b);
		return acquaintant == null ? -1 : acquaintant;
	}

	/** One page of a list, as "page" and "pageSize" ask. */
	static JSONArray page(List<?> all, JSONObject request) {
		int size = request.getIntValue("pageSize");
		int from = request.getIntValue("page") * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	private JSONObject list(String key, List<JSONObject> all, JSONObject request) {
		JSONObject response = Backend.result("0");
		response.put(key, page(all, request));
		return response;
	}

	private JSONObject getContactors(JSONObject request) {
		String me = request.getString("userId");
		int acquaintant = request.getIntValue("acquaintant");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> friend : of(me).entrySet()) {
			if (acquaintant == -1 || friend.getValue() == acquaintant) {
				found.add(backend.users.card(friend.getKey(), me));
			}
		}
		return list("contactors", found, request);
	}

	/** Friends that I and "who" have in common. */
	private JSONObject getBothFriends(JSONObject request) {
		String me = request.getString("userId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String friend : of(request.getString("who")).keySet()) {
			if (of(me).containsKey(friend)) {
				found.add(backend.users.card(friend, me));
			}
		}
		return list("friends", found, request);
	}

	/** Friends of my friends who are not yet mine, each with the friends who link us. */
	private JSONObject getIndirectContactors(JSONObject request) {
		String me = request.getString("userId");
		Map<String, JSONObject> found = new LinkedHashMap<String, JSONObject>();
		for (String friend : of(me).keySet()) {
			for (String other : of(friend).keySet()) {
				if (other.equals(me) || of(me).containsKey(other)) {
					continue;
				}
				JSONObject card = found.get(other);
				if (card == null) {
					card = backend.users.card(other, me);
					card.put("bothFriends", new JSONArray());
					found.put(other, card);
				}
				card.getJSONArray("bothFriends").add(backend.users.card(friend, me));
			}
		}
		return list("contactors", new ArrayList<JSONObject>(found.values()), request);
	}

	/**
	 * No address book is ever uploaded, so the phone contacts are the registered users who are not
	 * yet my friends, with their phone numbers, the newest first.
	 */
	private JSONObject getMobileContactors(JSONObject request) {
		String me = request.getString("userId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject user : backend.users.byId.values()) {
			String id = user.getString("userId");
			if (!id.equals(me) && !of(me).containsKey(id)) {
				JSONObject card = backend.users.card(id, me);
				card.put("phone", user.getString("phone"));
				found.add(0, card);
			}
		}
		return list("contactors", found, request);
	}

	private JSONObject addFriendApply(JSONObject request) {
		String me = request.getString("userId");
		String target = request.getString("targetFriend");
		if (me.equals(target) || !backend.users.byId.containsKey(target) || of(me).containsKey(target)) {
			return Backend.result("10006");
		}
		for (JSONObject apply : applies.values()) {
			if (apply.getString("begger").equals(me) && apply.getString("targetFriend").equals(target)
					&& apply.getString("state").equals("waitApprove")) {
				return Backend.result("10006");
			}
		}
		JSONObject apply = new JSONObject();
		apply.put("applyId", nextApplyId++);
		apply.put("msgType", "applyAddFriend");
		apply.put("begger", me);
		apply.put("beggerNickName", backend.users.byId.get(me).getString("nickName"));
		apply.put("targetFriend", target);
		apply.put("targetFriends", target);
		apply.put("targetFriendNickName", backend.users.byId.get(target).getString("nickName"));
		apply.put("applyAlm", request.getString("applyReason"));
		apply.put("applyStamp", System.currentTimeMillis());
		apply.put("state", "waitApprove");
		applies.put(apply.getLong("applyId"), apply);
		return Backend.result("0");
	}

	/** The requests I sent and the ones sent to me. */
	private JSONObject getApplybyApprover(JSONObject request) {
		String me = request.getString("userId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject apply : applies.values()) {
			if (apply.getString("begger").equals(me) || apply.getString("targetFriend").equals(me)) {
				found.add(apply);
			}
		}
		return list("applies", found, request);
	}

	private JSONObject addFriendApprove(JSONObject request) {
		String me = request.getString("userId");
		JSONObject apply = applies.get(request.getLong("applyId"));
		if (apply == null || !apply.getString("targetFriend").equals(me)
				|| !apply.getString("state").equals("waitApprove")) {
			return Backend.result("10007");
		}
		boolean agree = "agree".equals(request.getString("approveResult"));
		apply.put("state", agree ? "approvedAgree" : "approvedDeny");
		if (agree) {
			of(me).put(apply.getString("begger"), 1);
			of(apply.getString("begger")).put(me, 1);
		}
		JSONObject response = Backend.result("0");
		response.put("msgType", "receiveAddFriend");
		response.put("intentType", "1");
		response.put("applyId", apply.getLong("applyId"));
		return response;
	}
}
