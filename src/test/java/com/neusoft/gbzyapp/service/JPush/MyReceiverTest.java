package com.neusoft.gbzyapp.service.JPush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.app.util.DESedeUtil;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.service.LocationService;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.activity.welcome.WelcomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyReceiverTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		server();
		// LocationService keeps the location manager of the first application that asked; each
		// test has its own application.
		java.lang.reflect.Field instance = LocationService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GBZYApplication.getInstance().closeRecordDb();
	}

	private static JSONObject get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Signs a phone up on the server as the register screens do; returns the new user id. */
	private static long register(String phone) throws Exception {
		ConstValue urls = ConstValue.getInstances();
		String token = get(urls.REGISTER_CODE_URL + "appId=YOUR_APP_ID&accountNo="
				+ DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phone) + "&accountType=0&areaCode=86").getString("token");
		get(urls.CHECK_CODE_URL + "appId=YOUR_APP_ID&token=" + token + "&code=" + server().smsCode(phone));
		return get(urls.REGISTER_URL + "appId=YOUR_APP_ID&token=" + token + "&password="
				+ DESedeUtil.encryptMode("YOUR_DES_KEY", "secret1") + "&nickName=walker").getLong("userId");
	}

	private static void push(String action) {
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
		intent.putExtra(JPushInterface.EXTRA_ALERT, "");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle(0);
	}

	private static void deviceIsAt(double lat, double lng) {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf(locations).simulateLocation(fix);
		idle(0);
	}

	@Test
	public void aSilentPushUploadsTodaysStepsWithTheStepServiceCount() throws Exception {
		long user = register("13900009009");
		GBZYApplication.getInstance().getPreferences().put("user_id", user).put("recordstepservice_step", 50).commit();
		GBZYApplication.getInstance().closeRecordDb();
		long today = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		RecordEntity walk = new RecordEntity();
		walk.setType(3);
		walk.setStep(500);
		walk.setDate(today);
		GBZYApplication.getInstance().initRecordDb().insertRecord(walk);

		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		deviceIsAt(41.8, 123.43);
		String rank = ConstValue.getInstances().HTTP_GETUSEESTEPSRANKBYDAY_URL + "&userId=" + user + "&sp=0&pages=10";
		waitFor(() -> {
			try {
				return get(rank).getInt("size") > 0;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JSONObject mine = get(rank).getJSONArray("list").getJSONObject(0);
		assertEquals(user, mine.getLong("userId"));
		assertEquals(550, mine.getInt("stepCount"));
	}

	@Test
	public void anOpenedNotificationStartsTheAppUnlessItIsInFront() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "Home");
		launcher.baseActivity = launcher.topActivity;
		shadowOf(am).setTasks(Collections.singletonList(launcher));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent welcome = nextStarted();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(welcome.hasExtra("app_running"));

		ActivityManager.RunningTaskInfo app = new ActivityManager.RunningTaskInfo();
		app.topActivity = new ComponentName("com.neusoft.smxk.app", "x");
		app.baseActivity = app.topActivity;
		shadowOf(am).setTasks(Collections.singletonList(app));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		assertNull(nextStarted());
	}
}
