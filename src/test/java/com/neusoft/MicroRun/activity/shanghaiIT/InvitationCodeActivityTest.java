/*
 * Drives the invitation-code screen against the server. A rival registers with IT0001 and both
 * users get a run, then the screen is fed an empty, an unknown, a used and a padded valid code.
 * The valid code leads to the stats screen, whose figures, ranking list and notes page are checked
 * in turn. Last, the running-together hub opens the same stats with the server's values as extras.
 */
package com.neusoft.MicroRun.activity.shanghaiIT;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.MicroRunTest;
import com.neusoft.MicroRun.activity.RunningTogether.RunningTogetherActivity;
import com.neusoft.MicroRun.activity.tswPerson.IntroduceActivity;
import com.neusoft.MicroRun.activity.tswPerson.TswPersonInfoActivity;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.personalInfor.HistoryEventListActivity;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvitationCodeActivityTest extends MicroRunTest {

	/**
	 * Types the code, taps commit and accepts the dialog that follows; every entry after the empty
	 * one goes through here.
	 */
	private static void send(InvitationCodeActivity page, String code) {
		type(page, R.id.msBankAccountEditText, code);
		tap(page, R.id.commit_TextView);
		confirm();
	}

	@Test
	public void aCodeOpensTheActivityStatsItsRankingAndItsNotes() throws Exception {
		// The rival takes IT0001 first, so that code is refused as already used, and the rival
		// becomes a second participant to rank against.
		long rival = signUp(newPhone(), "对手" + userId);
		call(ConstValue.getInstances().GETUSERACTIVITYLOGIN_URL + "&userId=" + rival + "&code=IT0001");
		// Runs are in metres, so 8000 + 5230 = 13230 m shows as a total of 13.23 km and this
		// user's 5230 m as 5.23 km, rank 2.
		addRun(rival, 8000, 1);
		addRun(userId, 5230, 1);

		InvitationCodeActivity page = open(InvitationCodeActivity.class);
		assertReadable((TextView) page.findViewById(R.id.commit_TextView));
		tap(page, R.id.commit_TextView);
		// Read without waiting, so the empty field must be answered at once.
		assertEquals("请您输入邀请码", toast());
		send(page, "NOPE");
		waitFor(() -> "邀请码不存在".equals(toast()));
		send(page, "IT0001");
		waitFor(() -> "邀请码已使用".equals(toast()));
		// The padded entry is still accepted, and the stats later show the code without its
		// spaces.
		send(page, " IT0002 ");
		Intent stats = awaitStarted();
		assertEquals(TswPersonInfoActivity.class.getName(), stats.getComponent().getClassName());
		assertTrue(page.isFinishing());

		TswPersonInfoActivity me = open(stats);
		// Waiting on the code line makes sure the member data has loaded before the other figures
		// are read.
		waitFor(() -> text(me, R.id.txt_invitation_code).endsWith("IT0002"));
		assertEquals(nick, text(me, R.id.txt_name));
		assertEquals("5.23", text(me, R.id.txt_distance));
		assertEquals("2", text(me, R.id.txt_rank));
		assertEquals("13.23", text(me, R.id.txt_all_length));
		assertEquals("您的参赛邀请码 IT0002", text(me, R.id.txt_invitation_code));

		tap(me, R.id.rankImageView);
		SHITRankListActivity ranking = open(nextStarted());
		ListView list = (ListView) ranking.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		int[] ids = {R.id.rankTextView, R.id.nameTextView, R.id.distanceTextView};
		assertEquals("1 对手" + userId + " 8.00km", row(list, 0, ids));
		assertEquals("2 " + nick + " 5.23km", row(list, 1, ids));
		// beaten: the participants after me
		assertEquals(String.valueOf(list.getAdapter().getCount() - 2), text(me, R.id.txt_beat_num));
		list.performItemClick(null, 1, 1);
		Intent history = nextStarted();
		assertEquals(HistoryEventListActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(userId, history.getLongExtra("userId", 0));
		assertEquals(1, history.getIntExtra("flag", 0));

		tap(me, R.id.rl_activity_introduce);
		IntroduceActivity notes = open(nextStarted());
		String url = shadowOf((WebView) notes.findViewById(R.id.wv_introduce)).getLastLoadedUrl();
		// Opening the asset named by the loaded URL throws if the notes page points at a file the
		// app does not bundle.
		notes.getAssets().open(url.replace("file:///android_asset/", "")).close();

		// the hub now opens the stats with the server's figures
		tap(open(RunningTogetherActivity.class), R.id.icon_tsw_it_ImageView);
		Intent again = awaitStarted();
		assertEquals(TswPersonInfoActivity.class.getName(), again.getComponent().getClassName());
		// The hub passes the distance in metres (5230), not in kilometres.
		assertEquals(5230, again.getDoubleExtra("length", 0), 0.001);
		assertEquals("IT0002", again.getStringExtra("vcode"));
	}
}
