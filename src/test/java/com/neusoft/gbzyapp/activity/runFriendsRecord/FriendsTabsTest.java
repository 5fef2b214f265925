/*
 * Switches the friends screen between its three tabs and checks, after each tap, which fragment is
 * visible and what its list holds. The pinyin tab shows first, and the top tab ranks the one
 * friend with a run first. Going back to pinyin shows the same fragment instance again.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.entity.PersonFriendsContactsInfo;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FriendsTabsTest extends SocialTest {

	/** The one fragment whose view shows. */
	private static Fragment shown(GBZYFriendsContactsActivity activity) {
		// Fails if two fragments are visible at once, and returns null when none is.
		Fragment shown = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getView() != null && f.getView().getVisibility() == View.VISIBLE) {
				assertEquals(null, shown);
				shown = f;
			}
		}
		return shown;
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.list);
	}

	@Test
	public void theTabsShowFriendsAZTheTopRunnersAndTheRecords() {
		String tag = unique();
		long me = account("我");
		long zhang = account("张" + tag);
		long an = account("安" + tag);
		befriend(me, zhang);
		befriend(me, an);
		// zhang is the only friend given a run, so he heads the top list.
		run(zhang, 9000000, 3600000, 1500000000L);
		signIn(me, "我");

		GBZYFriendsContactsActivity activity = open(GBZYFriendsContactsActivity.class);
		Fragment az = shown(activity);
		assertEquals(GBZYFriendsA_ZFragment.class, az.getClass());
		waitFor(() -> list(az).getAdapter() != null);
		assertEquals("安" + tag, ((PersonFriendsContactsInfo) list(az).getAdapter().getItem(0)).getNickName());

		tap(activity, R.id.btn_top);
		Fragment top = shown(activity);
		assertEquals(GBZYFriendsTopFragment.class, top.getClass());
		waitFor(() -> list(top).getAdapter().getCount() > 0);
		assertEquals(String.valueOf(zhang), ((com.neusoft.MicroRun.entity.RankTop100Info) list(top).getAdapter()
				.getItem(0)).getUserId());

		tap(activity, R.id.btn_friends);
		assertEquals(GBZYFriendsContactsFragment.class, shown(activity).getClass());
		assertEquals(5, list(shown(activity)).getAdapter().getCount());

		tap(activity, R.id.btn_py);
		// Fragment equality is identity, so this checks that the first fragment was kept rather
		// than rebuilt.
		assertEquals(az, shown(activity));
	}
}
