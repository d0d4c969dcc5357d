/*
 * Part of the stand-in backend (see Backend): shops and their items, /media/store/* and
 * order/searchShopItemsByCondations. No screen of the app creates a shop or an item, so they are the
 * stand-in's own store, read from stubs/data/shops.json.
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
import java.util.List;

public class Shop {

	/** Fields every item carries, as the app reads them. */
	private static final String ITEM = "{images:'',detailImages:'',userShopId:'',upvote:0,neirongShow:[],tuiguangShow:[]}";

	private final List<JSONObject> shops = new ArrayList<JSONObject>();
	final List<JSONObject> items = new ArrayList<JSONObject>();

	Shop(Backend backend) throws IOException {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/shops.json")),
				StandardCharsets.UTF_8));
		for (Object shop : data.getJSONArray("shops")) {
			shops.add((JSONObject) shop);
		}
		for (Object item : data.getJSONArray("items")) {
			JSONObject full = JSON.parseObject(ITEM);
			full.putAll((JSONObject) item);
			items.add(full);
		}
		backend.route("store/getWhichShopItem", this::getWhichShopItem);
		backend.route("store/getWhoesShop", this::getWhoesShop);
		backend.route("store/getWhoesShopItemList", this::getWhoesShopItemList);
		backend.route("order/searchShopItemsByCondations", this::searchShopItems);
	}

	JSONObject item(String itemId) {
		for (JSONObject item : items) {
			if (item.getString("id").equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	private JSONObject shop(String userId) {
		for (JSONObject shop : shops) {
			if (shop.getString("userId").equals(userId)) {
				return shop;
			}
		}
		return null;
	}

	/** The item and its shop, under "data". */
	private JSONObject getWhichShopItem(JSONObject request) {
		JSONObject item = item(request.getString("itemId"));
		if (item == null) {
			return Backend.result("40001");
		}
		JSONObject shop = shop(item.getString("userId"));
		JSONObject owner = new JSONObject();
		owner.put("nickName", shop.getString("nickName"));
		JSONObject myShop = new JSONObject();
		myShop.put("userShop", shop);
		myShop.put("owner", owner);
		JSONObject data = new JSONObject();
		data.put("item", item);
		data.put("myShop", myShop);
		JSONObject response = Backend.result("0");
		response.put("data", data);
		return response;
	}

	private JSONObject getWhoesShop(JSONObject request) {
		JSONObject shop = shop(request.getString("who"));
		if (shop == null) {
			return Backend.result("40002");
		}
		JSONObject response = Backend.result("0");
		response.put("shop", shop);
		return response;
	}

	private JSONObject getWhoesShopItemList(JSONObject request) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if (item.getString("userId").equals(request.getString("who"))) {
				found.add(item);
			}
		}
		JSONObject response = Backend.result("0");
		response.put("items", Contacts.page(found, request));
		return response;
	}

	/**
	 * Items of a shop type ("neirongAndtuiguang" for both), a parent type and any of the listed types,
	 * whose name holds the key word; "page" is the number of items already shown.
	 */
	private JSONObject searchShopItems(JSONObject request) {
		String shopType = request.getString("shopType");
		String parent = request.getString("parentTypeCode");
		String types = request.getString("typeCode");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if ((shopType == null || shopType.isEmpty() || shopType.contains(item.getString("shopType")))
					&& (parent == null || parent.isEmpty() || parent.equals(item.getString("parentTypeCode")))
					&& (types == null || types.isEmpty() || types.contains(item.getString("typeCode")))
					&& item.getString("itemName").contains(request.getString("keyWord"))) {
				found.add(item);
			}
		}
		JSONArray page = new JSONArray();
		int from = request.getIntValue("page");
		for (int i = from; i < found.size() && i < from + request.getIntValue("pageSize"); i++) {
			page.add(found.get(i));
		}
		JSONObject response = Backend.result("0");
		response.put("data", page);
		return response;
	}
}
