/*
 * Shows the server's ranking by total distance. onCreateView builds the list over topList and
 * starts loadDataAsync. The task fetches and parses the ranking off the main thread, then
 * onPostExecute refills topList and refreshes the adapter. The adapter and the task share that one
 * list instance, so it is updated in place.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.neusoft.MicroRun.adapter.msBankPerson.RankTop100Adapter;
import com.neusoft.MicroRun.entity.RankTop100Info;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跑友排行：累计里程前100名
 */
public class GBZYFriendsTopFragment extends Fragment {

	public static final String TAG = "friendstop";
	private ListView listView;
	private RankTop100Adapter adapter;
	private View view;
	/**
	 * Handed to the adapter, so it must be changed in place and never reassigned, or the adapter
	 * keeps showing the old list.
	 */
	private ArrayList<RankTop100Info> topList = new ArrayList<RankTop100Info>();

	/**
	 * Stores content in the arguments Bundle under the TAG key, so the value survives the system
	 * recreating the fragment.
	 */
	public static GBZYFriendsTopFragment newInstance(String content) {
		GBZYFriendsTopFragment fragment = new GBZYFriendsTopFragment();
		Bundle args = new Bundle();
		args.putString(TAG, content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.friend_top_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new RankTop100Adapter(getActivity(), topList);
		listView.setAdapter(adapter);
		// A fresh load starts on every view creation; until it ends, the new adapter shows
		// whatever topList already held.
		new loadDataAsync().execute();
		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView() is null before onCreateView; false sets GONE, so the hidden page takes no
		// space.
		if (getView() != null)
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<RankTop100Info>> {

		@Override
		protected ArrayList<RankTop100Info> doInBackground(Object... params) {
			ArrayList<RankTop100Info> result = new ArrayList<RankTop100Info>();
			try {
				long userId = GBZYApplication.getInstance().getUserId_2();
				String response = HttpInterfaceTools.getInstance().get(
						ConstValue.getInstances().GETSUMMOUNTTOP100_URL + "userId=" + userId
								+ "&appId=" + "00100402_1.0.6");
				if (response != null) {
					JSONObject object = new JSONObject(response);
					// A null response or any status other than 0 leaves result empty, and the
					// shown list is then cleared.
					if (object.getInt("status") == 0) {
						JSONArray topArray = object.getJSONArray("topList");
						for (int i = 0; i < topArray.length(); i++) {
							JSONObject item = topArray.optJSONObject(i);
							// A non-object entry is skipped but still uses up its index: if entry
							// 1 is not an object, entries 0 and 2 get ranks 1 and 3.
							if (item != null) {
								RankTop100Info info = ParseJSONTools.getInstance()
										.fromJsonToJava(item, RankTop100Info.class);
								// 名次就是在列表中的位置
								info.setRank(i + 1);
								result.add(info);
							}
						}
					}
				}
			} catch (Exception e) {
				// Entries added before a failure are still returned and shown.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<RankTop100Info> result) {
			// Runs on the main thread; clearing and then adding keeps the same list object that
			// the adapter holds.
			topList.clear();
			topList.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}

}
