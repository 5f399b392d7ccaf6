/*
 * Stand-in for the native libraries "prof", "wb_client", "Voe" and "ObbelixRtc" behind
 * ObbelixRtcManager's native methods (voice engine and teacher whiteboard). The host program binds
 * the natives here; every call is accepted. connect() opens a TCP link to the media address it is
 * given, reports the connection (event 0) and then passes on what the server sends for the order:
 * {"event", "data"} engine events, {"stroke": [code, page, left, top, right, bottom]} whiteboard
 * strokes and {"text"} statistics. There is no sound.
 */
package com.obbelix.rtc.oto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RtcEngine {
	private final ObbelixRtcManager owner;
	private volatile Socket socket;

	public RtcEngine(ObbelixRtcManager owner) {
		this.owner = owner;
	}

	public int connect(final int connId, final String ip, final int port, final String ip2, final int port2, final String profile) {
		Thread t = new Thread(() -> run(connId, ip, port, ip2, port2, profile), "ObbelixRtc");
		t.setDaemon(true);
		t.start();
		return 0;
	}

	private void run(int connId, String ip, int port, String ip2, int port2, String profile) {
		Socket s = open(ip, port);
		if (s == null) {
			s = open(ip2, port2);
		}
		if (s == null) {
			call("fun_b39f1a5f0b5e4fbeb0a236984f030161", 0, -1L << 32);
			return;
		}
		socket = s;
		try {
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			out.write(new JSONObject().put("op", "media").put("connid", connId).put("profile", profile) + "\n");
			out.flush();
			// connected: status 0 in the upper word
			call("fun_b39f1a5f0b5e4fbeb0a236984f030161", 0, 0L);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject msg = new JSONObject(line);
				JSONArray stroke = msg.optJSONArray("stroke");
				if (stroke != null) {
					call("fun_1f49d228f228481386b3ca1eaa97fae1", stroke.getInt(0), stroke.getInt(1), stroke.getInt(2),
							stroke.getInt(3), stroke.getInt(4), stroke.getInt(5));
				} else if (msg.has("text")) {
					call("fun_8b56c92769754adc8f8df86c43bdfca0", msg.getString("text"));
				} else {
					call("fun_b39f1a5f0b5e4fbeb0a236984f030161", msg.getInt("event"), msg.optLong("data"));
				}
			}
		} catch (Exception e) {
			// the link is gone
		}
		if (socket == s) {
			socket = null;
			call("fun_b39f1a5f0b5e4fbeb0a236984f030161", 1, 0L);
		}
	}

	private static Socket open(String ip, int port) {
		if (ip == null || port <= 0) {
			return null;
		}
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(ip, port), 3000);
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	/** Closes the media link without reporting it. */
	public int disconnect() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/** Calls one of the manager's methods that the engine calls back by name. */
	private void call(String name, Object... args) {
		try {
			for (Method m : ObbelixRtcManager.class.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					m.invoke(owner, args);
					return;
				}
			}
		} catch (Exception e) {
			owner.log("engine callback " + name + ": " + e);
		}
	}
}
