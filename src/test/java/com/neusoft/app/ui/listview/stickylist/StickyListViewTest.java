package com.neusoft.app.ui.listview.stickylist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gbzyapp.activity.login.GBZYJYCountryActivity;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grouped list under the country and friends screens: each group's first row shows the group's
 * header, the top shows the header of the first visible row's group, and rows keep the adapter's
 * positions.
 */
public class StickyListViewTest extends AppTest {

	private GBZYJYCountryActivity screen;
	private StickyListView list;
	private final List<String> headerClicks = new ArrayList<String>();

	private String key(int position) {
		return screen.list.get(position).getKey();
	}

	/** The header that each visible row shows, "-" for none. */
	private List<String> shownHeaders() {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView header = (TextView) list.getChildAt(i).findViewById(R.id.text);
			shown.add(header == null || !header.isShown() ? "-" : header.getText().toString());
		}
		return shown;
	}

	/** Draws the screen, as the device does after each layout, then taps the list at a height. */
	private void tapList(float y) {
		View decor = screen.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0);
		list.dispatchTouchEvent(down);
		list.dispatchTouchEvent(up);
		idle(1000);
	}

	@Test
	public void rowsShowTheirGroupsHeaderAndKeepTheirPositions() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBZYJYCountryActivity.class);
		intent.putExtra("country_name", "中国");
		screen = Robolectric.buildActivity(GBZYJYCountryActivity.class, intent).setup().get();
		idle(100);
		list = (StickyListView) screen.findViewById(R.id.list);
		list.setOnHeaderClickListener(new StickyListView.OnHeaderClickListener() {
			public void onHeaderClick(StickyListView l, View header, int itemPosition, long headerId,
					boolean currentlySticky) {
				headerClicks.add(((TextView) header.findViewById(R.id.text)).getText() + " " + itemPosition
						+ " " + (char) headerId + " " + currentlySticky);
			}
		});

		// The chosen country is scrolled into view; only the first row of each group has a header.
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 0);
		List<String> expected = new ArrayList<String>();
		for (int p = first; p < first + list.getChildCount(); p++) {
			expected.add(key(p).equals(key(p - 1)) ? "-" : key(p));
		}
		assertEquals(expected, shownHeaders());
		assertTrue(expected.contains("-"));

		// The top header belongs to the first visible row, also in the middle of a group.
		tapList(2);
		list.setSelection(1);
		idle(100);
		assertEquals("-", shownHeaders().get(0));
		tapList(2);
		assertEquals(Arrays.asList(key(first) + " " + first + " " + key(first) + " true", "A 1 A true"),
				headerClicks);

		// A row tapped below its own header is the adapter's row at that position.
		View row = list.getChildAt(2);
		assertTrue(row.findViewById(R.id.text) != null);
		tapList(row.getBottom() - 5);
		assertEquals(screen.list.get(3).getCode(),
				shadowOf(screen).getResultIntent().getStringExtra("code"));

		// A letter of the side bar scrolls its group's first row to the top, the first group's too.
		int group = 1;
		while (key(group).equals(key(0))) {
			group++;
		}
		screen.onTouchingLetterChanged(key(group));
		idle(100);
		assertEquals(group, list.getFirstVisiblePosition());
		screen.onTouchingLetterChanged(key(0));
		idle(100);
		assertEquals(0, list.getFirstVisiblePosition());
	}
}
