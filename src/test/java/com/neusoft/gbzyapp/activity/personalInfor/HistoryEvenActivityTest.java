/*
 * Checks that a run event with a length but no duration still opens the share screen from the
 * analyse button.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;

import com.neusoft.gbzyapp.activity.run.ShareSaveActivity;
import com.neusoft.gbzyapp.entity.GeFriendsEvent;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;

public class HistoryEvenActivityTest extends AppTest {

	@Test
	public void anEventWithoutADurationCanBeShared() {
		GeFriendsEvent event = new GeFriendsEvent();
		// Only the length is set, so the duration the screen reads stays unset.
		event.setLength("5000");
		HistoryEvenActivity even = open(new Intent(RuntimeEnvironment.getApplication(), HistoryEvenActivity.class)
				.putExtra("flag", 0).putExtra("even", event));
		tap(even, R.id.analyzeImageView);
		Intent share = nextStarted();
		assertEquals(ShareSaveActivity.class.getName(), share.getComponent().getClassName());
	}
}
