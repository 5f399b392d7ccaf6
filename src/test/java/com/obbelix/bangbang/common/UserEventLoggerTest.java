/*
 * Checks UserEventLogger against the test backend. Events are recorded and submitted, and the test
 * polls until the server holds one upload and no local .log file is left. Only then does it read
 * what arrived. The second test covers the crash path: flush(true) writes the pending events, a
 * fresh init starts a new log, and submitLogs must still bring both messages to the server.
 */
package com.obbelix.bangbang.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbelix.backend.BackendServer;
import com.obbelix.tutor.TestBackend;
import com.obbelix.util.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserEventLoggerTest {

	@Test
	public void recordedEventsAreWrittenAndUploaded() throws Exception {
		BackendServer server = TestBackend.start();
		File received = new File(server.dataDir, "logs/events");
		for (int i = 1; i <= 5; i++) {
			// Event ids "191" to "195".
			UserEventLogger.recordMessage("19" + i);
		}
		ObbelixUserEvent refund = new ObbelixUserEvent("1313");
		refund.addArg("event_arg1", "2");
		UserEventLogger.recordEvent(refund);
		UserEventLogger.submitLogs();

		// One received file together with an empty local log directory means the upload finished
		// and the sent log was removed. Reading earlier could find nothing.
		TestBackend.idleUntil(() -> received.list() != null && received.list().length == 1
				&& StoragePathHelper.getLogDirectory(BaseApplication.getInstance()).list((d, n) -> n.endsWith(".log")).length == 0);
		String text = new String(Files.readAllBytes(received.listFiles()[0].toPath()), StandardCharsets.UTF_8);
		for (int i = 1; i <= 5; i++) {
			assertTrue(text, text.contains("\"event_id\":\"19" + i + "\""));
		}
		assertTrue(text.contains("\"event_id\":\"1313\""));
		assertTrue(text.contains("\"event_arg1\":\"2\""));
		assertTrue(text.contains("\"line_type\":\"common_args\""));
		// The six events and the common_args line make the seven lines, so no event may be lost,
		// repeated or split.
		assertEquals(7, text.trim().split("\n").length);
	}

	@Test
	public void eventsFlushedAtACrashAreUploadedAtTheNextStart() throws Exception {
		BackendServer server = TestBackend.start();
		File received = new File(server.dataDir, "logs/events");
		UserEventLogger.recordMessage("before-crash-1");
		UserEventLogger.recordMessage("before-crash-2");
		// the crash path writes the events without the IV line; the next start opens a new log and uploads both
		UserEventLogger.flush(true);
		UserEventLogger.init(BaseApplication.getInstance());
		UserEventLogger.submitLogs();

		// Polls over the text of all received files, since the two events may arrive in separate
		// uploads.
		TestBackend.idleUntil(() -> kept(received).contains("\"event_id\":\"before-crash-1\"") && kept(received).contains("\"event_id\":\"before-crash-2\""));
	}

	/**
	 * Concatenates every file received so far. The result is empty while the directory does not
	 * exist yet, because listFiles then returns null.
	 */
	private static String kept(File received) {
		StringBuilder text = new StringBuilder();
		try {
			for (File log : received.listFiles() == null ? new File[0] : received.listFiles()) {
				text.append(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return text.toString();
	}
}
