/*
 * Makes three accounts with two friendships and one favourite, signs in and opens the detail of
 * competition 1. It checks what the server sends for it: title, three banner images, photo and
 * sign-up counts, introduction, and two road sections whose header tap toggles them. Four taps on
 * the detail screen are then followed, each through the intent it started. They lead to the
 * ranking and apply web pages, the photo grid and the friends' record list.
 */
package com.neusoft.gbzyapp.activity.Competition;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.activity.Competition.friends_record.MatchContactFragmentActivity;
import com.neusoft.gbzyapp.entity.CompetitionInfo;
import com.neusoft.gbzyapp.view.ViewFlow;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompetitionDetailTest extends SocialTest {

	/** Opens the page that a tap on the competition screen started. */
	private static <T extends android.app.Activity> T follow(CompetitionActivity detail, int id) {
		// The result type comes from the assignment, so if a tap opens a different screen the test
		// fails with a cast error.
		tap(detail, id);
		return open(nextStarted());
	}

	@Test
	public void aCompetitionShowsItsBannerRoadsCountsPhotosAndPages() throws Exception {
		long me = account("我");
		long an = account("安妮");
		long bob = account("bob");
		befriend(me, an);
		befriend(me, bob);
		call("/DEyes/getCompetitionCollect.do?userId=" + an + "&unitId=1&operType=favorCmpt&unitType=1");
		signIn(me, "我");

		CompetitionInfo info = new CompetitionInfo();
		info.setCmptId(1);
		CompetitionActivity detail = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				CompetitionActivity.class).putExtra("competitionInfo", info));
		// The title is the first sign that the server's answer has been shown.
		waitFor(() -> text(detail, R.id.titleTextView).equals("瓜州戈壁徒步挑战赛"));
		assertEquals(3, ((ViewFlow) detail.findViewById(R.id.viewflow)).getViewsCount());
		assertEquals("3", text(detail, R.id.photoNumber_TextView));
		assertEquals("1", text(detail, R.id.sign_number_TextView));
		assertEquals("四天三夜穿越戈壁，全程约112公里。", text(detail, R.id.introductionTextView));
		LinearLayout roads = (LinearLayout) detail.findViewById(R.id.competiton_discuss_Layout);
		assertEquals(2, roads.getChildCount());
		View second = roads.getChildAt(1);
		assertEquals("第二赛段", ((TextView) second.findViewById(R.id.competition_discuss_title_TextView)).getText());
		// Visibility is read before the tap, so the check holds whichever state the section starts
		// in; it only has to change.
		int shown = second.findViewById(R.id.competition_discuss_Layout).getVisibility();
		second.findViewById(R.id.competition_title_Layout).performClick();
		assertTrue(shown != second.findViewById(R.id.competition_discuss_Layout).getVisibility());

		UrlActivity rank = follow(detail, R.id.achievementListLayout);
		assertEquals(server().address() + "/DEyes/cmpt/rank.html?cmptId=1",
				shadowOf((WebView) rank.findViewById(R.id.htmlWebView)).getLastLoadedUrl());
		UrlActivity apply = follow(detail, R.id.applyTextView);
		assertEquals(server().address() + "/DEyes/cmpt/apply.html?cmptId=1",
				shadowOf((WebView) apply.findViewById(R.id.htmlWebView)).getLastLoadedUrl());
		// The apply page's title comes from the app's string resource.
		assertEquals(detail.getString(R.string.apply), text(apply, R.id.ivTitleName));

		GuildImageDetailActivity photos = follow(detail, R.id.icon_ss_photo_ImageView);
		assertEquals("瓜州戈壁徒步挑战赛", text(photos, R.id.titleTextView));
		assertEquals(3, ((GridView) photos.findViewById(R.id.photoGridView)).getAdapter().getCount());

		MatchContactFragmentActivity record = follow(detail, R.id.recordLayout);
		assertTrue(((ListView) record.findViewById(R.id.list)).getAdapter().getCount() > 0);
	}
}
