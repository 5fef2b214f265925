/*
 * Joins event 1476 from the home tile with a group of two accounts, then checks that the same tile
 * goes straight to that group's page and that the page shows the group's sums and ranks. The flow
 * passes through the event info page, the group choice list and its commit, each step read from
 * the intents the activities start.
 */
package com.neusoft.gbzyapp.ui.activity.runtogether;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.activity.GBZYHomeActivity;
import com.neusoft.gbzyapp.activity.RunningTogether.ChoiceGeFriendsGropActivity;
import com.neusoft.smxk.app.R;

import java.net.URLEncoder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupEventTest extends SocialTest {

	/**
	 * Each value row is a layout that holds its own txt_value text view, so the row is found first
	 * and the text inside it.
	 */
	private static String value(Activity activity, int row) {
		return ((TextView) activity.findViewById(row).findViewById(R.id.txt_value)).getText().toString();
	}

	@Test
	public void theHomeTileJoinsTheEventWithAGroupAndThenShowsItsSumsAndRanks() throws Exception {
		String name = "跑团" + unique();
		long me = account("我");
		long an = account("安妮");
		long groupId = call("/DEyes/createGroupV2.do?userId=" + me + "&groupName=" + URLEncoder.encode(name, "UTF-8")
				+ "&inviteIds=" + an).getLong("groupId");
		run(me, 700000, 250000, 1464753600L);
		run(an, 800000, 200000, 1464753600L);
		signIn(me, "我");

		GBZYHomeActivity home = open(GBZYHomeActivity.class);
		tap(home, R.id.icon_ms_home_ImageView);
		// A one-slot array lets the lambda below store the intent it found, since a plain local
		// used in a lambda must be effectively final.
		Intent[] next = new Intent[1];
		// Started intents are read one by one until one opens the event info page.
		waitFor(() -> (next[0] = nextStarted()) != null
				&& next[0].getComponent().getClassName().equals(GbcyxActivityInfoActivity.class.getName()));
		assertEquals(1, next[0].getIntExtra("flag", 0));
		GbcyxActivityInfoActivity event = open(next[0]);

		tap(event, R.id.join_btn);
		ChoiceGeFriendsGropActivity choice = open(nextStarted());
		ListView groups = (ListView) choice.findViewById(R.id.list);
		waitFor(() -> groups.getAdapter() != null);
		groups.performItemClick(null, 0, 0);
		tap(choice, R.id.commit_TextView);
		waitFor(choice::isFinishing);
		// Committing the choice closes the event page as well as the choice list.
		assertTrue(event.isFinishing());
		Intent joined = nextStarted();
		assertEquals(GbcyxGroupInfoActivity.class.getName(), joined.getComponent().getClassName());
		assertEquals(groupId, joined.getLongExtra("groupId", 0));

		// Once the group has joined, the same tile opens the group's page directly, carrying both
		// ids.
		tap(home, R.id.icon_ms_home_ImageView);
		Intent again = awaitStarted();
		assertEquals(groupId, again.getLongExtra("groupId", 0));
		assertEquals(1476L, again.getLongExtra("activityId", 0));
		GbcyxGroupInfoActivity info = open(again);
		TextView title = (TextView) info.findViewById(R.id.title);
		waitFor(() -> name.equals(title.getText().toString()));
		// 700000 + 800000 from the two runs, shown as 1500.00 km with two decimals.
		assertEquals("1500.00公里", value(info, R.id.group_length));
		assertEquals("2人", value(info, R.id.group_member_num));
		assertEquals("700.00公里", value(info, R.id.owner_length));
		// The owner's 700 km is second to the other member's 800 km, while its 250000 in run's
		// third argument beats 200000 for first place.
		assertEquals("2名", value(info, R.id.top_owner_length));
		assertEquals("1名", value(info, R.id.top_owner_time));

		tap(info, R.id.title_right_Layout);
		assertEquals(GbcyxRankActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
