/*
 * Part of the stand-in backend (see Backend): accounts and sign-in, /media/user/*.
 * SMS codes are not sent: each is printed and kept, as an SMS gateway stand-in.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Users {

	private final Map<String, JSONObject> byPhone = new HashMap<String, JSONObject>();
	/** In the order they registered. */
	final Map<String, JSONObject> byId = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> idCodes = new HashMap<String, String>();
	/** Uploaded head images, by user id. */
	final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private final Backend backend;
	private int nextId = 10001;

	/** What a new account holds before its owner edits it. */
	private static final String NEW_USER = "{headimgUrl:'',level:1,credit:0,creditDegree:'0',industryField:4,"
			+ "industry:{name:'',code:''},company:[],dutyCode:'',dutyName:'',industryName:'',phoneName:'',"
			+ "bindwx:'',bindemail:'',bindwb:'',sex:0,birthDate:'',hometown:'',workLocation:'',interests:[],"
			+ "addFriendPromission:0,baseInfoPromission:0,contactInfoPromission:0,detailInfoPromission:0,"
			+ "interestInfoPromission:0,tagsInfoPromission:0,prizes:[],abilities:[]}";
	/** The fields every list of people shows. */
	private static final String[] CARD = { "userId", "nickName", "headimgUrl", "level", "credit",
			"creditDegree", "industryField", "dutyCode", "dutyName", "industryName" };

	Users(Backend backend) {
		this.backend = backend;
		backend.openRoute("user/checkisregisted", this::checkIsRegisted);
		backend.openRoute("user/getIdCode", this::getIdCode);
		backend.openRoute("user/regist", this::regist);
		backend.openRoute("user/login", this::login);
		backend.openRoute("user/resettingPassword", this::resettingPassword);
		backend.route("user/logout", this::logout);
		backend.route("user/modifyPassword", this::modifyPassword);
		backend.route("user/getUserInfo", this::getUserInfo);
		backend.route("user/modifyUserInfo", this::modifyUserInfo);
		backend.route("user/maintainUserAbility", this::maintainUserAbility);
		backend.route("user/getInviteCode", this::getInviteCode);
		backend.route("user/changeInviteCode", this::changeInviteCode);
	}

	/** The last SMS code sent to a phone, as the SMS gateway stand-in would show it. */
	public String idCode(String phone) {
		return idCodes.get(phone);
	}

	/** "0" means the phone is not registered. */
	private JSONObject checkIsRegisted(JSONObject request) {
		return Backend.result(byPhone.containsKey(request.getString("userAccount")) ? "10001" : "0");
	}

	private JSONObject getIdCode(JSONObject request) {
		String phone = request.getString("userAccount");
		String code = String.format("%06d", random.nextInt(1000000));
		idCodes.put(phone, code);
		System.out.println("[stand-in SMS to " + phone + "] " + code);
		return Backend.result("0");
	}

	/** Takes the phone's SMS code if it matches. */
	private boolean takeIdCode(JSONObject request) {
		String phone = request.getString("userAccount");
		String code = idCodes.get(phone);
		if (code == null || !code.equals(request.getString("idCode"))) {
			return false;
		}
		idCodes.remove(phone);
		return true;
	}

	private JSONObject regist(JSONObject request) {
		String phone = request.getString("userAccount");
		if (byPhone.containsKey(phone)) {
			return Backend.result("10001");
		}
		if (!takeIdCode(request)) {
			return Backend.result("10002");
		}
		JSONObject user = JSONObject.parseObject(NEW_USER);
		user.put("userId", String.valueOf(nextId++));
		user.put("phone", phone);
		user.put("phoneNumber", phone);
		user.put("password", request.getString("password"));
		user.put("nickName", phone);
		byPhone.put(phone, user);
		byId.put(user.getString("userId"), user);
		return Backend.result("0");
	}

	private JSONObject login(JSONObject request) {
		JSONObject user = byPhone.get(request.getString("userAccount"));
		if (user == null) {
			return Backend.result("10003");
		}
		if (!user.getString("password").equals(request.getString("password"))) {
			return Backend.result("10004");
		}
		String token = UUID.randomUUID().toString();
		backend.tokens.put(token, user.getString("userId"));
		JSONObject userInfo = new JSONObject();
		userInfo.put("userId", user.getString("userId"));
		userInfo.put("nickName", user.getString("nickName"));
		userInfo.put("headimgUrl", user.getString("headimgUrl"));
		JSONObject response = Backend.result("0");
		response.put("token", token);
		response.put("needUpdateContactors", "0");
		response.put("userInfo", userInfo);
		return response;
	}

	private JSONObject resettingPassword(JSONObject request) {
		JSONObject user = byPhone.get(request.getString("userAccount"));
		if (user == null) {
			return Backend.result("10003");
		}
		if (!takeIdCode(request)) {
			return Backend.result("10002");
		}
		user.put("password", request.getString("password"));
		return Backend.result("0");
	}

	private JSONObject logout(JSONObject request) {
		backend.tokens.remove(request.getString("token"));
		return Backend.result("0");
	}

	/** Checks the old MD5 and keeps the token, which the app does not replace. */
	private JSONObject modifyPassword(JSONObject request) {
		JSONObject user = byId.get(request.getString("userId"));
		if (!user.getString("password").equals(request.getString("password"))) {
			return Backend.result("10004");
		}
		user.put("password", request.getString("newPassword"));
		JSONObject response = Backend.result("0");
		response.put("token", request.getString("token"));
		return response;
	}

	/** A person as lists show them, with the viewer's relation to them. */
	JSONObject card(String userId, String viewerId) {
		JSONObject user = byId.get(userId);
		JSONObject card = new JSONObject();
		for (String key : CARD) {
			card.put(key, user.get(key));
		}
		card.put("acquaintant", backend.contacts.relation(viewerId, userId));
		return card;
	}

	/** A profile; "who" is the user asked for, seen by the caller. */
	private JSONObject getUserInfo(JSONObject request) {
		JSONObject user = byId.get(request.getString("who"));
		if (user == null) {
			return Backend.result("10003");
		}
		JSONObject userInfo = (JSONObject) user.clone();
		userInfo.remove("password");
		userInfo.put("acquaintant", backend.contacts.relation(request.getString("userId"), user.getString("userId")));
		JSONObject response = Backend.result("0");
		response.put("userInfo", userInfo);
		return response;
	}

	/**
	 * Merges what the profile screens save: "industry" field by field, "interests" as a whole, "prizes"
	 * by "prizeId" (action 3 removes one), and an uploaded head image, which is then served as a URL.
	 */
	private JSONObject modifyUserInfo(JSONObject request) {
		JSONObject user = byId.get(request.getString("userId"));
		JSONObject changes = request.getJSONObject("userInfo");
		for (String key : changes.keySet()) {
			if (key.equals("industry")) {
				user.getJSONObject("industry").putAll(changes.getJSONObject("industry"));
			} else if (key.equals("prizes")) {
				mergePrizes(user.getJSONArray("prizes"), changes.getJSONArray("prizes"));
			} else if (key.equals("headimgUrl") && !changes.getString(key).startsWith("http")) {
				avatars.put(user.getString("userId"), Base64.getDecoder().decode(changes.getString(key)));
				user.put("headimgUrl", "https://media.example:8090/media/avatar/" + user.getString("userId") + ".jpg");
			} else if (!key.equals("password") && !key.equals("userId")) {
				user.put(key, changes.get(key));
			}
		}
		return Backend.result("0");
	}

	private static void mergePrizes(JSONArray prizes, JSONArray changes) {
		for (Object item : changes) {
			JSONObject change = (JSONObject) item;
			JSONObject prize = null;
			for (Object existing : prizes) {
				if (((JSONObject) existing).getString("prizeId").equals(change.getString("prizeId"))) {
					prize = (JSONObject) existing;
				}
			}
			if (change.getIntValue("action") == 3) {
				prizes.remove(prize);
			} else if (prize != null) {
				prize.put("name", change.getString("name"));
				prize.put("time", change.getString("time"));
			} else {
				prize = new JSONObject();
				prize.put("prizeId", UUID.randomUUID().toString());
				prize.put("name", change.getString("name"));
				prize.put("time", change.getString("time"));
				prizes.add(prize);
			}
		}
	}

	/** Adds an ability, or modifies the one whose id is "targetId". */
	private JSONObject maintainUserAbility(JSONObject request) {
		JSONArray abilities = byId.get(request.getString("userId")).getJSONArray("abilities");
		JSONObject ability = null;
		for (Object existing : abilities) {
			if (((JSONObject) existing).getString("id").equals(request.getString("targetId"))) {
				ability = (JSONObject) existing;
			}
		}
		if (ability == null) {
			ability = new JSONObject();
			ability.put("id", UUID.randomUUID().toString());
			ability.put("abilityType", request.getString("abilityType"));
			abilities.add(ability);
		}
		ability.put("content", request.getString("content"));
		JSONObject response = Backend.result("0");
		response.put("id", ability.getString("id"));
		return response;
	}

	/** Each user's own code, made the first time it is asked for. */
	private JSONObject getInviteCode(JSONObject request) {
		JSONObject user = byId.get(request.getString("userId"));
		if (!user.containsKey("inviteCode")) {
			user.put("inviteCode", "MJ" + user.getString("userId"));
		}
		JSONObject response = Backend.result("0");
		response.put("inviteCode", user.getString("inviteCode"));
		return response;
	}

	/** Records who invited me: the owner of the code, who must be someone else. */
	private JSONObject changeInviteCode(JSONObject request) {
		JSONObject me = byId.get(request.getString("userId"));
		for (JSONObject user : byId.values()) {
			if (request.getString("inviteCode").equals(user.getString("inviteCode"))) {
				if (user == me) {
					return error("10008", "不能填写自己的邀请码");
				}
				me.put("inviter", user.getString("userId"));
				return Backend.result("0");
			}
		}
		return error("10009", "邀请码不存在");
	}

	private static JSONObject error(String code, String message) {
		JSONObject response = Backend.result(code);
		response.put("message", message);
		return response;
	}
}
