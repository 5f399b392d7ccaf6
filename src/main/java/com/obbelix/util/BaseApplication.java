/*
 * Base Application that stores itself in a static field on creation, reachable through
 * getInstance. Only in the app's main process does it also keep a list of activities that screens
 * add and remove. The list backs the checks of whether all activities, or all but one, are
 * finishing. exitApp finishes every listed activity and then ends the process. Subclasses supply
 * isDebuggable.
 */
package com.obbelix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public abstract class BaseApplication extends Application {

	protected static BaseApplication instance = null;
	private ArrayList<Activity> activities;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// In any other process the list stays null, so the add, remove, check and exit methods are
		// for main-process use only.
		if (isMainProcess()) {
			activities = new ArrayList<Activity>();
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	protected boolean isMainProcess() {
		return getPackageName().equals(AppUtils.getProcessName(this));
	}

	/**
	 * 是否是调试模式
	 */
	public abstract boolean isDebuggable();

	/**
	 * return one of the shared preferences
	 *
	 * @param name preferences name
	 * @return sharedpreferences
	 */
	public SharedPreferences getPreferences(String name) {
		return getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * add Activity
	 *
	 * @param activity Activity
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * remove Activity
	 *
	 * @param activity Activity
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 判断所有activity是否都在被销毁
	 */

	public boolean isAllActivitiesFinished() {
		// An empty list counts as all finished and returns true.
		for (Activity aActivity : activities) {
			if (!aActivity.isFinishing()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断除当前activity外的activity是否都在被销毁
	 */

	public boolean isOtherActivitiesFinished(Activity currentActivity) {
		for (Activity aActivity : activities) {
			// Activities are compared by reference, so the current one is skipped even when it is
			// not finishing.
			if (aActivity != currentActivity && !aActivity.isFinishing()) {
				return false;
			}
		}
		return true;
	}

	public void exitApp() {
		for (Activity aActivity : activities) {
			if (!aActivity.isFinishing()) {
				aActivity.finish();
			}
		}
		// The list is cleared before System.exit. That call normally does not return, so
		// killProcess runs only if exit did not end the process.
		activities.clear();
		System.exit(0);
		Process.killProcess(Process.myPid());

	}
}
