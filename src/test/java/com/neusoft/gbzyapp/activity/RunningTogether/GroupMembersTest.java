/*
 * Checks the two member rankings on a group page. Runs for three members are posted to the server
 * first. The distance and time pages are activities inside the group page's LocalActivityManager,
 * and each must list the nicknames in order. names joins the GroupMemberEntity nicknames of a
 * list, and ranking finds a page's list by its activity id and waits for its adapter.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.entity.GroupMemberEntity;
import com.neusoft.smxk.app.R;

import java.net.URLEncoder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GroupMembersTest extends SocialTest {

	private static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : ",").append(((GroupMemberEntity) list.getAdapter().getItem(i)).getNickName());
		}
		return s.toString();
	}

	private static ListView ranking(GeFriendsGroupActivity group, String page) {
		ListView list = (ListView) group.getLocalActivityManager().getActivity(page).findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void theGroupPageRanksItsMembersByDistanceAndByTime() throws Exception {
		long me = account("我");
		long an = account("安妮");
		long bob = account("bob");
		call("/DEyes/createGroupV2.do?userId=" + me + "&groupName=" + URLEncoder.encode("晨跑团", "UTF-8")
				+ "&inviteIds=" + an + "," + bob);
		// Totals: an runs 6000+4000=10000 m in 2400+600=3000 s, bob 5000 m in 4000 s and me 3000 m
		// in 1800 s. That gives the distance order an, bob, me and the time order bob, an, me.
		run(me, 3000, 1800, 1500000000L);
		run(an, 6000, 2400, 1500000000L);
		run(an, 4000, 600, 1500100000L);
		run(bob, 5000, 4000, 1500000000L);
		signIn(me, "我");

		GeFriendsListActivity groups = open(GeFriendsListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		GeFriendsGroupActivity group = open(nextStarted());

		ListView distance = ranking(group, "GeFriendsDistanceListActivity");
		assertEquals("安妮,bob,我", names(distance));
		tap(group, R.id.shichangImageView);
		assertEquals(1, ((ViewPager) group.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("bob,安妮,我", names(ranking(group, "GeFriendsTimeListActivity")));

		// Row 0 of the distance page is an, the top runner, so the personal page must open with
		// an's id.
		distance.performItemClick(null, 0, 0);
		Intent personal = nextStarted();
		assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
		assertEquals(an, personal.getLongExtra("userId", 0));
	}
}
