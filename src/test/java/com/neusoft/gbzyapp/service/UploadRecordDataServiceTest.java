/*
 * Checks the service that backs up and uploads records, chosen by the "flag" extra. The walk
 * helper stores a five-minute type 3 record at nine in the morning of a given day. Flag 4 rolls
 * earlier days into day records and deletes their single records, but keeps today's. Flag 0, with
 * a user signed in, sends the run and earlier days to the server, broadcasts success and marks
 * them backed up. Flag 3 without a network shows a failure toast and leaves all unsent.
 */
package com.neusoft.gbzyapp.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.RouteInfoEntity;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.DateUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadRecordDataServiceTest extends AppTest {

	/**
	 * The signed-in user's id, used in the preferences, the run's JSON and the server queries.
	 */
	private static final long USER = 9001;
	private long today;
	private long yesterday;

	@Before
	public void setUp() {
		today = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		// 24 * 3600 = 86,400, one day in the same seconds unit as today.
		yesterday = today - 24 * 3600;
	}

	private static void walk(long day, int steps) {
		RecordEntity walk = new RecordEntity();
		walk.setType(3);
		walk.setStartTime(day + 9 * 3600);
		walk.setEndTime(day + 9 * 3600 + 300);
		walk.setStep(steps);
		walk.setDate(day);
		records().insertRecord(walk);
	}

	private static void upload(int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadRecordDataService.class);
		intent.putExtra("flag", flag);
		// The service is created and started with the intent, so the flag is read as it starts.
		Robolectric.buildService(UploadRecordDataService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void theBackupRollsEarlierDaysIntoDayRecordsAndKeepsToday() {
		walk(yesterday, 500);
		walk(yesterday, 700);
		walk(today, 300);
		upload(4);
		// Yesterday's two walks, 500 + 700, are summed into one day record of 1200 steps.
		assertEquals(1200, records().quaryDayRecordByDate(yesterday).getStepCount());
		assertEquals(0, records().quaryRecordByDateFromDb(yesterday).size());
		assertEquals(1, records().quaryRecordByDateFromDb(today).size());
		// Today is not rolled up, so its day record has no steps.
		assertEquals(0, records().quaryDayRecordByDate(today).getStepCount());
	}

	@Test
	public void loggedInItUploadsTheRunAndTheEarlierDaysAndMarksThemUploaded() {
		GBZYApplication.getInstance().getPreferences().put("user_id", USER).commit();
		// Reopened afterwards with the user id in place.
		GBZYApplication.getInstance().closeRecordDb();
		RouteInfoEntity run = new RouteInfoEntity();
		run.setRouteId("77001");
		run.setRouteInfo("{\"routeId\":\"77001\",\"memberId\":\"" + USER + "\",\"length\":\"3000\"}");
		// The track and step bytes are only compared with what the server sends back, not read
		// here.
		run.setRouteLatlng(new byte[] {2, 95, 94, 16, 6, -58, 91, 32, 104, 0, 0, 0});
		run.setStepByte(new byte[] {0, 0, 0, 0, 104, 0, 0, 0, 80});
		run.setRuninfo(("{\"routeId\":\"77001\",\"userId\":\"" + USER + "\",\"tag\":\"1\",\"length\":\"3000\"}").getBytes(StandardCharsets.UTF_8));
		records().insertRouteInfo(run);
		walk(yesterday, 800);

		upload(0);
		// The success broadcast marks the end of the upload.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> UploadRecordDataService.UPLOAD_SECCUSS.equals(i.getAction())));

		// The server returns the route's track bytes exactly as they were stored.
		assertArrayEquals(run.getRouteLatlng(), fetch("/DEyes/downloadRoute.do?appId=x&routeId=77001"));
		assertTrue(new String(fetch("/DEyes/replenishRunInfo.do?appId=x&memberId=" + USER + "&routeId=77001"),
				StandardCharsets.UTF_8).contains("\"tag\":\"1\""));
		// The day record downloaded for yesterday holds the walk's 800 steps.
		assertEquals(800, ByteDataUtil.getDayRecordInfo(
				fetch("/DEyes/downDayRecord.do?userId=" + USER + "&dayTimeInterval=" + yesterday)).getStepCount());
		assertEquals(0, records().querRouteInfoWithoutBackUp().size());
		// Nothing before today is left without a backup.
		assertEquals(0, records().quaryAllDayRecordWithNoBackUpByDate(today).size());
	}

	@Test
	public void withoutANetworkTheUploadStopsKeepsAllUnsentAndSaysSo() {
		GBZYApplication.getInstance().getPreferences().put("user_id", USER).commit();
		GBZYApplication.getInstance().closeRecordDb();
		walk(yesterday, 800);
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is reported to the app.
		shadowOf(net).setActiveNetworkInfo(null);

		upload(3);
		idle(0);
		assertEquals("上传失败...", toast());
		// Yesterday's day record is still waiting to be sent.
		assertEquals(1, records().quaryAllDayRecordWithNoBackUpByDate(today).size());
	}
}
