// Part of the backend stand-in (see BackendServer): the user centre's school lists, the schools of an area (50001) and
// a keyword search within a city (50003), over the small table of areas and schools below.
package com.obbelix.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
	public void register(BackendServer server) {
		server.on("50001", call -> schools(call.param("province"), call.param("city"), call.param("district"), null));
		// at most three words, comma-joined: a school matches when its name holds every word
		server.on("50003", call -> schools(call.param("province"), call.param("city"), null, call.param("kw").split(",")));
	}

	private static Map<String, Object> schools(String province, String city, String district, String[] words) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String[] s : SCHOOLS) {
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
