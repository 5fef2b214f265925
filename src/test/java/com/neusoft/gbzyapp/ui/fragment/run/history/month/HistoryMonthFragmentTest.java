/*
 * Checks the month page, which its before-method selects by saving mode 2, with 500 live
 * step-counter steps stored. Last month's bars are built from the rolled-up records of its days,
 * and pressing a bar opens that day. Without a network the current month and week show only local
 * data and the live steps. Taps that change the month wait on fetched(), which reports when every
 * requested day has been answered.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.month;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.fragment.run.history.HistoryAppTest;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.smxk.app.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryMonthFragmentTest extends HistoryAppTest {

	@Before
	public void monthsWithLiveSteps() {
		GBZYApplication.getInstance().getPreferences().put("recordstepservice_step", 500).commit();
		RunHistoryPreferencesUtil.saveThisMode(GBZYApplication.getInstance(), 2);
	}

	@Test
	public void lastMonthsBarsComeFromItsDaysAndOpenThem() {
		// The second day of last month, in seconds.
		long second = DateUtil.getFirstDayOfMonth(1) + 86400;
		// The same day given as a count of days before today, which record() takes.
		record(3, (int) ((DateUtil.getDate(0) - second) / 86400), 9, 30, 2600, 3000, 150);
		rollUp();
		RunHistoryActivity history = open(RunHistoryActivity.class);
		waitFor(() -> fetched(history));

		tap(history, R.id.btn_pre);
		waitFor(() -> fetched(history));
		// Last month is labelled year.month.
		assertEquals(DateUtil.getYear(second) + "." + DateUtil.getMonth(second), text(history, R.id.txt_date));
		assertEquals("3000", text(history, R.id.txt_steps)); // today's live steps are not last month's
		// Bar 1 is the month's second day, holding the record's 150 kcal.
		assertEquals(150f, chart(history).getData().get(1).getValue(), 0);

		tapBar(history, 1);
		assertEquals(RunHistoryActivity.Mode.MODE_DAY, history.getCurrMode());
		// The pressed bar opens the day page on last month's second day.
		assertEquals(DateUtil.getMonth(second) + "月2日", text(history, R.id.txt_date));
		assertEquals("3000", text(history, R.id.txt_steps_day));
	}

	@Test
	public void withoutAnAnswerTheMonthAndWeekShowWhatIsHeldAndBarsToComeOpenNothing() {
		ConnectivityManager network = (ConnectivityManager) GBZYApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		record(13, 0, 1, 30, 0, 0, 200);
		RunHistoryActivity history = open(RunHistoryActivity.class);
		idle(100);
		assertEquals("500", text(history, R.id.txt_steps));
		// Reached through the display with the network info set to null.
		assertEquals("224", text(history, R.id.txt_calorie)); // with 24 kcal for the live steps

		int last = chart(history).getData().size() - 1; // the month's last day
		// Bars are indexed from 0, so the last bar is today only when today is the month's last
		// day.
		boolean lastIsToday = last == DateUtil.getMonthDay(DateUtil.getDate(0)) - 1;
		tapBar(history, last);
		// A bar for a day still to come leaves the month page as it is.
		assertEquals(lastIsToday ? RunHistoryActivity.Mode.MODE_DAY : RunHistoryActivity.Mode.MODE_MONTH, history.getCurrMode());

		tap(history, R.id.txt_date);
		shadowOf(history.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(lastIsToday ? R.id.txt_by_week_1 : R.id.txt_by_week_2).performClick();
		idle(100);
		assertEquals(RunHistoryActivity.Mode.MODE_WEEK, history.getCurrMode());
		// The week page also counts the 500 live steps.
		assertEquals("500", text(history, R.id.txt_steps));
	}

	/** The month on show has asked the server for each day it does not hold. */
	static boolean fetched(RunHistoryActivity history) {
		// The month fragment sits inside a shell fragment found by tag, in the shell's own child
		// manager.
		Fragment shell = history.getSupportFragmentManager().findFragmentByTag("RunHistoryMonthFragment");
		HistoryMonthFragment month = (HistoryMonthFragment) shell.getChildFragmentManager().findFragmentById(R.id.fragment_container);
		// False while the fragment or its request list is missing; otherwise true only if every
		// entry is 0, which includes an empty list.
		if (month == null || month.requestDates == null) {
			return false;
		}
		for (long date : month.requestDates) {
			if (date != 0) {
				return false;
			}
		}
		return true;
	}
}
