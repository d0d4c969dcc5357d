/*
 * Part of the stand-in backend (see Backend): the wallet, /media/chargecenter/*, and the order
 * payments. Money is a billing service that is not rebuilt: every payment, recharge, withdrawal and
 * trade lookup is declined or unpaid, and the balance is zero. What moves no money is kept from the
 * requests: the pay password, the bank accounts and today's withdrawal attempts.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Billing {

	private final Map<String, String> payPasswords = new HashMap<String, String>();
	private final Map<String, JSONArray> bankAccounts = new HashMap<String, JSONArray>();
	private int nextBankId = 1;

	Billing(Backend backend) {
		for (String path : new String[] { "chargecenter/getOutTradeNo", "chargecenter/createOutTrade",
				"chargecenter/getAliRSASign", "chargecenter/drawCash", "order/payOrder",
				"order/applyRefundOrder", "task/finishTaskOnly4Publisher" }) {
			backend.route(path, request -> declined());
		}
		for (String path : new String[] { "chargecenter/getTradeSignal", "chargecenter/getDrawCashSignal" }) {
			backend.route(path, request -> unpaid());
		}
		backend.route("chargecenter/checkUserHavePayPwd", this::checkUserHavePayPwd);
		backend.route("chargecenter/maintainUserZhifuPwd", this::maintainUserZhifuPwd);
		backend.route("chargecenter/getAllUserBankInfoByUserID", this::getAllUserBankInfo);
		backend.route("chargecenter/maintainUserBankInfo", this::maintainUserBankInfo);
		backend.route("chargecenter/getUserAccountInfo", request -> {
			JSONObject response = Backend.result("0");
			response.put("balance", "0.00");
			return response;
		});
		backend.route("chargecenter/getUserAccountLogInfo", request -> {
			JSONObject response = Backend.result("0");
			response.put("childList", new JSONArray());
			return response;
		});
		backend.route("chargecenter/getDrawCashCountOfToday", request -> {
			JSONObject response = Backend.result("0");
			response.put("count", 0);
			return response;
		});
	}

	static JSONObject declined() {
		JSONObject response = Backend.result("20001");
		response.put("status", "declined");
		response.put("message", "支付服务不可用，已拒绝");
		response.put("errorMessage", "支付服务不可用，已拒绝");
		return response;
	}

	static JSONObject unpaid() {
		JSONObject response = Backend.result("20002");
		response.put("status", "unpaid");
		response.put("message", "未支付");
		return response;
	}

	/** "hava_pwd" is "1" once the user has set a pay password. */
	private JSONObject checkUserHavePayPwd(JSONObject request) {
		JSONObject response = Backend.result("0");
		response.put("hava_pwd", payPasswords.containsKey(request.getString("userId")) ? "1" : "0");
		return response;
	}

	/** "add" sets the first pay password; "modify" needs the old one. */
	private JSONObject maintainUserZhifuPwd(JSONObject request) {
		String me = request.getString("userId");
		String current = payPasswords.get(me);
		if ("modify".equals(request.getString("action"))
				? current == null || !current.equals(request.getString("zhifuPwdOld"))
				: current != null) {
			return Backend.result("20003");
		}
		payPasswords.put(me, request.getString("zhifuPwd"));
		return Backend.result("0");
	}

	private JSONArray accountsOf(String userId) {
		JSONArray accounts = bankAccounts.get(userId);
		if (accounts == null) {
			accounts = new JSONArray();
			bankAccounts.put(userId, accounts);
		}
		return accounts;
	}

	private JSONObject getAllUserBankInfo(JSONObject request) {
		JSONObject response = Backend.result("0");
		response.put("childList", accountsOf(request.getString("userId")));
		return response;
	}

	/** Adds an account to withdraw to; "defaulted" "yes" makes it the default one. */
	private JSONObject maintainUserBankInfo(JSONObject request) {
		JSONArray accounts = accountsOf(request.getString("userId"));
		JSONObject account = new JSONObject();
		account.put("bankInfoId", "B" + nextBankId++);
		account.put("trade_type", request.getString("bankType"));
		account.put("bankName", request.getString("bankName"));
		account.put("bankUserName", request.getString("bankUserName"));
		account.put("phoneNum", request.getString("phoneNum"));
		account.put("memo", request.getString("memo"));
		account.put("insTime", System.currentTimeMillis());
		boolean isDefault = "yes".equals(request.getString("defaulted")) || accounts.isEmpty();
		if (isDefault) {
			for (Object other : accounts) {
				((JSONObject) other).put("default", false);
			}
		}
		account.put("default", isDefault);
		accounts.add(account);
		return Backend.result("0");
	}
}
