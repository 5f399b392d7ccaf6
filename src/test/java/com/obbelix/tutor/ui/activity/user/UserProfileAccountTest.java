/*
 * Runs the profile screen's account rows end to end under Robolectric: avatar capture and crop,
 * the invite page, the version check with download, and logout. Each test builds
 * UserProfileActivity, clicks a row or a dialog button, and then waits with TestBackend.idleUntil
 * until the server's account record or UserSession has changed. The server, phone and signed-in
 * account are static fields of UserProfileActivityTest, filled by running its signIn before every
 * test here. Started screens are taken from the shadow's queue of started intents through the
 * started helper.
 */
package com.obbelix.tutor.ui.activity.user;

import static com.obbelix.tutor.ui.activity.user.UserProfileActivityTest.open;
import static com.obbelix.tutor.ui.activity.user.UserProfileActivityTest.phone;
import static com.obbelix.tutor.ui.activity.user.UserProfileActivityTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.camera.Pictures;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.ui.activity.camera.CropPictureActivity;
import com.obbelix.tutor.ui.activity.login.LoginAndRegistAcitivity;
import com.obbelix.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The profile's avatar, invite page, version check and logout, run from their rows against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileAccountTest {
	/**
	 * Ids of the two buttons in the app's two-button dialogs. RIGHT confirms an update or a plain
	 * logout. LEFT submits the password typed at logout.
	 */
	private static final int LEFT = R.id.skin_dialog_left_btn;
	private static final int RIGHT = R.id.skin_dialog_right_btn;

	@Before
	public void signIn() throws Exception {
		// Runs the setup on a throwaway instance because its results live in static fields
		// (server, phone) that the static imports here read.
		new UserProfileActivityTest().signIn();
	}

	@After
	public void dropRelease() {
		// Only the update test writes these files. Deleting them after each test keeps a later
		// version check from finding release 99, and File.delete just returns false when a file is
		// absent.
		new File(server.dataDir, "release.txt").delete();
		new File(server.dataDir, "files/release.apk").delete();
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndShownBack() throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_item_avatar_layout).performClick();
		// Picks the chooser's first item, which is expected to start a camera capture intent.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = started(profile, MediaStore.ACTION_IMAGE_CAPTURE);
		// the camera writes its picture where it was asked to and hands back no data
		Pictures.writeJpeg(Pictures.sharp(400, 300), ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The result carries null data, so the profile has to read the picture from the output
		// path it passed to the camera.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

		// A null action takes the next started intent that names a component, which here must be
		// the crop screen.
		Intent crop = started(profile, null);
		assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
		CropPictureActivity cropper = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
		View cropView = cropper.findViewById(R.id.crop_layer);
		// Maps picture pixels to view pixels, taking the 400x300 picture as fitted centred at the
		// smaller ratio. For an 800x800 view, scale is min(2, 2.67) = 2, left is 0 and top is 100,
		// so the drag from (300, 250) to (700, 550) covers picture pixels 100..300 by 75..225, a
		// 200x150 box.
		float scale = Math.min(cropView.getWidth() / 400f, cropView.getHeight() / 300f);
		float left = (cropView.getWidth() - 400 * scale) / 2;
		float top = (cropView.getHeight() - 300 * scale) / 2;
		Pictures.drag(cropView, left + 100 * scale, top + 75 * scale, left + 300 * scale, top + 225 * scale);
		cropper.findViewById(R.id.crop_confirm).performClick();
		// Passes the crop screen's own result code and intent back to the profile, as the system
		// would once it finishes.
		shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// the cropped picture shows at once
		assertEquals(200, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.userInfo_item_header_img))
				.getDrawable()).getBitmap().getWidth(), 1);

		// The upload completes off the main thread, so the test waits for a non-blank avatar in
		// the saved user info and then compares it with the URL the server recorded.
		TestBackend.idleUntil(() -> StringUtils.isNotBlank(UserSession.getRegistResponse().getUserInfo().getAvatar()));
		String avatar = server.account(phone).avatar;
		assertTrue(avatar.startsWith(server.base() + "files/"));
		assertEquals(avatar, UserSession.getRegistResponse().getUserInfo().getAvatar());

		// the profile opened again loads the avatar from the server
		UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		ImageView shown = (ImageView) again.findViewById(R.id.userInfo_item_header_img);
		// The new screen fetches the avatar by URL, so the test waits for a 200-pixel-wide bitmap.
		// A height of 150 within 1 pixel then confirms that the 4:3 crop survived the round trip.
		TestBackend.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 200);
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		assertEquals(150, bitmap.getHeight(), 1);
	}

	@Test
	public void invitePageOfTheServerIsLoaded() throws Exception {
		InviteActivity invite = open(R.id.skin_userInfo_item_invite_layout, InviteActivity.class);
		WebView web = (WebView) invite.findViewById(R.id.comm_webview);
		// The URL is loaded asynchronously, so the test waits for any loaded URL before comparing
		// it.
		TestBackend.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

		// The invite page is per account, at files/invite-<uid>.html under the server base.
		assertEquals(server.base() + "files/invite-" + server.account(phone).uid + ".html", shadowOf(web).getLastLoadedUrl());
		// a link of the app's own opens its screen instead of a page
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tifenkuai://fudao?view=notice"));
		// When shouldOverrideUrlLoading returns true, the WebView does not load the link. The
		// screen started in its place is then read through the started helper.
		assertEquals(com.obbelix.tutor.ui.activity.message.MessageMainActivity.class.getName(),
				started(invite, null).getComponent().getClassName());
	}

	@Test
	public void newerVersionIsDownloadedAndItsInstallStarted() throws Exception {
		// Makes the sandbox report mounted external storage and a connected Wi-Fi network before
		// the check runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A 200000-byte package of zeros, matched later by the length of the downloaded file.
		Files.write(new File(server.dataDir, "files/release.apk").toPath(), new byte[200000]);
		// Its first line, 99, is the value profile.newVersion must reach once the check's reply is
		// handled.
		Files.write(new File(server.dataDir, "release.txt").toPath(), "99\n2.0\n1\n新版本".getBytes("UTF-8"));
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_item_update_layout).performClick();
		TestBackend.idleUntil(() -> profile.newVersion == 99);
		// Runs main-thread work queued up to one second ahead, so that the dialog is showing
		// before its button is fetched.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// update now
		ShadowDialog.getLatestDialog().findViewById(RIGHT).performClick();
		TestBackend.idleUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
		Intent install = started(profile, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must hold all 200000 bytes, and its name must carry the version 99.
		assertEquals(200000, new File(install.getData().getPath()).length());
		assertTrue(install.getData().getPath().endsWith("Junjun99.apk"));
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToSignIn() throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_buttom_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(RIGHT).performClick();
		// Logout finishes the profile once the request returns, so finishing is the signal to
		// check the results.
		TestBackend.idleUntil(profile::isFinishing);

		assertEquals(LoginAndRegistAcitivity.class.getName(), started(profile, null).getComponent().getClassName());
		// The cookies are cleared, so the session no longer carries the sign-in.
		assertEquals(null, UserSession.getCookies());
	}

	@Test
	public void passwordSetAtLogoutIsTheOneSignInSends() throws Exception {
		// signed in with an SMS code: the password is still the server's
		PrefUtils.putBooleanPref("user_prefs", "user_login_password_is_obbelix", true);
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_buttom_btn).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.skin_logout_edittext)).setText("abc12345");
		// LEFT sends the typed password with the logout. The server then stores its md5, as
		// StringUtils.md5 computes it.
		ShadowDialog.getLatestDialog().findViewById(LEFT).performClick();
		TestBackend.idleUntil(profile::isFinishing);

		assertEquals(StringUtils.md5("abc12345"), server.account(phone).password);
		assertEquals(LoginAndRegistAcitivity.class.getName(), started(profile, null).getComponent().getClassName());
	}

	/** The first started screen with the action (null: with a component), among those the sandbox started. */
	static Intent started(Activity from, String action) {
		// Each getNextStartedActivity call removes the intent it returns, so intents that don't
		// match are dropped for later calls. An empty queue fails with the action that was asked
		// for.
		while (true) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next == null) {
				throw new AssertionError("not started: " + action);
			}
			// With a null action, any intent naming a component matches. Otherwise equals is
			// called on the non-null action, so an intent without an action never matches.
			if (action == null ? next.getComponent() != null : action.equals(next.getAction())) {
				return next;
			}
		}
	}
}
