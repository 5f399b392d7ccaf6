// Part of the backend stand-in (see BackendServer): the live service's config (1000112), which names the hosts of
// the live control server (the ControlServer stand-in on loopback), the rating page and the cancel feedback switch,
// and says whether the account may ask: its city open, a ban or a warning, as the service's operators set them (a
// test does), and the introduction for an account that has not asked yet, once an introduction page is kept
// (putIntro), with the student's balance as the pay routes keep it. The waiting page's texts (500012).
// A signed-in account's finished sessions (an order whose drawn pages came in, with the question the account sent
// last) make its history: listed newest first (500006), deleted (500007), opened (500005, with its notes page and
// share texts).
package com.obbelix.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;

public class LiveRoutes implements BackendServer.Routes {
	/** Drawn pages by order, and complaints by order. */
	final Map<String, List<String>> pages = new ConcurrentHashMap<String, List<String>>();
	final Map<String, String> complaints = new ConcurrentHashMap<String, String>();
	/** Each account's finished sessions, oldest first, and the question it sent last (not in a session yet), by phone. */
	final Map<String, List<Map<String, Object>>> history = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	final Map<String, Map<String, Object>> questions = new ConcurrentHashMap<String, Map<String, Object>>();
	/** Accounts whose city is not open yet, and bans and warnings by account, each "title|message|button[|button]". */
	public static final Set<String> closed = ConcurrentHashMap.newKeySet();
	public static final Map<String, String> bans = new ConcurrentHashMap<String, String>(), warnings = new ConcurrentHashMap<String, String>();
	/** The clarity each photo's upload was reported with as it began (1000037), by the photo's file name. */
	public static final Map<String, String> uploadStarts = new ConcurrentHashMap<String, String>();
	/** What the waiting page says, one picked at a time. */
	public static final List<String> TIPS = Arrays.asList("老师正在赶来，先想想哪一步没弄懂", "把题目再读一遍，圈出关键条件",
			"准备好纸和笔，跟着老师一起算");

