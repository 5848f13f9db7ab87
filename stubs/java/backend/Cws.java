// Part of the backend stand-in for the app's server (see CarwashServer): the cws API,
// .../cws/index.php/<group>/<action>, answering {"err":0,"data":...,"errMsg":""} or
// {"err":1,"errMsg":"..."}. Parameters come from the query string or a form body.
//
// Some endpoints and the parameters they take:
//   account/getMobileCode  mobile                      (the code is kept per number and printed
//                                                       on the console, standing in for the SMS)
//   account/clientRegister mobile, code, password      -> same data as account/login, signed in
//   account/retrievePassword mobile, code, password
//   common/getAllWashers   city, nickName, sortType ("2" = nearest first), coordinateX, coordinateY,
//                          index, number               -> {"allWashers":[id...]}
//   common/getPartWashers  the same; only shops that accept orders, nearest first
//   common/getPrice        cityName                    -> {"cityName", "services":[{"serviceId",
//                                                          "serviceName","serviceOldPrice","servicePrice"}]}
//   order/createOrder      (signed in) washerId ("" = any), phoneNum, carNumber, carAddress,
//                          carParkingSpace, coordinateX, coordinateY, orderTime (yyyyMMddHH),
//                          service (JSON array of service.txt ids), couponId ("" = none)
//                          -> {"orderId","realCost"}; the order starts unpaid (state 1)
//   client/evaluation      (signed in) orderId, stars, content   (order state 7 -> 8)
//   alipay/notify          out_trade_no (orderId), trade_status, trade_no, buyer_email
//                          -> text "success" and the order is paid (state 1 -> 4), else "fail"
package backend;

import static backend.Db.s;

