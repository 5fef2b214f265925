package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import support.AppTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the manifest's launcher under Robolectric against the stand-in server, lets time
 * pass, follows each activity and service the app starts, and prints each screen (its activity and
 * visible texts) with a PNG under target/screens/. Actions, separated by ';', come from -Dactions:
 * tap:ID (ID or PARENT/CHILD; in a list, the first row), type:ID=TEXT (TEXT sms:PHONE: the SMS code that the stand-in server kept for the phone),
 * back, wait:SECONDS, fix:LAT,LNG, steps:N. Screens and services open as in the tests (AppTest).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int shot;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		accelerometer();
		gps();
		ShadowAlarmManager.setAutoSchedule(true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		follow(launch);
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
				tap(find(top, arg));
			} else if (action.startsWith("type:")) {
				String[] idText = arg.split("=", 2);
				// sms:PHONE types the code that the stand-in server kept for that phone
				String text = idText[1].startsWith("sms:") ? server().smsCode(idText[1].substring(4)) : idText[1];
				((TextView) find(top, idText[0])).setText(text);
			} else if (action.equals("back")) {
				top.onBackPressed();
			} else if (action.startsWith("wait:")) {
				pass(Integer.parseInt(arg));
				show();
				continue;
			} else if (action.startsWith("fix:")) {
				String[] latLng = arg.split(",");
				locate(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
			} else if (action.startsWith("steps:")) {
				steps(Integer.parseInt(arg));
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

	/** The view with that id name, or with PARENT/CHILD the child of that id in the parent (a row of a settings list). */
	private View find(Activity activity, String idNames) {
		View view = activity.getWindow().getDecorView();
		for (String idName : idNames.split("/")) {
			view = view.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
			if (view == null) {
				throw new IllegalArgumentException("no view " + idNames + " on " + activity.getClass().getName());
			}
		}
		return view;
	}

	/** Opens the screen that an intent names, or brings an open one of its class to the front. */
	private void follow(Intent intent) throws Exception {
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
		stack.push(controller(type, intent));
		show();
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

	private void follow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		services();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.resolveActivity(app.getPackageManager()) != null) {
				follow(next);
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

	private void show() throws Exception {
		idle(0);
		Activity activity = top();
		View root = activity.getWindow().getDecorView();
		System.out.println("screen " + activity.getClass().getName() + ": " + texts(root).replace("][", "] ["));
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
}
