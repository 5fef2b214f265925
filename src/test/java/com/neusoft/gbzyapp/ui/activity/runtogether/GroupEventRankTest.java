/*
 * Builds two groups of two accounts on the server, joins both to event 1476 and records runs for
 * their members. It then reads the rank screen's day and all-time pages three times: for groups,
 * again after the mode popup, and for persons. Every name carries one unique tag and is kept in
 * mine, and rows() drops any row whose name is not there, so other groups in the event never
 * change an assertion.
 */
package com.neusoft.gbzyapp.ui.activity.runtogether;

import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.neusoft.app.ui.pulltorefrsh.PullToRefreshListView;
import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.entity.ActivityGroupRankEntity;
import com.neusoft.gbzyapp.entity.ActivityPesronRankEntity;
import com.neusoft.smxk.app.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupEventRankTest extends SocialTest {

	/**
	 * Names of the groups and accounts made here; rows() keeps only list rows whose name is in
	 * this list.
	 */
	private final List<String> mine = new ArrayList<String>();

	/** The page's rows that this test made (other tests' groups may have joined the event too), in order. */
	private String rows(Fragment page) {
		ListAdapter a = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_rank)).getRefreshableView()
				.getAdapter();
		// With header views the list hands out a wrapping adapter whose positions count the
		// headers, so the inner adapter is read to get only data rows.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			Object row = a.getItem(i);
			// Rows are group entities in the group view and person entities otherwise; any other
			// row type fails the cast.
			String name = row instanceof ActivityGroupRankEntity ? ((ActivityGroupRankEntity) row).getGroupName()
					: ((ActivityPesronRankEntity) row).getNickName();
			if (mine.contains(name)) {
				s.append(s.length() == 0 ? "" : ",").append(name);
			}
		}
		return s.toString();
	}

	private long group(String name, long creator, long member) throws Exception {
		mine.add(name);
		// The group is created with one invited member, then joined to the event by its creator;
		// the name is URL-encoded because it is not ASCII.
		long id = call("/DEyes/createGroupV2.do?userId=" + creator + "&groupName=" + URLEncoder.encode(name, "UTF-8")
				+ "&inviteIds=" + member).getLong("groupId");
		call("/DEyes/joinActivity.do?activityId=1476&groupId=" + id + "&proposerId=" + creator);
		return id;
	}

	private long person(String name) {
		mine.add(name);
		return account(name);
	}

	@Test
	public void groupsAndPersonsAreRankedByDayAndAllTimeByLengthAndTime() throws Exception {
		String tag = unique();
		long me = person("我" + tag);
		long an = person("安" + tag);
		long bob = person("鲍" + tag);
		long cy = person("陈" + tag);
		group("甲" + tag, me, an);
		group("乙" + tag, bob, cy);
		// Noon today in the default time zone, in seconds, so the runs dated with it fall inside
		// today whatever the hour; the fixed-time run counts only all-time.
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		long today = noon.getTimeInMillis() / 1000;
		run(an, 8000, 1000, 1464753600L);
		run(me, 3000, 1500, today);
		run(bob, 5000, 3000, today);
		signIn(me, "我" + tag);

		GbcyxRankActivity rank = open(GbcyxRankActivity.class);
		List<Fragment> pages = rank.getSupportFragmentManager().getFragments();
		Fragment day = pages.get(0);
		Fragment all = pages.get(2);
		waitFor(() -> rows(all).length() > 0 && rows(day).length() > 0);
		// By run's second argument, 甲 sums 8000 + 3000 = 11000 all-time against 乙's 5000; today
		// only the noon runs count, 3000 against 5000, so 乙 leads.
		assertEquals("甲" + tag + ",乙" + tag, rows(all));
		assertEquals("乙" + tag + ",甲" + tag, rows(day));

		tap(rank, R.id.txt_rank_mode);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.txt_rank_mode_popup).performClick();
		// After the mode switch the third argument decides: 甲 has 1000 + 1500 = 2500 all-time
		// against 乙's 3000.
		waitFor(() -> rows(all).equals("乙" + tag + ",甲" + tag));
		assertEquals("乙" + tag + ",甲" + tag, rows(day));

		tap(rank, R.id.txt_rank_by);
		waitFor(() -> rows(all).split(",").length == 4);
		// The four persons follow their second-argument totals of 8000, 5000, 3000 and 0.
		assertEquals("安" + tag + ",鲍" + tag + ",我" + tag + ",陈" + tag, rows(all));
		assertTrue(rows(day).startsWith("鲍" + tag + ",我" + tag + ","));
	}
}
