package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import support.AppTest;
import support.DeviceProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs a launcher of the manifest (-Dlaunch=CLASS, or the first) under Robolectric
 * against the stand-in server, lets time pass, follows each activity and service the app starts
 * as the system keeps them, and prints each screen (its activity, its visible texts and those of
 * the dialogs and popups over it) with a PNG under target/screens/, and each toast; once the app
 * closes its last screen, the phone's home screen. Actions, separated by ';', come from -Dactions
 * (see the README's table): what the user's hand and the phone do, no more.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

	/** The open screens, the top first; each one below the top is stopped. */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The screen that started an open one for a result. */
	private final Map<Activity, Activity> callers = new HashMap<>();
	/** Results that wait for their screen to come to the front again. */
	private final Map<Activity, List<Runnable>> results = new HashMap<>();
	/** The phone's connection while network:off holds. */
	private NetworkInfo network;
	private int shot;
	/** The screen line printed last, and the toasts printed. */
	private String shown;
	private int toasts;
	private int photos;

	@Test
	public void start() throws Exception {
		accelerometer();
		gps();
		ShadowAlarmManager.setAutoSchedule(true);
		// the phone's SD card, its media store and its address book
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceProvider.install();
		launch();
		pass(3);
		for (String action : System.getProperty("actions", "").split(";")) {
			action = action.trim();
			if (action.isEmpty()) {
				continue;
			}
			System.out.println("> " + action);
			int colon = action.indexOf(':');
			String verb = colon < 0 ? action : action.substring(0, colon);
			String arg = colon < 0 ? "" : action.substring(colon + 1);
			switch (verb) {
			case "tap":
				tap(find(arg));
				break;
			case "type": {
				String[] idText = arg.split("=", 2);
				// sms:PHONE types the code that the stand-in server kept for that phone
				String text = idText[1].startsWith("sms:") ? server().smsCode(idText[1].substring(4)) : idText[1];
				((TextView) find(idText[0])).setText(text);
				break;
			}
			case "enter":
				enter((TextView) find(arg));
				break;
			case "drag": {
				String[] idBy = arg.split("=");
				String[] by = idBy[1].split(",");
				drag(find(idBy[0]), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
				break;
			}
			case "back":
				back();
				break;
			case "wait":
				pass(Integer.parseInt(arg));
				show();
				continue;
			case "fix":
				fix(arg.split(","));
				break;
			case "steps":
				steps(Integer.parseInt(arg));
				break;
			case "open":
				follow(new Intent().setClassName(RuntimeEnvironment.getApplication(), arg), -1);
				break;
			case "relaunch":
				relaunch();
				break;
			case "push":
				push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, arg);
				break;
			case "push-open":
				push(JPushInterface.ACTION_NOTIFICATION_OPENED, "");
				break;
			case "alarm":
				alarm();
				break;
			case "network":
				network(arg.equals("on"));
				break;
			default:
				throw new IllegalArgumentException("unknown action " + action);
			}
			pass(1);
			show();
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.peek();
	}

	/** Starts the launcher as the phone's home screen does. */
	private void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String launcher = System.getProperty("launch", "");
		// by default the manifest's first
		for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			for (ResolveInfo listed : app.getPackageManager().queryIntentActivities(main, 0)) {
				if (launcher.isEmpty() && listed.activityInfo.name.equals(activity.name)) {
					launcher = activity.name;
				}
			}
		}
		follow(main.setClassName(app.getPackageName(), launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
	}

	/** Taps a view as a finger does: in a list row, a view that takes no click taps the row. */
	private static void tap(View view) {
		if (view.performClick()) {
			return;
		}
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	/** The keyboard's action key on a text field (search, done, ...). */
	private static void enter(TextView field) {
		int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
		field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
	}

	/** A finger put on the view's centre, moved by dx, dy pixels over 0.6 s and lifted. */
	private static void drag(View view, float dx, float dy) {
		View window = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			idle(30);
			int action = i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * i / 20, y + dy * i / 20, 0));
		}
	}

	/** The back key goes to the window in front: a dialog or popup, or else the screen. */
	private void back() {
		if (top() == null) {
			return; // the phone's home screen
		}
		List<View> windows = windows(top().get());
		if (windows.size() > 1) {
			windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			top().get().onBackPressed();
		}
	}

	/** A fix LAT,LNG; with a city, one that names it as AMap's network location does. */
	private void fix(String[] latLngCity) {
		Bundle extras = null;
		if (latLngCity.length > 2) {
			extras = new Bundle();
			extras.putString("city", latLngCity[2]);
		}
		Location fix = locate(Double.parseDouble(latLngCity[0]), Double.parseDouble(latLngCity[1]), extras);
		System.out.println("fix " + fix.getLatitude() + "," + fix.getLongitude() + (extras == null ? "" : " " + latLngCity[2]));
	}

	/** What the push service delivers to the app: a notification received (with its alert) or opened. */
	private static void push(String action, String alert) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_ALERT, alert));
	}

	/** The next alarm that the app set goes off, as when its time comes. */
	private static void alarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		if (next == null) {
			System.out.println("no alarm set");
		} else {
			System.out.println("alarm " + (next.operation == null ? next.onAlarmListener : shadowOf(next.operation).getSavedIntent()));
			alarms.fireAlarm(next);
		}
	}

	/** Switches the phone's connection off, or back on. */
	private void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on && network == null) {
			network = manager.getActiveNetworkInfo();
			shadowOf(manager).setActiveNetworkInfo(null);
		} else if (on && network != null) {
			shadowOf(manager).setActiveNetworkInfo(network);
			network = null;
		}
	}

	/** The app swiped away: every screen and service ends; the launcher starts again. */
	private void relaunch() throws Exception {
		if (top() != null) {
			top().pause().stop();
		}
		while (!stack.isEmpty()) {
			stack.pop().destroy();
		}
		callers.clear();
		results.clear();
		services();
		services.values().forEach(service -> service.destroy());
		services.clear();
		launch();
	}

	/**
	 * The view of that id name in the window in front: a dialog or popup over the screen, else the
	 * screen. PARENT/CHILD: a view inside another; ID@N: row N of a list or grid, or child N of a group.
	 */
	private View find(String path) {
		if (top() == null) {
			throw new IllegalArgumentException("no screen open for " + path);
		}
		for (View window : windows(top().get())) {
			View view = find(window, path);
			if (view != null) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view " + path + " on " + top().get().getClass().getName());
	}

	private static View find(View view, String path) {
		for (String segment : path.split("/")) {
			String[] idRow = segment.split("@");
			view = view.findViewById(id(idRow[0]));
			if (view == null) {
				return null;
			}
			if (idRow.length > 1) {
				view = child(view, Integer.parseInt(idRow[1]));
			}
		}
		return view;
	}

	/** An id of the app, or else of the platform (an AlertDialog's button1, its list). */
	private static int id(String name) {
		Application app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		return id;
	}

	/** Row n of a list or grid, scrolled to where it is out of sight; or child n of a group. */
	private static View child(View view, int n) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
				list.setSelection(n);
				idle(100);
			}
			view = list.getChildAt(n - list.getFirstVisiblePosition());
		} else {
			view = ((ViewGroup) view).getChildAt(n);
		}
		if (view == null) {
			throw new IllegalArgumentException("no row or child " + n);
		}
		return view;
	}

	/**
	 * The windows of a screen, the front first: the system alerts of no screen (a service's dialog),
	 * its dialogs and popups, then the screen itself.
	 */
	private static List<View> windows(Activity activity) {
		List<View> windows = new ArrayList<>();
		List<View> alerts = new ArrayList<>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			Activity owner = owner(root.getContext());
			if (root == activity.getWindow().getDecorView() || root.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (owner == activity) {
				windows.add(0, root);
			} else if (owner == null && ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
				alerts.add(0, root);
			}
		}
		windows.addAll(0, alerts);
		windows.add(activity.getWindow().getDecorView());
		return windows;
	}

	/** The screen that a window's context belongs to (an embedded activity's, its group). */
	private static Activity owner(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		Activity activity = context instanceof Activity ? (Activity) context : null;
		while (activity != null && activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	/**
	 * Opens the screen that an intent names as the system does: the one below is paused and
	 * stopped; REORDER_TO_FRONT brings an open one of its class to the front, CLEAR_TOP ends the
	 * screens above one; a screen started for a result knows its caller. Another app's screen
	 * (camera, gallery) answers for itself.
	 */
	private void follow(Intent intent, int requestCode) throws Exception {
		ActivityController<? extends Activity> below = top();
		ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		if (component == null) {
			otherApp(intent, requestCode, below);
			return;
		}
		Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> open = null;
		for (ActivityController<? extends Activity> screen : stack) {
			if (open == null && screen.get().getClass() == type && !screen.get().isFinishing()) {
				open = screen;
			}
		}
		if (below != null) {
			below.pause();
		}
		if (open != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			stack.remove(open);
			stack.push(open.newIntent(intent));
			toFront(open, below);
			return;
		}
		if (open != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			while (stack.peek() != open) {
				end(stack.pop(), below);
			}
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				toFront(open.newIntent(intent), below);
				return;
			}
			end(stack.pop(), below);
			below = null;
		}
		ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
		if (requestCode >= 0 && below != null) {
			shadowOf(started.get()).setCallingActivity(below.get().getComponentName());
			callers.put(started.get(), below.get());
		}
		stack.push(controller(started));
		if (below != null) {
			below.stop();
		}
		show();
	}

	/** An open screen, handed a new intent, comes to the front over the paused one. */
	private void toFront(ActivityController<? extends Activity> open, ActivityController<? extends Activity> paused) throws Exception {
		if (open == paused) {
			open.resume();
		} else {
			front(open);
			if (stack.contains(paused)) {
				paused.stop();
			}
		}
		show();
	}

	/** Ends a screen that is not in front (stopped), or the one in front that has been paused. */
	private static void end(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> paused) {
		screen.get().finish();
		if (screen == paused) {
			screen.stop();
		}
		screen.destroy();
	}

	/** A stopped screen comes to the front: restarted, handed the results that wait for it, resumed. */
	private void front(ActivityController<? extends Activity> screen) {
		screen.restart();
		List<Runnable> waiting = results.remove(screen.get());
		if (waiting != null) {
			waiting.forEach(Runnable::run);
		}
		screen.resume();
	}

	/** Another app started for a result: the camera writes its photo, the gallery gives one. */
	private void otherApp(Intent intent, int requestCode, ActivityController<? extends Activity> caller) throws Exception {
		System.out.println("another app: " + intent);
		Intent answer = null;
		String type = String.valueOf(intent.getType()) + intent.getData();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
			photo(new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			answer = new Intent();
		} else if ((Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) && type.contains("image")) {
			File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + ++photos + ".jpg");
			photo(picked);
			answer = new Intent().setData(DeviceProvider.picked(picked));
		}
		if (answer != null && requestCode >= 0 && caller != null) {
			Intent data = answer;
			caller.pause().stop();
			results.computeIfAbsent(caller.get(), screen -> new ArrayList<>())
					.add(() -> shadowOf(caller.get()).receiveResult(intent, Activity.RESULT_OK, data));
			front(caller);
		}
	}

	/** A photo as a camera writes it: a JPEG of 640 x 480. */
	private void photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(70, 130, 180));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		System.out.println("photo " + file);
	}

	/**
	 * Lets the given seconds pass in steps, starting what the app starts and showing each new screen.
	 * The app reads the wall clock (the step service, the update check), so they pass in real time.
	 */
	private void pass(int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			idle(100);
			follow();
		}
	}

	/** Starts what the app started, in the order it started them, and closes what it finished. */
	private void follow() throws Exception {
		services();
		List<IntentForResult> started = new ArrayList<>();
		IntentForResult next;
		Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
			started.add(0, next);
		}
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (IntentForResult start : started) {
			follow(start.intent, start.requestCode);
		}
		ActivityController<? extends Activity> front = top();
		List<ActivityController<? extends Activity>> closed = new ArrayList<>();
		for (ActivityController<? extends Activity> screen : new ArrayList<>(stack)) {
			if (screen.get().isFinishing()) {
				stack.remove(screen);
				closed.add(screen);
				Activity caller = callers.remove(screen.get());
				if (caller != null) {
					int code = shadowOf(screen.get()).getResultCode();
					Intent data = shadowOf(screen.get()).getResultIntent();
					results.computeIfAbsent(caller, c -> new ArrayList<>())
							.add(() -> shadowOf(caller).receiveResult(screen.getIntent(), code, data));
				}
			}
		}
		if (closed.contains(front)) {
			front.pause();
			if (top() != null) {
				front(top());
			}
		}
		for (ActivityController<? extends Activity> screen : closed) {
			end(screen, front);
		}
		if (!closed.isEmpty()) {
			show();
		}
	}

	/** Prints the toasts shown since the last print, and the screen with the windows over it. */
	private void show() throws Exception {
		idle(0);
		List<Toast> toasted = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < toasted.size(); toasts++) {
			Object text = ReflectionHelpers.getField(Shadow.extract(toasted.get(toasts)), "text");
			System.out.println("toast: " + (text != null ? text : texts(toasted.get(toasts).getView())));
		}
		ActivityManager tasks = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		if (top() == null) {
			// the app closed its last screen: the phone shows its home screen
			shadowOf(tasks).setTasks(Collections.singletonList(task(new ComponentName("com.android.launcher", "Home"), null)));
			if (!"home".equals(shown)) {
				System.out.println("screen: the phone's home screen");
			}
			shown = "home";
			return;
		}
		Activity activity = top().get();
		// the phone's recent tasks: the app's, in front
		shadowOf(tasks).setTasks(Collections.singletonList(task(activity.getComponentName(), stack.getLast().get().getComponentName())));
		List<View> windows = windows(activity);
		View root = activity.getWindow().getDecorView();
		StringBuilder line = new StringBuilder("screen " + activity.getClass().getName() + ": " + texts(root));
		for (int i = windows.size() - 2; i >= 0; i--) {
			line.append(" | over it: ").append(texts(windows.get(i)));
		}
		if (line.toString().equals(shown)) {
			return; // as printed last
		}
		shown = line.toString();
		System.out.println(shown.replace("][", "] [").replace('\n', ' '));
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			for (int i = windows.size() - 2; i >= 0; i--) {
				draw(windows.get(i), canvas);
			}
			File dir = new File("target/screens");
			dir.mkdirs();
			File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static ActivityManager.RunningTaskInfo task(ComponentName top, ComponentName base) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		task.baseActivity = base == null ? top : base;
		return task;
	}

	/** Draws a dialog or popup where the window manager places it, dimming what is behind as it asks. */
	private static void draw(View window, Canvas canvas) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
			canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
		}
		Rect at = new Rect();
		Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.LEFT : params.gravity, window.getWidth(), window.getHeight(),
				new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), params.x, params.y, at);
		canvas.save();
		canvas.translate(at.left, at.top);
		window.draw(canvas);
		canvas.restore();
	}
}
