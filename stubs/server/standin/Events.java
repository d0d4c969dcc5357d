/*
 * Part of the stand-in backend (see Backend): /media/event/*. No screen of the app creates an event, so
 * the events are the stand-in's own store, read from stubs/data/events.json.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Events {

	private final JSONArray events;

	Events(Backend backend) throws IOException {
		events = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/data/events.json")),
				StandardCharsets.UTF_8));
		backend.route("event/getEventsByType", this::getEventsByType);
	}

	private JSONObject getEventsByType(JSONObject request) {
		JSONArray found = new JSONArray();
		for (Object event : events) {
			if (((JSONObject) event).getString("type").equals(request.getString("type"))) {
				found.add(event);
			}
		}
		JSONObject response = Backend.result("0");
		response.put("events", found);
		return response;
	}
}
