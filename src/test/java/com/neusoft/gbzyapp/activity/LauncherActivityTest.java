/*
 * Covers the launcher, the home screen and its tiles, and the upload of day records. Login is set
 * up by writing a user id to the preferences and closing the record database, which the tests then
 * fill through records(). The tests check the launcher's delay before it moves on and which screen
 * each home tile starts. They also check that the home uploads days not yet backed up, and that
 * with no network both home screens open and the day stays pending.
 */
package com.neusoft.gbzyapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.neusoft.MicroRun.activity.RunningTogether.RunningTogetherActivity;
import com.neusoft.gbzyapp.activity.Competition.CompetitionMainActivity;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.activity.runFriendsRecord.GBZYFriendsA_Z_Activity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.runtogether.GbcyxActivityInfoActivity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.activity.settings.SmxkSettingsActivity;
import com.neusoft.smxk.app.activity.welcome.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherActivityTest extends AppTest {

	/**
	 * Fixed user id, also expected as the extra passed to the personal screen.
	 */
	private static final long USER = 9002;
	private long yesterday;

	@Before
	public void setUp() {
		// Epoch seconds at the start of yesterday; the walk times and query dates are offsets from
		// it in seconds.
		yesterday = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()) - 24 * 3600;
	}

	private static void logIn() {
		GBZYApplication.getInstance().getPreferences().put("user_id", USER).commit();
		GBZYApplication.getInstance().closeRecordDb();
	}

	private void walkYesterday() {
		RecordEntity walk = new RecordEntity();
		walk.setType(3);
		// Starts nine hours into yesterday and lasts 300 seconds.
		walk.setStartTime(yesterday + 9 * 3600);
		walk.setEndTime(yesterday + 9 * 3600 + 300);
		walk.setStep(600);
		walk.setDate(yesterday);
		records().insertRecord(walk);
	}

	private static String started() {
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void theLauncherOpensTheLoginWithoutAUserAndTheHomeForOne() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		boolean listed = false;
		// Fails unless the manifest lists the launcher activity for the MAIN/LAUNCHER intent.
		for (ResolveInfo launcher : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			listed |= launcher.activityInfo.name.equals(LauncherActivity.class.getName());
		}
		assertTrue("a launcher of the phone's", listed);
		open(LauncherActivity.class);
		// Nothing at 2.9 s but the login by 3.1 s pins the launcher's delay between the two.
		idle(2900);
		assertNull(nextStarted());
		idle(200);
		assertEquals(GBZYLoginActivity.class.getName(), started());

		logIn();
		open(LauncherActivity.class);
		// With a user stored, the same delay leads to the home screen instead.
		idle(3100);
		assertEquals(GBZYHomeActivity.class.getName(), started());
	}

	@Test
	public void eachHomeTileOpensItsScreen() {
		logIn();
		Activity home = open(GBZYHomeActivity.class);
		int[] tiles = {R.id.icon_home_menu_run_Layout, R.id.icon_home_menu_runtogether_Layout,
				R.id.icon_home_menu_runfriends_Layout, R.id.icon_home_menu_competition_Layout,
				R.id.icon_home_menu_weipao_Layout, R.id.icon_home_menu_setting_Layout};
		Class<?>[] screens = {RunActivity.class, RunningTogetherActivity.class, GBZYFriendsA_Z_Activity.class,
				CompetitionMainActivity.class, PersonalActivity.class, SmxkSettingsActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			tap(home, tiles[i]);
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the personal tile is checked for an extra, the stored user's id.
			if (screens[i] == PersonalActivity.class) {
				assertEquals(USER, next.getLongExtra("userId", 0));
			}
		}
		// a user in no group of the running event is shown the event
		tap(home, R.id.icon_ms_home_ImageView);
		Intent event = awaitStarted();
		assertEquals(GbcyxActivityInfoActivity.class.getName(), event.getComponent().getClassName());
		assertEquals(1, event.getIntExtra("flag", 0));
	}

	@Test
	public void theHomeUploadsTheDaysNotYetUploaded() {
		logIn();
		walkYesterday();
		open(GBZYHomeActivity.class);
		// Queried with the start of today, so an empty result means yesterday has been uploaded;
		// the stored day must keep its 600 steps.
		waitFor(() -> records().quaryAllDayRecordWithNoBackUpByDate(yesterday + 24 * 3600).isEmpty());
		assertEquals(600, records().quaryDayRecordByDate(yesterday).getStepCount());
	}

	@Test
	public void withoutANetworkBothHomesOpenAndKeepTheDayForLater() {
		logIn();
		walkYesterday();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		Activity home = open(GBZYHomeActivity.class);
		// Runs the tasks already queued, so a finish caused by the missing network would show
		// here.
		idle(0);
		assertFalse(home.isFinishing());

		Intent byAction = new Intent("com.neusoft.MicroRun.activity.GBZYHomeActivity");
		// The second home is found by its action through the package manager, so the test fails if
		// no activity declares that action.
		byAction.setComponent(byAction.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		Activity microRunHome = open(byAction);
		idle(0);
		assertEquals(com.neusoft.MicroRun.activity.GBZYHomeActivity.class, microRunHome.getClass());
		// Yesterday is still listed as not uploaded, so it is kept for a later upload.
		assertEquals(1, records().quaryAllDayRecordWithNoBackUpByDate(yesterday + 24 * 3600).size());
	}

	@Test
	public void theDebugAndRouteScreensOpen() {
		// Opening without an exception is all that is checked for these two screens.
		open(TestActivity.class);
		open(GBZYRouteActivity.class);
	}
}
