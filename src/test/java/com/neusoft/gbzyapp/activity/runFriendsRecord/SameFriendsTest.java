/*
 * Tests the three screens listing people who share a group, a followed competition or a school
 * with the signed-in user. On each screen, a friend's row reads 跑友. Tapping add on a stranger's
 * row sends a request; the server lists its fromName as the shared group or competition, and gives
 * none for a school.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.smxk.app.R;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SameFriendsTest extends SocialTest {

	/** The row of the list that shows this name. */
	private static View row(ListView list, String name) {
		// Only laid-out children are searched, so the name must be on screen; otherwise an
		// AssertionError names it.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.nameTextView);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String label(View row) {
		return ((TextView) row.findViewById(R.id.addTextView)).getText().toString();
	}

	/** Opens the screen, checks the friend's and the stranger's rows and adds the stranger. */
	private static ListView addFrom(Class<? extends Activity> screen, String friend, String stranger, long strangerId,
			String from) throws Exception {
		ListView list = (ListView) open(screen).findViewById(R.id.list);
		waitShown(() -> list.getChildCount() >= 2);
		assertEquals("跑友", label(row(list, friend)));
		row(list, stranger).findViewById(R.id.addTextView).performClick();
		// A one-element array lets the lambda keep the request it polled, because a lambda cannot
		// assign a local variable.
		JSONObject[] asked = new JSONObject[1];
		waitFor(() -> (asked[0] = call("/DEyes/getFriendAddRequestList.do?userId=" + strangerId)
				.optJSONArray("friendsList").optJSONObject(0)) != null);
		// optString with a null fallback gives null when the request carries no fromName.
		assertEquals(from, asked[0].optString("fromName", null));
		return list;
	}

	@Test
	public void peopleOfTheSameGroupCompetitionAndSchoolCanBeAsked() throws Exception {
		String tag = unique();
		long me = account("我");
		long zhao = account("老赵" + tag);
		long li = account("小李" + tag);
		long wang = account("小王" + tag);
		long sun = account("小孙" + tag);
		befriend(me, zhao);
		signIn(me, "我");

		// The group invites zhao and li, so both share it with the user, but only zhao is already
		// a friend.
		call("/DEyes/createGroupV2.do?userId=" + me + "&groupName=" + URLEncoder.encode("晨跑团" + tag, "UTF-8")
				+ "&inviteIds=" + zhao + "," + li);
		run(zhao, 5200, 1800, 1500000000L);
		ListView group = addFrom(SameLineActivity.class, "老赵" + tag, "小李" + tag, li, "晨跑团" + tag);
		assertEquals("5km", ((TextView) row(group, "老赵" + tag).findViewById(R.id.matchDateTextView)).getText().toString());

		for (long id : new long[] {me, zhao, wang}) {
			call("/DEyes/getCompetitionCollect.do?userId=" + id + "&unitId=4&operType=favorCmpt&unitType=1");
		}
		addFrom(SameMatchActivity.class, "老赵" + tag, "小王" + tag, wang, "上海滨江夜跑");

		for (long id : new long[] {me, zhao, sun}) {
			// Using the tag as the school name puts these three accounts, and no others made here,
			// in one school.
			call("/DEyes/settingUploadPersonInfo.do?uId=" + id + "&userSchool=" + tag);
		}
		addFrom(SameSchoolActivity.class, "老赵" + tag, "小孙" + tag, sun, null);
	}
}
