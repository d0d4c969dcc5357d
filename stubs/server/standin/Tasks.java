/*
 * Part of the stand-in backend (see Backend): tasks, /media/task/*, and the recommenders' answers of
 * applyandapprove/grabTaskWithSuggesterApprove. A published task is open (status 1) until its author
 * starts it with one of the candidates who grabbed it (2). Then each side scores the other: the
 * author first gives 3, the partner first gives 4, and the second score ends it (5). An event is such a
 * task: those who enrolled in it are its candidates, listed again as its "guestList". No screen of the
 * app creates an event, so the two in stubs/data/event-tasks.json, with their hosts, are the stand-in's
 * own. The friend profile's pages h5/whosTask and h5/myCredit show a user's tasks and the scores they
 * received.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tasks {

	private final Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();
	private final Backend backend;
	private int nextTaskId = 1;
	private long nextApplyId = 1611112145000001L;

	/** Fields every stored event carries, as the app reads a task. */
	private static final String EVENT = "{type:1,cost:0,status:1,visitCount:0,grabberCount:0,candidates:[],"
			+ "evaluations:[],images:[]}";

	Tasks(Backend backend) throws IOException {
		this.backend = backend;
		for (Object event : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/data/event-tasks.json")),
				StandardCharsets.UTF_8))) {
			JSONObject task = JSON.parseObject(EVENT);
			task.putAll((JSONObject) event);
			tasks.put(task.getString("taskId"), task);
		}
		backend.route("task/publishTask", this::publishTask);
		backend.route("task/getTasks", this::getTasks);
		backend.route("task/searchTasks", this::searchTasks);
		backend.route("task/getTaskDetails112", this::getTaskDetails);
		backend.route("task/applyTask", this::applyTask);
		backend.route("task/startTask", this::startTask);
		backend.route("task/finishTask", this::finishTask);
		backend.route("applyandapprove/grabTaskWithSuggesterApprove", this::suggesterApprove);
	}

	private static JSONObject error(String code, String message) {
		JSONObject response = Backend.result(code);
		response.put("message", message);
		response.put("errorMessage", message);
		return response;
	}

	private JSONObject publishTask(JSONObject request) {
		JSONObject given = request.getJSONObject("task");
		JSONObject task = new JSONObject();
		for (String key : new String[] { "title", "type", "cost", "location", "requirement", "criterion", "deadline",
				"anonymous", "installment" }) {
			task.put(key, given.get(key));
		}
		task.put("taskId", "T" + nextTaskId++);
		task.put("authorId", request.getString("userId"));
		task.put("createTime", System.currentTimeMillis());
		task.put("status", 1);
		task.put("visitCount", 0);
		task.put("grabberCount", 0);
		task.put("candidates", new JSONArray());
		task.put("evaluations", new JSONArray());
		task.put("images", new JSONArray());
		tasks.put(task.getString("taskId"), task);
		JSONObject response = Backend.result("0");
		response.put("taskId", task.getString("taskId"));
		return response;
	}

	/** A task as the viewer sees it: the author (none for an anonymous task) and the candidates as they are now. */
	private JSONObject view(JSONObject task, String viewerId) {
		JSONObject view = (JSONObject) task.clone();
		JSONObject author = task.containsKey("author") ? (JSONObject) task.getJSONObject("author").clone()
				: backend.users.card(task.getString("authorId"), viewerId);
		if ("1".equals(task.getString("anonymous")) && !task.getString("authorId").equals(viewerId)) {
			// published anonymously: others are not told who the author is
			author = new JSONObject();
			author.put("acquaintant", -1);
		}
		author.put("companyName", "");
		view.put("author", author);
		view.put("relationShip_Type", author.getIntValue("acquaintant"));
		view.put("readed", 0);
		JSONArray candidates = new JSONArray();
		JSONArray guests = new JSONArray();
		for (Object candidate : task.getJSONArray("candidates")) {
			JSONObject shown = backend.users.card(((JSONObject) candidate).getString("userId"), viewerId);
			shown.putAll((JSONObject) candidate);
			JSONArray suggestInfo = new JSONArray();
			for (Object suggest : ((JSONObject) candidate).getJSONArray("suggestInfo")) {
				JSONObject suggester = backend.users.card(((JSONObject) suggest).getString("userId"), viewerId);
				suggester.putAll((JSONObject) suggest);
				suggestInfo.add(suggester);
			}
			shown.put("suggestInfo", suggestInfo);
			candidates.add(shown);
			JSONObject guest = new JSONObject();
			guest.put("userId", shown.get("userId"));
			guest.put("name", shown.containsKey("userName") ? shown.get("userName") : shown.get("nickName"));
			guest.put("headimgUrl", shown.get("headimgUrl"));
			guests.add(guest);
		}
		view.put("candidates", candidates);
		view.put("guestList", guests);
		return view;
	}

	/** Newest first, one page, each task as the caller sees it. */
	private JSONObject list(List<JSONObject> found, JSONObject request) {
		Collections.reverse(found);
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject task : found) {
			views.add(view(task, request.getString("userId")));
		}
		JSONObject response = Backend.result("0");
		response.put("tasks", Contacts.page(views, request));
		return response;
	}

	/**
	 * "type" is the category (0 for all); "canVisitMyself" "1" keeps my own tasks. No screen of the app
	 * gives a task a "taskType", so that filter is not applied. "listType" keeps the tasks where I have
	 * that role: "publishlist" (author), "grablist" (candidate) or "suggestlist" (asked to recommend).
	 */
	private JSONObject getTasks(JSONObject request) {
		int type = request.getIntValue("type");
		String me = request.getString("userId");
		boolean mine = "1".equals(request.getString("canVisitMyself"));
		String listType = request.getString("listType");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject task : tasks.values()) {
			if ((type == 0 || task.getIntValue("type") == type)
					&& (mine || !task.getString("authorId").equals(me))
					&& (listType == null || hasRole(task, me, listType))) {
				found.add(task);
			}
		}
		return list(found, request);
	}

	private static boolean hasRole(JSONObject task, String userId, String listType) {
		if ("publishlist".equals(listType)) {
			return task.getString("authorId").equals(userId);
		}
		if ("grablist".equals(listType)) {
			return candidate(task, userId) != null;
		}
		return !suggestedTo(task, userId).isEmpty();
	}

	/** Whether the candidate asked this user to recommend them. */
	private static boolean asks(JSONObject candidate, String userId) {
		for (Object suggest : candidate.getJSONArray("suggestInfo")) {
			if (((JSONObject) suggest).getString("userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** The candidates who asked this user to recommend them. */
	private static List<JSONObject> suggestedTo(JSONObject task, String userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object candidate : task.getJSONArray("candidates")) {
			if (asks((JSONObject) candidate, userId)) {
				found.add((JSONObject) candidate);
			}
		}
		return found;
	}

	/** Tasks whose title, requirement or location hold the keyword. */
	private JSONObject searchTasks(JSONObject request) {
		String keyword = request.getString("keyword").toLowerCase();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject task : tasks.values()) {
			for (String key : new String[] { "title", "requirement", "location" }) {
				if (task.getString(key).toLowerCase().contains(keyword)) {
					found.add(task);
					break;
				}
			}
		}
		return list(found, request);
	}

	/** My entry among the task's candidates, or null. */
	static JSONObject candidate(JSONObject task, String userId) {
		for (Object candidate : task.getJSONArray("candidates")) {
			if (((JSONObject) candidate).getString("userId").equals(userId)) {
				return (JSONObject) candidate;
			}
		}
		return null;
	}

	/** Whether the author started the task with this user. */
	static boolean partner(JSONObject task, String userId) {
		JSONObject mine = candidate(task, userId);
		return mine != null && mine.getIntValue("accepted") == 1;
	}

	/** "forGrabTask" is the public view, and counts a visit by anyone but the author. */
	private JSONObject getTaskDetails(JSONObject request) {
		JSONObject task = tasks.get(request.getString("taskId"));
		String me = request.getString("userId");
		if (task == null) {
			return error("30001", "任务不存在");
		}
		if ("forGrabTask".equals(request.getString("type")) && !task.getString("authorId").equals(me)) {
			task.put("visitCount", task.getIntValue("visitCount") + 1);
		}
		JSONObject view = view(task, me);
		if ("suggestlist".equals(request.getString("type"))) {
			JSONArray asked = new JSONArray();
			for (Object candidate : view.getJSONArray("candidates")) {
				if (asks((JSONObject) candidate, me)) {
					asked.add(candidate);
				}
			}
			view.put("candidates", asked);
		}
		JSONObject response = Backend.result("0");
		response.put("task", view);
		response.put("grabberInfo", candidate(view, me));
		return response;
	}

	/** Grabbing adds me as a candidate, with the friends I asked to recommend me, if any. */
	private JSONObject applyTask(JSONObject request) {
		JSONObject task = tasks.get(request.getString("taskId"));
		String me = request.getString("userId");
		if (task == null || task.getIntValue("status") != 1) {
			return error("30001", "任务不存在或已开始");
		}
		if (task.getString("authorId").equals(me)) {
			return error("30002", "不能抢自己发布的任务");
		}
		if (candidate(task, me) != null) {
			return error("30003", "您已经抢过这个任务");
		}
		for (JSONObject other : tasks.values()) {
			if (other.getIntValue("status") == 2 && partner(other, me)) {
				return error("300201", "您有未完成的任务,不能抢单");
			}
		}
		JSONObject candidate = new JSONObject();
		candidate.put("userId", me);
		candidate.put("reason", request.getString("reason"));
		candidate.put("accepted", 0);
		for (String key : new String[] { "companyName", "deptName", "userName", "contactInfo" }) {
			if (request.containsKey(key)) {
				candidate.put(key, request.getString(key));
			}
		}
		JSONArray suggestInfo = new JSONArray();
		JSONArray suggesters = request.getJSONArray("suggesters");
		for (int i = 0; suggesters != null && i < suggesters.size(); i++) {
			JSONObject suggest = new JSONObject();
			suggest.put("userId", suggesters.getString(i));
			suggest.put("state", "waitApprove");
			suggest.put("applyId", nextApplyId++);
			suggestInfo.add(suggest);
		}
		candidate.put("suggestInfo", suggestInfo);
		task.getJSONArray("candidates").add(candidate);
		task.put("grabberCount", task.getIntValue("grabberCount") + 1);
		return Backend.result("0");
	}

	/** The author starts the open task with one of its candidates. */
	private JSONObject startTask(JSONObject request) {
		JSONObject task = tasks.get(request.getString("taskId"));
		if (task == null || !task.getString("authorId").equals(request.getString("userId"))
				|| task.getIntValue("status") != 1) {
			return error("30004", "不能开始这个任务");
		}
		JSONObject partner = candidate(task, request.getString("partner"));
		if (partner == null) {
			return error("30005", "合作方没有抢这个任务");
		}
		partner.put("accepted", 1);
		task.put("status", 2);
		return Backend.result("0");
	}

	/** The author or the partner scores the other side. */
	private JSONObject finishTask(JSONObject request) {
		JSONObject task = tasks.get(request.getString("taskId"));
		String me = request.getString("userId");
		if (task == null) {
			return error("30001", "任务不存在");
		}
		boolean author = task.getString("authorId").equals(me);
		boolean partner = partner(task, me);
		int status = task.getIntValue("status");
		int next;
		if (author && (status == 2 || status == 4)) {
			next = status == 2 ? 3 : 5;
		} else if (partner && (status == 2 || status == 3)) {
			next = status == 2 ? 4 : 5;
		} else {
			return error("30006", "现在不能评价");
		}
		JSONObject score = new JSONObject();
		score.put("from", me);
		score.put("score", author ? request.getIntValue("scoreToGrabber") : request.getIntValue("scoreToAuthor"));
		score.put("content", request.getString("content"));
		task.getJSONArray("evaluations").add(score);
		task.put("status", next);
		return Backend.result("0");
	}

	private static final String[] STATES = { "", "招募中", "进行中", "发布方已评价", "承接方已评价", "已结束" };

	/** The tasks "who" published or grabbed, with their titles and states, as a simple page. */
	String whosTaskPage(String who) {
		StringBuilder page = new StringBuilder();
		for (JSONObject task : tasks.values()) {
			if (hasRole(task, who, "publishlist") || hasRole(task, who, "grablist")) {
				page.append("<h4>").append(task.getString("title")).append("</h4><p>")
						.append(STATES[task.getIntValue("status")]).append("</p>");
			}
		}
		return Backend.page(page, "暂无任务");
	}

	/** The scores and evaluations "who" received from the other side of their tasks, as a simple page. */
	String myCreditPage(String who) {
		StringBuilder page = new StringBuilder();
		for (JSONObject task : tasks.values()) {
			if (task.getString("authorId").equals(who) || partner(task, who)) {
				for (Object item : task.getJSONArray("evaluations")) {
					JSONObject score = (JSONObject) item;
					if (!score.getString("from").equals(who)) {
						page.append("<h4>").append(task.getString("title")).append("</h4><p>")
								.append(score.getIntValue("score")).append("分 ").append(score.getString("content"))
								.append("</p>");
					}
				}
			}
		}
		return Backend.page(page, "暂无评价");
	}

	/** A recommender agrees or refuses to recommend a candidate, while the task is open. */
	private JSONObject suggesterApprove(JSONObject request) {
		String me = request.getString("userId");
		for (JSONObject task : tasks.values()) {
			for (JSONObject candidate : suggestedTo(task, me)) {
				for (Object item : candidate.getJSONArray("suggestInfo")) {
					JSONObject suggest = (JSONObject) item;
					if (suggest.getString("userId").equals(me)
							&& suggest.getString("applyId").equals(request.getString("applyId"))) {
						if (task.getIntValue("status") != 1 || !"waitApprove".equals(suggest.getString("state"))) {
							return error("30007", "已经处理过了");
						}
						suggest.put("state", "agree".equals(request.getString("approveResult")) ? "agree" : "deny");
						return Backend.result("0");
					}
				}
			}
		}
		return error("30008", "推荐请求不存在");
	}
}
