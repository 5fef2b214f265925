package com.neusoft.gbzyapp.activity.run;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import support.AppTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the run tests: a device with GPS and an accelerometer, the services the app starts
 * (one instance a class, bound as the system binds them), fixes and steps.
 */
public abstract class RunTest extends AppTest {

	protected final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	protected SensorManager sensors;
	protected Sensor accelerometer;
	protected LocationManager locations;
	/** The wall clock (which the app reads unshadowed) and the looper's clock when the test began. */
	private long wallStart;
	private long looperStart;

	@Before
	public void device() {
		wallStart = System.currentTimeMillis();
		looperStart = SystemClock.elapsedRealtime();
		server();
		Context app = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		prefs().edit().putBoolean("isFirstRun", true).putLong("user_id", 42).commit();
		// the record database of user 42 in this test's files
		GBZYApplication.getInstance().closeRecordDb();
	}

	/** Ends what the test opened, so that nothing of it (event subscribers, timers) reaches the next test. */
	@After
	public void end() {
		Collections.reverse(screens);
		for (ActivityController<? extends Activity> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		services();
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting_share", Context.MODE_PRIVATE);
	}

	/** What the stand-in server answers to a GET of the path. */
	protected static String serverGet(String path) {
		try (java.io.InputStream in = new java.net.URL(server().address() + path).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens an activity as the system does, starting and binding the services it starts. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return controller(type, intent).get();
	}

	protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		screens.add(controller);
		services();
		controller.start().postCreate(null).resume().visible().topActivityResumed(true);
		idle(0);
		services();
		return controller;
	}

	/** Closes a screen (as the system does when it ends the app's process) and what it stops. */
	protected void close(ActivityController<? extends Activity> controller) {
		controller.pause().stop().destroy();
		services();
	}

	/** Starts what the app started (a second start reaches the running service) and stops what it stopped. */
	protected void services() {
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			ServiceController<? extends Service> running = services.get(name);
			if (running == null) {
				try {
					running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, running);
				IBinder binder = running.get().onBind(service);
				if (binder != null) {
					shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
							new Intent().setComponent(service.getComponent()), service.getComponent(), binder);
				}
			}
			running.withIntent(service).startCommand(0, 1);
		}
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			ServiceController<? extends Service> stopped = services.remove(service.getComponent().getClassName());
			if (stopped != null) {
				stopped.destroy();
			}
		}
	}

	/**
	 * Lets 4 s pass and delivers a GPS fix, stamped with the time that has passed since the test
	 * began (the app reads the wall clock, which the looper does not move).
	 */
	protected void fix(double lat, double lng) {
		idle(4000);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(5);
		fix.setTime(wallStart + SystemClock.elapsedRealtime() - looperStart);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(fix);
		idle(0);
	}

	/**
	 * The device's first fixes, before a run starts: the service takes them as its reference, so
	 * that every fix of the run after them is recorded.
	 */
	protected void gpsLock() {
		fix(39.9, 116.4);
		fix(39.90003, 116.4);
	}

	/** Delivers steps through the accelerometer, one each half second (the detector reads the wall clock). */
	protected void steps(int count) {
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < 25; j++) {
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
						new float[] {0, 0, j == 24 ? 15f : 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				idle(20);
			}
		}
	}

	/** Holds the run screen's lock bar until it unlocks. */
	protected static void unlock(Activity run) {
		View lock = ((ViewGroup) run.findViewById(R.id.view_run_uiconroller_lock)).getChildAt(0);
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(2600);
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(0);
	}
}
