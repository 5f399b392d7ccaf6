// Part of the backend stand-in (see BackendServer): the user centre. The schools of an area (50001), a keyword search
// within a city (50003) and a school added by a user (50002), over the small table of areas and schools below and the
// schools added (kept in schools.txt); the address (5004), binding another phone with the code sent to it (506), and
// feedback (5002, kept in feedback.txt).
package com.obbelix.backend;

import com.obbelix.backend.BackendServer.Account;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.obbelix.backend.BackendServer.FAILED;
import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;
import static com.obbelix.backend.BackendServer.ok;

class UserRoutes implements BackendServer.Routes {
	/** id, province, city, district, name */
	static final String[][] SCHOOLS = {
			{"1001", "北京", "北京", "海淀区", "人大附中"},
			{"1002", "北京", "北京", "海淀区", "清华附中"},
			{"1003", "北京", "北京", "海淀区", "北京一零一中学"},
			{"1004", "北京", "北京", "朝阳区", "陈经纶中学"},
			{"2001", "上海", "上海", "徐汇区", "南洋模范中学"},
			{"2002", "上海", "上海", "徐汇区", "位育中学"},
	};

	@Override
	public void register(final BackendServer server) {
		server.on("50001", call -> schools(server, call.param("province"), call.param("city"), call.param("district"), null));
		// at most three words, comma-joined: a school matches when its name holds every word
		server.on("50003", call -> schools(server, call.param("province"), call.param("city"), null, call.param("kw").split(",")));
		server.on("50002", call -> {
			if (call.param("name").isEmpty() || call.param("district").isEmpty()) {
				return fail(FAILED, "请填写学校名称和所在地区");
			}
			synchronized (this) {
				String id = String.valueOf(3001 + allSchools(server).size() - SCHOOLS.length);
				String line = String.join("\t", id, call.param("province"), call.param("city"), call.param("district"), call.param("name"));
				append(new File(server.dataDir, "schools.txt"), line);
			}
			return ok(null);
		});
		server.on("5004", call -> {
			Account a = call.account();
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			a.userAddress = map("name", call.param("name"), "phone", call.param("phone"), "address", call.param("address"));
			server.saveAccounts();
			return ok(map("userAddress", a.userAddress));
		});
		server.on("506", call -> {
			Account a = call.account();
			String phone = call.param("phone");
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			if (!call.param("code").equals(server.smsCodes.get(phone))) {
				return fail(FAILED, "验证码错误");
			}
			if (server.account(phone) != null) {
				return fail(FAILED, "该手机号已注册");
			}
			server.smsCodes.remove(phone);
			synchronized (server) {
				server.accounts.remove(a.phone);
				server.sessions.replaceAll((sid, p) -> p.equals(a.phone) ? phone : p);
				a.phone = phone;
				server.accounts.put(phone, a);
				server.saveAccounts();
			}
			return ok(null);
		});
		server.on("5002", call -> {
			Account a = call.account();
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			append(new File(server.dataDir, "feedback.txt"), a.phone + "\t" + call.param("content").replace('\n', ' '));
			return ok(null);
		});
	}

	/** The name of a school by its id, "" for none. */
	static String schoolName(BackendServer server, int id) throws Exception {
		for (String[] s : allSchools(server)) {
			if (s[0].equals(String.valueOf(id))) {
				return s[4];
			}
		}
		return "";
	}

	private static List<String[]> allSchools(BackendServer server) throws Exception {
		List<String[]> all = new ArrayList<String[]>(Arrays.asList(SCHOOLS));
		File added = new File(server.dataDir, "schools.txt");
		if (added.isFile()) {
			for (String line : Files.readAllLines(added.toPath(), StandardCharsets.UTF_8)) {
				all.add(line.split("\t"));
			}
		}
		return all;
	}

	private static void append(File file, String line) throws Exception {
		Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static Map<String, Object> schools(BackendServer server, String province, String city, String district, String[] words)
			throws Exception {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String[] s : allSchools(server)) {
			boolean match = s[1].equals(province) && s[2].equals(city) && (district == null || s[3].equals(district));
			for (int i = 0; words != null && i < words.length; i++) {
				match &= s[4].contains(words[i].trim());
			}
			if (match) {
				found.add(map("id", Integer.parseInt(s[0]), "name", s[4]));
			}
		}
		return ok(map("schools", found));
	}
}
