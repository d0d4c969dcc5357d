/*
 * Tracks open activities in one static stack shared through the singleton; finishActivity and
 * killAllActivity only reach activities that were registered through addActivity.
 */
package com.pelrazo.mijia;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的Activity
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	public void killActivity(Activity activity) {
		finishActivity(activity);
	}

	public void killAllActivity() {
		// Pops newest-first until the stack is empty, so each tracked activity is finished once
		// and none stays tracked afterwards.
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
