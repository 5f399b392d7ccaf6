// Part of the backend stand-in (see BackendServer): the live service's config (1000112), which names the hosts of
// the live control server (the ControlServer stand-in on loopback). The student's balance belongs to the pay
// routes; none is given here.
package com.obbelix.backend;

import java.util.Collections;

import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;

class LiveRoutes implements BackendServer.Routes {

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
	}
}
