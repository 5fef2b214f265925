/*
 * Checks today's step ranking screen against the server. Twenty-two users with names sharing a
 * unique tag upload steps through the push upload address. The signed-in user is ranked second
 * behind one faster user, and the twenty others rank below. The test loads the first page, then a
 * second through the footer. It filters the loaded rows by name locally and then asks the server.
 */
package com.neusoft.gbzyapp.ui.activity.run;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.app.ui.pulltorefrsh.PullToRefreshListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.fragment.run.history.HistoryAppTest;
import com.neusoft.smxk.app.R;


import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunRankRecordActivityTest extends HistoryAppTest {

	@Test
	public void todaysStepRankingPagesAndIsSearched() throws Exception {
		// A base-36 tag from the clock keeps the names of this run apart from users left on the
		// server by earlier runs.
		String tag = Long.toString(System.nanoTime() % 100000, 36);
		long me = signUp(newPhone(), "我" + tag);
		// 9,000,200 steps rank this user second, behind 9,000,300 and ahead of the others'
		// 9,000,000 to 9,000,019.
		steps(me, 9_000_200, 7100);
		steps(signUp(newPhone(), "快跑" + tag), 9_000_300, 7200);
		for (int i = 0; i < 20; i++) {
			steps(signUp(newPhone(), "跑友" + tag + "_" + i), 9_000_000 + i, 7000);
		}
		GBZYApplication.getInstance().getPreferences().put("user_id", me).commit();

		RunRankRecordActivity rank = open(RunRankRecordActivity.class);
		ListView rows = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		waitFor(() -> "2".equals(text(rank, R.id.my_rank)));
		assertEquals("9000200", text(rank, R.id.my_step_count));
		// 7100 m is shown in kilometres, as 7.1.
		assertEquals("7.1", text(rank, R.id.my_length));
		assertEquals(19, rows.getAdapter().getCount() - 1); // 20 a page, less my own; and the footer
		assertTrue(texts(rank).contains("[快跑" + tag + "]"));

		// The last row is the footer, and clicking it loads the next page.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick(); // more
		waitFor(() -> rows.getAdapter().getCount() - 1 > 19);
		// Twenty-two users plus the footer give at least 21 rows once the second page is in.
		assertTrue(rows.getAdapter().getCount() - 1 >= 21); // ranks 21 and 22 too

		tap(rank, R.id.txt_search);
		EditText search = (EditText) rank.findViewById(R.id.search_edit);
		search.setText("跑友" + tag + "_0"); // filters the page last loaded
		ListView found = ((PullToRefreshListView) rank.findViewById(R.id.refesh_listview)).getRefreshableView();
		assertEquals(1, found.getAdapter().getCount());
		search.setText("跑友" + tag + "_1");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // asks the server
		// Only _1 and _10 to _19 contain "_1", which makes 11 rows.
		waitFor(() -> found.getAdapter().getCount() == 11); // _1 and _10.._19
	}

	/** Today's steps of a user, as the app sends them when a push asks. */
	private static void steps(long userId, int steps, int metres) {
		call(ConstValue.getInstances().HTTP_UPLOADUSERSTEPS_URL + "appId=00100402_1.0.4&userId=" + userId + "&currSteps=" + steps
				+ "&lon=116.4&lat=39.9&mileage=" + metres + "&calori=0&caloriGoal=300");
	}
}
