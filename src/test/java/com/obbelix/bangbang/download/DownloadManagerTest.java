/*
 * Runs DownloadManager against local HTTP servers and follows it only through the local broadcasts
 * it sends. setUp serves a fixed payload from a JDK HttpServer on a free port and records every
 * ACTION_DOWNLOADING and ACTION_STOPED intent. awaitStop drives the main looper until a stop
 * intent shows up. The tests cover a complete download with progress, a wifi-only download that
 * stops with network type 2 and then reruns without the restriction, and a resumed download from a
 * raw socket server that ignores Range.
 */
package com.obbelix.bangbang.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * 10 * 1024 + 7 = 10247 bytes, so the last chunk read is a partial one for any power-of-two
	 * buffer.
	 */
	private final byte[] apk = new byte[10 * 1024 + 7];
	/**
	 * Every intent heard, in order. Tests clear it before a second download so that awaitStop does
	 * not find the earlier stop.
	 */
	private final List<Intent> broadcasts = new ArrayList<>();
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			// The cast wraps, so the bytes run through 0..255 repeatedly and a chunk written at
			// the wrong offset changes the content.
			apk[i] = (byte) i;
		}
		// Port 0 lets the system choose a free port; url reads the chosen one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOADING);
		filter.addAction(DownloadManager.ACTION_STOPED);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Intent awaitStop() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
		// queued broadcasts reach the receiver.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			for (Intent intent : broadcasts) {
				if (DownloadManager.ACTION_STOPED.equals(intent.getAction())) {
					return intent;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no end of download");
	}

	@Test
	public void downloadReportsProgressAndCompletes() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/app.apk");
		String taskId = DownloadManager.download(url, target.getPath(), false);

		Intent end = awaitStop();
		assertEquals("COMPLETED", end.getStringExtra("param_status"));
		assertEquals(0, end.getIntExtra("result", -1));
		assertEquals(taskId, end.getStringExtra("taskId"));
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		// The stop is the last intent, so the one before it is the final progress broadcast. It
		// must carry 100 under both percent and param_percent.
		Intent last = broadcasts.get(broadcasts.size() - 2);
		assertEquals(100, last.getIntExtra("percent", 0));
		assertEquals(100, last.getIntExtra("param_percent", 0));
		// More than three intents means at least two progress updates besides the 100% one and the
		// stop.
		assertTrue(broadcasts.size() > 3);
	}

	@Test
	public void wifiOnlyDownloadStopsOnMobileAndResumes() throws Exception {
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.apk").getPath();
		// Fixes the network type the sandbox reports, because the wifi-only download below depends
		// on it.
		assertEquals(2, DownloadManager.getNetworkType());
		DownloadManager.download(url, path, true);
		assertEquals("INTERRUPTED", awaitStop().getStringExtra("param_status"));

		broadcasts.clear();
		DownloadManager.download(url, path, false);
		assertEquals("COMPLETED", awaitStop().getStringExtra("param_status"));
	}

	@Test
	public void aResumedDownloadThatTheServerSendsWholeIsWrittenFromTheStart() throws Exception {
		// a server that ignores Range: the first reply breaks off half way, the second sends the whole file
		ServerSocket cut = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		// Answers exactly two connections, one for each download call below.
		new Thread(() -> {
			for (int reply = 0; reply < 2; reply++) {
				try (Socket s = cut.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads and discards the request headers up to the blank line, so any Range
					// header has no effect.
					while (!request.readLine().isEmpty()) {
					}
					OutputStream out = s.getOutputStream();
					// Always 200 with the full Content-Length, never a partial reply, even when
					// the client resumes.
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\n\r\n").getBytes());
					// The first reply sends 10247 / 2 = 5123 bytes of the promised 10247.
					out.write(apk, 0, reply == 0 ? apk.length / 2 : apk.length);
					out.flush();
					if (reply == 0) {
						Thread.sleep(500);
						// After a 500 ms pause that lets the client read the half, linger with
						// timeout 0 makes the close at the end of the try send a TCP reset, so the
						// client sees a broken connection rather than a normal end.
						s.setSoLinger(true, 0);
					}
				} catch (Exception e) {
					// Thrown on the server thread, so the test sees it only as a missing or wrong
					// stop intent.
					throw new IllegalStateException(e);
				}
			}
		}).start();
		String cutUrl = "http://127.0.0.1:" + cut.getLocalPort() + "/cut.apk";
		File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/cut.apk");
		DownloadManager.download(cutUrl, target.getPath(), false);
		// Leaves a partial file of up to 5123 bytes at target.
		assertEquals("DISCONNECTED", awaitStop().getStringExtra("param_status"));

		broadcasts.clear();
		DownloadManager.download(cutUrl, target.getPath(), false);
		assertEquals("COMPLETED", awaitStop().getStringExtra("param_status"));
		// Byte-for-byte equality means the full 200 reply replaced the partial file from offset 0
		// instead of being appended to it.
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		cut.close();
	}
}
