// Part of the backend stand-in (see BackendServer): buying lesson time. Per account: the balance (seconds of lesson
// time, month-card days), coupons, orders, gift-card redemptions, consumption records and refunds. No payment service
// is here, so an order is never paid by the server itself: it stays unpaid until a test calls markPaid, and a gift
// card exists only once a test has issued it. A new account gets one coupon for month cards.
package com.obbelix.backend;

import com.obbelix.backend.BackendServer.Account;
import com.obbelix.backend.BackendServer.Call;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.obbelix.backend.BackendServer.FAILED;
import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;

public class PayRoutes implements BackendServer.Routes {

	/** What can be bought: a lesson-time pack (source 0) or a month card (source 2, which takes coupons). */
	static class Goods {
		final String no, name;
		final int price, source, seconds, days;

		Goods(String no, String name, int price, int source, int seconds, int days) {
			this.no = no;
			this.name = name;
			this.price = price;
			this.source = source;
			this.seconds = seconds;
			this.days = days;
		}
	}

	static final Map<String, Goods> GOODS = new LinkedHashMap<String, Goods>();

	static {
		GOODS.put("G100", new Goods("G100", "60分钟课时", 6000, 0, 3600, 0));
		GOODS.put("G200", new Goods("G200", "30天月卡", 19900, 2, 0, 30));
	}

	static class Order {
		String no, phone, payType;
		Goods goods;
		int price, ticketId;
		int status = 1; // 1 unpaid, 2 paid
		boolean refunded;
		long paidAt;
	}

	static class GiftCard {
		int seconds, days;
		boolean used;
	}

	/** One account's purchases. */
	static class Wallet {
		int secNum, freeDays;
		final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> giftItems = new ArrayList<Map<String, Object>>();
	}

	private static final Map<String, Wallet> wallets = new ConcurrentHashMap<String, Wallet>();
	private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private static final Map<String, GiftCard> cards = new ConcurrentHashMap<String, GiftCard>();
	private static final SecureRandom random = new SecureRandom();
	private static int nextId = 1;

	static final String[] REFUND_REASONS = {"老师讲解不满意", "课时买多了", "暂时不需要了", "其他原因"};

