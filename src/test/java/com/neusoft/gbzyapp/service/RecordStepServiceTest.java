/*
 * Checks how the step service counts steps from the accelerometer and stores them when it stops.
 * The count lives in a preference while the service runs. When the service is destroyed, a count
 * of at least one hundred becomes a type 3 walk record for today and the preference is reset. A
 * smaller count is kept as cached steps under the user signed in at that moment.
 */
package com.neusoft.gbzyapp.service;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import support.AppTest;

import static org.junit.Assert.assertEquals;

public class RecordStepServiceTest extends AppTest {

	private long today;

	@Before
	public void setUp() {
		today = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		// Gives the service a step sensor to register with; steps(n) then feeds it n steps.
		accelerometer();
	}

	@Test
	public void stepsAreCountedAndAtAHundredStoredAsAWalkOfTheDay() {
		// the count that a service killed before its stop left behind
		GBZYApplication.getInstance().getPreferences().put(RecordStepService.STEP_SERVICE_PRE, 97).commit();
		// The preference already holds 97 when the service starts, so three steps bring it to
		// exactly 100.
		ServiceController<RecordStepService> service = Robolectric.buildService(RecordStepService.class).create().startCommand(0, 1);
		steps(3);
		assertEquals(100, GBZYApplication.getInstance().getPreferences().getInt(RecordStepService.STEP_SERVICE_PRE, 0));
		// While the service runs, nothing is written to the record database yet.
		assertEquals(0, records().quaryStepCountOfToday(today));

		// Destroying the service is what moves the count into a record.
		service.destroy();
		List<RecordEntity> day = records().quaryRecordByDateFromDb(today);
		assertEquals(1, day.size());
		assertEquals(3, day.get(0).getType());
		assertEquals(100, day.get(0).getStep());
		// The default of -1 tells a count reset to 0 apart from a preference that was removed.
		assertEquals(0, GBZYApplication.getInstance().getPreferences().getInt(RecordStepService.STEP_SERVICE_PRE, -1));
	}

	@Test
	public void fewerThanAHundredStepsAtStopAreKeptAsCachedStepsOfTheUserSignedInThen() {
		ServiceController<RecordStepService> service = Robolectric.buildService(RecordStepService.class).create().startCommand(0, 1);
		steps(2);
		signIn(9003, "跑友"); // as the login screen leaves it, with the record database closed
		// The service must reopen the database itself at stop, and for the user now signed in.
		GBZYApplication.getInstance().closeRecordDb();
		service.destroy();
		// Two steps are under the hundred needed for a walk, so they end up as cached steps.
		assertEquals(2, records().quaryCacheStepNum(today, null));
		assertEquals(0, records().quaryStepCountOfToday(today));
	}
}
