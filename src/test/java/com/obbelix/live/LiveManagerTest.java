/*
 * Runs LiveManager against a local ControlServer, from order submission through cancel, end,
 * pause, reconnect and missing-host cases. setUp saves a control-host list that points at the
 * server's port, and start() creates the manager with a callback recorder and an RTC listener.
 * Callbacks come from the network and the main looper, so waitFor polls a condition while idling
 * the looper. Recorder turns each callback into a short string in calls, so a test can compare the
 * whole order of events. Tests set server.stepMillis before start to hold the order in an early
 * state long enough to act on it.
 */
package com.obbelix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.obbelix.backend.ControlServer;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.LiveControlConfig;
import com.obbelix.live.model.EndLiveModel;
import com.obbelix.live.model.OrderInfo;
import com.obbelix.rtc.PooledRect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {
	ControlServer server;
	LiveManager manager;
	/**
	 * Written by Recorder, one string per callback, in the order the callbacks arrive.
	 */
	final List<String> calls = new ArrayList<>();
	/**
	 * Each rectangle handed to the RTC listener during the lesson.
	 */
	final List<PooledRect> strokes = new ArrayList<>();
	/**
	 * The model from the latest onLiveEnded call.
	 */
	EndLiveModel endModel;

	@Before
	public void setUp() throws Exception {
		server = new ControlServer();
		saveHosts("[{\"ip\":\"127.0.0.1\",\"port\":" + server.getPort() + "}]");
	}

	@After
	public void tearDown() {
		if (manager != null) {
			// The manager is destroyed before the server closes.
			manager.destroy();
		}
		server.close();
	}

	@Test
	public void orderRunsFromLoginToTheEnd() throws Exception {
		start();
		waitFor(() -> calls.contains("ended") && strokes.size() == 2);
		// At the server's default pace the full sequence runs from submission to end, with one
		// grab and a notice naming the server's address.
		assertEquals("[submitted, grab 1, accepted, notice 127.0.0.1, audio connected, started, ended]", calls.toString());
		// The end model serialises with this order's number followed directly by a score of 5.
		assertTrue(JsonHelper.getInstance().toJson(endModel).contains("\"orderNo\":\"" + manager.getOrderId() + "\",\"score\":5"));
		// 0xffff0000 is opaque red in ARGB, the colour the second stroke must carry.
		assertEquals(0xffff0000, strokes.get(1).color);
		assertEquals(LiveManager.LiveStatus.LIVEING, manager.getStatus());
	}

	@Test
	public void studentCancelsWhileWaiting() {
		// With 60000 ms per step no teacher grabs the order, so the cancel arrives while it is
		// still waiting.
		server.stepMillis = 60000;
		start();
		waitFor(() -> calls.contains("submitted"));
		// Cancelling gives only an ended callback and leaves the status as CANCEL.
		manager.cancelOrder(2001, "back");
		waitFor(() -> calls.contains("ended"));
		assertEquals(LiveManager.LiveStatus.CANCEL, manager.getStatus());
		assertEquals("[submitted, ended]", calls.toString());
	}

	@Test
	public void studentEndsTheExplanation() throws Exception {
		// 1000 ms steps leave time to call endLive after the lesson has started.
		server.stepMillis = 1000;
		start();
		waitFor(() -> calls.contains("started"));
		manager.endLive(true, 2002, "exit");
		waitFor(() -> calls.contains("ended"));
		assertEquals(LiveManager.LiveStatus.END, manager.getStatus());
		assertTrue(JsonHelper.getInstance().toJson(endModel).contains("\"score\":5"));
	}

	@Test
	public void phoneCallPausesAndResumes() {
		server.stepMillis = 60000;
		start();
		waitFor(() -> calls.contains("submitted"));
		// Pausing while waiting moves the status to PAUSE, and resuming returns it to TC_WAIT.
		manager.pauseExplain();
		waitFor(() -> manager.getStatus() == LiveManager.LiveStatus.PAUSE);
		manager.resumeExplain();
		waitFor(() -> manager.getStatus() == LiveManager.LiveStatus.TC_WAIT);
	}

	@Test
	public void lostConnectionLogsInAgain() {
		server.stepMillis = 60000;
		start();
		waitFor(() -> calls.contains("submitted"));
		// Dropping connections while waiting must give reconnecting and then reconnected, carrying
		// the TC_WAIT state from before the drop.
		server.dropConnections();
		waitFor(() -> calls.contains("reconnected TC_WAIT"));
		assertEquals("[submitted, reconnecting, reconnected TC_WAIT]", calls.toString());
		assertEquals(LiveManager.LiveStatus.TC_WAIT, manager.getStatus());
	}

	@Test
	public void aLessonWhoseControlLinkDropsLogsInAgainAndStillEnds() {
		server.stepMillis = 500;
		start();
		waitFor(() -> calls.contains("started"));
		// Only the control links drop mid-lesson; the manager logs in again as LIVEING, and the
		// lesson still reaches its end.
		server.dropControlLinks();
		waitFor(() -> calls.contains("reconnected LIVEING"));
		waitFor(() -> calls.contains("ended"));
		assertEquals(LiveManager.LiveStatus.LIVEING, manager.getStatus());
	}

	@Test
	public void reconnectGivesUpAfterItsTime() throws Exception {
		server.stepMillis = 60000;
		start();
		waitFor(() -> calls.contains("submitted"));
		server.close();
		long until = System.currentTimeMillis() + 5000;
		// Polls for DISCONNECT for up to 5 seconds without idling the looper, and carries on even
		// if the time runs out.
		while (manager.getStatus() != LiveManager.LiveStatus.DISCONNECT && System.currentTimeMillis() < until) {
			Thread.sleep(5);
		}
		// Moving disconnectTime 30000 ms into the past lets the test reach reconnect failed
		// without waiting that long in real time.
		manager.disconnectTime -= 30000;
		waitFor(() -> calls.contains("reconnect failed"));
		assertEquals("[submitted, reconnecting, reconnect failed]", calls.toString());
	}

	@Test
	public void missingControlHostsReachTheScreen() throws Exception {
		// Both a null host list and an empty one must end with the same error text; the assertion
		// message names which input failed.
		for (String hosts : new String[] {"null", "[]"}) {
			calls.clear();
			saveHosts(hosts);
			start();
			waitFor(() -> !calls.isEmpty());
			assertEquals(hosts, "[error 控制服务器地址找不到]", calls.toString());
		}
	}

	private void saveHosts(String hosts) {
		// Wraps the hosts in a hosts field, parses it as LiveControlConfig, and saves it where the
		// manager reads its control servers.
		AppSettings.saveLiveControlConfig(JsonHelper.getInstance().fromJsonString("{\"hosts\":" + hosts + "}", LiveControlConfig.class));
	}

	/** As LiveViewSession.startLive starts an image question. */
	private void start() {
		// Each call creates a new manager and replaces the field, so tearDown destroys only the
		// latest one.
		manager = LiveManager.create(RuntimeEnvironment.getApplication(), new OrderInfo(0, "fid", "http://img/q.jpg", false, 600, 600, 3), "junjun");
		manager.setLiveCallback(new Recorder());
		// The RTC listener returns a handler that records each rectangle and returns 0.
		manager.setRtcListener(() -> rect -> {
			strokes.add(rect);
			return 0;
		});
	}

	private void waitFor(BooleanSupplier done) {
		// Fails after 10 seconds, naming the calls seen so far. Each pass idles the main looper so
		// posted callbacks run, then sleeps 5 ms so the server threads can move on.
		long until = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("waiting, got " + calls, System.currentTimeMillis() < until);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Records each LiveCallback as a fixed string, with a parameter added where one exists, so a
	 * whole run can be compared as one list.
	 */
	class Recorder implements LiveCallback {
		public void onLiveError(String message) { calls.add("error " + message); }
		public void onOrderSubmitted(String orderId) { calls.add("submitted"); }
		public void onLiveMessage(Message msg) { calls.add("popup"); }
		public void onTeacherAccepted() { calls.add("accepted"); }
		public void onGrabCountChanged(int grabCount) { calls.add("grab " + grabCount); }
		public void onLiveStarted() { calls.add("started"); }
		public void onLiveNotice(String text) { calls.add("notice " + text); }
		public void onTeacherLeft() { calls.add("teacher left"); }
		public void onTeacherReturned() { calls.add("teacher returned"); }
		public void onTeacherTimeout() { calls.add("teacher timeout"); }
		public void onLiveEnded(EndLiveModel model) { calls.add("ended"); endModel = model; }
		public void onReconnecting() { calls.add("reconnecting"); }
		public void onReconnectFailed() { calls.add("reconnect failed"); }
		public void onReconnected(LiveManager.LiveStatus lastStatus) { calls.add("reconnected " + lastStatus); }
		public void onAudioConnected() { calls.add("audio connected"); }
		public void onAudioDisconnected() { calls.add("audio disconnected"); }
		public void onAudioResumed() { calls.add("audio resumed"); }
	}
}
