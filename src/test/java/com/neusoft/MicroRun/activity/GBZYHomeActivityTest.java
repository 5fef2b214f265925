/*
 * Drives the home screen, opened by its intent action. Each menu tile starts its own screen. The
 * survey icon opens its link once and then stays hidden, even on a new home. The bank tile follows
 * the kept membership status, asks the server when no status is kept, and starts nothing when
 * signed out.
 */
package com.neusoft.MicroRun.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.MicroRun.activity.ActivitiesDetail.ActivitiesDetailActivity;
import com.neusoft.MicroRun.activity.RunningTogether.RunningTogetherActivity;
import com.neusoft.MicroRun.activity.msBankPerson.MsBankPersonActivity;
import com.neusoft.gbzyapp.activity.Competition.CompetitionMainActivity;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.activity.runFriendsRecord.GBZYFriendsA_Z_Activity;
import com.neusoft.gbzyapp.activity.setting.GBZYSettingActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GBZYHomeActivityTest extends MicroRunTest {

	/** The home as the run screen opens it: by its action. */
	private static GBZYHomeActivity openHome() {
		// The component comes from resolving the action, so the home opens only if the manifest
		// still maps that action to it.
		Intent intent = new Intent("com.neusoft.MicroRun.activity.GBZYHomeActivity");
		intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		GBZYHomeActivity home = open(intent);
		// Drains every intent the home started while opening, so later checks see only what a tap
		// starts.
		while (nextStarted() != null) {
			// what the home started by itself
		}
		return home;
	}

	@Test
	public void tilesOpenTheirScreensAndTheSurveyLinkOnce() {
		GBZYHomeActivity home = openHome();
		// tiles and screens are parallel arrays: entry i of one pairs with entry i of the other,
		// so both must change together.
		int[] tiles = {R.id.icon_home_menu_competition_Layout, R.id.icon_home_menu_run_Layout,
				R.id.icon_home_menu_weipao_Layout, R.id.icon_home_menu_runtogether_Layout,
				R.id.icon_home_menu_runfriends_Layout, R.id.icon_home_menu_setting_Layout};
		Class<?>[] screens = {CompetitionMainActivity.class, RunHistoryActivity.class, PersonalActivity.class,
				RunningTogetherActivity.class, GBZYFriendsA_Z_Activity.class, GBZYSettingActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			tap(home, tiles[i]);
			assertEquals(screens[i].getName(), startedClass());
		}

		tap(home, R.id.icon_gy_answer_ImageView);
		// The survey is opened as intent data, not as a component of the app.
		assertEquals("http://www.sojump.com/jq/3542294.aspx", nextStarted().getDataString());
		assertEquals(View.GONE, home.findViewById(R.id.icon_gy_answer_ImageView).getVisibility());
		// A freshly opened home also hides the icon, so the hidden state outlasts this screen
		// instance.
		assertEquals(View.GONE, openHome().findViewById(R.id.icon_gy_answer_ImageView).getVisibility());
	}

	@Test
	public void bankTileGoesByTheMembershipKeptOrAsked() {
		// At this point the membership exists only on the server, because the base class cleared
		// the preferences before signing in.
		becomeMember(userId, "张三", "6222021234567890");
		GBZYHomeActivity home = openHome();
		// the home asks the server on resume and keeps the answer
		waitFor(() -> prefs().getInt("msStatus", -1) == 0);
		assertEquals("张三", prefs().getString("msBankAccountName", null));
		tap(home, R.id.icon_ms_home_ImageView);
		assertEquals(MsBankPersonActivity.class.getName(), startedClass());

		// With 1 kept, the tap goes straight to the detail page.
		prefs().put("msStatus", 1).commit();
		tap(home, R.id.icon_ms_home_ImageView);
		assertEquals(ActivitiesDetailActivity.class.getName(), startedClass());

		// With the key removed, the tile has to ask the server again, so the start is awaited.
		prefs().remove("msStatus");
		tap(home, R.id.icon_ms_home_ImageView);
		assertEquals(MsBankPersonActivity.class.getName(), awaitStarted().getComponent().getClassName());

		// signed out: the kept membership is dropped and the tile does nothing
		prefs().put("user_id", 0L).put("msStatus", 0).commit();
		// A user_id of 0 counts as signed out. Reopening drops the kept msStatus, which the -1
		// default then shows.
		home = openHome();
		assertEquals(-1, prefs().getInt("msStatus", -1));
		tap(home, R.id.icon_ms_home_ImageView);
		// Idles half a second so that a late asynchronous start would appear before the check for
		// none.
		idle(500);
		assertNull(nextStarted());
	}
}
