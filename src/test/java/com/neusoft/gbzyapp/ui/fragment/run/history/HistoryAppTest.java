package com.neusoft.gbzyapp.ui.fragment.run.history;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;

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
		server();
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

	/** The visible texts of a screen, each in brackets. */
	protected static String texts(Activity activity) {
		StringBuilder all = new StringBuilder();
		collect(activity.getWindow().getDecorView(), all);
		return all.toString();
	}

	protected static String texts(View root) {
		StringBuilder all = new StringBuilder();
		collect(root, all);
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			all.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
