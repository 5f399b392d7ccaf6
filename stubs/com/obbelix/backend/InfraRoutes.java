// Part of the backend stand-in (see BackendServer): the log uploads. User event logs (1008) are read back with
// the key the app writes them with, and crash and live session logs (3000015) are decoded record by record; each
// is kept as text under logs/events and logs/crash.
package com.obbelix.backend;

import com.obbelix.backend.BackendServer.Call;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.obbelix.backend.BackendServer.ok;

class InfraRoutes implements BackendServer.Routes {
	private static final String EVENT_KEY = "11111111111111111111111111111111";
	private static final String RECORD_SPLIT = "================log<>split====================";

	@Override
	public void register(final BackendServer server) {
		// user events: one encrypted line each; the last line starts with the IV, then the common args. A log flushed
		// at a crash has no such line: its IV is the one the app makes from the device id.
		server.on("1008", call -> {
			String[] lines = upload(call).trim().split("\n");
			String last = lines[lines.length - 1];
			byte[] iv;
			if (Base64.getDecoder().decode(last.trim()).length % 16 == 0) {
				iv = Base64.getEncoder().encodeToString(call.param("deviceId").getBytes(StandardCharsets.UTF_8))
						.substring(0, 16).getBytes(StandardCharsets.UTF_8);
			} else {
				iv = last.substring(0, 16).getBytes(StandardCharsets.UTF_8);
				lines[lines.length - 1] = last.substring(16);
			}
			StringBuilder text = new StringBuilder();
			for (String line : lines) {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EVENT_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
						new IvParameterSpec(iv));
				text.append(new String(cipher.doFinal(Base64.getDecoder().decode(line.trim())), StandardCharsets.UTF_8)).append('\n');
			}
			keep(server, "events", call.files.get("file").getName(), text);
			return ok(null);
		});
		// crash and session logs: Base64 records between split lines, the header first
		server.on("3000015", call -> {
			StringBuilder text = new StringBuilder();
			for (String record : upload(call).split(RECORD_SPLIT)) {
				if (record.trim().length() > 0) {
					text.append(new String(Base64.getMimeDecoder().decode(record.trim()), StandardCharsets.UTF_8)).append('\n');
				}
			}
			keep(server, "crash", call.param("logType") + "&" + call.param("uid") + "&" + call.param("key") + ".log", text);
			return ok(null);
		});
	}

	private static String upload(Call call) throws IOException {
		File file = call.files.get("file");
		if (file == null) {
			throw new IOException("no file");
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void keep(BackendServer server, String kind, String name, CharSequence text) throws IOException {
		File dir = new File(server.dataDir, "logs/" + kind);
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		BackendServer.log("kept " + kind + " log " + name);
	}
}
