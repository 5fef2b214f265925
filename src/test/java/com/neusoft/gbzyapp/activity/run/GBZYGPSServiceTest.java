/*
 * Drives a run on the newer run screen through start, pause and resume, then opens a second run
 * screen from the GPS service's foreground notification and checks that the run time keeps growing
 * there. Real sleeps move the clock the service measures, and idle calls run the pending looper
 * work in between.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.DialogInterface;
import android.content.Intent;

import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GBZYGPSServiceTest extends RunTest {

	/**
	 * Sleeps the real thread and turns an interrupt into an unchecked exception, so the tests need
	 * no throws clause.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void aSecondRunScreenFromTheNotificationKeepsTheRunTime() {
		RunActivity run = launch(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		prefs().put("count_down", 0).commit();
		gpsLock();
		tap(run, R.id.txt_run_start);
		fix(39.9002, 116.4);
		fix(39.9004, 116.4);
		unlock(run);
		// seconds of the wall clock, which the service times the run by
		sleep(1500);
		tap(run, R.id.rl_run_pause);
		sleep(2500);
		tap(run, R.id.rl_run_pause);
		sleep(1500);
		// The 2.5 s pause lies between two 1.5 s running spans, and this count is the baseline
		// that the second screen must exceed.
		waitFor(() -> run.costTime > 0);
		int before = run.costTime;
		GBZYGPSService gps = (GBZYGPSService) services.get(GBZYGPSService.class.getName()).get();
		Intent notification = shadowOf(shadowOf(gps).getLastForegroundNotification().contentIntent).getSavedIntent();
		// The second screen is started with the intent saved in the notification's content intent,
		// just as a tap on the notification would start it.
		RunActivity second = launch(RunActivity.class, notification);
		// the new screen offers to go on with the run
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		sleep(2200);
		idle(0);
		assertTrue(before + " then " + second.costTime, second.costTime > before);
	}
}
