/*
 * Runs the running screen through whole runs with simulated GPS fixes and steps. It covers the
 * countdown, the lock bar, pausing, distance, time and pace, splits, saving, upload and the share
 * screen. It also covers the map menu, resuming an unfinished run, ending one too short to keep,
 * and a fix that arrives after logging in. Distances follow from latitude steps: 0.0002 degrees is
 * about 22 m.
 */
package com.neusoft.gbzyapp.ui.activity.run;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.activity.run.GBZYRunningSaveActivity;
import com.neusoft.gbzyapp.activity.run.RunTest;
import com.neusoft.gbzyapp.activity.run.ShareSaveActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunActivityTest extends RunTest {

	@Test
	public void aRunCountsDownRecordsFixesAndStepsPausesAndIsSavedUploadedAndShared() {
		RunActivity run = launch(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		// A position fix is given before start so that the run can begin.
		gpsLock();
		tap(run, R.id.txt_run_start);
		assertEquals(View.VISIBLE, run.findViewById(R.id.run_count_down_layout).getVisibility());
		// Moves the clock past the countdown before the first fix.
		idle(5200);
		assertEquals(View.GONE, run.findViewById(R.id.run_count_down_layout).getVisibility());
		for (int i = 1; i < 4; i++) {
			// Three fixes at 39.9002, 39.9004 and 39.9006, 0.0004 degrees or about 44 m apart end
			// to end.
			fix(39.9 + i * 0.0002, 116.4);
		}
		steps(3);
		// locked: only the lock bar, until it is held
		assertEquals(View.VISIBLE, run.findViewById(R.id.view_run_uiconroller_lock).getVisibility());
		// Holding the lock bar shows the controls, with save among them.
		unlock(run);
		assertEquals(View.VISIBLE, run.findViewById(R.id.view_run_uiconroller_save).getVisibility());
		tap(run, R.id.rl_run_pause);
		// These fixes come while paused, so they add no distance.
		fix(39.9008, 116.4);
		fix(39.9010, 116.4);
		tap(run, R.id.rl_run_pause);
		for (int i = 6; i < 10; i++) {
			// Four fixes from 39.9012 to 39.9018, about 67 m; with the first 44 m that is 0.001
			// degrees, or about 111 m.
			fix(39.9 + i * 0.0002, 116.4);
		}
		// Waits until the activity has counted the second segment.
		waitFor(() -> run.totalLength > 100);
		// 3 + 4 points in two segments: the way run while paused is not counted
		assertEquals("0.11", text(run, R.id.txt_run_length));
		assertEquals(RunDataUtil.getTimeFormatte(run.costTime), text(run, R.id.txt_run_info_time));
		// Pace is the run's time per 1000 m of its total length.
		assertEquals(RunDataUtil.getPisu(run.costTime * 1000 / run.totalLength), text(run, R.id.txt_run_info_pace));
		assertEquals("3", text(run.findViewById(R.id.view_run_step_num), R.id.txt_value));
		// the splits page: one row for the first 100 m
		((ViewPager) run.findViewById(R.id.vp_running)).setCurrentItem(2);
		idle(0);
		ListView splits = (ListView) run.findViewById(R.id.lv_per_km);
		assertEquals(1, splits.getAdapter().getCount());

		tap(run, R.id.rl_run_save);
		GBZYRunningSaveActivity save = launch(GBZYRunningSaveActivity.class, nextStarted());
		assertEquals("0.11", text(save, R.id.run_lc));
		// the track as run: 3 points, then 4 after the pause
		List<Polyline> track = ((MapView) save.findViewById(R.id.map)).getMap().getPolylines();
		assertEquals(2, track.size());
		// The second line holds the four points after the pause.
		assertEquals(4, track.get(1).getPoints().size());
		assertEquals("3", text(save, R.id.stepTextView));
		// The save button is enabled only once the screen is ready, so the test waits for it.
		waitFor(() -> save.findViewById(R.id.run_save).isEnabled());
		tap(save, R.id.run_save);
		GBZYRecordDBManager records = GBZYApplication.getInstance().initRecordDb();
		// The stored route info has the 111 m length in whole metres.
		assertTrue(records.querRouteInfoByRouteId(run.routeId).getRouteInfo().contains("\"length\":111,"));
		services();
		// The route is marked backed up once the upload has reached the server.
		waitFor(() -> records.quaryRouteIsBackUpByRouteId(run.routeId) == 1);
		String runs = get("/DEyes/friendEvent.do?userId=42");
		// The server's friend events list this route with the same length.
		assertTrue(runs, runs.contains("\"routeId\":\"" + run.routeId + "\",") && runs.contains("\"length\":\"111\""));
		assertEquals(ShareSaveActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theMapMenuLocatesSwitchesTheMapTypeShowsTheServersAirQualityAndBackLeavesIt() {
		// A countdown of 0 starts the run at once.
		prefs().put("count_down", 0).commit();
		RunActivity run = launch(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		gpsLock();
		tap(run, R.id.txt_run_start);
		fix(39.9002, 116.4);
		// The air quality comes from the server; waiting for it keeps the later panel from being
		// empty.
		waitFor(() -> run.weather.getAqi() != 0);
		unlock(run);
		tap(run, R.id.fragment_start_map_detail);
		// The map detail hides the data pages and shows the map menu.
		assertEquals(View.GONE, run.findViewById(R.id.fragment_container).getVisibility());
		assertEquals(View.VISIBLE, run.findViewById(R.id.map_menu_layout).getVisibility());

		tap(run, R.id.run_map_weather);
		assertEquals("75", text(run, R.id.run_aqi));
		assertEquals("良", text(run, R.id.run_aqi_tip));
		AMap map = ((MapView) run.findViewById(R.id.map)).getMap();
		tap(run, R.id.run_map_type);
		// Satellite is stored as map type 1, so the choice outlasts the screen.
		assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertEquals(1, prefs().getInt("map_type", 0));
		// Moves the map away so that the locate button's effect can be seen.
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(0, 0)));
		tap(run, R.id.run_location);
		// Locating centres on the last fix.
		assertEquals(39.9002, map.getCameraPosition().target.latitude, 1e-9);
		tap(run, R.id.run_map_info);
		assertEquals(RunDataUtil.convertToSexagesimal(39.9002, 0), text(run, R.id.run_lat));

		// Back closes the map menu instead of leaving the run.
		run.onBackPressed();
		assertEquals(View.VISIBLE, run.findViewById(R.id.fragment_container).getVisibility());
	}

	@Test
	public void anUnfinishedRunIsOfferedAgainAndGoesOnFromItsDistanceAndTime() {
		prefs().put("count_down", 0).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunActivity.class);
		ActivityController<RunActivity> first = controller(RunActivity.class, intent);
		gpsLock();
		tap(first.get(), R.id.txt_run_start);
		for (int i = 1; i < 4; i++) {
			fix(39.9 + i * 0.0002, 116.4);
		}
		// Waits until the run has some time to store before the screen closes.
		waitFor(() -> first.get().costTime > 0);
		String routeId = first.get().routeId;
		close(first);
		// The time stored when the screen closed; the resumed run must go on from it.
		int stored = prefs().getInt("runTotalTime", 0);

		RunActivity run = launch(RunActivity.class, intent);
		// The negative button keeps the unfinished run, as the next assertions show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(routeId, run.routeId);
		waitFor(() -> run.costTime > stored);
		// The first three fixes span 0.0004 degrees, about 44 m, which shows as 0.04 km.
		assertEquals("0.04", text(run, R.id.txt_run_length));
	}

	@Test
	public void endingARunUnderTenMetresKeepsOnlyItsStepsDropsTheRouteAndOpensTheHistory() {
		prefs().put("count_down", 0).commit();
		RunActivity run = launch(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		gpsLock();
		tap(run, R.id.txt_run_start);
		// The two fixes are 0.00003 degrees apart, about 3 m, well under ten metres.
		fix(39.90005, 116.4);
		fix(39.90008, 116.4);
		steps(3);
		String routeId = run.routeId;
		assertEquals(2, run.dataBaseManager.queryMyRoute(routeId).size());
		GBZYRecordDBManager records = GBZYApplication.getInstance().initRecordDb();
		long today = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		// The cached steps before the run ends; the run's own steps must be added to them.
		int cached = records.quaryCacheStepNum(today, null);
		unlock(run);
		tap(run, R.id.rl_run_save);
		// The negative button ends the short run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(cached + 3, records.quaryCacheStepNum(today, null));
		// The route's points are deleted along with the route.
		assertTrue(run.dataBaseManager.queryMyRoute(routeId).isEmpty());
		assertEquals(RunHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(run.isFinishing());
	}

	@Test
	public void aFixAfterLoggingInWithTheRunScreenOpenGoesToTheNewUsersRecords() {
		launch(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		String phone = newPhone();
		register(phone, "跑友", "abc_123");
		login(open(GBZYLoginActivity.class), phone, "abc_123");
		// The fix comes after the new user has logged in, with the run screen still open.
		gpsLock();
		// The location is stored under the route id kept in the preferences.
		assertTrue(records().checkLocationByRouteIdFromRecord(prefs().getString("routeId", "")));
	}
}
