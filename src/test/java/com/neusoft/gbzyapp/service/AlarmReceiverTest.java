package com.neusoft.gbzyapp.service;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.neusoft.gbzyapp.application.GBZYApplication;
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

	private AlarmManager alarms;
	private LocationManager locations;
	private long today;

	@Before
	public void setUp() throws Exception {
		// LocationService keeps the location manager of the first application that asked; each
		// test has its own application.
		java.lang.reflect.Field instance = LocationService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GBZYApplication.getInstance().closeRecordDb();
		today = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Fires the app's hourly alarm, and the device then finds itself at the given place. */
	private int fireAt(double lat, double lng) {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		shadowOf(alarms).fireAlarm(alarm);
		idle(0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		idle(0);
		int stored = 0;
		for (RecordEntity r : GBZYApplication.getInstance().initRecordDb().quaryRecordByDateFromDb(today)) {
			stored += r.getType() == 2 ? 1 : 0;
		}
		return stored;
	}

	@Test
	public void theHourlyAlarmStoresWhereTheDeviceIsWhenItHasMovedTwoKilometres() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		assertEquals(1, fireAt(41.800, 123.430));
		assertEquals(41.800, GBZYApplication.getInstance().initRecordDb().quaryLastLocationFromRecord(today).getLatitude(), 1e-6);
		assertEquals(1, fireAt(41.810, 123.430));
		assertEquals(2, fireAt(41.830, 123.430));
	}
}
