/*
 * Lists the user's running friends grouped by the first letter of each nickname's pinyin.
 * onCreateView starts loadDataAsync, which fetches the friend list off the main thread, builds one
 * entry per friend with its pinyin and sorts them. onPostExecute then replaces friendsList, gives
 * the letter bar each distinct initial in list order, and sets the adapter. Touching a letter
 * selects the first friend with that initial, and tapping a row opens PersonalActivity for that
 * friend. A null result leaves the list as it was and shows a failure toast.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.neusoft.app.ui.listview.stickylist.NeuLetterView;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.adapter.person.PersonFriendsContactsAdapter;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.PersonFriendsContactsInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跑友 A-Z：按昵称拼音排序的跑友，右侧字母条跳到对应的组
 */
public class GBZYFriendsA_ZFragment extends Fragment implements
		AdapterView.OnItemClickListener, NeuLetterView.OnTouchingLetterChangedListener {

	public static final String TAG = "friendsa_z";
	private StickyListView stickyList;
	private NeuLetterView letterView;
	private View view;
	private ArrayList<PersonFriendsContactsInfo> friendsList = new ArrayList<PersonFriendsContactsInfo>();

	public static GBZYFriendsA_ZFragment newInstance(String content) {
		GBZYFriendsA_ZFragment fragment = new GBZYFriendsA_ZFragment();
		Bundle args = new Bundle();
		// The content travels in the arguments Bundle, which is saved and restored with the
		// fragment.
		args.putString(TAG, content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.friend_az_fragment, container, false);
		stickyList = (StickyListView) view.findViewById(R.id.list);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setOnItemClickListener(this);
		letterView = (NeuLetterView) view.findViewById(R.id.letterView);
		letterView.setOnTouchingLetterChangedListener(this);
		// The list is fetched again each time the view is created, not only once per fragment.
		new loadDataAsync().execute();
		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before onCreateView, so visibility changes made before then have no
		// effect.
		if (getView() != null)
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond friendsList are ignored, which includes any tap before the data has
		// loaded.
		if (position < friendsList.size()) {
			PersonFriendsContactsInfo info = friendsList.get(position);
			Bundle args = new Bundle();
			args.putString("userName", info.getNickName());
			args.putLong("userId", info.getFriendId());
			args.putString("imageId", info.getResVersion());
			GbzyTools.getInstance().startActivity(getActivity(), PersonalActivity.class, args);
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// A linear scan stops at the first friend with that initial; a letter with no friends
		// leaves the selection unchanged.
		for (int i = 0; i < friendsList.size(); i++) {
			if (getLetter(friendsList.get(i)).equals(s)) {
				stickyList.setSelection(i);
				break;
			}
		}
	}

	/**
	 * 拼音的首字母（大写）；没有拼音的归入 "#"
	 */
	private String getLetter(PersonFriendsContactsInfo info) {
		String pinyin = info.getNamePinyin();
		if (pinyin == null || "".equals(pinyin.trim())) {
			return "#";
		}
		// Example: "zhang" gives "Z". A pinyin starting with a non-letter keeps that character
		// rather than falling into "#".
		return pinyin.trim().substring(0, 1).toUpperCase();
	}

	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<PersonFriendsContactsInfo>> {

		@Override
		protected ArrayList<PersonFriendsContactsInfo> doInBackground(Object... params) {
			ArrayList<PersonFriendsContactsInfo> result = new ArrayList<PersonFriendsContactsInfo>();
			try {
				long userId = GBZYApplication.getInstance().getUserId_2();
				// Asking for 10000 entries from offset 0 fetches the list in a single page.
				String response = HttpInterfaceTools.getInstance().get(
						ConstValue.getInstances().GETPERSONFRIENDSCONTACTS_URL + "appId="
								+ FusionCode.getInstance().APPID + "&userId=" + userId
								+ "&from=0&pageSize=10000");
				if (response != null) {
					JSONObject object = new JSONObject(response);
					// A missing or null friendList gives an empty, non-null result: zero friends
					// rather than a load failure.
					if (!object.isNull("friendList")) {
						JSONArray friendArray = object.getJSONArray("friendList");
						for (int i = 0; i < friendArray.length(); i++) {
							// optJSONObject yields null for entries that are not objects, and
							// those are skipped.
							JSONObject item = friendArray.optJSONObject(i);
							if (item != null) {
								// A null name becomes "", whose pinyin getLetter files under "#"
								// when it comes back empty.
								String name = item.isNull("name") ? "" : item.getString("name");
								PersonFriendsContactsInfo info = new PersonFriendsContactsInfo();
								// The id arrives as a string. A non-numeric id throws
								// NumberFormatException, which is caught below and fails the whole
								// load.
								info.setFriendId(Integer.parseInt(item.getString("id")));
								info.setNickName(name);
								info.setResVersion(item.optString("imageVersion"));
								info.setNamePinyin(GbzyTools.getInstance().getPinyin(name));
								result.add(info);
							}
						}
						// The order comes from PersonFriendsContactsInfo's own compareTo.
						Collections.sort(result);
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<PersonFriendsContactsInfo> result) {
			if (result == null) {
				// getActivity is null once the fragment has been detached, and then the toast is
				// skipped.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "跑友列表加载失败", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			friendsList = result;
			// Initials are collected in first-appearance order, so the letter bar follows the
			// sorted list.
			List<String> keys = new ArrayList<String>();
			for (PersonFriendsContactsInfo info : friendsList) {
				if (!keys.contains(getLetter(info))) {
					keys.add(getLetter(info));
				}
			}
			letterView.setKey(keys.toArray(new String[keys.size()]));
			// The adapter gets the same list that onItemClick and onTouchingLetterChanged index,
			// so positions agree.
			stickyList.setAdapter(new PersonFriendsContactsAdapter(getActivity(), friendsList));
		}
	}

}
