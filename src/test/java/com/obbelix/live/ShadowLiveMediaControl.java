/*
 * A Robolectric shadow of LiveMediaControl that replaces its native entry points with calls on a
 * MediaControlClient built around the real object. The method that returns true creates that
 * client, and every other method calls into it, so it must run first; until it does, the client
 * field is null and any other call throws NullPointerException. Several order methods share two
 * generic client calls, orderRequest and orderReport, and differ only in the fixed action string
 * they pass and in any trailing name/value pair. Each reply reaches the caller through the
 * ResponseCallback it passed in.
 */
package com.obbelix.live;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Where LiveMediaControl loads its native libraries, the program under Robolectric reaches the
 * media_control stand-in (stubs/com/obbelix/live/MediaControlClient): each native method is bound to it.
 */
@Implements(LiveMediaControl.class)
public class ShadowLiveMediaControl {
	/**
	 * Robolectric injects the LiveMediaControl being shadowed here, and it is handed to each
	 * client that is created.
	 */
	@RealObject
	LiveMediaControl real;
	/**
	 * Set only by the creating method below, so it is null until that method runs.
	 */
	MediaControlClient client;

	@Implementation
	protected boolean fun_60c803e04dbf4fb2af61ead86f0f748b() {
		// Each call builds a new client around the real object and replaces the field; returning
		// true reports success to the Java caller.
		client = new MediaControlClient(real);
		return true;
	}

	@Implementation
	protected void fun_d64124b306824e378791692ad81e9166() {
		client.close();
	}

	@Implementation
	protected void fun_01520ef1909c44018a707d82cd618eba(String account, int accountType, String imsign, String imsdkappid,
			int appid, String userName, String avatarUrl, int role, String languageType, String deviceInfo,
			LiveMediaControl.ResponseCallback callback) {
		// All ten login values and the callback are passed through unchanged, so any check on them
		// happens in the client.
		client.login(account, accountType, imsign, imsdkappid, appid, userName, avatarUrl, role, languageType, deviceInfo, callback);
	}

	@Implementation
	protected void fun_0fa1870a72e241cca3606c5a3d25bb87(LiveMediaControl.ResponseCallback callback) {
		client.relogin(callback);
	}

	@Implementation
	protected void fun_c1ef50183a584d56ab38a265240782d5(int accountType, LiveMediaControl.ResponseCallback callback) {
		client.logout(accountType, callback);
	}

	@Implementation
	protected void fun_2e67d41977784e0197593a0f38cab444(int src, String imgUrl, String subject, boolean isFares,
			LiveMediaControl.ResponseCallback callback) {
		// The two methods share one native name, and Java picks between them by parameter list:
		// this one (image URL and subject) goes to submitImage, while the one below (aid) goes to
		// submitText.
		client.submitImage(src, imgUrl, subject, isFares, callback);
	}

	@Implementation
	protected void fun_2e67d41977784e0197593a0f38cab444(int src, String aid, boolean isFares, LiveMediaControl.ResponseCallback callback) {
		client.submitText(src, aid, isFares, callback);
	}

	@Implementation
	protected void fun_a86634260a524028af2359d7fb2aaf8b(String number, int tcId, LiveMediaControl.ResponseCallback callback) {
		client.voiceChannel(number, tcId, callback);
	}

	@Implementation
	protected void fun_007d24acbc4a4a13a37df0d3e79245b2(String imgUrl, String number, LiveMediaControl.ResponseCallback callback) {
		// orderRequest takes an action name, the number and the callback, then optional name/value
		// pairs; here there is one pair, imgUrl.
		client.orderRequest("addImage", number, callback, "imgUrl", imgUrl);
	}

	@Implementation
	protected void fun_f8e0a8a9feae4ae09e28d4997e85da31(String number, int type, String timestamp, LiveMediaControl.ResponseCallback callback) {
		// orderReport also carries a type and a timestamp; cancel and end differ only in their
		// action string.
		client.orderReport("cancel", number, type, timestamp, callback);
	}

	@Implementation
	protected void fun_e4e333615d934654bba8a0d06e579832(String number, int type, String timestamp, LiveMediaControl.ResponseCallback callback) {
		client.orderReport("end", number, type, timestamp, callback);
	}

	@Implementation
	protected void fun_4aa5106918a9454e826ea1d597107112(String number, LiveMediaControl.ResponseCallback callback) {
		// No trailing pairs, so the client gets only the action and the number.
		client.orderRequest("suspend", number, callback);
	}

	@Implementation
	protected void fun_3a48204a04ab4c3aac6d3adddb920864(String number, LiveMediaControl.ResponseCallback callback) {
		client.orderRequest("recover", number, callback);
	}

	@Implementation
	protected void fun_a21d6959bc1e4837846d04fc67fae541(String number, String filename, LiveMediaControl.ResponseCallback callback) {
		client.orderRequest("yixin", number, callback, "filename", filename);
	}

	@Implementation
	protected void fun_a21d69594fc67fae541bc1e4837846d0(String number, int userState, String timestamp, LiveMediaControl.ResponseCallback callback) {
		// userState fills the same slot that cancel and end use for their type.
		client.orderReport("enterRoom", number, userState, timestamp, callback);
	}
}
