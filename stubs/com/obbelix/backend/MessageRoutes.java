// Part of the backend stand-in (see BackendServer): the message centre's config value activeListUrl (key 1000092,
// which answers the config names its "keys" parameter asks for): the address of the activity list page kept under
// files/, or "" while none is kept.
package com.obbelix.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.obbelix.backend.BackendServer.map;

public class MessageRoutes implements BackendServer.Routes {

	@Override
	public void register(final BackendServer server) {
		server.on("1000092", call -> {
			if (!call.param("keys").contains("\"activeListUrl\"")) {
				return null;
			}
			File page = activeListFile(server);
			return map("statusCode", BackendServer.OK, "msg", "成功",
					"kvList", map("activeListUrl", page.isFile() ? call.fileUrl(page) : ""));
		});
	}

	/** Keeps the activity list page. */
	public static void putActiveList(BackendServer server, String html) throws IOException {
		Files.write(activeListFile(server).toPath(), html.getBytes(StandardCharsets.UTF_8));
	}

	private static File activeListFile(BackendServer server) {
		return new File(new File(server.dataDir, "files"), "active-list.html");
	}
}
