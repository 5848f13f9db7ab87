// Part of the backend stand-in for the app's server (see CarwashServer): the used-car ("sell") API,
// .../sell/index.php/Api/Index/<action>, answering {"code":1,"info":"...","data":...} or code 0.
// Lists come in pages of 8 (parameter p, from 1).
package backend;

import static backend.Db.s;

import backend.CarwashServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Sell {
	private static final int PAGE = 8;
	private static final String[] ITEM = { "id", "introduce", "mileage", "date", "price", "survey", "attestation", "promise", "factorage" };
	private final Db db;

	Sell(Db db) {
		this.db = db;
	}

	/** The answer to an action; null when there is no such endpoint. */
	JsonObject call(String action, Req r) {
		String user = r.get("user_id");
		switch (action) {
		case "carLst": {
			String where = r.get("where");
			if (!where.isEmpty()) {
				JsonObject hot = db.db.getAsJsonObject("hot");
				hot.addProperty(where, hot.has(where) ? hot.get(where).getAsInt() + 1 : 1);
			}
			List<JsonObject> l = db.where("listings", c -> s(c, "introduce").toLowerCase().contains(where.toLowerCase()));
			String order = r.get("order");
			Comparator<JsonObject> by = order.equals("1") ? Comparator.comparingDouble(c -> Double.parseDouble(s(c, "price")))
					: order.equals("2") ? Comparator.comparing((JsonObject c) -> s(c, "date")).reversed()
					: order.equals("3") ? Comparator.comparingDouble(c -> Double.parseDouble(s(c, "mileage")))
					: Comparator.comparingInt(c -> Integer.parseInt(s(c, "id")));
			// rank "1" is the up arrow (smallest first); the default list shows the newest first
			l.sort(r.get("rank").equals("1") && !"".equals(order) && !"0".equals(order) ? by : by.reversed());
			return ok(items(l, r), "");
		}
		case "banner":
			return ok(db.arr("sellBanners"), "");
		case "carDetails": {
			JsonObject car = db.find("listings", "id", r.get("id"));
			if (car == null) throw new Fail("车辆不存在");
			JsonObject data = car.deepCopy();
			data.addProperty("is_collect", collect(user, s(car, "id")) == null ? "0" : "1");
			double price = Double.parseDouble(s(car, "price"));
			List<JsonObject> others = db.where("listings", c -> c != car);
			others.sort(Comparator.comparingDouble(c -> Math.abs(Double.parseDouble(s(c, "price")) - price)));
			JsonArray recommend = new JsonArray();
			for (JsonObject c : others.subList(0, Math.min(4, others.size()))) recommend.add(item(c));
			data.add("recommend", recommend);
			return ok(data, "");
		}
		case "collect": {
			if (user.isEmpty()) throw new Fail("请先登录");
			if (db.find("listings", "id", r.get("car_id")) == null) throw new Fail("车辆不存在");
			JsonObject c = collect(user, r.get("car_id"));
			if (c != null) {
				db.arr("collects").remove(c);
				return ok(Db.with("is_collect", new JsonPrimitive("0")), "已取消收藏");
			}
			c = new JsonObject();
			c.addProperty("user_id", user);
			c.addProperty("car_id", r.get("car_id"));
			db.arr("collects").add(c);
			return ok(Db.with("is_collect", new JsonPrimitive("1")), "收藏成功");
		}
		case "getCollectCarLst": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : db.where("collects", c -> s(c, "user_id").equals(user))) l.add(0, db.find("listings", "id", s(c, "car_id")));
			return ok(items(l, r), "");
		}
		case "getIssue":
			return ok(db.arr("issues"), "");
		case "getHot": {
			List<Map.Entry<String, JsonElement>> l = new ArrayList<Map.Entry<String, JsonElement>>(db.db.getAsJsonObject("hot").entrySet());
			l.sort(Comparator.comparingInt((Map.Entry<String, JsonElement> e) -> e.getValue().getAsInt()).reversed());
			JsonArray words = new JsonArray();
			for (Map.Entry<String, JsonElement> e : l.subList(0, Math.min(PAGE, l.size()))) words.add(e.getKey());
			return ok(words, "");
		}
		case "report":
			if (db.find("listings", "id", r.get("car_id")) == null) throw new Fail("车辆不存在");
			return keep(r, "reports", "举报成功", "info", "mobile", "user_id", "issue", "car_id");
		case "wish":
			return keep(r, "wishes", "提交成功", "goal", "budget", "info", "mobile", "user_id");
		case "sellCar":
			return keep(r, "sellCars", "提交成功", "sell_city", "car_city", "name", "date", "mileage", "user_id", "rank");
		case "getWishLst":
			return ok(mine("wishes", r), "");
		case "getSellCarLst":
			return ok(mine("sellCars", r), "");
		default:
			return null;
		}
	}

	static JsonObject ok(JsonElement data, String info) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("info", info);
		o.add("data", data);
		return o;
	}

	private JsonObject collect(String user, String carId) {
		List<JsonObject> l = db.where("collects", c -> s(c, "user_id").equals(user) && s(c, "car_id").equals(carId));
		return l.isEmpty() ? null : l.get(0);
	}

	private static JsonObject item(JsonObject car) {
		JsonObject o = new JsonObject();
		for (String k : ITEM) o.addProperty(k, s(car, k));
		o.addProperty("survey", car.getAsJsonArray("survey").size() == 0 ? "" : car.getAsJsonArray("survey").get(0).getAsString());
		return o;
	}

	private static JsonArray items(List<JsonObject> cars, Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : cars) l.add(item(c));
		return Db.page(l, (r.num("p", 1) - 1) * PAGE, PAGE);
	}

	/** Stores a submitted form; the fields before user_id must be filled. */
	private JsonObject keep(Req r, String table, String info, String... keys) {
		JsonObject o = new JsonObject();
		boolean required = true;
		for (String k : keys) {
			if (k.equals("user_id")) required = false;
			if (required && r.get(k).isEmpty()) throw new Fail("请填写完整信息");
			o.addProperty(k, r.get(k));
		}
		o.addProperty("time", Db.now("yyyy-MM-dd HH:mm:ss"));
		db.arr(table).add(o);
		return ok(new JsonObject(), info);
	}

	private JsonArray mine(String table, Req r) {
		List<JsonObject> l = db.where(table, o -> s(o, "user_id").equals(r.get("user_id")));
		List<JsonObject> newest = new ArrayList<JsonObject>();
		for (JsonObject o : l) newest.add(0, o);
		return Db.page(newest, (r.num("p", 1) - 1) * PAGE, PAGE);
	}
}
