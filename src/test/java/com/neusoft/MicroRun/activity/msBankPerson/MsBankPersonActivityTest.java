/*
 * Opens the member page with the membership kept in preferences, as the member screens leave it.
 * Checks the name, the masked card, the total distance, the rank and the run days taken from the
 * server. Also covers the link to the top-100 list and the day marks coloured once the bar
 * animation ends. Binding a card when the member has none is tested too. The last test opens the
 * info pages and returns to the hub on back.
 */
package com.neusoft.MicroRun.activity.msBankPerson;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.ActivitiesDetail.ActivitiesDetailActivity;
import com.neusoft.MicroRun.activity.ActivitiesDetail.DealActivity;
import com.neusoft.MicroRun.activity.MicroRunTest;
import com.neusoft.MicroRun.activity.RunningTogether.RunningTogetherActivity;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.personalInfor.HistoryEventListActivity;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsBankPersonActivityTest extends MicroRunTest {

	/**
	 * The member page as the member screens leave it (membership kept in the preferences), once it
	 * shows the days that the server counts (the layout shows "0天" before the answer).
	 */
	private MsBankPersonActivity openMember(String card, String days) {
		becomeMember(userId, "张三", card);
		prefs().put("msStatus", 0).put("msBankAccountName", "张三").put("msBankAccountNumber", card).commit();
		MsBankPersonActivity me = open(MsBankPersonActivity.class);
		// When days is the layout's initial "0天" the condition holds at once, so those callers go
		// on before the server's figures arrive.
		waitFor(() -> text(me, R.id.bottomMoveDayTextView).equals(days));
		return me;
	}

	@Test
	public void showsTotalRankAndDaysFromTheRunsAndTheTop100() throws Exception {
		long rival = signUp(newPhone(), "对手" + userId);
		// The rival's 13600 m is just above the user's 12000 + 1500 = 13500 m, so the rival's row
		// must come directly before the user's.
		addRun(rival, 13600, 1);
		addRun(userId, 12000, 2);
		// The two runs fall on two different days, one and two days ago, which gives "2天".
		addRun(userId, 1500, 1);
		MsBankPersonActivity me = openMember("6222021234567890", "2天");
		assertEquals("张三", text(me, R.id.nameTextView));
		// Only the first four and last four digits of the card are shown.
		assertEquals("6222 **** 7890", text(me, R.id.msBankAccountTextView));
		// 13500 m appears here as "13.5公里", while the top-100 rows show two decimals, "13.50km".
		assertEquals("13.5公里", text(me, R.id.distanceTextView));
		assertEquals("2天", text(me, R.id.bottomMoveDayTextView));
		String rankText = text(me, R.id.Person_rankingTextView);
		// Only the pattern is checked, since the rank depends on the runs of every other user on
		// the server.
		assertTrue(rankText, rankText.matches("\\d+名"));
		int rank = Integer.parseInt(rankText.replace("名", ""));

		tap(me, R.id.rankImageView);
		Rank100ListActivity top = open(nextStarted());
		ListView list = (ListView) top.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		int[] ids = {R.id.rankTextView, R.id.nameTextView, R.id.distanceTextView};
		// Rows count from 0 and ranks from 1, so rank r sits at row r-1 and the rival at r-2. This
		// needs a rank of at least 2, which the rival ensures.
		assertEquals((rank - 1) + " 对手" + userId + " 13.60km", row(list, rank - 2, ids));
		assertEquals(rank + " " + nick + " 13.50km", row(list, rank - 1, ids));
		// The clicked row is passed as both position and id.
		list.performItemClick(null, rank - 1, rank - 1);
		Intent history = nextStarted();
		assertEquals(HistoryEventListActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(userId, history.getLongExtra("userId", 0));
		assertEquals(2, history.getIntExtra("flag", 0));
	}

	@Test
	public void thirtyDaysOfRunsReachTheFirstMark() throws Exception {
		// One 1000 m run on each of the 30 previous days, giving 30 distinct days.
		for (int day = 1; day <= 30; day++) {
			addRun(userId, 1000, day);
		}
		MsBankPersonActivity me = openMember("6222021234567890", "30天");
		// the frames a device draws while the bar moves (Robolectric's runner drops an animation
		// that is started after it is set)
		Animation bar = me.findViewById(R.id.bottomMoveDayLayout).getAnimation();
		// Asking for the transformation at the animation's end time moves it to its last frame, so
		// the colours checked below are the final ones.
		bar.getTransformation(bar.getStartTime() + bar.getDuration(), new Transformation());
		int passed = me.getResources().getColor(R.color.nl_pass_days_color);
		assertEquals(passed, ((TextView) me.findViewById(R.id.twoDaysTextView)).getCurrentTextColor());
		// At 30 days the mark in twoDaysTextView shows the passed colour and the one in
		// threeDaysTextView does not.
		assertTrue(passed != ((TextView) me.findViewById(R.id.threeDaysTextView)).getCurrentTextColor());
	}

	@Test
	public void bindsACardWhenTheMemberHasNone() throws Exception {
		// An empty card together with "0天" opens without waiting and leaves the account text
		// tappable.
		MsBankPersonActivity me = openMember("", "0天");
		tap(me, R.id.msBankAccountTextView);
		ShadowActivity.IntentForResult forResult = shadowOf(me).getNextStartedActivityForResult();
		// The result returned below must come back under this request code.
		assertEquals(1, forResult.requestCode);
		// The same start is also queued as a plain start, so it is drained to keep the later null
		// check about new starts only.
		nextStarted();
		BindBankAccountActivity bind = open(forResult.intent);
		tap(bind, R.id.completeAddGeFriendsImageView);
		assertEquals("请您输入民生银行卡号", toast());
		type(bind, R.id.msBankAccountEditText, "6222029876541234");
		tap(bind, R.id.completeAddGeFriendsImageView);
		// Saving the card goes through a confirmation dialog.
		confirm();
		waitFor(bind::isFinishing);
		// Feeds the bind screen's result back to the member page, which then shows the new card
		// masked.
		returnTo(me, forResult.intent, bind);
		assertEquals("6222 **** 1234", text(me, R.id.msBankAccountTextView));
		assertEquals("6222029876541234",
				call(ConstValue.getInstances().GETUSERINFO_URL + "userId=" + userId).getString("creditCard"));
		// with a card shown, the account no longer opens the binding
		tap(me, R.id.msBankAccountTextView);
		assertEquals(null, nextStarted());
	}

	@Test
	public void opensItsPagesAndGoesBackToTheHub() {
		MsBankPersonActivity me = openMember("6222021234567890", "0天");
		tap(me, R.id.icon_ms_rcjbzdetail_ImageView);
		// The walk detail page is checked only by the page name it is given.
		assertEquals("everyday_walk_detail.html", nextStarted().getStringExtra("htmlStr"));
		tap(me, R.id.icon_ms_nlRecord_ImageView);
		Intent energy = nextStarted();
		assertEquals(DealActivity.class.getName(), energy.getComponent().getClassName());
		assertEquals("nlrecord_detail.html", energy.getStringExtra("htmlStr"));
		DealActivity page = open(energy);
		// Page names are loaded from the app's asset folder.
		assertEquals("file:///android_asset/nlrecord_detail.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.htmlWebView)).getLastLoadedUrl());
		tap(me, R.id.icon_ms_accumulateMileage_ImageView);
		assertEquals(HowToUseActivity.class.getName(), startedClass());
		tap(me, R.id.Person_wrjbzhd_Layout);
		assertEquals(ActivitiesDetailActivity.class.getName(), startedClass());

		// Back does more than finish: it starts the hub with CLEAR_TOP as its only flag, and the
		// page is then finishing.
		me.onBackPressed();
		Intent back = nextStarted();
		assertEquals(RunningTogetherActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertTrue(me.isFinishing());
	}
}
