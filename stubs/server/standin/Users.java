/*
 * Part of the stand-in backend (see Backend): accounts and sign-in, /media/user/*.
 * SMS codes are not sent: each is printed and kept, as an SMS gateway stand-in.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Users {

	private final Map<String, JSONObject> byPhone = new HashMap<String, JSONObject>();
	final Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
	private final Map<String, String> idCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private final Backend backend;
	private int nextId = 10001;

	/** What a new account holds before its owner edits it. */
	private static final String NEW_USER = "{headimgUrl:'',level:1,credit:0,creditDegree:'0',industryField:4,"
			+ "industry:{name:'',code:''},company:[],dutyCode:'',dutyName:'',industryName:'',phoneName:'',"
			+ "bindwx:'',bindemail:'',bindwb:'',sex:0,birthDate:'',hometown:'',workLocation:'',interests:[],"
			+ "addFriendPromission:0,baseInfoPromission:0,contactInfoPromission:0,detailInfoPromission:0,"
			+ "interestInfoPromission:0,tagsInfoPromission:0}";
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
}
