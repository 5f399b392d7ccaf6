package com.obbelix.live.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.common.StoragePathHelper;
import com.obbelix.tutor.TestBackend;
import com.obbelix.util.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/**
	 * Captured when the test object is built, before the test swaps the default, so tearDown can
	 * put back the handler that was there before.
	 */
	private final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(systemHandler);
	}

	@Test
	public void aCrashIsWrittenPassedOnAndUploadedAtTheNextStart() throws Exception {
		BackendServer server = TestBackend.start();
		List<Throwable> passedOn = new ArrayList<>();
		// the system's handler, which ends the process, stands behind the app's
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		CrashHandler.init(BaseApplication.getInstance());

		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("题目图片解码失败");
		});
		// The exception goes uncaught on its own thread, so the default-handler chain runs just as
		// it would in a real crash.
		crashing.start();
		// join returns only after the thread has died and its uncaught handler has finished, so
		// the assertions below see the written file.
		crashing.join();
		assertEquals(1, passedOn.size());
		assertEquals(1, StoragePathHelper.getLogDir(BaseApplication.getInstance()).list().length);

		File received = new File(server.dataDir, "logs/crash");
		// Calling init again stands for the next start, which is when pending crash logs are sent.
		CrashHandler.init(BaseApplication.getInstance());
		// other tests of this sandbox may have sent crash logs of their own (type 3) to the same server
		final File[] log = new File[1];
		TestBackend.idleUntil(() -> {
			// listFiles returns null while the server has not yet created the directory, so that
			// case is treated as no files.
			for (File f : received.listFiles() == null ? new File[0] : received.listFiles()) {
				// Only type-1 logs are taken, matching the logType=1 line checked below.
				if (f.getName().startsWith("1&")) {
					log[0] = f;
				}
			}
			// The wait ends only when the upload has arrived and the local copy is gone, so both
			// halves of the hand-off are covered.
			return log[0] != null && StoragePathHelper.getLogDir(BaseApplication.getInstance()).list().length == 0;
		});
		String text = new String(Files.readAllBytes(log[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("logType=1\r\n"));
		assertTrue(text.contains("java.lang.IllegalStateException: 题目图片解码失败"));
	}
}
