/*
 * Checks the two ways of finding runners to add: a nickname search and the phone's contacts. Each
 * row has a label: 跑友 for a friend, 添加 for a registered stranger and 邀请 for a number with no
 * account. Tapping 添加 sends a friend request, which the tests read back from the server's request
 * list for the person asked.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.smxk.app.R;

import org.json.JSONArray;
import org.junit.Test;

import support.DeviceProvider;

import static org.junit.Assert.assertEquals;

public class AddFriendsTest extends SocialTest {

	/**
	 * Reads the action label of a laid-out row; rows the list has not created yet cannot be
	 * reached this way.
	 */
	private static String label(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.addTextView)).getText().toString();
	}

	private static JSONArray requestsTo(long userId) throws Exception {
		return call("/DEyes/getFriendAddRequestList.do?userId=" + userId).getJSONArray("friendsList");
	}

	@Test
	public void aSearchListsFriendsThenStrangersAndAddAsksTheStranger() throws Exception {
		// A fresh tag in both nicknames keeps the search results to the two accounts made here.
		String tag = unique();
		long me = account("我");
		long li = account("小李" + tag);
		long wang = account("小王" + tag);
		befriend(me, wang);
		signIn(me, "我");

		AddContactsActivity add = open(AddContactsActivity.class);
		((EditText) add.findViewById(R.id.searchEditText)).setText(tag);
		tap(add, R.id.showProduct_search_ImageView);
		SearchContactsActivity search = open(awaitStarted());
		ListView list = (ListView) search.findViewById(R.id.contactsListView);
		// The existing friend 小王 is listed first, ahead of the stranger 小李.
		waitShown(() -> list.getChildCount() == 2);
		assertEquals("小王" + tag, ((TextView) list.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("跑友", label(list, 0));
		assertEquals("添加", label(list, 1));

		list.getChildAt(1).findViewById(R.id.addTextView).performClick();
		// Once the request is sent, the stranger's label also switches to 跑友.
		waitShown(() -> "跑友".equals(label(list, 1)));
		assertEquals(me, requestsTo(li).getJSONObject(0).getLong("friendId"));
	}

	@Test
	public void phoneContactsFilterInviteBySmsAndAdd() throws Exception {
		long me = account("我");
		long li = account("小李");
		// 老张's number belongs to no account, while 小李's number is the phone of the account just
		// made, so the app can match it.
		DeviceProvider.install(new String[] {"老张", "13800001111"}, new String[] {"小李", phone(li)});
		signIn(me, "我");

		ContactsLocalActivity activity = open(ContactsLocalActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.contactsListView);
		waitShown(() -> list.getChildCount() == 2 && "添加".equals(label(list, 1)));
		assertEquals("邀请", label(list, 0));

		((EditText) activity.findViewById(R.id.searchEditText)).setText("老");
		// Filtering by 老 leaves only 老张, and tapping his 邀请 opens an SMS to his number.
		waitShown(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.addTextView).performClick();
		Intent sms = nextStarted();
		assertEquals("smsto:13800001111", sms.getDataString());

		((EditText) activity.findViewById(R.id.searchEditText)).setText("");
		waitShown(() -> list.getChildCount() == 2 && "添加".equals(label(list, 1)));
		list.getChildAt(1).findViewById(R.id.addTextView).performClick();
		waitFor(() -> "添加成功".equals(toast()));
		// The row's view is rebuilt through the adapter to read the label after the data changed.
		assertEquals("跑友", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.addTextView))
				.getText().toString());
		assertEquals(me, requestsTo(li).getJSONObject(0).getLong("friendId"));
	}
}
