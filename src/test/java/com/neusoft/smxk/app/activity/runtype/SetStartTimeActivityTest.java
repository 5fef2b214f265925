/*
 * Adds a sport by hand: the type is picked on the day page, the start and duration on the next
 * screen, and the record is stored with calories worked out from the duration. A sport ending
 * after the current time is refused with a toast and nothing is stored.
 */
package com.neusoft.smxk.app.activity.runtype;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.fragment.run.history.HistoryAppTest;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetStartTimeActivityTest extends HistoryAppTest {

	@Test
	public void aSwimChosenFromTheDayIsStoredWithItsCaloriesAndShown() {
		ActivityController<RunHistoryActivity> shown = Robolectric.buildActivity(RunHistoryActivity.class).setup();
		tap(shown.get(), R.id.btn_add);
		GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.runTypeGridView);
		// Position 2 in the sport grid opens the screen with 游泳.
		types.performItemClick(null, 2, 2);
		SetStartTimeActivity sport = open(nextStarted());
		assertEquals("游泳", text(sport, R.id.runTypeTextView));

		tap(sport, R.id.nextLayout); // the start offered, an hour ago, for the 30 minutes offered
		assertEquals("359", text(sport, R.id.caloreTextView)); // (200 * 60 kg * 30 min - 3) / 1000
		// The second tap stores the record and closes the screen.
		tap(sport, R.id.nextLayout);
		assertTrue(sport.isFinishing());
		List<RecordEntity> stored = db.quaryRecordByDateFromDb(DateUtil.getDate(0));
		assertEquals(13, stored.get(0).getType());
		// 1800 s, the 30 minutes offered.
		assertEquals(1800, stored.get(0).getEndTime() - stored.get(0).getStartTime());

		// Cycling the day page back to the front makes it read the new record.
		shown.pause().stop().restart().resume();
		idle(100);
		assertEquals("359", text(shown.get(), R.id.txt_calorie_day));
		assertEquals(1, ((ListView) shown.get().findViewById(R.id.lv_run_history_day)).getAdapter().getCount());
	}

	@Test
	public void aSportEndingLaterThanNowIsRefused() {
		// Opened directly with the sport name as an extra, skipping the day page.
		SetStartTimeActivity sport = open(new Intent(RuntimeEnvironment.getApplication(), SetStartTimeActivity.class).putExtra("runTypeStr", "瑜伽"));
		tap(sport, R.id.nextLayout);
		((WheelView) sport.findViewById(R.id.wheelview_6)).setCurrentItem(3); // 3 hours from an hour ago
		// With the start an hour ago, 3 h 30 min ends two and a half hours from now, which the
		// second tap refuses.
		assertEquals("03:30", text(sport, R.id.continueTimeTextView));
		tap(sport, R.id.nextLayout);
		assertFalse(sport.isFinishing());
		assertEquals("对不起，您不能添加未来时间数据", toast());
		// Nothing is stored for today.
		assertTrue(db.quaryRecordByDateFromDb(DateUtil.getDate(0)).isEmpty());
	}
}