import backend.CarwashServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Cws {
	private final Db db;

	Cws(Db db) {
		this.db = db;
	}

	/** The data of a successful answer; null when there is no such endpoint. */
	JsonElement call(String action, Req r) {
		switch (action) {
		case "account/login": {
			JsonObject info = Db.obj(r.get("info"));
			JsonObject u = db.find("users", "accountId", s(info, "accountId"));
			if (u == null || !s(u, "password").equals(s(info, "password"))) throw new Fail("账号或密码不正确");
			u.addProperty("token", Db.token());
			return signIn(r, u);
		}
		case "account/relogin": {
			JsonObject u = db.find("users", "accountId", r.get("platformId"));
			if (u == null || s(u, "token").isEmpty() || !s(u, "token").equals(r.get("token"))) throw new Fail("登录已过期,请重新登录");
			return signIn(r, u);
		}
		case "account/getMobileCode": {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码不正确");
			String code = String.format("%06d", Db.RANDOM.nextInt(1000000));
			db.codes.put(mobile, code);
			System.out.println("短信验证码 " + mobile + ": " + code);
			return new JsonObject();
		}
		case "account/clientRegister": {
			String mobile = checkCode(r);
			if (db.find("users", "accountId", mobile) != null) throw new Fail("该手机号已注册");
			JsonObject data = new JsonObject();
			data.addProperty("userId", Integer.parseInt(nextUserId()));
			data.addProperty("nickName", "用户" + mobile.substring(7));
			for (String k : new String[] { "smallIcon", "icon", "cityName", "cityId", "address", "carNumber" }) data.addProperty(k, "");
			data.add("collection", Db.with("arr", new JsonArray()));
			data.addProperty("favAddress", "0");
			data.addProperty("favCarNumber", "0");
			JsonObject u = new JsonObject();
			u.addProperty("accountId", mobile);
			u.addProperty("password", r.get("password"));
			u.addProperty("token", Db.token());
			u.add("userData", data);
			db.arr("users").add(u);
			return signIn(r, u);
		}
		case "account/retrievePassword": {
			JsonObject u = db.find("users", "accountId", checkCode(r));
			if (u == null) throw new Fail("该手机号未注册");
			u.addProperty("password", r.get("password"));
			u.addProperty("token", "");
			return new JsonObject();
		}
		case "account/reportPushInfo":
			me(r).addProperty("pushInfo", r.get("pushInfo"));
			return new JsonObject();
		case "client/selfInfo":
			return Db.with("userData", userData(me(r)));
		case "client/modInfo": {
			JsonObject u = me(r);
			for (Map.Entry<String, JsonElement> e : Db.obj(r.get("info")).entrySet()) {
				if (!e.getKey().equals("userId")) u.getAsJsonObject("userData").add(e.getKey(), e.getValue());
			}
			return userData(u);
		}
		case "client/collectionWasherOP": {
			JsonArray arr = me(r).getAsJsonObject("userData").getAsJsonObject("collection").getAsJsonArray("arr");
			JsonPrimitive id = new JsonPrimitive(Integer.parseInt(washer(r.get("userId")).get("userId").getAsString()));
			arr.remove(id);
			if (r.get("OPType").equals("1")) arr.add(id);
			return new JsonObject();
		}
		case "upload/icon": {
			me(r);
			if (r.file == null) throw new Fail("没有上传文件");
			String path = "img/upload/" + Db.token() + r.fileName.substring(Math.max(r.fileName.lastIndexOf('.'), 0));
			db.files.put(path, r.file);
			JsonObject data = new JsonObject();
			data.addProperty("url", db.base + path);
			return data;
		}
		case "appconfig/getConstants":
			return db.db.get("constants");
		case "appconfig/checkConfig": {
			JsonArray stale = new JsonArray();
			for (JsonElement e : Db.array(r.get("cfg"))) {
				String name = s(e.getAsJsonObject(), "cfg");
				byte[] file = db.files.get("config/" + name);
				if (file == null || Db.md5(file).equals(s(e.getAsJsonObject(), "md5"))) continue;
				JsonObject o = new JsonObject();
				o.addProperty("url", db.base + "config/" + name);
				o.addProperty("cfg", name);
				o.addProperty("md5", Db.md5(file));
				stale.add(o);
			}
			return stale;
		}
		case "common/reportCity":
		case "common/recruitment":
		case "account/getQuote": {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, String> e : r.p.entrySet()) o.addProperty(e.getKey(), e.getValue());
			o.addProperty("time", Db.now("yyyy-MM-dd HH:mm:ss"));
			db.arr(action).add(o);
			return Db.with("id", new JsonPrimitive(db.arr(action).size()));
		}
		case "common/getAd":
			return db.arr("ads");
		case "common/getBanner":
			return db.arr("banners");
		case "common/getPrice": {
			JsonArray list = new JsonArray();
			for (String[] row : db.config("service.txt")) {
				JsonObject o = new JsonObject();
				o.addProperty("serviceId", row[0]);
				o.addProperty("serviceName", row[1]);
				o.addProperty("serviceOldPrice", row[2]);
				o.addProperty("servicePrice", price(r.get("cityName"), row));
				list.add(o);
			}
			JsonObject data = Db.with("services", list);
			data.addProperty("cityName", r.get("cityName"));
			return data;
		}
		default:
			return cars(action, r);
		}
	}

	/** Cars of a user and their traffic violations (the app's FastHttp calls). */
	private JsonElement cars(String action, Req r) {
		switch (action) {
		case "common/getCar":
			return list(db.where("cars", c -> s(c, "user_id").equals(r.get("user_id"))));
		case "common/isOn": {
			JsonObject car = car(r);
			for (JsonObject c : db.where("cars", c -> s(c, "user_id").equals(s(car, "user_id")))) c.addProperty("is_on", c == car ? "1" : "0");
			return new JsonObject();
		}
		case "common/delCar":
			db.arr("cars").remove(car(r));
			return new JsonObject();
		case "common/addCar":
		case "common/updateCar": {
			boolean add = action.equals("common/addCar");
			if (r.get("car_id").isEmpty() || r.get("vin").isEmpty() || r.get("engine").isEmpty()) throw new Fail("请填写完整的车辆信息");
			JsonObject car = add ? new JsonObject() : car(r);
			String owner = add ? r.get("user_id") : s(car, "user_id");
			List<JsonObject> mine = db.where("cars", c -> s(c, "user_id").equals(owner));
			for (JsonObject c : mine) {
				if (c != car && s(c, "car_id").equals(r.get("car_id"))) throw new Fail("该车辆已添加");
			}
			if (add) {
				car.addProperty("id", db.nextId("cars", "id"));
				car.addProperty("user_id", owner);
				car.addProperty("is_on", mine.isEmpty() ? "1" : "0");
				db.arr("cars").add(car);
			}
			for (String k : new String[] { "car_id", "city", "type", "vin", "engine", "car_type", "city_name", "note" }) {
				if (add || r.p.containsKey(k)) car.addProperty(k, r.get(k));
			}
			return Db.with("id", car.get("id"));
		}
		case "common/getRTA":
			return db.arr("regions");
		case "common/getIllegal": {
			if (s(db.find("regions", "carorg", r.get("carorg")), "carorg").isEmpty()) throw new Fail("该地区暂未开通违章查询");
			String plate = r.get("lsprefix") + r.get("lsnum");
			List<JsonObject> found = db.where("violations", v -> s(v, "plate").equals(plate));
			if (found.isEmpty()) throw new Fail(0, "恭喜您,暂无违章记录");
			JsonObject mine = null;
			for (JsonObject c : db.where("cars", c -> s(c, "user_id").equals(r.get("user_id")))) {
				if (s(c, "car_id").equals(plate)) mine = c;
			}
			JsonObject data = new JsonObject();
			data.addProperty("lsprefix", r.get("lsprefix"));
			data.addProperty("lsnum", r.get("lsnum"));
			data.addProperty("carorg", r.get("carorg"));
			data.addProperty("usercarid", s(mine, "id"));
			data.add("list", list(found));
			return data;
		}
		default:
			return washers(action, r);
		}
	}

	/** Wash shops ("washers") and their evaluations. */
	private JsonElement washers(String action, Req r) {
		switch (action) {
		case "common/getAssignWasher":
		case "common/getAllWashers":
		case "common/getPartWashers": {
			boolean part = action.equals("common/getPartWashers");
			double x = number(r.get("coordinateX")), y = number(r.get("coordinateY"));
			List<JsonObject> l = db.where("washers", w -> (r.get("city").isEmpty() || s(w, "city").equals(r.get("city")))
					&& s(w, "nickName").contains(r.get("nickName")) && (!part || s(w, "canAcceptOrder").equals("0")));
			if (part || r.get("sortType").equals("2")) {
				l.sort(Comparator.comparingDouble(w -> distance(w, x, y)));
			} else {
				l.sort(Comparator.comparingInt(w -> -Integer.parseInt(s(baseInfo(w), "orderNum"))));
			}
			List<JsonElement> ids = new ArrayList<JsonElement>();
			for (JsonObject w : l) ids.add(new JsonPrimitive(Integer.parseInt(s(w, "userId"))));
			return Db.with("allWashers", Db.page(ids, r.num("index", 0), r.num("number", 20)));
		}
		case "common/washerBaseInfo": {
			JsonObject infos = new JsonObject();
			for (String id : Db.ids(r.get("userIds"))) {
				JsonObject w = db.find("washers", "userId", id);
				if (w != null) infos.add(id, baseInfo(w));
			}
			return Db.with("baseInfos", infos);
		}
		case "common/washerAllInfo": {
			JsonObject w = washer(r.get("userId"));
			JsonArray busy = new JsonArray();
			for (JsonObject o : db.where("orders", o -> s(o, "washerId").equals(s(w, "userId")) && in(o, "145"))) {
				busy.add(s(o, "orderTime"));
			}
			JsonObject data = Db.with("userData", baseInfo(w));
			data.add("noCompleteOrders", busy);
			return data;
		}
		case "evaluation/getEva": {
			List<JsonObject> l = db.where("evaluations", e -> s(e, "washerId").equals(r.get("userId")));
			l.sort(Comparator.comparing((JsonObject e) -> s(e, "evaluationTime")).reversed());
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject e : l) {
				JsonObject v = e.deepCopy();
				JsonObject client = db.user(s(e, "clientId"));
				v.addProperty("platformId", s(client, "accountId"));
				v.addProperty("headIcon", s(client == null ? null : client.getAsJsonObject("userData"), "smallIcon"));
				v.remove("clientId");
				out.add(v);
			}
			return Db.with("allEva", Db.page(out, r.num("index", 0), r.num("number", 20)));
		}
		case "evaluation/getEvaInfo": {
			JsonObject infos = new JsonObject();
			for (String id : Db.ids(r.get("evaIds"))) {
				JsonObject e = db.find("evaluations", "evaluationId", id);
				if (e != null) infos.add(id, e);
			}
			return Db.with("evaInfos", infos);
		}
		default:
			return orders(action, r);
		}
	}

	/** Orders of the signed-in user and their coupons. */
	private JsonElement orders(String action, Req r) {
		switch (action) {
		case "order/createOrder": {
			JsonObject u = me(r);
			String clientId = s(u.getAsJsonObject("userData"), "userId");
			if (r.get("orderTime").length() < 10) throw new Fail("请选择预约时间");
			JsonArray services = new JsonArray();
			double cost = 0;
			for (String id : Db.ids(r.get("service"))) {
				for (String[] row : db.config("service.txt")) {
					if (!row[0].equals(id)) continue;
					JsonObject o = new JsonObject();
					o.addProperty("serviceName", row[1]);
					o.addProperty("serviceMoney", Double.parseDouble(price(s(u.getAsJsonObject("userData"), "cityName"), row)));
					services.add(o);
					cost += o.get("serviceMoney").getAsDouble();
				}
			}
			if (services.size() == 0) throw new Fail("请选择服务项目");
			if (!r.get("washerId").isEmpty()) {
				JsonObject w = washer(r.get("washerId"));
				if (!s(w, "canAcceptOrder").equals("0")) throw new Fail("该洗车员暂不接单");
				String hour = r.get("orderTime").substring(0, 10);
				if (!db.where("orders", o -> s(o, "washerId").equals(r.get("washerId")) && in(o, "145")
						&& s(o, "orderTime").startsWith(hour)).isEmpty()) throw new Fail("该时段已被预约");
			}
			if (!r.get("couponId").isEmpty()) {
				JsonObject c = db.find("coupons", "couponId", r.get("couponId"));
				if (c == null || !s(c, "userId").equals(clientId) || expired(c) || !db.where("orders",
						o -> s(o, "couponId").equals(r.get("couponId")) && !in(o, "23")).isEmpty()) {
					throw new Fail("优惠券不可用");
				}
				cost = Math.max(0, cost - Double.parseDouble(s(c, "money")));
			}
			JsonObject o = new JsonObject();
			o.addProperty("orderId", db.nextId("orders", "orderId"));
			o.addProperty("orderState", "1");
			o.addProperty("clientId", clientId);
			o.addProperty("createTime", Db.now("yyyy-MM-dd HH:mm:ss"));
			for (String k : new String[] { "phoneNum", "carNumber", "carAddress", "carParkingSpace", "coordinateX", "coordinateY", "orderTime", "washerId", "couponId" }) {
				o.addProperty(k, r.get(k));
			}
			for (String k : new String[] { "servicePics", "completeTime", "evaluationId", "payChannel", "payAccount", "channelOrderId", "cancelReason" }) {
				o.addProperty(k, "");
			}
			o.addProperty("realCost", String.format("%.2f", cost));
			o.addProperty("isBelongClient", "1");
			o.addProperty("isBelongWasher", "1");
			o.addProperty("service", r.get("service"));
			o.addProperty("isRefund", "0");
			o.addProperty("payTime", "0");
			o.add("service_info", services);
			db.arr("orders").add(o);
			JsonObject data = new JsonObject();
			data.add("orderId", o.get("orderId"));
			data.add("realCost", o.get("realCost"));
			return data;
		}
		case "order/getOrders": {
			List<String> states = Db.ids(r.get("orderState"));
			List<JsonObject> l = db.where("orders", o -> s(o, "clientId").equals(r.get("userId")) && s(o, "isBelongClient").equals("1")
					&& (states.isEmpty() || states.contains(s(o, "orderState"))));
			l.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, "orderId"))).reversed());
			return Db.with("allOrders", Db.page(l, r.num("index", 0), r.num("number", 20)));
		}
		case "order/getOrderInfo": {
			JsonObject infos = new JsonObject();
			for (String id : Db.ids(r.get("orderIds"))) {
				JsonObject o = db.find("orders", "orderId", id);
				if (o != null) infos.add(id, o);
			}
			return Db.with("orderInfos", infos);
		}
		case "order/modifyOrderState": {
			JsonObject o = myOrder(r);
			String change = s(o, "orderState") + ">" + r.get("orderState");
			// a client may cancel an unpaid order or confirm a finished wash
			if (!r.get("userType").equals("1") || !Arrays.asList("1>2", "6>7").contains(change)) throw new Fail("订单状态不允许此操作");
			o.addProperty("orderState", r.get("orderState"));
			return new JsonObject();
		}
		case "order/cancelOrder": {
			JsonObject o = myOrder(r);
			JsonObject u = me(r);
			if (!in(o, "456") || !s(o, "cancelReason").isEmpty()) throw new Fail("订单状态不允许此操作");
			int times = todayCancelTimes(u);
			if (times >= 4) throw new Fail("今日取消次数已用完");
			u.addProperty("cancelDay", Db.now("yyyy-MM-dd"));
			u.addProperty("cancelTimes", times + 1);
			o.addProperty("cancelReason", r.get("reason"));
			return new JsonObject();
		}
		case "order/clientDeleteOrder": {
			JsonObject o = myOrder(r);
			if (!in(o, "238")) throw new Fail("订单进行中,不能删除");
			o.addProperty("isBelongClient", "0");
			return new JsonObject();
		}
		case "client/evaluation": {
			JsonObject o = myOrder(r);
			if (!s(o, "orderState").equals("7")) throw new Fail("该订单不能评价");
			JsonObject e = new JsonObject();
			e.addProperty("evaluationId", db.nextId("evaluations", "evaluationId"));
			e.addProperty("orderId", s(o, "orderId"));
			e.addProperty("washerId", s(o, "washerId"));
			e.addProperty("clientId", s(o, "clientId"));
			e.addProperty("stars", String.valueOf(Math.max(1, Math.min(5, r.num("stars", 5)))));
			e.addProperty("content", r.get("content"));
			e.addProperty("evaluationTime", Db.now("yyyy-MM-dd HH:mm:ss"));
			db.arr("evaluations").add(e);
			o.addProperty("evaluationId", s(e, "evaluationId"));
			o.addProperty("orderState", "8");
			return Db.with("evaluationId", e.get("evaluationId"));
		}
		case "coupon/getCoupons":
			return Db.with("allCoupons", Db.page(db.where("coupons", c -> s(c, "userId").equals(r.get("userId"))), r.num("index", 0), r.num("number", 20)));
		case "coupon/getCouponInfo": {
			JsonObject infos = new JsonObject();
			for (String id : Db.ids(r.get("couponIds"))) {
				JsonObject c = db.find("coupons", "couponId", id);
				if (c != null) infos.add(id, c);
			}
			return Db.with("couponInfos", infos);
		}
		case "coupon/exchangeCoupon": {
			JsonObject u = me(r);
			JsonObject c = db.find("coupons", "conversionCode", r.get("code"));
			if (r.get("code").isEmpty() || c == null || !s(c, "userId").isEmpty()) throw new Fail("兑换码错误");
			c.addProperty("userId", s(u.getAsJsonObject("userData"), "userId"));
			c.addProperty("startTime", String.valueOf(System.currentTimeMillis() / 1000));
			c.addProperty("time", Db.now("yyyy-MM-dd HH:mm:ss"));
			return c;
		}
		default:
			return null;
		}
	}

	/** alipay/notify, called by the payment service: marks the order paid. */
	String notify(Req r) {
		JsonObject o = db.find("orders", "orderId", r.get("out_trade_no"));
		if (o == null || !s(o, "orderState").equals("1")
				|| !Arrays.asList("TRADE_SUCCESS", "TRADE_FINISHED").contains(r.get("trade_status"))) return "fail";
		o.addProperty("orderState", "4");
		o.addProperty("payTime", String.valueOf(System.currentTimeMillis() / 1000));
		o.addProperty("payChannel", "alipay");
		o.addProperty("payAccount", r.get("buyer_email"));
		o.addProperty("channelOrderId", r.get("trade_no"));
		return "success";
	}

	private JsonObject signIn(Req r, JsonObject u) {
		db.sessions.put(r.session, s(u.getAsJsonObject("userData"), "userId"));
		JsonObject data = new JsonObject();
		data.addProperty("token", s(u, "token"));
		data.addProperty("isShareCoupons", s(u, "isShareCoupons"));
		data.add("userData", userData(u));
		return data;
	}

	private String checkCode(Req r) {
		String code = db.codes.get(r.get("mobile"));
		if (code == null || !code.equals(r.get("code"))) throw new Fail("验证码错误");
		if (r.get("password").length() < 6) throw new Fail("密码至少6位");
		db.codes.remove(r.get("mobile"));
		return r.get("mobile");
	}

	private String nextUserId() {
		long max = 0;
		for (JsonElement u : db.arr("users")) max = Math.max(max, Long.parseLong(s(u.getAsJsonObject().getAsJsonObject("userData"), "userId")));
		return String.valueOf(max + 1);
	}

	private JsonObject me(Req r) {
		JsonObject u = db.user(db.sessions.getOrDefault(r.session, ""));
		if (u == null) throw new Fail("请先登录");
		return u;
	}

	private JsonObject userData(JsonObject u) {
		JsonObject data = u.getAsJsonObject("userData").deepCopy();
		data.addProperty("todayCancelTimes", todayCancelTimes(u));
		return data;
	}

	private static int todayCancelTimes(JsonObject u) {
		return s(u, "cancelDay").equals(Db.now("yyyy-MM-dd")) ? u.get("cancelTimes").getAsInt() : 0;
	}

	private JsonObject myOrder(Req r) {
		JsonObject o = db.find("orders", "orderId", r.get("orderId"));
		if (o == null || !s(o, "clientId").equals(s(me(r).getAsJsonObject("userData"), "userId"))) throw new Fail("订单不存在");
		return o;
	}

	private JsonObject car(Req r) {
		JsonObject car = db.find("cars", "id", r.get("id"));
		if (car == null) throw new Fail("车辆不存在");
		return car;
	}

	private JsonObject washer(String id) {
		JsonObject w = db.find("washers", "userId", id);
		if (w == null) throw new Fail("洗车员不存在");
		return w;
	}

	/** A washer's base info, with its counts taken from the orders and evaluations. */
	private JsonObject baseInfo(JsonObject w) {
		JsonObject info = w.deepCopy();
		String id = s(w, "userId");
		List<JsonObject> evas = db.where("evaluations", e -> s(e, "washerId").equals(id));
		int stars = 0;
		for (JsonObject e : evas) stars += Integer.parseInt(s(e, "stars"));
		info.addProperty("orderNum", String.valueOf(db.where("orders", o -> s(o, "washerId").equals(id) && in(o, "678")).size()));
		info.addProperty("allEvaluations", String.valueOf(evas.size()));
		info.addProperty("allStars", String.valueOf(stars));
		return info;
	}

	/** Price of a service.txt row in a city: the city's own price if it has one. */
	private String price(String cityName, String[] service) {
		JsonElement city = db.db.getAsJsonObject("cityPrices").get(cityName);
		String own = city == null ? "" : s(city.getAsJsonObject(), service[0]);
		return own.isEmpty() ? service[3] : own;
	}

	/** Coupons run from the local midnight of their start day for effectiveTime days. */
	private static boolean expired(JsonObject c) {
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(Long.parseLong(s(c, "startTime")) * 1000);
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s(c, "effectiveTime")));
		return end.getTimeInMillis() < System.currentTimeMillis();
	}

	private static boolean in(JsonObject order, String states) {
		String state = s(order, "orderState");
		return state.length() == 1 && states.contains(state);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Metres between a washer and a point (longitude x, latitude y). */
	private static double distance(JsonObject w, double x, double y) {
		if (s(w, "coordinateX").isEmpty()) return Double.MAX_VALUE;
		double lat1 = Math.toRadians(y), lat2 = Math.toRadians(number(s(w, "coordinateY")));
		double dLon = Math.toRadians(number(s(w, "coordinateX")) - x);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	private static JsonArray list(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}
}
