// Part of the backend stand-in (see BackendServer): the home screen's ad pages. An ad is a page kept for a place
// ("index", "liveHistory", "payMain", "rating") under files/; the places without one answer an empty address.
// A kept ad is offered to each account until it reports the ad shown.
package com.obbelix.backend;

import com.obbelix.backend.BackendServer.Account;
import com.obbelix.backend.BackendServer.Call;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;
import static com.obbelix.backend.BackendServer.ok;

public class HomeRoutes implements BackendServer.Routes {
	/** uid + place of the ads each account has been shown */
	private final Set<String> shown = ConcurrentHashMap.newKeySet();

	@Override
	public void register(final BackendServer server) {
		// the ad pages of all places
		server.on("500009", call -> ok(map("index", map("url", adUrl(server, call, "index")),
				"liveHistory", map("url", adUrl(server, call, "liveHistory")),
				"payMain", map("url", adUrl(server, call, "payMain")),
				"rating", map("url", adUrl(server, call, "rating")))));
		// may the ad of a place be shown to this account?
		server.on("500010", call -> {
			Account a = call.account();
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			String url = adUrl(server, call, call.param("key"));
			return ok(map("enable", !url.isEmpty() && !shown.contains(a.uid + call.param("key")), "url", url));
		});
		// the ad of a place was shown
		server.on("500011", call -> {
			Account a = call.account();
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			shown.add(a.uid + call.param("key"));
			return ok(null);
		});
	}

	/** Keeps the page as the ad of a place. */
	public static void putAd(BackendServer server, String place, String html) throws IOException {
		Files.write(adFile(server, place).toPath(), html.getBytes(StandardCharsets.UTF_8));
	}

	private static File adFile(BackendServer server, String place) {
		return new File(new File(server.dataDir, "files"), "ad-" + new File(place).getName() + ".html");
	}

	private static String adUrl(BackendServer server, Call call, String place) {
		File f = adFile(server, place);
		return f.isFile() ? call.fileUrl(f) : "";
	}
}
