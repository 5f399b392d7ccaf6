// Part of the backend stand-in (see BackendServer): accounts and sign-in. SMS codes are printed to the server's
// log, as no phone is here. Passwords arrive as the client hashes them (MD5 hex) and are compared as given.
package com.obbelix.backend;

import com.obbelix.backend.BackendServer.Account;
import com.obbelix.backend.BackendServer.Call;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

import static com.obbelix.backend.BackendServer.FAILED;
import static com.obbelix.backend.BackendServer.NO_SESSION;
import static com.obbelix.backend.BackendServer.fail;
import static com.obbelix.backend.BackendServer.map;
import static com.obbelix.backend.BackendServer.ok;

class AccountRoutes implements BackendServer.Routes {
	private Map<String, String> codes;
	private final SecureRandom random = new SecureRandom();

	@Override
	public void register(final BackendServer server) {
		codes = server.smsCodes;
		// phone registered? action 1: enter the password; 2: register with an SMS code
		server.on("501", call -> ok(map("action", server.account(call.param("phone")) != null ? "1" : "2")));
		// send the code (register or reset), send it again
		server.on("509", call -> ok(map("result", sendCode(call.param("phone")))));
		server.on("510", call -> {
			sendCode(call.param("phone"));
			return map("statusCode", BackendServer.OK, "msg", "验证码已发送");
		});
		// check the code before a new password is set
		server.on("511", call -> ok(map("result", codeMatches(call, false))));
		// sign in with the code; a new phone gets an account with a password of the server's
		server.on("502", call -> {
			if (!codeMatches(call, true)) {
				return fail(FAILED, "验证码错误");
			}
			Account a = server.account(call.param("phone"));
			if (a == null) {
				a = server.addAccount(call.param("phone"), md5(new BigInteger(64, random).toString(16)));
			}
			call.signIn(a);
			return ok(data(a));
		});
		// the user agreement that the sign-in screen links to: the page kept as files/agreement.html
		File agreement = new File(new File(server.dataDir, "files"), "agreement.html");
		if (!agreement.isFile()) {
			try {
				Files.write(agreement.toPath(), "<html><body><h3>用户协议</h3><p>使用本服务即表示同意本协议。</p></body></html>"
						.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		server.on("000002", call -> agreement);
		// sign in with the password
		server.on("503", call -> {
			Account a = server.account(call.param("phone"));
			if (a == null || !a.password.equals(call.param("password"))) {
				return fail(FAILED, "手机号或密码错误");
			}
			call.signIn(a);
			return ok(data(a));
		});
		// set the password with the code (new phone: register)
		server.on("504", call -> {
			if (!codeMatches(call, true)) {
				return fail(FAILED, "验证码错误");
			}
			Account a = server.account(call.param("phone"));
			if (a == null) {
				a = server.addAccount(call.param("phone"), call.param("password"));
			} else {
				a.password = call.param("password");
				server.saveAccounts();
			}
			call.signIn(a);
			return ok(data(a));
		});
		// change the password: the old one (as the client hashes it) must match
		server.on("505", call -> {
			Account a = call.account();
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			if (!a.password.equals(call.param("oldPassword"))) {
				return fail(FAILED, "原密码错误");
			}
			a.password = call.param("newPassword");
			server.saveAccounts();
			return ok(null);
		});
		// sign out
		BackendServer.Route signOut = call -> {
			call.signOut();
			return ok(null);
		};
		server.on("507", signOut);
		server.on("1000011", signOut);
		// profile: name, level, grade, school, and the avatar as the multipart "file"
		server.on("5003", call -> {
			Account a = call.account();
			if (a == null) {
				return fail(NO_SESSION, "请重新登录");
			}
			if (call.params.containsKey("name")) {
				a.name = call.param("name");
			}
			if (call.params.containsKey("level")) {
				a.level = Integer.parseInt(call.param("level"));
			}
			if (call.params.containsKey("grade")) {
				a.grade = Integer.parseInt(call.param("grade"));
			}
			if (call.params.containsKey("school")) {
				a.schoolId = Integer.parseInt(call.param("school"));
				a.schoolName = UserRoutes.schoolName(server, a.schoolId);
			}
			File avatar = call.files.get("file");
			if (avatar != null) {
				a.avatar = call.fileUrl(avatar);
			}
			server.saveAccounts();
			return ok(data(a));
		});
		// version check: the newest build is the one kept as release.apk (release.txt: version, name, upgrade type,
		// changelog, one a line), else the one the app runs
		server.on("5001", call -> {
			File apk = new File(new File(server.dataDir, "files"), "release.apk");
			File release = new File(server.dataDir, "release.txt");
			if (apk.isFile() && release.isFile()) {
				String[] r = new String(Files.readAllBytes(release.toPath()), "UTF-8").split("\n", 4);
				return ok(map("version", map("version", Integer.parseInt(r[0].trim()), "versionName", r[1].trim(),
						"changelog", r.length > 3 ? r[3] : "", "upgradeType", Integer.parseInt(r[2].trim()),
						"appUrl", call.fileUrl(apk), "checkSum", md5(Files.readAllBytes(apk.toPath())))));
			}
			return ok(map("version", map("version", Integer.parseInt(call.param("version")),
					"versionName", "", "changelog", "", "upgradeType", 0, "appUrl", "", "checkSum", "")));
		});
	}

	private boolean sendCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		BackendServer.log("SMS to " + phone + ": code " + code);
		return true;
	}

	private boolean codeMatches(Call call, boolean use) {
		String code = codes.get(call.param("phone"));
		boolean ok = code != null && code.equals(call.param("code"));
		if (ok && use) {
			codes.remove(call.param("phone"));
		}
		return ok;
	}

	/** The reply's data as RegistResponse.DataEntity reads it. */
	private static Map<String, Object> data(Account a) {
		return map("account", map("phone_no", a.phone),
				"userInfo", map("uid", a.uid, "name", a.name, "avatar", a.avatar, "grade", a.grade, "level", a.level),
				"school", map("id", a.schoolId, "name", a.schoolName),
				"userAddress", a.userAddress,
				"schoolSection", false,
				"password", a.password);
	}

	static String md5(String text) throws Exception {
		return md5(text.getBytes("UTF-8"));
	}

	static String md5(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
