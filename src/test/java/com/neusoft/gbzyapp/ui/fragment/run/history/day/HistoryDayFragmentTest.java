/*
 * Drives the day page of the run history screen on HistoryAppTest's fresh user and empty record
 * database. Today's totals add stored records and cached steps and are measured against the goal.
 * A past day is rolled up, uploaded through the service and then read back from the server after
 * the local database is deleted. With user id 0, paging back stops at the saved first-launch date.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.day;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.fragment.run.history.HistoryAppTest;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryDayFragmentTest extends HistoryAppTest {

	@Test
	public void todayAddsRecordsAndCachedStepsAndMeasuresThemAgainstTheTarget() {
		// Target 2 with 男 sets the calorie goal that the percentage in the popup is measured
		// against.
		GBZYApplication.getInstance().getPreferences().put("run_target", 2).put("userGender", "男").commit();
		// One run with 5000 m, 6000 steps and 320 kcal, and one type-13 record with only 100 kcal.
		record(1, 0, 1, 25, 5000, 6000, 320);
		record(13, 0, 2, 45, 0, 0, 100);
		db.insertCacheSteps(1000, DateUtil.getDate(0));

		RunHistoryActivity history = open(RunHistoryActivity.class);
		idle(100);

		// 1000 cached steps at 170 cm and 60 kg: 47 kcal and 680 m
		assertEquals("7000", text(history, R.id.txt_steps_day));
		// 320 + 100 + 47 kcal from the cached steps.
		assertEquals("467", text(history, R.id.txt_calorie_day));
		// 5000 m + 680 m = 5.68 km.
		assertEquals("5.68", text(history, R.id.txt_km_day));
		ListView list = (ListView) history.findViewById(R.id.lv_run_history_day);
		// Two rows, one for each record; the cached steps add to the totals but form no row.
		assertEquals(2, list.getAdapter().getCount());
		tap(history, R.id.pb_target);
		// 467 of the 500 kcal goal for target 2 and 男 is 93.4%, shown as 93%.
		assertTrue(texts(shadowOf(history.getApplication()).getLatestPopupWindow().getContentView()).contains("目标的 93%"));
	}

	@Test
	public void aPastDayIsUploadedAndComesBackFromTheServerPastAnEmptyDay() {
		record(3, 2, 8, 40, 2100, 3000, 120);
		// Rolls the record of two days ago into a day record that the day page and the upload
		// read.
		rollUp();
		ActivityController<RunHistoryActivity> shown = Robolectric.buildActivity(RunHistoryActivity.class).setup();
		RunHistoryActivity history = shown.get();
		tap(history, R.id.btn_pre);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the server's answer
		tap(history, R.id.btn_pre); // yesterday is empty here and on the server
		idle(100);
		assertEquals("3000", text(history, R.id.txt_steps_day));

		tap(history, R.id.btn_upload);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.findViewById(R.id.btn_ok).performClick());
		Intent upload = shadowOf(history.getApplication()).getNextStartedService();
		// Flag 3 is the upload, which the test then runs by hand.
		assertEquals(3, upload.getIntExtra("flag", 0));
		startService(upload);
		long day = DateUtil.getDate(2);
		// The day record is marked backed up once the server has taken it.
		waitFor(() -> db.quaryDayRecordByDate(day).getIsBackUp() == 1);
		// The activity is torn down before its database is deleted under it.
		shown.pause().stop().destroy();

		closeAndDeleteTheDatabase(); // another phone of the same user
		RunHistoryActivity again = open(RunHistoryActivity.class); // back on the day last shown
		// Polled, since with no local data the day must come back from the server.
		waitFor(() -> "3000".equals(text(again, R.id.txt_steps_day)));
		assertEquals("120", text(again, R.id.txt_calorie_day));
		assertEquals(1, ((ListView) again.findViewById(R.id.lv_run_history_day)).getAdapter().getCount());
	}

	@Test
	public void aGuestPagesPastAnEmptyDayBackToTheFirstLaunchAndNoFurther() {
		// User id 0, with the record database reopened so that it belongs to this user.
		GBZYApplication.getInstance().getPreferences().put("user_id", 0L).commit();
		GBZYApplication.getInstance().closeRecordDb();
		db = GBZYApplication.getInstance().initRecordDb();
		// Two days ago is stored as the first launch, so paging stops at the day the record is on.
		GBZYApplication.getInstance().getSmxkPreUtil().saveFirstDate(DateUtil.getDate(2));
		record(3, 2, 8, 40, 2100, 3000, 120);
		rollUp();
		RunHistoryActivity history = open(RunHistoryActivity.class);
		tap(history, R.id.btn_pre);
		tap(history, R.id.btn_pre); // past yesterday, empty
		assertEquals("3000", text(history, R.id.txt_steps_day));
		String first = text(history, R.id.txt_date);
		tap(history, R.id.btn_pre);
		// A further tap past the first launch leaves the date as it was.
		assertEquals(first, text(history, R.id.txt_date));
	}
}
