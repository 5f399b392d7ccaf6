package com.obbelix.tutor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.au.calnovan.c;
import com.obbelix.backend.BackendServer;
import com.obbelix.tutor.ui.activity.MainActivity;
import com.obbelix.tutor.ui.activity.login.LoginAndRegistAcitivity;
import com.obbelix.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start with Robolectric as its host (README: "Start"): the manifest's Application, then its
 * launcher activity, or the activity named by -Dscreen with the string extras of -Dextras (k=v,k=v).
 * Saves what the screen shows to target/screen.png and prints the screen's text. With no -Dscreen it follows
 * the start: the cover, the login screen (signed in on the backend stand-in with -Dphone/-Dpassword), the
 * main screen, saved as target/screen-1.png, -2, -3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer backend = new BackendServer(new File("target/backend"));
		System.setProperty(c.BACKEND, backend.start(0));
		System.out.println("Application: " + app.getClass().getName());
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String screen = System.getProperty("screen", "");
		if (screen.isEmpty()) {
			intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
			if (launchers.isEmpty()) {
				System.out.println("The manifest names no launcher activity yet.");
				return;
			}
			screen = launchers.get(0).activityInfo.name;
		}
		for (String pair : System.getProperty("extras", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		boolean start = System.getProperty("screen", "").isEmpty();
		intent.setClassName(app, screen);
		// the start's path: cover, login (signed in on the stand-in), main screen; each saved as screen-N.png
		for (int n = 1; intent != null; n++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// a second for the backend's replies to arrive
			for (int i = 0; i < 20; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			ShadowLooper.idleMainLooper();
			save(activity, start ? "target/screen-" + n + ".png" : "target/screen.png");
			intent = null;
			if (start && !(activity instanceof MainActivity)) {
				if (activity instanceof LoginAndRegistAcitivity) {
					signIn(backend, activity);
				} else {
					ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
				}
				intent = waitForNext(activity);
			}
		}
	}

	/** Signs in with -Dphone and -Dpassword (an account the stand-in makes if it has none), as a user types. */
	private static void signIn(BackendServer backend, Activity login) throws Exception {
		String phone = System.getProperty("phone", "13800000000");
		String password = System.getProperty("password", "123456");
		if (backend.account(phone) == null) {
			backend.addAccount(phone, StringUtils.md5(password));
		}
		System.out.println("Signing in as " + phone);
		((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
		login.findViewById(R.id.lgnv_login_gonext).performClick();
		View passwordLayout = login.findViewById(R.id.rl_login_password);
		for (int i = 0; i < 200 && passwordLayout.getVisibility() != View.VISIBLE; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
		login.findViewById(R.id.lgnv_login_gonext).performClick();
	}

	/** The activity this one starts next, within 10 s. */
	private static Intent waitForNext(Activity activity) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(name);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
		printText(root);
	}

	private static void printText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printText(group.getChildAt(i));
			}
		}
	}
}
