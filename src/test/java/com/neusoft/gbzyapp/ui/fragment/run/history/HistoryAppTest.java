package com.neusoft.gbzyapp.ui.fragment.run.history;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.service.UploadRecordDataService;
import com.neusoft.gbzyapp.ui.chart.eazegraph.BarChart;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import support.AppTest;

/**
 * Base of the history tests: a user of its own on the stand-in server, an empty record database,
 * and a time zone in which it is about noon, so that today's records lie in the past whatever
 * the time of day.
 */
public abstract class HistoryAppTest extends AppTest {

	private static final AtomicLong USERS = new AtomicLong(7_000_000 + System.nanoTime() % 1_000_000 * 10);
	private TimeZone zone;
	protected long userId;
	protected GBZYRecordDBManager db;

	@Before
	public void atNoonWithAUser() {
		zone = TimeZone.getDefault();
		int hour = (int) (System.currentTimeMillis() / 3_600_000 % 24);
		int offset = 12 - hour;
		TimeZone.setDefault(TimeZone.getTimeZone(offset >= 0 ? "GMT+" + offset : "GMT" + offset));
		userId = USERS.incrementAndGet();
		GBZYApplication.getInstance().getPreferences().put("user_id", userId).commit();
		GBZYApplication.getInstance().closeRecordDb();
		db = GBZYApplication.getInstance().initRecordDb();
		RunHistoryPreferencesUtil.clear(GBZYApplication.getInstance());
	}

	@After
	public void restoreZone() {
		GBZYApplication.getInstance().closeRecordDb();
		TimeZone.setDefault(zone);
	}

	/** Stores a record of a type on the day n days ago, from the given hour on, as the app does. */
	protected RecordEntity record(int type, int daysAgo, int hour, int minutes, double metres, int steps, double kcal) {
		long day = DateUtil.getDate(daysAgo);
		RecordEntity r = new RecordEntity();
		r.setType(type);
		r.setDate(day);
		r.setStartTime(day + hour * 3600);
		r.setEndTime(day + hour * 3600 + minutes * 60);
		r.setMileage(metres);
		r.setStep(steps);
		r.setCalori(kcal);
		r.setRouteId(type == 1 ? String.valueOf(day + hour * 3600) + userId : null);
		db.insertRecord(r);
		return r;
	}

	/** Closes this user's record database and deletes it, as on another phone of the user. */
	protected void closeAndDeleteTheDatabase() {
		GBZYApplication.getInstance().closeRecordDb();
		GBZYApplication.getInstance().deleteDatabase(userId + "_record.db");
		db = GBZYApplication.getInstance().initRecordDb();
	}

	/** Runs the upload service with an intent, as the system would start it. */
	protected static void startService(Intent intent) {
		Robolectric.buildService(UploadRecordDataService.class, intent).create().startCommand(0, 1);
	}

	/** The launch (flag 4) rolls the records of past days up into day records. */
	protected static void rollUp() {
		startService(new Intent().putExtra("flag", 4));
	}

	/** The bar chart on show. */
	protected static BarChart chart(Activity activity) {
		return find(activity.getWindow().getDecorView(), BarChart.class, true);
	}

	/** Shows another page of the charts: the pager scrolls there as the screen is drawn. */
	protected static void page(Activity activity, int radioId) {
		activity.findViewById(radioId).performClick();
		for (int i = 0; i < 10; i++) {
			idle(100);
			activity.getWindow().getDecorView().draw(new android.graphics.Canvas());
		}
	}

	/** Presses the bar at a position of the chart on show. */
	protected static void tapBar(Activity activity, int position) {
		BarChart chart = chart(activity);
		android.graphics.RectF bar = chart.getData().get(position).getBarBounds();
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.centerX(), bar.bottom, 0));
		idle(100);
	}
}
