// Part of the backend stand-in (see BackendServer): the profile's invite page (500004): the address of a page made for
// the signed-in account, kept under files/, that invites friends with the account's own code.
package com.obbelix.backend;

import com.obbelix.backend.BackendServer.Account;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;
import static com.obbelix.backend.BackendServer.ok;

class ProfileRoutes implements BackendServer.Routes {

	@Override
	public void register(final BackendServer server) {
		server.on("500004", call -> {
			Account a = call.account();
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			File page = new File(new File(server.dataDir, "files"), "invite-" + a.uid + ".html");
			String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>邀请好友</h3>"
					+ "<p>我的邀请码：" + a.uid + "</p></body></html>";
			Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
			return ok(map("url", call.fileUrl(page)));
		});
	}
}