	@Override
	public void register(final BackendServer server) {
		server.on("1000112", call -> {
			if (call.account() == null) {
				return fail(NO_SESSION, "请先登录");
			}
			ControlServer control = ControlServer.get();
			Object host = map("ip", control.getHost(), "port", control.getPort());
			String phone = call.account().phone;
			File intro = introFile(server);
			String word = bans.containsKey(phone) ? bans.get(phone) : warnings.get(phone);
			boolean asked = questions.containsKey(phone) || history.containsKey(phone);
			Map<String, Object> reply = map("statusCode", BackendServer.OK, "msg", word == null ? "成功" : word, "isOpen", !closed.contains(phone),
					"isBanned", bans.containsKey(phone), "isHint", warnings.containsKey(phone),
					"isFirstOrder", intro.isFile() && !asked, "firstOrderUrl", intro.isFile() ? call.fileUrl(intro) : null,
					"ratingUrl", server.base() + "files/" + RATING_PAGE, "liveCancelFeedBack", 1,
					"liveControlConfig", map("hosts", Collections.singletonList(host)));
			reply.putAll(PayRoutes.liveBalance(call));
			return reply;
		});
		server.on("500012", call -> reply("text", TIPS));
		try {
			Files.write(new File(new File(server.dataDir, "files"), RATING_PAGE).toPath(),
					"<html><body><h3>为这次答疑评价</h3><p>老师讲得怎么样？</p></body></html>".getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The live screens: a photo's upload begun (1000037), a photo question (1000093) and a text question
		// (live/getStem) for the order, the network-check settings (key "" with keys), photos added during the lesson
		// (3000013), the drawn pages uploaded after it (key "" with orderId), the notes of a session (500005),
		// complaint reasons (1000092) and a complaint (live/complaint).
		server.on("1000037", call -> {
			uploadStarts.put(call.param("id"), call.param("clarity"));
			return reply();
		});
		server.on("1000093", call -> {
			File photo = call.files.get("file");
			if (photo == null) {
				return fail(BackendServer.FAILED, "没有图片");
			}
			ask(call, "", Collections.singletonList(call.fileUrl(photo)));
			return reply("fid", photo.getName(), "imgUrl", call.fileUrl(photo), "liveAble", true);
		});
		server.on("live/getStem", call -> {
			ask(call, call.param("subjectId"), Collections.<String>emptyList());
			return reply("question", "<p>第" + call.param("") + "题：1 + 1 = ?</p>", "domain", server.base());
		});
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
			String orderId = call.param("orderId");
			// the first page of an order ends a session of the account, with the question it sent
			if (pages.putIfAbsent(orderId, new CopyOnWriteArrayList<String>()) == null && call.account() != null) {
				Map<String, Object> q = questions.remove(call.account().phone);
				keep(call.account().phone, orderId, System.currentTimeMillis() / 1000,
						q == null ? "" : (String) q.get("subject"), q == null ? Collections.<String>emptyList() : (List<?>) q.get("userImgList"));
			}
			pages.get(orderId).add(call.fileUrl(page));
			return reply("imgUrl", call.fileUrl(page));
		});
		BackendServer.Route notesOfSession = call -> {
			List<String> drawn = pages.get(call.param("orderId"));
			if (drawn == null) {
				return fail(BackendServer.FAILED, "没有这次辅导");
			}
			String notes = server.base() + "live/notes?orderId=" + call.param("orderId");
			Map<String, Object> share = map("title", "我的辅导笔记", "content", "老师讲解的" + drawn.size() + "页笔记",
					"imgUrl", drawn.isEmpty() ? "" : drawn.get(0), "shareUrl", notes);
			return reply("orderInfo", map("orderId", call.param("orderId"), "teacherImgList", drawn,
					"isComplaint", complaints.containsKey(call.param("orderId")), "liveHistoryUrl", notes,
					"shareList", map("qq", share, "qzone", share, "weixin", share, "friendCircle", share)), "domain", server.base());
		};
		server.on("500005", notesOfSession);
		// the rating page asks for them under the key ""
		server.on("", call -> call.param("orderId").isEmpty() || !call.files.isEmpty() ? null : notesOfSession.handle(call));
		// the notes page of a session: its drawn pages
		server.on("live/notes", call -> {
			StringBuilder html = new StringBuilder("<html><body>");
			for (String page : pages.getOrDefault(call.param("orderId"), Collections.<String>emptyList())) {
				html.append("<img src=\"").append(page).append("\" width=\"100%\"/>");
			}
			File f = new File(new File(server.dataDir, "files"), "notes-" + new File(call.param("orderId")).getName() + ".html");
			Files.write(f.toPath(), html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
			return f;
		});
		// the account's history, newest first, a page at a time
		server.on("500006", call -> {
			if (call.account() == null) {
				return fail(NO_SESSION, "请先登录");
			}
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(history.getOrDefault(call.account().phone,
					Collections.<Map<String, Object>>emptyList()));
			Collections.reverse(all);
			int limit = call.param("limit").isEmpty() ? 10 : Integer.parseInt(call.param("limit"));
			int from = Math.min(all.size(), (Math.max(1, call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"))) - 1) * limit);
			return reply("list", all.subList(from, Math.min(all.size(), from + limit)));
		});
		server.on("500007", call -> {
			if (call.account() == null) {
				return fail(NO_SESSION, "请先登录");
			}
			List<Map<String, Object>> mine = history.getOrDefault(call.account().phone, Collections.<Map<String, Object>>emptyList());
			return mine.removeIf(s -> s.get("orderId").equals(call.param("orderId"))) ? reply() : fail(BackendServer.FAILED, "没有这次辅导");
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

	static final String RATING_PAGE = "rating.html";

	/** Keeps the page that introduces the live service to an account before its first question. */
	public static void putIntro(BackendServer server, String html) throws IOException {
		Files.write(introFile(server).toPath(), html.getBytes(StandardCharsets.UTF_8));
	}

	private static File introFile(BackendServer server) {
		return new File(new File(server.dataDir, "files"), "live-intro.html");
	}

	/** Keeps the question the account sends (its subject and photos) for its next session. */
	private void ask(BackendServer.Call call, String subject, List<String> photos) {
		if (call.account() != null) {
			questions.put(call.account().phone, map("subject", subject, "userImgList", photos));
		}
	}

	/** Adds a finished session (created at the time in seconds) to the account's history. */
	void keep(String phone, String orderId, long createTime, String subject, List<?> photos) {
		history.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<Map<String, Object>>()).add(map("orderId", orderId,
				"createTime", String.valueOf(createTime), "status", 1, "reason", 211, "subject", subject, "userImgList", photos,
				"teacherImgList", pages.computeIfAbsent(orderId, k -> new CopyOnWriteArrayList<String>())));
	}

	/** A finished session of the account on the server, as a lesson that ended at that time (seconds) leaves it. */
	public static void addSession(String phone, String orderId, long createTime, String subject, String... photos) {
		for (BackendServer.Routes r : BackendServer.ROUTES) {
			if (r instanceof LiveRoutes) {
				((LiveRoutes) r).keep(phone, orderId, createTime, subject, Arrays.asList(photos));
			}
		}
	}

	private static Map<String, Object> reply(Object... pairs) {
		Map<String, Object> m = map("statusCode", BackendServer.OK, "msg", "成功");
		m.putAll(map(pairs));
		return m;
	}
}
