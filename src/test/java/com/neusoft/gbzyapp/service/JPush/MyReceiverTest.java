/*
 * Drives the push receiver by sending JPush broadcasts through the application and checking what
 * follows. A received notification should upload today's steps: the test seeds a stored walk and a
 * live step count and then reads the server's daily ranking. An opened notification should start
 * the welcome screen in a new task, unless the app's own package is the top task. Each test sets
 * up its own running tasks through the activity manager's shadow before it pushes.
 */
package com.neusoft.gbzyapp.service.JPush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.activity.welcome.WelcomeActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyReceiverTest extends AppTest {

	/**
	 * Sends one JPush broadcast with a notification id and an empty alert. It then runs the main
	 * looper once so the receiver has handled it before the caller checks anything.
	 */
	private static void push(String action) {
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
		intent.putExtra(JPushInterface.EXTRA_ALERT, "");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle(0);
	}

	@Test
	public void aSilentPushUploadsTodaysStepsWithTheStepServiceCount() throws Exception {
		long user = signUp(newPhone(), "walker");
		// The user id makes the upload name this user; 50 is the count the step service has not
		// yet stored.
		GBZYApplication.getInstance().getPreferences().put("user_id", user).put("recordstepservice_step", 50).commit();
		// Closed while the user id changes, so that the next initRecordDb call reopens it with the
		// new id in place.
		GBZYApplication.getInstance().closeRecordDb();
		long today = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		RecordEntity walk = new RecordEntity();
		walk.setType(3);
		walk.setStep(500);
		walk.setDate(today);
		GBZYApplication.getInstance().initRecordDb().insertRecord(walk);

		// A received notification is the silent push that starts the upload.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// Supplies the position the upload waits for.
		locate(41.8, 123.43);
		String rank = ConstValue.getInstances().HTTP_GETUSEESTEPSRANKBYDAY_URL + "&userId=" + user + "&sp=0&pages=10";
		// the ranking lists the asking user first once the user has steps today
		JSONObject[] mine = new JSONObject[1];
		// Polls the ranking until its first row is this user, which happens only once the upload
		// has reached the server.
		waitFor(() -> (mine[0] = call(rank).optJSONArray("list").optJSONObject(0)) != null
				&& mine[0].optLong("userId") == user);
		// 500 from the stored walk plus 50 from the step service count gives 550.
		assertEquals(550, mine[0].getInt("stepCount"));
	}

	@Test
	public void anOpenedNotificationStartsTheAppUnlessItIsInFront() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// A single task with the launcher on top means the app is not in front.
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "Home");
		launcher.baseActivity = launcher.topActivity;
		shadowOf(am).setTasks(Collections.singletonList(launcher));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent welcome = nextStarted();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// A receiver is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(welcome.hasExtra("app_running"));

		ActivityManager.RunningTaskInfo app = new ActivityManager.RunningTaskInfo();
		// A top task in the app's own package means it is in front, so nothing should be started.
		app.topActivity = new ComponentName("com.neusoft.smxk.app", "x");
		app.baseActivity = app.topActivity;
		shadowOf(am).setTasks(Collections.singletonList(app));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		assertNull(nextStarted());
	}

	@Test
	public void anOpenedNotificationStartsTheAppWhenNoTaskIsLeft() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// With no tasks at all the app must also be started.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent welcome = nextStarted();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertFalse(welcome.hasExtra("app_running"));
	}
}
