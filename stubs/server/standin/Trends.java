/*
 * Part of the stand-in backend (see Backend): the news circle, /media/trend/*, and the friend's news page
 * h5/myTrend. No screen of the app creates a trend, so the trends are the stand-in's own store, read
 * from stubs/data/trends.json; reports are kept as they are sent.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Trends {

	/** Fields every trend carries, as the app reads them. */
	private static final String DEFAULTS = "{niming:'N',location:'',voteFlag:0,commentsCount:0,downvotes:0,"
			+ "userList:[],permission:'0',contentType:'1',upvotes:'0',visitCount:0,comments:[]}";

	private final List<JSONObject> trends = new ArrayList<JSONObject>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();

	Trends(Backend backend) throws IOException {
		for (Object trend : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/data/trends.json")),
				StandardCharsets.UTF_8))) {
			JSONObject full = JSON.parseObject(DEFAULTS);
			full.putAll((JSONObject) trend);
			trends.add(full);
		}
		backend.route("trend/getCommunityTrends", this::getCommunityTrends);
		backend.route("trend/reportBadTrend", request -> {
			reports.add(request);
			return Backend.result("0");
		});
	}

	/** One topic's trends, newest first, one page. */
	private JSONObject getCommunityTrends(JSONObject request) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = trends.size() - 1; i >= 0; i--) {
			if (trends.get(i).getIntValue("topic") == request.getIntValue("topic")) {
				found.add(trends.get(i));
			}
		}
		JSONObject response = Backend.result("0");
		response.put("trends", Contacts.page(found, request));
		return response;
	}

	/** The trends "who" wrote, as a simple page. */
	String myTrendPage(String who) {
		StringBuilder page = new StringBuilder();
		for (JSONObject trend : trends) {
			if (trend.getJSONObject("author").getString("userId").equals(who)) {
				page.append("<h4>").append(trend.getString("title")).append("</h4><p>")
						.append(trend.getJSONObject("content").getString("text")).append("</p>");
			}
		}
		return Backend.page(page, "暂无新闻");
	}
}
