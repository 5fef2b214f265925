/*
 * Covers the older running screen in two tests. The first is a full run that goes through its save
 * screen to the history and to the server. The second is a run left open, which the next launch
 * offers back. Both start after the two lock fixes, so only the fixes that follow those are part
 * of the run.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.DialogInterface;
import android.content.Intent;

import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GBZYRunningActivityTest extends RunTest {

	@Test
	public void theOlderRunScreenRecordsARunThatItsSaveScreenStoresAndUploads() {
		GBZYRunningActivity run = launch(GBZYRunningActivity.class, new Intent(RuntimeEnvironment.getApplication(), GBZYRunningActivity.class));
		gpsLock();
		tap(run, R.id.running_start);
		tap(run, R.id.running_start);
		// Unlike the second test, this one leaves count_down at its default and idles 5.2 s before
		// the first run fix.
		idle(5200);
		// The fixes run from 39.9002 to 39.9008, which is three 0.0002° steps of latitude, about
		// 66.7 m. The top bar shows this as 0.067 km and the server stores it as length 66.
		for (int i = 1; i < 5; i++) {
			fix(39.9 + i * 0.0002, 116.4);
		}
		steps(3);
		waitFor(() -> text(run, R.id.running_top_lc).equals("0.067"));
		tap(run, R.id.running_pause);
		tap(run, R.id.running_save);
		Intent next = nextStarted();
		GBZYRunningSaveRouteNewActivity save = launch(GBZYRunningSaveRouteNewActivity.class, next);
		String routeId = next.getStringExtra("routeId");
		// The save screen rounds the same distance to two decimals, so 0.067 becomes 0.07.
		assertEquals("0.07", text(save, R.id.run_lc));
		assertEquals("3", text(save, R.id.stepTextView));
		waitFor(() -> save.findViewById(R.id.run_save).isEnabled());
		tap(save, R.id.run_save);
		// Saving leads to the run history and finishes the running screen left behind it.
		assertEquals(RunHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(run.isFinishing());
		// the cache is dropped once the last of the three uploads is through
		waitFor(() -> !new File(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId).exists());
		String runs = get("/DEyes/friendEvent.do?userId=42");
		assertTrue(runs, runs.contains("\"routeId\":\"" + routeId + "\",") && runs.contains("\"length\":\"66\""));
		assertFalse(get("/DEyes/getSteps.do?routeId=" + routeId).isEmpty());
	}

	@Test
	public void anUnfinishedRunIsOfferedAgainAndDiscardingDropsItsRoute() {
		prefs().put("count_down", 0).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBZYRunningActivity.class);
		ActivityController<GBZYRunningActivity> first = controller(GBZYRunningActivity.class, intent);
		gpsLock();
		tap(first.get(), R.id.running_start);
		tap(first.get(), R.id.running_start);
		fix(39.9002, 116.4);
		fix(39.9004, 116.4);
		// Waits until the run has stored a positive total time in the preferences, so routeId is
		// saved before the screen is closed.
		waitFor(() -> prefs().getInt("runTotalTime", 0) > 0);
		String routeId = prefs().getString("routeId", "");
		close(first);

		GBZYRunningActivity run = launch(GBZYRunningActivity.class, intent);
		// The positive button of the offer discards the run: its route rows leave the database and
		// routeId leaves the preferences.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(run.dataBaseManager.queryMyRoute(routeId).isEmpty());
		assertNull(prefs().getString("routeId", null));
	}
}