	@Override
	public void register(final BackendServer server) {
		final String goodsPage = "files/" + writeGoodsPage(server);
		// the goods page, whose links start the order screen
		server.on("500003", call -> reply("url", server.base() + goodsPage));
		// the balance
		server.on("1000105", call -> {
			Wallet w = wallet(call);
			if (w == null) {
				return noSession();
			}
			return reply("scoreNum", 0, "secNum", w.secNum, "ticketNum", usable(w, null).size(), "freeDays", w.freeDays,
					"isOverflow", 0, "pCardDays", 0, "pCardStatus", 0);
		});
		// all coupons, and those a goods can take
		server.on("500001", call -> {
			Wallet w = wallet(call);
			return w == null ? noSession() : reply("list", w.coupons);
		});
		server.on("500008", call -> {
			Wallet w = wallet(call);
			return w == null ? noSession() : reply("list", usable(w, GOODS.get(call.param("goodsNo"))));
		});
		// a month card bought or redeemed while one runs: ask first
		server.on("1000131", call -> {
			Wallet w = wallet(call);
			if (w == null) {
				return noSession();
			}
			int days;
			if ("0".equals(call.param("goodsNo"))) {
				GiftCard card = cards.get(call.param("cardNo"));
				days = card == null ? 0 : card.days;
			} else {
				Goods g = GOODS.get(call.param("goodsNo"));
				days = g == null ? 0 : g.days;
			}
			boolean conflict = days > 0 && w.freeDays > 0;
			return map("statusCode", BackendServer.OK, "msg", conflict ? "您的月卡还有" + w.freeDays + "天，新月卡将在到期后生效，是否继续？" : "",
					"isHint", conflict ? 1 : 0);
		});
		// an order: 101/201 pay in the Alipay/WeChat app, 102/202 by a parent scanning the QR code
		server.on("1000103", call -> {
			Wallet w = wallet(call);
			if (w == null) {
				return noSession();
			}
			Goods g = GOODS.get(call.param("goodsNo"));
			if (g == null) {
				return fail(FAILED, "商品不存在");
			}
			Order o = new Order();
			o.no = "O" + System.currentTimeMillis() + random.nextInt(1000);
			o.phone = call.account().phone;
			o.goods = g;
			o.payType = call.param("payType");
			o.price = g.price;
			if (call.params.containsKey("ticketId")) {
				Map<String, Object> coupon = null;
				for (Map<String, Object> c : usable(w, g)) {
					if (String.valueOf(c.get("id")).equals(call.param("ticketId"))) {
						coupon = c;
					}
				}
				if (coupon == null) {
					return fail(FAILED, "优惠券不可用");
				}
				o.ticketId = (Integer) coupon.get("id");
				o.price = Math.max(0, g.price - (Integer) coupon.get("amount"));
			}
			orders.put(o.no, o);
			String payStr;
			if (o.payType.equals("201")) {
				payStr = "{\"appId\":\"\",\"partnerId\":\"\",\"prepayId\":\"" + o.no + "\",\"packageValue\":\"Sign=WXPay\","
						+ "\"nonceStr\":\"" + random.nextInt(1000000) + "\",\"timeStamp\":\"" + System.currentTimeMillis() / 1000 + "\"}";
			} else if (o.payType.equals("101")) {
				payStr = "out_trade_no=\"" + o.no + "\"&subject=\"" + g.name + "\"&total_fee=\"" + o.price / 100f + "\"";
			} else {
				payStr = server.base() + "pay?orderNo=" + o.no;
			}
			return reply("orderNo", o.no, "payStr", payStr);
		});
		// an order's state: 2 once paid
		server.on("1000104", call -> {
			Order o = orders.get(call.param("orderNo"));
			if (o == null || call.account() == null || !o.phone.equals(call.account().phone)) {
				return fail(FAILED, "订单不存在");
			}
			return reply("status", o.status);
		});
		// what a parent is sent to pay for the goods
		server.on("1000106", call -> {
			Goods g = GOODS.get(call.param("goodsNo"));
			if (g == null) {
				return fail(FAILED, "商品不存在");
			}
			String link = server.base() + goodsPage + "#" + g.no;
			Map<String, Object> item = map("title", "帮我买" + g.name, "content", g.name + "，" + g.price / 100f + "元",
					"shareUrl", link, "remark", g.name, "imgUrl", "");
			Map<String, Object> sms = map("title", "", "content", g.name, "shareUrl", link, "remark", g.name,
					"imgUrl", "帮我买XX吧：" + link);
			return reply("shareList", map("qq", item, "weixin", item, "sms", sms));
		});
		// redeem a gift card
		server.on("1000118", call -> {
			Wallet w = wallet(call);
			if (w == null) {
				return noSession();
			}
			GiftCard card = cards.get(call.param("cardPassword"));
			if (card == null) {
				return fail(FAILED, "兑换码不存在，请核对后重新输入");
			}
			synchronized (card) {
				if (card.used) {
					return fail(FAILED, "兑换码已被使用");
				}
				card.used = true;
			}
			credit(w, card.seconds, card.days, card.days > 0 ? 13 : 2);
			w.giftItems.add(map("payType", "4", "secNum", String.valueOf(card.seconds), "createTime", now(), "status", "0"));
			return map("statusCode", BackendServer.OK, "msg", card.days > 0 ? "兑换成功，获得" + card.days + "天月卡"
					: "兑换成功，获得" + card.seconds / 60 + "分钟课时");
		});
		// consumption records, newest first, by page
		server.on("1000101", call -> {
			Wallet w = wallet(call);
			if (w == null) {
				return noSession();
			}
			int limit = Math.max(1, Integer.parseInt(call.param("limit")));
			int from = (Math.max(1, Integer.parseInt(call.param("page"))) - 1) * limit;
			List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>(w.records);
			java.util.Collections.reverse(newest);
			return reply("list", newest.subList(Math.min(from, newest.size()), Math.min(from + limit, newest.size())));
		});
		// refunds: the lesson time paid for and not used back, the redeemed time not
		server.on("1000116", call -> {
			Wallet w = wallet(call);
			if (w == null) {
				return noSession();
			}
			List<Map<String, Object>> refundable = new ArrayList<Map<String, Object>>();
			int price = 0, seconds = 0, giftSeconds = 0;
			for (Order o : refundable(call.account().phone, w)) {
				refundable.add(map("payType", o.payType.startsWith("1") ? "1" : "2", "secNum", String.valueOf(o.goods.seconds),
						"createTime", String.valueOf(o.paidAt), "status", "0"));
				price += o.price;
				seconds += o.goods.seconds;
			}
			for (Map<String, Object> item : w.giftItems) {
				giftSeconds += Integer.parseInt((String) item.get("secNum"));
			}
			return reply("refundablePrice", String.valueOf(price), "refundableTotalNum", String.valueOf(seconds),
					"unrefundTotalNum", String.valueOf(giftSeconds), "refundableList", refundable, "unrefundList", w.giftItems);
		});
		server.on("1000092", call -> {
			if (!call.param("keys").contains("\"refundReasonList\"")) {
				return null;
			}
			List<Map<String, Object>> reasons = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < REFUND_REASONS.length; i++) {
				reasons.add(map("id", i + 1, "content", REFUND_REASONS[i]));
			}
			return reply("kvList", map("refundReasonList", reasons));
		});
		server.on("500002", call -> {
			Wallet w = wallet(call);
			if (w == null) {
				return noSession();
			}
			List<Order> paid = refundable(call.account().phone, w);
			if (paid.isEmpty()) {
				return fail(FAILED, "没有可退款的课时");
			}
			if (call.param("reasonId").isEmpty() && call.param("remark").isEmpty()) {
				return fail(FAILED, "请选择退款原因");
			}
			int price = 0;
			for (Order o : paid) {
				o.refunded = true;
				price += o.price;
				w.secNum -= o.goods.seconds;
				w.records.add(record(6, o.goods.seconds, 0));
			}
			return reply("refundText", "退款申请已提交，" + price / 100f + "元将在7个工作日内退回原支付账户");
		});
	}

	/** Issues a gift card worth the lesson time or month-card days, and returns its code (16 digits). */
	public static String issueGiftCard(int seconds, int days) {
		String code = String.format("%08d%08d", random.nextInt(100000000), random.nextInt(100000000));
		GiftCard card = new GiftCard();
		card.seconds = seconds;
		card.days = days;
		cards.put(code, card);
		return code;
	}

	/** Marks an order paid, as the payment service would report it, and credits the buyer. */
	public static void markPaid(String orderNo) {
		Order o = orders.get(orderNo);
		synchronized (o) {
			if (o.status == 2) {
				return;
			}
			o.status = 2;
			o.paidAt = System.currentTimeMillis() / 1000;
		}
		Wallet w = wallets.get(o.phone);
		for (Map<String, Object> c : w.coupons) {
			if (c.get("id").equals(o.ticketId)) {
				c.put("status", 1);
			}
		}
		credit(w, o.goods.seconds, o.goods.days, o.goods.days > 0 ? 12 : 1);
	}

	/** The newest order of an account, or null. */
	public static String lastOrder(String phone) {
		Order last = null;
		for (Order o : orders.values()) {
			if (o.phone.equals(phone) && (last == null || o.no.compareTo(last.no) > 0)) {
				last = o;
			}
		}
		return last == null ? null : last.no;
	}

	/**
	 * The balance as the live config tells it: the lesson time (type 3), else the month card's days in seconds (type 1);
	 * with neither the next question is not open.
	 */
	static Map<String, Object> liveBalance(Call call) {
		Wallet w = wallet(call);
		int seconds = w.secNum > 0 ? w.secNum : w.freeDays * 86400;
		return map("balance", seconds, "availableBalance", seconds, "balanceType", w.secNum > 0 ? 3 : 1,
				"isOpenNextOrder", seconds > 0);
	}

	private static void credit(Wallet w, int seconds, int days, int recordStatus) {
		w.secNum += seconds;
		w.freeDays += days;
		w.records.add(record(recordStatus, seconds, days));
	}

	private static Map<String, Object> record(int status, int seconds, int days) {
		return map("createTime", now(), "status", status, "amount", String.valueOf(seconds), "days", days, "refundFailAmount", 0);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Paid lesson-time orders not refunded, while the balance still holds their time. */
	private static List<Order> refundable(String phone, Wallet w) {
		List<Order> list = new ArrayList<Order>();
		int left = w.secNum;
		for (Order o : orders.values()) {
			if (o.phone.equals(phone) && o.status == 2 && !o.refunded && o.goods.seconds > 0 && o.goods.seconds <= left) {
				list.add(o);
				left -= o.goods.seconds;
			}
		}
		return list;
	}

	/** Coupons not used and in their time; for a goods, only those a month card takes. */
	private static List<Map<String, Object>> usable(Wallet w, Goods goods) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		long now = System.currentTimeMillis() / 1000;
		for (Map<String, Object> c : w.coupons) {
			if ((Integer) c.get("status") == 0 && (Long) c.get("effectEndTime") > now && (goods == null || goods.source == 2)) {
				list.add(c);
			}
		}
		return list;
	}

	private static synchronized Wallet wallet(Call call) {
		Account a = call.account();
		if (a == null) {
			return null;
		}
		Wallet w = wallets.get(a.phone);
		if (w == null) {
			w = new Wallet();
			long now = System.currentTimeMillis() / 1000;
			w.coupons.add(map("id", nextId++, "uid", a.uid, "type", 3, "status", 0, "amount", 2000, "effectBeginTime", now,
					"effectEndTime", now + 30L * 86400, "createTime", now, "lastUpdateTime", now, "maxUsableSecNum", 0));
			wallets.put(a.phone, w);
		}
		return w;
	}

	private static Map<String, Object> reply(Object... pairs) {
		Map<String, Object> m = map("statusCode", BackendServer.OK, "msg", "成功");
		m.putAll(map(pairs));
		return m;
	}

	private static Map<String, Object> noSession() {
		return fail(NO_SESSION, "请重新登录");
	}

	/** Keeps the goods page, one link per goods as the order screen reads it, and returns its file name. */
	private static String writeGoodsPage(BackendServer server) {
		StringBuilder html = new StringBuilder("<html><body>");
		for (Goods g : GOODS.values()) {
			html.append("<p id=\"").append(g.no).append("\"><a href=\"tifenkuai://fudao?view=payment&goodsNo=").append(g.no)
					.append("&name=").append(g.name).append("&price=").append(g.price).append("&source=").append(g.source)
					.append("\">").append(g.name).append(" ").append(g.price / 100f).append("元</a></p>");
		}
		html.append("<p><a href=\"tifenkuai://fudao?view=exchange\">礼品卡兑换</a></p></body></html>");
		try {
			return server.keep("goods.html", html.toString().getBytes(StandardCharsets.UTF_8)).getName();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
