package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the manifest's launcher under Robolectric against the stand-in server, lets time
 * pass, follows each activity and service the app starts, and prints each screen (its activity and
 * visible texts) with a PNG under target/screens/. Actions, separated by ';', come from -Dactions:
 * tap:ID, type:ID=TEXT, back, wait:SECONDS, fix:LAT,LNG, steps:N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int shot;
	private final long wallStart = System.currentTimeMillis();
	private final long looperStart = android.os.SystemClock.elapsedRealtime();

	@Test
	public void start() throws Exception {
		stubserver.StandInServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShadowAlarmManager.setAutoSchedule(true);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		pass(3);
		for (String action : System.getProperty("actions", "").split(";")) {
			action = action.trim();
			if (action.isEmpty()) {
				continue;
			}
			System.out.println("> " + action);
			String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
			Activity top = top();
			if (action.startsWith("tap:")) {
				find(top, arg).performClick();
			} else if (action.startsWith("type:")) {
				String[] idText = arg.split("=", 2);
				((TextView) find(top, idText[0])).setText(idText[1]);
			} else if (action.equals("back")) {
				top.onBackPressed();
			} else if (action.startsWith("wait:")) {
				pass(Integer.parseInt(arg));
				show();
				continue;
			} else if (action.startsWith("fix:")) {
				String[] latLng = arg.split(",");
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(Double.parseDouble(latLng[0]));
				fix.setLongitude(Double.parseDouble(latLng[1]));
				fix.setAccuracy(5);
				// stamped with the time the host has let pass (the app reads the wall clock, which the looper does not move)
				fix.setTime(wallStart + android.os.SystemClock.elapsedRealtime() - looperStart);
				fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
				shadowOf(locations).simulateLocation(fix);
			} else if (action.startsWith("steps:")) {
				for (int i = 0; i < Integer.parseInt(arg); i++) {
					for (int j = 0; j < 25; j++) {
						shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, j == 24 ? 15f : 9.8f}).setTimestamp(System.nanoTime()).build());
						// the app's step detector reads the wall clock, which the looper does not move
						Thread.sleep(20);
						advance(20);
					}
				}
			} else {
				throw new IllegalArgumentException("unknown action " + action);
			}
			pass(1);
			show();
		}
	}

	private Activity top() {
		return stack.peek().get();
	}

	private View find(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = activity.findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
		}
		return view;
	}

	private void open(Intent intent) throws Exception {
		ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			// an open screen of that class comes to the front and gets the intent
			for (ActivityController<? extends Activity> open : stack) {
				if (open.get().getClass() == type && !open.get().isFinishing()) {
					stack.remove(open);
					stack.push(open.newIntent(intent));
					show();
					return;
				}
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		services();
		stack.push(controller.start().postCreate(null).resume().visible().topActivityResumed(true));
		show();
	}

	/**
	 * Lets the given seconds pass in steps, starting what the app starts and showing each new screen.
	 * The app reads the wall clock (the step service, the update check), so they pass in real time.
	 */
	private void pass(int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			advance(100);
			follow();
		}
	}

	private void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void follow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		services();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.resolveActivity(app.getPackageManager()) != null) {
				open(next);
			}
		}
		boolean closed = false;
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			if (!stack.isEmpty()) {
				try {
					shadowOf(stack.peek().get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
				} catch (RuntimeException notForResult) {
					// it was not started for a result
				}
			}
			done.pause().stop().destroy();
			closed = true;
		}
		if (stack.isEmpty()) {
			throw new IllegalStateException("the app closed its last screen");
		}
		if (closed) {
			stack.peek().restart().resume();
			show();
		}
	}

	/**
	 * Starts each service the app started (one instance a class, as the system keeps it, so a second
	 * start reaches the running one), offers its binder to bindService, and stops what it stopped.
	 */
	private void services() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			ServiceController<? extends Service> running = services.get(name);
			if (running == null) {
				System.out.println("service " + name);
				running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
				services.put(name, running);
				IBinder binder = running.get().onBind(service);
				if (binder != null) {
					shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service.getComponent()), service.getComponent(), binder);
				}
			}
			running.withIntent(service).startCommand(0, 1);
		}
		while ((service = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> stopped = services.remove(service.getComponent().getClassName());
			if (stopped != null) {
				stopped.destroy();
			}
		}
	}

	private void show() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Activity activity = top();
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen " + activity.getClass().getName() + ":" + texts);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
