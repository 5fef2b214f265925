/*
 * Checks the week page, selected by saving mode 1. Last week's bars are built from two rolled-up
 * days and a pressed bar opens its day. The current week's bar for today carries the live steps.
 * The second test fixes the calendar rules the week uses: it runs from a Monday, and last week's
 * Sunday is the day before this week's Monday.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.week;

import android.support.v4.app.Fragment;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.fragment.run.history.HistoryAppTest;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryWeekFragmentTest extends HistoryAppTest {

	@Test
	public void lastWeeksBarsComeFromItsDaysAndOpenThem() {
		GBZYApplication.getInstance().getPreferences().put("recordstepservice_step", 500).commit();
		long monday = DateUtil.getMonday(1);
		// Days from last week's Monday to today, so mondayAgo - 1 and mondayAgo - 3 are its
		// Tuesday and Thursday.
		int mondayAgo = (int) ((DateUtil.getDate(0) - monday) / 86400);
		record(3, mondayAgo - 1, 9, 30, 2600, 4000, 150); // Tuesday
		record(1, mondayAgo - 3, 7, 30, 5000, 6000, 350); // Thursday
		rollUp();
		RunHistoryPreferencesUtil.saveThisMode(GBZYApplication.getInstance(), 1);
		RunHistoryActivity history = open(RunHistoryActivity.class);
		waitFor(() -> fetched(history));
		// The steps page is shown, then the calorie page again, because the checks further on read
		// the calorie chart.
		page(history, R.id.rb_steps);
		// Weekday 1 is Monday and goes to bar 0, so today's bar is weekday - 1.
		int today = DateUtil.getWeekDay(DateUtil.getDate(0)) - 1;
		assertEquals(500f, chart(history).getData().get(today).getValue(), 0); // the live steps
		page(history, R.id.rb_colarie);

		tap(history, R.id.btn_pre);
		waitFor(() -> fetched(history));
		long sunday = monday + 6 * 86400;
		assertEquals(DateUtil.getMonth(monday) + "." + DateUtil.getDay(monday) + "—" + DateUtil.getMonth(sunday) + "."
				+ DateUtil.getDay(sunday), text(history, R.id.txt_date));
		assertEquals("10000", text(history, R.id.txt_steps)); // today's live steps are not last week's
		// 150 + 350 kcal from the two records.
		assertEquals("500", text(history, R.id.txt_calorie));
		assertEquals(150f, chart(history).getData().get(1).getValue(), 0);
		// Bar 1 is Tuesday with its 150 kcal and bar 2, Wednesday, is empty.
		assertEquals(0f, chart(history).getData().get(2).getValue(), 0);

		// Bar 3 is Thursday, the day of the 6000-step run.
		tapBar(history, 3);
		assertEquals(RunHistoryActivity.Mode.MODE_DAY, history.getCurrMode());
		assertEquals(DateUtil.getMonth(monday + 3 * 86400) + "月" + DateUtil.getDay(monday + 3 * 86400) + "日",
				text(history, R.id.txt_date));
		assertEquals("6000", text(history, R.id.txt_steps_day));
	}

	@Test
	public void theCurrentWeekRunsFromMondayToToday() { // a Sunday is its last day
		long monday = DateUtil.getMonday(0);
		assertEquals(1, DateUtil.getWeekDay(monday));
		assertTrue(monday <= DateUtil.getDate(0) && DateUtil.getDate(0) < monday + 7 * 86400);
		// Last week's Sunday is the day before this week's Monday.
		assertEquals(monday - 86400, DateUtil.getSunday(1));
	}

	/** The week on show has asked the server for each day it does not hold. */
	static boolean fetched(RunHistoryActivity history) {
		Fragment shell = history.getSupportFragmentManager().findFragmentByTag("RunHistoryWeekFragment");
		HistoryWeekFragment week = (HistoryWeekFragment) shell.getChildFragmentManager().findFragmentById(R.id.fragment_container);
		// False until the week fragment and its request list exist; then true only when every
		// entry is 0.
		if (week == null || week.requestDates == null) {
			return false;
		}
		for (long date : week.requestDates) {
			if (date != 0) {
				return false;
			}
		}
		return true;
	}
}
