/*
 * Checks how the welcome screen routes a launch under Robolectric. On a first launch it starts
 * three services in a fixed order, stores the first date and opens the gender screen only after
 * two seconds. On a later launch it opens the run screen, or the history screen when the first-run
 * flag is set. The gender screen follows when the first flag is unset, and the run screen when it
 * is false.
 */
package com.neusoft.smxk.app.activity.welcome;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.neusoft.gbzyapp.service.RecordStepService;
import com.neusoft.gbzyapp.service.UpdateAppService;
import com.neusoft.gbzyapp.service.UploadRecordDataService;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.activity.userinfo.UserGenderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void firstLaunchStartsTheServicesSavesTheDateAndOpensTheGenderScreenAfterTwoSeconds() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		open(WelcomeActivity.class);
		// The services are read back in start order, so this order is checked as well: the step
		// service, then the upload with flag 4, then the update check.
		assertEquals(RecordStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(UploadRecordDataService.class.getName(), upload.getComponent().getClassName());
		assertEquals(4, upload.getIntExtra("flag", -1));
		assertEquals(UpdateAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// firstDate holds the start of the current day as DateUtil computes it, not the raw launch
		// time.
		assertEquals(DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()),
				app.getSharedPreferences("setting_smxk", Context.MODE_PRIVATE).getLong("firstDate", 0));

		// At 1900 ms nothing has been started, and after another 200 ms (2100 in all) the gender
		// screen has been, which brackets the two-second delay.
		idle(1900);
		assertNull(nextStarted());
		idle(200);
		Intent next = nextStarted();
		assertEquals(UserGenderActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aLaterLaunchOpensTheRunScreenOrTheHistoryWhenIsFirstRunIsSet() {
		// Both flags live in the setting_share preferences; IS_FIRST_RUN set to true wins over
		// first being false.
		PreferencesUtil prefs = new PreferencesUtil(RuntimeEnvironment.getApplication(), "setting_share", Context.MODE_PRIVATE);
		prefs.put("first", false).commit();
		open(WelcomeActivity.class);
		idle(2100);
		assertEquals(RunActivity.class.getName(), nextStarted().getComponent().getClassName());

		prefs.put(PreferencesUtil.IS_FIRST_RUN, true).commit();
		open(WelcomeActivity.class);
		idle(2100);
		assertEquals(RunHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
