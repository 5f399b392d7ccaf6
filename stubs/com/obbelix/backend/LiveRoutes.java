// Part of the backend stand-in (see BackendServer): the live service's config (1000112), which names the hosts of
// the live control server (the ControlServer stand-in on loopback). The student's balance belongs to the pay
// routes; none is given here.
package com.obbelix.backend;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;

class LiveRoutes implements BackendServer.Routes {
	/** Drawn pages by order, and complaints by order. */
	final Map<String, List<String>> pages = new ConcurrentHashMap<String, List<String>>();
	final Map<String, String> complaints = new ConcurrentHashMap<String, String>();

	@Override
	public void register(final BackendServer server) {
		server.on("1000112", call -> {
			if (call.account() == null) {
				return fail(NO_SESSION, "请先登录");
			}
			ControlServer control = ControlServer.get();
			Object host = map("ip", control.getHost(), "port", control.getPort());
			return map("statusCode", BackendServer.OK, "msg", "成功", "isOpen", true,
					"liveControlConfig", map("hosts", Collections.singletonList(host)));
		});
		// The live screens: a photo question (1000093) and a text question (live/getStem) for the order, the
		// network-check settings (key "" with keys), photos added during the lesson (3000013), the drawn pages
		// uploaded after it (key "" with orderId), the notes of a session (500005), complaint reasons (1000092)
		// and a complaint (live/complaint).
		server.on("1000093", call -> {
			File photo = call.files.get("file");
			if (photo == null) {
				return fail(BackendServer.FAILED, "没有图片");
			}
			return reply("fid", photo.getName(), "imgUrl", call.fileUrl(photo), "liveAble", true);
		});
		server.on("live/getStem", call -> reply("question", "<p>第" + call.param("") + "题：1 + 1 = ?</p>",
				"domain", server.base()));
		server.on("", call -> call.params.containsKey("keys") && call.param("keys").contains("timeInterval")
				? reply("kvList", map("timeInterval", "5", "maxTimeDelay", "3000")) : null);
		server.on("3000013", call -> {
			File photo = call.files.get("file");
			return photo == null ? fail(BackendServer.FAILED, "没有图片") : reply("imgUrl", call.fileUrl(photo));
		});
		server.on("", call -> {
			File page = call.files.get("file");
			if (page == null || call.param("orderId").isEmpty()) {
				return null;
			}
			pages.computeIfAbsent(call.param("orderId"), k -> new CopyOnWriteArrayList<String>()).add(call.fileUrl(page));
			return reply("imgUrl", call.fileUrl(page));
		});
		server.on("500005", call -> {
			List<String> drawn = pages.get(call.param("orderId"));
			if (drawn == null) {
				return fail(BackendServer.FAILED, "没有这次辅导");
			}
			return reply("orderInfo", map("orderId", call.param("orderId"), "teacherImgList", drawn,
					"isComplaint", complaints.containsKey(call.param("orderId"))), "domain", server.base());
		});
		server.on("1000092", call -> call.param("keys").contains("ReasonList") && !call.param("keys").contains("refund")
				? reply("kvList", map(call.param("keys").replaceAll("[\\[\\]\"]", ""), Arrays.asList(
						map("id", 1, "content", "老师讲解不清楚"), map("id", 2, "content", "老师态度不好"), map("id", 3, "content", "其他"))))
				: null);
		server.on("live/complaint", call -> {
			if (call.param("reasonIds").isEmpty()) {
				return fail(BackendServer.FAILED, "请选择投诉原因");
			}
			complaints.put(call.param("orderId"), call.param("reasonIds") + " " + call.param("content"));
			return reply();
		});
	}

	private static Map<String, Object> reply(Object... pairs) {
		Map<String, Object> m = map("statusCode", BackendServer.OK, "msg", "成功");
		m.putAll(map(pairs));
		return m;
	}
}
