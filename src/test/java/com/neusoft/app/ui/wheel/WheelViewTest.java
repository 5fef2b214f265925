/*
 * Puts a six-item wheel through touch drags and a direct jump, recording each change and each
 * start and end of scrolling in one list. The wheel is measured and laid out by hand at 200 by 500
 * pixels so its rows have a height. The event clock is advanced by hand so the drags are slow and
 * end without a fling. A drag of 2.3 rows settles on the nearest whole row, with one report per
 * row passed; setCurrentItem reports only its change.
 */
package com.neusoft.app.ui.wheel;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.neusoft.app.ui.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

import static org.junit.Assert.assertEquals;

/** The wheel that the settings and run screens pick values with, and the changes it reports. */
public class WheelViewTest extends AppTest {

	private final List<String> reports = new ArrayList<String>();
	private WheelView wheel;
	private long time;

	private void touch(int action, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, 100, y, 0);
		wheel.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags slowly from the middle by the given number of rows (up is positive) and lets go. */
	private void drag(double rows) {
		// Every drag distance is a multiple of the first row's height.
		int h = wheel.getChildAt(0).getHeight();
		float y = 250;
		touch(MotionEvent.ACTION_DOWN, y);
		for (int i = 0; i < 3; i++) {
			time += 1000;
			y -= rows * h / 3;
			touch(MotionEvent.ACTION_MOVE, y);
		}
		time += 1000;
		touch(MotionEvent.ACTION_MOVE, y);
		// The long pause before the last move and the short one before release keep the release
		// velocity near zero.
		time += 100;
		touch(MotionEvent.ACTION_UP, y);
	}

	@Test
	public void dragsAndJumpsReportEachChangeInOrder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		wheel = new WheelView(activity);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				new String[] { "0", "1", "2", "3", "4", "5" }));
		wheel.setOnChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				reports.add(oldValue + ">" + newValue);
			}
		});
		wheel.setOnScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				reports.add("started");
			}

			public void onScrollingFinished(WheelView w) {
				reports.add("finished " + w.getCurrentItem());
			}
		});
		wheel.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 200, 500);
		time = SystemClock.uptimeMillis();

		drag(2.3);
		idle(1000);
		assertEquals(Arrays.asList("started", "0>1", "1>2", "finished 2"), reports);

		reports.clear();
		wheel.setCurrentItem(4);
		drag(-0.7);
		idle(1000);
		drag(3);
		idle(1000);
		assertEquals(Arrays.asList("2>4", "started", "4>3", "finished 3", "started", "3>4", "4>5",
				"finished 5"), reports);
		assertEquals(5, wheel.getCurrentItem());
	}
}
