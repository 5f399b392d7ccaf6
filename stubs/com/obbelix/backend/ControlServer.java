/*
 * Stand-in for the live control server (中控) and the media server of the teacher's voice and
 * whiteboard, on loopback. It speaks the JSON lines of the control client stand-in
 * (com.obbelix.live.MediaControlClient) and the RTC stand-in (com.obbelix.rtc.oto.RtcEngine).
 * It answers each request, and for each order pushes in turn, stepMillis apart: a teacher's grab
 * and the assignment after the submit; after the student enters the room, the start of the
 * analysis, the begin of the explanation (with the teacher's audio on the media link), the
 * teacher's whiteboard strokes and the end. A cancelled or ended order gets no more notices; an
 * account that logs in again on a new control link gets its open orders' notices there.
 */
package com.obbelix.backend;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ControlServer {
	private static ControlServer shared;

	/** The teacher's pace between two notices of an order. */
	public volatile long stepMillis = 100;

	private final ServerSocket server;
	private final ScheduledExecutorService teacher = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "control-teacher");
		t.setDaemon(true);
		return t;
	});
	private final List<Link> links = new CopyOnWriteArrayList<>();
	private final Map<String, Order> orders = new ConcurrentHashMap<>();
	private final AtomicInteger counter = new AtomicInteger(1000);

	/** The one server that the backend stand-in names in the live config reply. */
	public static synchronized ControlServer get() {
		if (shared == null) {
			try {
				shared = new ControlServer();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return shared;
	}

	public ControlServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "control-server");
		t.setDaemon(true);
		t.start();
	}

	public String getHost() {
		return server.getInetAddress().getHostAddress();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Cuts the orders' control links only; their media links stay. */
	public void dropControlLinks() {
		for (Order o : orders.values()) {
			o.control.close();
		}
	}

	/** Cuts every client's link, as a network loss would. */
	public void dropConnections() {
		for (Link link : links) {
			link.close();
		}
	}

	public void close() {
		dropConnections();
		teacher.shutdownNow();
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Link link = new Link(server.accept());
				links.add(link);
				Thread t = new Thread(link::serve, "control-link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static class Order {
		final String orderNo;
		final int roomId;
		String uid;
		int tcId;
		Link control;
		Link media;
		long beginTime;
		volatile boolean closed;

		Order(String orderNo, int roomId) {
			this.orderNo = orderNo;
			this.roomId = roomId;
		}
	}

	private class Link {
		final Socket socket;
		Writer out;
		String uid;

		Link(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(JSONObject msg) {
			try {
				out.write(msg + "\n");
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			links.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		void serve() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					JSONObject req = new JSONObject(line);
					JSONObject reply = answer(this, req);
					if (reply != null) {
						send(reply.put("id", req.optInt("id")));
					}
				}
			} catch (Exception e) {
				// the client went away
			}
			close();
		}
	}

	private JSONObject answer(Link link, JSONObject req) throws Exception {
		String op = req.optString("op");
		Order order = orders.get(req.optString("orderNo"));
		JSONObject ok = new JSONObject().put("code", 0);
		switch (op) {
			case "login":
			case "relogin":
				link.uid = req.optString("uid");
				for (Order open : orders.values()) {
					if (op.equals("relogin") && !open.closed && link.uid.equals(open.uid)) {
						open.control = link;
					}
				}
				return ok.put("userId", counter.incrementAndGet());
			case "logout":
				return ok;
			case "submit":
				order = new Order(String.valueOf(System.currentTimeMillis()) + counter.incrementAndGet(), counter.incrementAndGet());
				order.control = link;
				order.uid = link.uid;
				order.tcId = 200 + order.roomId % 100;
				orders.put(order.orderNo, order);
				Order o = order;
				step(o, 1, () -> notice(o, "NotifyGrabOrder", new JSONObject().put("code", 0).put("teacherId", o.tcId)));
				step(o, 2, () -> notice(o, "NotifyOrderResult", new JSONObject().put("code", 0).put("tcId", o.tcId)
						.put("tcName", "老师" + o.tcId)));
				return ok.put("orderNo", order.orderNo);
			case "media":
				order = orders.get(req.optString("profile"));
				if (order != null) {
					order.media = link;
				}
				return null;
			default:
				break;
		}
		if (order == null || order.closed) {
			return new JSONObject().put("code", -1).put("errorMsg", "订单不存在");
		}
		ok.put("orderNo", order.orderNo);
		switch (op) {
			case "voiceChannel":
				return ok.put("operId", "selfV2").put("mediaIp", getHost()).put("mediaPort", getPort())
						.put("roomId", order.roomId).put("tcId", order.tcId).put("selfV2SessionInfo", sessionInfo(order).toString());
			case "enterRoom":
				if (req.optInt("type") == 0) {
					teach(order);
				}
				return ok;
			case "cancel":
				order.closed = true;
				return ok;
			case "end":
				order.closed = true;
				return ended(order, ok);
			case "addImage":
			case "suspend":
			case "recover":
			case "yixin":
				return ok;
			default:
				return new JSONObject().put("code", -1).put("errorMsg", "unknown request " + op);
		}
	}

	/** The media server's address as the RTC engine reads it: ints with the address's first byte lowest. */
	private JSONObject sessionInfo(Order order) throws Exception {
		byte[] ip = server.getInetAddress().getAddress();
		int ipInt = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
		JSONObject router = new JSONObject().put("server_ip", ipInt).put("server_port", getPort());
		return new JSONObject().put("connid", order.roomId).put("routers", new JSONArray().put(router))
				.put("redirect", 0).put("p2p", 0)
				.put("signature", Base64.encodeToString(order.orderNo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
	}

	/** Analysis, begin with the teacher's audio, strokes on page 0 (a tick in the board's 4010 x 5670 space), end. */
	private void teach(Order o) {
		step(o, 1, () -> notice(o, "NotifyStartAnalyzeQuestion", new JSONObject().put("code", 0).put("msg", "")));
		step(o, 2, () -> {
			o.beginTime = System.currentTimeMillis();
			notice(o, "NotifyTcBeginExplain", new JSONObject());
			if (o.media != null) {
				o.media.send(new JSONObject().put("event", 2).put("data", o.tcId));
			}
		});
		// the teacher draws a step after beginning, once the begin has reached the student's board
		step(o, 3, () -> {
			if (o.media != null) {
				o.media.send(new JSONObject().put("stroke", new JSONArray(new int[] {0, 0, 1000, 2000, 1500, 2600})));
				o.media.send(new JSONObject().put("stroke", new JSONArray(new int[] {2, 0, 1500, 2600, 2800, 1200})));
			}
		});
		step(o, 4, () -> notice(o, "NotifyTcEndExplain", ended(o, new JSONObject().put("code", 0))));
	}

	private JSONObject ended(Order o, JSONObject reply) throws Exception {
		o.closed = true;
		long seconds = o.beginTime == 0 ? 0 : (System.currentTimeMillis() - o.beginTime) / 1000;
		return reply.put("orderNo", o.orderNo).put("score", 5).put("fee", 0).put("explainTime", seconds);
	}

	private void notice(Order o, String name, JSONObject data) throws Exception {
		o.control.send(new JSONObject().put("notify", name).put("data", data.put("orderNo", o.orderNo)));
	}

	private interface Step {
		void run() throws Exception;
	}

	private void step(Order o, int n, Step step) {
		teacher.schedule(() -> {
			if (!o.closed) {
				try {
					step.run();
				} catch (Exception e) {
				}
			}
		}, n * stepMillis, TimeUnit.MILLISECONDS);
	}
}
