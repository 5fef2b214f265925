package support;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.neusoft.app.util.DESedeUtil;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.login.GBZYForgetPwdWithCodeActivity;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.activity.login.GBZYRegisterActivity;
import com.neusoft.gbzyapp.activity.login.GBZYRegisterInfoActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.service.LocationService;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server of this JVM, time that passes on the main looper
 * while background work (HTTP, AsyncTask) runs on its own threads, screens and services opened
 * as the system opens them, and the device's GPS and accelerometer. Each test has an application
 * of its own, so that what the app keeps from an earlier one is made anew before it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final AtomicLong PHONES = new AtomicLong(13912000000L);

	/** The services the app started, one instance a class as the system keeps them. */
	protected final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/** The wall clock (which the app reads unshadowed) and the looper's clock when the test began. */
	private long wallStart;
	private long looperStart;
	private Sensor accelerometer;

	@Before
	public void aNewProcess() throws InterruptedException {
		notAcrossMidnight();
		wallStart = System.currentTimeMillis();
		looperStart = SystemClock.elapsedRealtime();
		// the location manager that LocationService keeps is the first application's
		ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
		// the record database that GBZYRecordDBManager keeps is the first application's
		GBZYApplication.getInstance().closeRecordDb();
		embeddedActivities();
		server();
	}

	/**
	 * The app and the stand-in server read the wall clock for "today", so a test that ran across
	 * midnight would see two days: one that would begin in the last minute of a day waits for the next.
	 */
	private static void notAcrossMidnight() throws InterruptedException {
		ZonedDateTime now = ZonedDateTime.now();
		long left = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay(now.getZone())).toMillis();
		if (left < 60_000) {
			Thread.sleep(left + 1000);
		}
	}

	/** Ends what the test opened, so that nothing of it (event subscribers, timers) reaches the next test. */
	@After
	public void endScreensAndServices() {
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

	/**
	 * Lets an ActivityGroup start its embedded activities (LocalActivityManager) on this host: SDK
	 * 35 asks the package manager, which the host lacks, whether each is an SDK-sandbox activity
	 * when that feature flag is on; it is turned off.
	 */
	private static void embeddedActivities() {
		try {
			Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
			f.setAccessible(true);
			if (!(f.get(null) instanceof FakeFeatureFlagsImpl)) {
				f.set(null, new FakeFeatureFlagsImpl((FeatureFlags) f.get(null)));
			}
			((FakeFeatureFlagsImpl) f.get(null)).setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static StandInServer server() {
		return StandInServer.shared();
	}

	/** Lets the given milliseconds pass on the main looper. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, letting background threads work; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like waitFor, for what the screen shows: lets frames pass, so that lists lay out their rows. */
	protected static void waitShown(BooleanSupplier condition) {
		waitFor(() -> {
			idle(20);
			return condition.getAsBoolean();
		});
	}

	/** The next activity the app started, whatever context started it, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next activity that the app starts. */
	protected static Intent awaitStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Waits for the next activity that the app starts and opens it. */
	protected static <T extends Activity> T next(Class<T> type) {
		Intent started = awaitStarted();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return open(started);
	}

	/** Opens what a screen started for a result, as started by that screen. */
	protected static <T extends Activity> T openFor(Activity caller, Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		shadowOf(c.get()).setCallingActivity(caller.getComponentName());
		return c.setup().get();
	}

	/** Opens the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens an activity as the system does, starting and binding the services it starts; ended after the test. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return controller(type, intent).get();
	}

	protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
		return controller(Robolectric.buildActivity(type, intent));
	}

	/** The same for a screen already built (its calling activity set, where it was started for a result). */
	protected <T extends Activity> ActivityController<T> controller(ActivityController<T> controller) {
		controller.create();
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

	/**
	 * Starts each service the app started (a second start reaches the running one), offers its
	 * binder to bindService, and stops what it stopped.
	 */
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

	/** The result that a finished activity set, handed to the activity that started it for a result. */
	protected static void returnTo(Activity parent, Intent started, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle(0);
	}

	/** An activity that the screen started for a result, answered by another app (camera, crop, gallery). */
	protected static void answer(Activity parent, Intent started, Intent data) {
		shadowOf(parent).receiveResult(started, Activity.RESULT_OK, data);
		idle(0);
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
		assertTrue(view.performClick());
		idle(0);
	}

	/** The text of the toast shown last. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void type(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The first view of a class in a tree, or null; with onScreen, the first that the screen shows. */
	protected static <T extends View> T find(View view, Class<T> type, boolean onScreen) {
		if (type.isInstance(view) && (!onScreen || view.isShown() && view.getGlobalVisibleRect(new Rect()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, onScreen);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible texts of a screen, each in brackets. */
	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	protected static String texts(View root) {
		StringBuilder all = new StringBuilder();
		collect(root, all);
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			all.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/** The app's preferences ("setting_share"). */
	protected static PreferencesUtil prefs() {
		return new PreferencesUtil(RuntimeEnvironment.getApplication(), "setting_share", Context.MODE_PRIVATE);
	}

	/** The record database of the user signed in (closeRecordDb after a change of user). */
	protected static GBZYRecordDBManager records() {
		return GBZYApplication.getInstance().initRecordDb();
	}

	/** Signs the user in as the login screen leaves it. */
	protected static void signIn(long userId, String nickName) {
		prefs().put("user_id", userId).put(PreferencesUtil.USERNAME, nickName).commit();
	}

	/** A phone number that no test has used in this JVM. */
	protected static String newPhone() {
		return String.valueOf(PHONES.incrementAndGet());
	}

	/** A new account on the stand-in server, signed up by SMS code as another phone would; its user id. */
	protected static long signUp(String phone, String nickName) {
		try {
			ConstValue urls = ConstValue.getInstances();
			String token = call(urls.REGISTER_CODE_URL + "appId=YOUR_APP_ID&accountNo="
					+ DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phone) + "&accountType=0&areaCode=86").getString("token");
			call(urls.CHECK_CODE_URL + "appId=YOUR_APP_ID&token=" + token + "&code=" + server().smsCode(phone));
			return call(urls.REGISTER_URL + "appId=YOUR_APP_ID&token=" + token + "&password="
					+ DESedeUtil.encryptMode("YOUR_DES_KEY", "secret1") + "&nickName=" + URLEncoder.encode(nickName, "UTF-8"))
					.getLong("userId");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers an account through the screens that the login screen's link starts; returns its id. */
	protected static long register(String phone, String nick, String pwd) {
		GBZYLoginActivity login = open(GBZYLoginActivity.class);
		tap(login, R.id.register_txt);
		GBZYRegisterActivity reg = next(GBZYRegisterActivity.class);
		type(reg, R.id.login_password, phone);
		tap(reg, R.id.btn_login);
		GBZYForgetPwdWithCodeActivity code = next(GBZYForgetPwdWithCodeActivity.class);
		type(code, R.id.login_password, server().smsCode(phone));
		tap(code, R.id.btn_login);
		GBZYRegisterInfoActivity info = next(GBZYRegisterInfoActivity.class);
		type(info, R.id.nickname, nick);
		type(info, R.id.password_1, pwd);
		type(info, R.id.password_2, pwd);
		tap(info, R.id.btn_login);
		next(GBZYLoginActivity.class);
		assertTrue(login.isFinishing() && reg.isFinishing() && code.isFinishing() && info.isFinishing());
		return GBZYApplication.getInstance().getUserId_2();
	}

	/** Logs in on the login screen; waits until the screen has closed. */
	protected static GBZYLoginActivity login(GBZYLoginActivity login, String phone, String pwd) {
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, pwd);
		tap(login, R.id.btn_login);
		waitFor(login::isFinishing);
		return login;
	}

	/** The body of a GET of a URL or of a path of the stand-in server ("/DEyes/..."); null when it answers 404. */
	protected static byte[] fetch(String pathOrUrl) {
		try {
			URL url = new URL(pathOrUrl.startsWith("/") ? server().address() + pathOrUrl : pathOrUrl);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			if (c.getResponseCode() == 404) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toByteArray();
			}
		} catch (Exception e) {
			throw new IllegalStateException(pathOrUrl, e);
		}
	}

	/** The same as text. */
	protected static String get(String pathOrUrl) {
		return new String(fetch(pathOrUrl), StandardCharsets.UTF_8);
	}

	/** The same as JSON. */
	protected static JSONObject call(String pathOrUrl) {
		try {
			return new JSONObject(get(pathOrUrl));
		} catch (Exception e) {
			throw new IllegalStateException(pathOrUrl, e);
		}
	}

	/** The device's location manager, its GPS on. */
	protected static LocationManager gps() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return locations;
	}

	/**
	 * Delivers a GPS fix, stamped with the time that has passed since the test began (the app reads
	 * the wall clock, which the looper does not move).
	 */
	protected Location locate(double lat, double lng) {
		return locate(lat, lng, null);
	}

	/** The same with the fix's extras (AMap's network location names the city in them). */
	protected Location locate(double lat, double lng, Bundle extras) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(5);
		fix.setExtras(extras);
		fix.setTime(wallStart + SystemClock.elapsedRealtime() - looperStart);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps()).simulateLocation(fix);
		idle(0);
		return fix;
	}

	/** The device's accelerometer, added to it on first use (before the app asks for it). */
	protected Sensor accelerometer() {
		if (accelerometer == null) {
			accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
					.addSensor(accelerometer);
		}
		return accelerometer;
	}

	/** Delivers steps through the accelerometer, one each half second (the detector reads the wall clock). */
	protected void steps(int count) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < 25; j++) {
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer(),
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
}
