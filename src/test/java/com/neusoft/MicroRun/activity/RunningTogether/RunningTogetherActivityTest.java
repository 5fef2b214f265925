/*
 * Checks the hub's three entries. The groups icon opens the friends list. The bank walk icon asks
 * the server when no status is kept and otherwise follows the kept status. The code icon opens the
 * invitation code page for a user who has no code yet.
 */
package com.neusoft.MicroRun.activity.RunningTogether;

import com.neusoft.MicroRun.activity.ActivitiesDetail.ActivitiesDetailActivity;
import com.neusoft.MicroRun.activity.MicroRunTest;
import com.neusoft.MicroRun.activity.msBankPerson.MsBankPersonActivity;
import com.neusoft.MicroRun.activity.shanghaiIT.InvitationCodeActivity;
import com.neusoft.gbzyapp.activity.RunningTogether.GeFriendsListActivity;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RunningTogetherActivityTest extends MicroRunTest {

	@Test
	public void hubOpensGroupsTheBankWalkByMembershipAndTheCodePage() {
		RunningTogetherActivity hub = open(RunningTogetherActivity.class);
		tap(hub, R.id.icon_yp_friend_ImageView);
		assertEquals(GeFriendsListActivity.class.getName(), startedClass());

		// nothing kept: the server is asked; not yet a member
		tap(hub, R.id.icon_yp_ms_ImageView);
		assertEquals(ActivitiesDetailActivity.class.getName(), awaitStarted().getComponent().getClassName());
		// The server's answer for the new user is kept as 1, the not-yet-member value.
		assertEquals(1, prefs().getInt("msStatus", -1));
		prefs().put("msStatus", 0).commit();
		// The server would still answer 1 here, so reaching the member page at once shows that a
		// kept value takes priority over asking.
		tap(hub, R.id.icon_yp_ms_ImageView);
		assertEquals(MsBankPersonActivity.class.getName(), startedClass());

		// no invitation code yet
		tap(hub, R.id.icon_tsw_it_ImageView);
		assertEquals(InvitationCodeActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}
}
