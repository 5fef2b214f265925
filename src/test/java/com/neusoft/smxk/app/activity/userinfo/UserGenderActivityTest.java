/*
 * Walks the first-run profile screens under Robolectric, from gender through birth year, height
 * and weight to the run screen. Each ruler is moved by synthetic touches, and the test checks what
 * the screen shows and what lands in the preferences. Each screen is opened from the intent its
 * predecessor started, so the steps must run in order.
 */
package com.neusoft.smxk.app.activity.userinfo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class UserGenderActivityTest extends AppTest {

	/** Waits for the ruler's first frame, drags it by two steps and returns the value the screen shows. */
	private static String drag(Activity screen, int rulerBox, float dx, float dy) {
		// The year text is empty until the ruler has drawn once, so the drag waits for it.
		// Otherwise the touches would hit an unmeasured ruler.
		final TextView shown = (TextView) screen.findViewById(R.id.txt_user_year);
		waitFor(() -> shown.getText().length() > 0);
		View ruler = ((ViewGroup) screen.findViewById(rulerBox)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp and start at (100, 100); the two moves go by dx, dy each
		// and the up lands at 2 dx, 2 dy. For example, a dx of -6 ends at (88, 100).
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 2; i++) {
			ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + i * dx, 100 + i * dy, 0));
		}
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + 2 * dx, 100 + 2 * dy, 0));
		idle(0);
		return shown.getText().toString();
	}

	@Test
	public void theProfileStepsStoreGenderYearHeightAndWeightThenOpenTheRunScreen() {
		Activity gender = open(UserGenderActivity.class);
		tap(gender, R.id.img_user_gender_girl);
		Activity year = open(nextStarted());
		assertEquals("1973", drag(year, R.id.year_layout, -6, 0));
		tap(year, R.id.txt_next);
		Activity height = open(nextStarted());
		assertEquals("171", drag(height, R.id.height_layout, 0, -6));
		tap(height, R.id.txt_next);
		Activity weight = open(nextStarted());
		// The weight screen's ruler also sits in a layout with the id year_layout, and it is
		// dragged to the right where the year ruler went left.
		assertEquals("47", drag(weight, R.id.year_layout, 6, 0));
		tap(weight, R.id.btn_finish);

		assertEquals(RunActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("女", prefs().getString("userGender", null));
		assertEquals(1973, prefs().getInt("userBorn", 0));
		assertEquals(171, prefs().getInt("hightNo", 0));
		assertEquals(47, prefs().getInt("weightNo", 0));
		assertFalse(prefs().getBoolean("first", true));
	}

	/**
	 * Skipping the profile still writes a gender, 男, and clears the first flag, so the next launch
	 * goes past the profile steps.
	 */
	@Test
	public void skippingStoresAManAndOpensTheRunScreen() {
		Activity gender = open(UserGenderActivity.class);
		tap(gender, R.id.txt_pass);
		assertEquals(RunActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("男", prefs().getString("userGender", null));
		assertFalse(prefs().getBoolean("first", true));
	}
}
