/*
 * Signs in with three friends and checks the alphabetical friends screen. It checks that rows are
 * ordered by the pinyin initial of each nickname, and that the letter bar jumps to a section. It
 * also checks that a row opens that friend's profile and that the notice link opens the requests
 * screen.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.neusoft.app.ui.listview.stickylist.NeuLetterView;
import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.entity.PersonFriendsContactsInfo;
import com.neusoft.smxk.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FriendsA_ZTest extends SocialTest {

	@Test
	public void friendsAreSortedByPinyinAndTheLetterBarAndARowLeadOn() {
		long me = account("我");
		long zhang = account("张三");
		long an = account("安妮");
		long bob = account("bob");
		befriend(me, zhang);
		// This friendship is made from the other side, and it still shows in the user's list.
		befriend(an, me);
		befriend(me, bob);
		signIn(me, "我");

		GBZYFriendsA_Z_Activity activity = open(GBZYFriendsA_Z_Activity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		ListAdapter adapter = list.getAdapter();
		// By pinyin, 安妮 sorts under A and 张三 under Z, with the Latin name bob between them under
		// B.
		assertEquals("安妮", ((PersonFriendsContactsInfo) adapter.getItem(0)).getNickName());
		assertEquals("bob", ((PersonFriendsContactsInfo) adapter.getItem(1)).getNickName());
		assertEquals("张三", ((PersonFriendsContactsInfo) adapter.getItem(2)).getNickName());

		// the letter bar holds "#", A, B, Z: a touch on its last cell jumps to 张三
		NeuLetterView letters = (NeuLetterView) activity.findViewById(R.id.letterView);
		waitShown(() -> letters.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		// The touch lands one pixel above the bar's bottom edge, inside its last cell, Z.
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1,
				letters.getHeight() - 1, 0));
		assertEquals(2, list.getSelectedItemPosition());

		// Clicking the third row passes that friend's nickname and id to the personal screen.
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		Intent personal = nextStarted();
		assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
		assertEquals("张三", personal.getStringExtra("userName"));
		assertEquals(zhang, personal.getLongExtra("userId", 0));

		tap(activity, R.id.notice_TextView);
		assertEquals(NoticeContactsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
