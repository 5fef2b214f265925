/*
 * Sends two friend requests to the signed-in user through the server, then answers them on the
 * notice screen, agreeing to one and refusing the other. It checks the friendships and pending
 * requests the server holds afterwards. Each answer removes its row from the adapter, so the
 * second request moves to position 0 once the first is gone.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.view.View;
import android.widget.ListView;

import com.neusoft.gbzyapp.SocialTest;
import com.neusoft.gbzyapp.entity.NoticeInfo;
import com.neusoft.smxk.app.R;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FriendRequestsTest extends SocialTest {

	@Test
	public void anAgreedRequestMakesBothFriendsAndARefusedOneGoes() throws Exception {
		long me = account("我");
		long an = account("安妮");
		long bob = account("bob");
		call("/DEyes/addFriends.do?userId=" + an + "&friendId=" + me + "&fromType=0&fromId=0");
		call("/DEyes/addFriends.do?userId=" + bob + "&friendId=" + me + "&fromType=0&fromId=0");
		signIn(me, "我");

		NoticeContactsActivity activity = open(NoticeContactsActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.contactsListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// 安妮's request, which was sent first, is at the top.
		assertEquals("安妮", ((NoticeInfo) list.getAdapter().getItem(0)).getNickName());

		list.getAdapter().getView(0, null, list).findViewById(R.id.agreeTextView).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View bobRow = list.getAdapter().getView(0, null, list);
		bobRow.findViewById(R.id.refuseTextView).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);

		// Agreeing links both sides, so 安妮 lists the user and the user lists 安妮; refusing leaves
		// bob with no friend.
		JSONArray anFriends = call("/DEyes/getPersonFriendsContacts.do?userId=" + an).getJSONArray("friendList");
		assertEquals(1, anFriends.length());
		assertEquals(String.valueOf(me), anFriends.getJSONObject(0).getString("id"));
		assertEquals(1, call("/DEyes/getPersonFriendsContacts.do?userId=" + me).getJSONArray("friendList").length());
		assertEquals(0, call("/DEyes/getPersonFriendsContacts.do?userId=" + bob).getJSONArray("friendList").length());
		// Both requests leave the pending list, whether they were agreed or refused.
		assertEquals(0, call("/DEyes/getFriendAddRequestList.do?userId=" + me).getJSONArray("friendsList").length());
	}
}
