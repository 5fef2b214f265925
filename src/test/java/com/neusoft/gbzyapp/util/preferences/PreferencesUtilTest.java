/*
 * Writes settings through one PreferencesUtil instance and reads them through fresh instances on
 * the same "setting_share" file. Values of each type must read back under their key until removed
 * or cleared, and the goal calories must follow the saved target and gender.
 */
package com.neusoft.gbzyapp.util.preferences;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings as the run service writes them and the screens read them, each through its own instance. */
public class PreferencesUtilTest extends AppTest {

	/**
	 * A new instance each call, so every read goes through the stored file and not through the
	 * writer's own object.
	 */
	private static PreferencesUtil open() {
		return new PreferencesUtil(RuntimeEnvironment.getApplication(), "setting_share",
				Context.MODE_PRIVATE);
	}

	@Test
	public void valuesReadBackUnderTheirNameAndTypeUntilRemovedOrCleared() {
		PreferencesUtil service = open();
		// Doubles are written and read back as floats, so the checks compare float values.
		service.put(PreferencesUtil.RUN_LASTKNOW_POSITION_LAT, 31.2304167d);
		service.put(PreferencesUtil.RUN_LASTKNOW_POSITION_LNG, 121.4737010d);
		service.commit();
		service.put(PreferencesUtil.RUN_START_TIME, 1718438400000L)
				.put(PreferencesUtil.RUN_TOTAL_TIME, 1805).put("isRunPause", false)
				.put("routeId", "1718438400").commit();

		PreferencesUtil screen = open();
		// Defaults differ from the stored values, so a lost write would fail the check.
		assertEquals(31.2304167f, screen.getFloat(PreferencesUtil.RUN_LASTKNOW_POSITION_LAT, 39.90869f), 0f);
		assertEquals(121.473701f, screen.getFloat(PreferencesUtil.RUN_LASTKNOW_POSITION_LNG, 116.40847f), 0f);
		assertEquals(1718438400000L, screen.getLong(PreferencesUtil.RUN_START_TIME, 0));
		assertEquals(1805, screen.getInt(PreferencesUtil.RUN_TOTAL_TIME, 0));
		assertFalse(screen.getBoolean("isRunPause", true));
		assertEquals("1718438400", screen.getString("routeId", ""));

		screen.remove(PreferencesUtil.RUN_TOTAL_TIME);
		// Removing one key leaves the others in place.
		assertEquals(0, open().getInt(PreferencesUtil.RUN_TOTAL_TIME, 0));
		assertEquals(1718438400000L, open().getLong(PreferencesUtil.RUN_START_TIME, 0));

		screen.clear();
		assertEquals(0L, open().getLong(PreferencesUtil.RUN_START_TIME, 0));
		// After clear the default true comes back, so the stored false is gone.
		assertTrue(open().getBoolean("isRunPause", true));
	}

	@Test
	public void goalCaloriesFollowTargetAndGender() {
		PreferencesUtil p = open();
		assertEquals(300, p.getGoalCalori()); // nothing chosen yet: target 0, 男
		// Rows are targets 0 to 2; columns are 男 and 女.
		int[][] expected = { { 300, 200 }, { 400, 300 }, { 500, 400 } };
		for (int target = 0; target < 3; target++) {
			p.put("run_target", target).put("userGender", "男").commit();
			assertEquals(expected[target][0], open().getGoalCalori());
			p.put("userGender", "女").commit();
			assertEquals(expected[target][1], open().getGoalCalori());
		}
	}
}
