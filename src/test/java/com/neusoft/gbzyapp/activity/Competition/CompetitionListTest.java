/*
 * Follows the competition list from a simulated GPS fix to paging. A fix carrying a city name in
 * its extras makes the screen show that city without its suffix and load its competitions. The
 * test then presses the sort tab and toggles a favourite both ways, checking the server each time.
 * It picks another city from the popup and scrolls to the end to load one more page. Contents are
 * compared by the ids of the adapter's CompetitionInfo items only.
 */
package com.neusoft.gbzyapp.activity.Competition;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.entity.CompetitionInfo;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CompetitionListTest extends SocialTest {

	/**
	 * Joins ids in adapter order with commas; items that are not CompetitionInfo, such as a
	 * footer, are skipped, and an empty adapter gives an empty string.
	 */
	private static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof CompetitionInfo) {
				s.append(s.length() == 0 ? "" : ",").append(((CompetitionInfo) a.getItem(i)).getCmptId());
			}
		}
		return s.toString();
	}

	private static CompetitionInfo row(ListView list, int i) {
		return (CompetitionInfo) list.getAdapter().getItem(i);
	}

	@Test
	public void theLocatedCityListsItsCompetitionsSortedPagedAndFavoured() throws Exception {
		long me = account("我");
		signIn(me, "我");
		LocationManager locations = gps();

		CompetitionMainActivity main = open(CompetitionMainActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		Bundle city = new Bundle();
		city.putString("city", "北京市");
		fix.setExtras(city);
		shadowOf(locations).simulateLocation(fix);
		ListView list = (ListView) main.findViewById(R.id.frame_listview_news);
		// The adapter may be set before data arrives, so the wait also needs at least one id.
		waitFor(() -> list.getAdapter() != null && names(list).length() > 0);
		assertEquals("北京", ((TextView) main.findViewById(R.id.CityNameTextView)).getText().toString());
		assertEquals("2,3", names(list));

		// the tab empties the list; a row tapped before the reload answers lays the list out
		main.findViewById(R.id.event_personnumber_TextView).performClick();
		// Half a row's height lands on the first row.
		float y = list.getChildAt(0).getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		waitFor(() -> names(list).equals("2,3"));
		tap(main, R.id.event_personnumber_TextView);
		// The second press gives 3,2, the order of the server's ascending capacity sort queried
		// below, whose first entry is checked for the favour.
		waitFor(() -> names(list).equals("3,2"));

		// A fresh row view is built from the adapter, so the click does not depend on the list's
		// laid-out children.
		list.getAdapter().getView(0, null, list).findViewById(R.id.collectImageView).performClick();
		waitFor(() -> row(list, 0).getCmptFavorByMe() == 1);
		// The server's own answer for this city and sort confirms that the favour was stored, not
		// only shown.
		assertEquals(1, call("/DEyes/getCompetition.do?cityCode=2&sortby=cmptCapacity&sortMethod=asc&userId=" + me)
				.getJSONArray("cmptList").getJSONObject(0).getInt("cmptFavorByMe"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.collectImageView).performClick();
		waitFor(() -> row(list, 0).getCmptFavorByMe() == 0);
		assertEquals(0, call("/DEyes/getCompetition.do?cityCode=2&sortby=cmptCapacity&sortMethod=asc&userId=" + me)
				.getJSONArray("cmptList").getJSONObject(0).getInt("cmptFavorByMe"));

		tap(main, R.id.icon_locationImageView);
		ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popListView);
		waitFor(() -> cities.getAdapter() != null);
		// Position 3 of the popup is picked; its first page fills ten rows and the footer offers
		// more.
		cities.performItemClick(null, 3, 3);
		waitFor(() -> names(list).split(",").length == 10);
		assertEquals("成都", ((TextView) main.findViewById(R.id.CityNameTextView)).getText().toString());
		TextView more = (TextView) main.findViewById(R.id.listview_foot_more);
		assertEquals(main.getString(R.string.load_more), more.getText().toString());

		list.setSelection(list.getAdapter().getCount() - 1);
		waitShown(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		// Reporting an idle scroll state with the last row visible asks for the next page; the
		// eleventh row arrives and the footer turns to full.
		main.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(list).split(",").length == 11);
		assertEquals(main.getString(R.string.load_full), more.getText().toString());
	}
}
