/*
 * Checks that the app's hourly alarm stores where the device is, but only after it has moved far
 * enough. Each fireAt call fires the same scheduled alarm, lets the receiver run, supplies a
 * position, then counts today's type 2 records. The test feeds three positions in turn and expects
 * the count to grow only when the new position is more than two kilometres from the one stored
 * before.
 */
package com.neusoft.gbzyapp.service;

import android.app.AlarmManager;
import android.content.Context;

import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmReceiverTest extends AppTest {

	/**
	 * The alarm service that the shadow inspects and fires. The same instance is used in every
	 * test of this class.
	 */
	private AlarmManager alarms;
	/**
	 * Start of the current day, used as the date key for today's records.
	 */
	private long today;

	@Before
	public void setUp() {
		today = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Set up before any alarm fires, so that each fireAt call can be answered with a position.
		gps();
	}

	/** Fires the app's hourly alarm, and the device then finds itself at the given place. */
	private int fireAt(double lat, double lng) {
		// Peeking leaves the repeating alarm scheduled, so every call fires the same one.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		shadowOf(alarms).fireAlarm(alarm);
		// Lets the receiver's queued work run before the position arrives.
		idle(0);
		locate(lat, lng);
		int stored = 0;
		for (RecordEntity r : records().quaryRecordByDateFromDb(today)) {
			// Only type 2 records are counted; the test treats these as the stored locations.
			stored += r.getType() == 2 ? 1 : 0;
		}
		return stored;
	}

	@Test
	public void theHourlyAlarmStoresWhereTheDeviceIsWhenItHasMovedTwoKilometres() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The alarm must repeat every hour.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
		// The alarm's pending intent must be aimed at AlarmReceiver.
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		assertEquals(1, fireAt(41.800, 123.430));
		assertEquals(41.800, records().quaryLastLocationFromRecord(today).getLatitude(), 1e-6);
		// One degree of latitude is about 111 km, so 0.01 degrees is about 1.1 km; that is under
		// two kilometres and nothing new is stored.
		assertEquals(1, fireAt(41.810, 123.430));
		// 41.830 is about 3.3 km from the stored 41.800 and about 2.2 km from 41.810, so either
		// way it is far enough and a second record is kept.
		assertEquals(2, fireAt(41.830, 123.430));
	}
}
