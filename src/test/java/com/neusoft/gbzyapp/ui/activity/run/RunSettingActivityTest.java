/*
 * Checks that the choices made on the run settings screen reach the running screen. Each setting's
 * tip opens a wheel, and drag turns it by whole rows. The test sets the countdown to off and the
 * map to satellite, and moves the length wheel. It goes back, then pauses and resumes the run
 * screen so that it reads the new settings. A run then starts without a countdown on a satellite
 * map.
 */
package com.neusoft.gbzyapp.ui.activity.run;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.gbzyapp.activity.run.RunTest;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunSettingActivityTest extends RunTest {

	/** Drags a wheel by whole rows, slowly enough not to fling: up (negative) picks a later item. */
	private static void drag(View wheel, int rows) {
		// A row is taken to be a fifth of the wheel's height: a wheel 500 px high moves 100 px per
		// row.
		float dy = rows * wheel.getHeight() / 5f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// The event times are a second apart, so the move is too slow to count as a fling.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
		// Lets the wheel settle on its row before the next step.
		idle(1000);
	}

	@Test
	public void theCountdownAndMapTypeChosenHereAreTheRunsOwn() {
		ActivityController<RunActivity> home = controller(RunActivity.class, new Intent(RuntimeEnvironment.getApplication(), RunActivity.class));
		// The title's right button opens the settings.
		tap(home.get(), R.id.txt_action_title_right);
		RunSettingActivity settings = launch(RunSettingActivity.class, nextStarted());
		View time = settings.findViewById(R.id.setting_run_start_time);
		time.findViewById(R.id.setting_run_tip).performClick();
		idle(0);
		// Dragging down by one row picks the earlier item, which the tip then shows as off.
		drag(time.findViewById(R.id.wv_run_setting_1), 1);
		View map = settings.findViewById(R.id.setting_run_map);
		map.findViewById(R.id.setting_run_tip).performClick();
		idle(0);
		// Dragging up by one row picks the later item, which the tip shows as satellite.
		drag(map.findViewById(R.id.wv_run_setting_1), -1);
		View length = settings.findViewById(R.id.setting_run_length);
		length.findViewById(R.id.setting_run_tip).performClick();
		idle(0);
		WheelView km = (WheelView) length.findViewById(R.id.wv_run_setting_1);
		drag(km, -1);
		// One row up from the first item lands on item 1.
		assertEquals(1, km.getCurrentItem());
		assertEquals("关闭", ((android.widget.TextView) time.findViewById(R.id.setting_item_tip)).getText().toString());
		assertEquals("卫星", ((android.widget.TextView) map.findViewById(R.id.setting_item_tip)).getText().toString());
		tap(settings, R.id.btn_action_title_left);
		assertTrue(settings.isFinishing());

		// Pausing and resuming makes the run screen take up the settings that were just saved.
		home.pause().resume();
		RunActivity run = home.get();
		assertEquals(AMap.MAP_TYPE_SATELLITE, ((MapView) run.findViewById(R.id.map)).getMap().getMapType());
		tap(run, R.id.txt_run_start);
		// no countdown: the run is on at once
		assertEquals(View.GONE, run.findViewById(R.id.run_count_down_layout).getVisibility());
		// The run's length is on screen at once.
		assertTrue(run.findViewById(R.id.txt_run_length).isShown());
	}
}
