package com.neusoft.gbzyapp.activity.run;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.smxk.app.R;

import org.junit.Before;

import support.AppTest;

/**
 * Base of the run tests: user 42 on a device with GPS and an accelerometer, fixes that come 4 s
 * apart and the run screen's lock bar.
 */
public abstract class RunTest extends AppTest {

	@Before
	public void device() {
		accelerometer();
		gps();
		prefs().put("isFirstRun", true).put("user_id", 42L).commit();
		// the record database of user 42 in this test's files
		GBZYApplication.getInstance().closeRecordDb();
	}

	/** Lets 4 s pass and delivers a GPS fix. */
	protected void fix(double lat, double lng) {
		idle(4000);
		locate(lat, lng);
	}

	/**
	 * The device's first fixes, before a run starts: the service takes them as its reference, so
	 * that every fix of the run after them is recorded.
	 */
	protected void gpsLock() {
		fix(39.9, 116.4);
		fix(39.90003, 116.4);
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
