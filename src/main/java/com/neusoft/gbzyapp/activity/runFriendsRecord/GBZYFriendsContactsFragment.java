/*
 * Builds five run records in code, one per month from January to May, and shows them in a
 * sticky-header list inside a tab of the contacts screen. onCreateView inflates the layout, then
 * runs init, setListener and fillData in that order, because the listeners and the adapter need
 * the list view that init finds. The first visible row is tracked on scroll, saved with the
 * instance state and restored in onCreate. setMenuVisibility hides the view whenever the tab is
 * not the pager's primary item.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.adapter.runFriendsRecord.RunFriendsRecordAdapter;
import com.neusoft.gbzyapp.entity.RunFriendsRecordInfo;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * Fragment that shows run records in a sticky-header list.
 */
public class GBZYFriendsContactsFragment extends Fragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListView.OnHeaderClickListener {

	/**
	 * Key under which newInstance stores its content string, which the contacts activity passes as
	 * the same text.
	 */
	public static final String TAG = "friendscontacts";
	private RunFriendsRecordAdapter adapter;
	private StickyListView stickyList;
	private int firstVisible;
	private View view;
	/**
	 * Lives as long as the fragment rather than its view, and fillData adds to it without clearing
	 * it first.
	 */
	ArrayList<RunFriendsRecordInfo> runFriendsRecordInfoList = new ArrayList<RunFriendsRecordInfo>();

	public static GBZYFriendsContactsFragment newInstance(String content) {
		GBZYFriendsContactsFragment fragment  = new GBZYFriendsContactsFragment();
		Bundle args = new Bundle();
		args.putString(TAG, content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the row saved by onSaveInstanceState; on a fresh start firstVisible stays
			// 0.
			firstVisible = savedInstanceState.getInt(KEY_LIST_POSITION);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.runrecord_matchcontact, container, false);
		init();
		setListener();
		fillData();
		return view;
	}
	

	private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";


	private void init() {
		stickyList = (StickyListView) view.findViewById(R.id.list);
	    stickyList.setTextFilterEnabled(true);
	}

	private void setListener() {
		stickyList.setOnScrollListener(this);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
	}

	private void fillData() {
		// Records are added in month order, January to May, and the adapter receives them in that
		// order.
		RunFriendsRecordInfo run1 = new RunFriendsRecordInfo();
		run1.setDate("1月");
		run1.setMatchDate("1月3日-1月8日");
		run1.setNumber("500");
		run1.setTitle("戈1挑战赛");
		runFriendsRecordInfoList.add(run1);
		
		RunFriendsRecordInfo run2 = new RunFriendsRecordInfo();
		run2.setDate("2月");
		run2.setMatchDate("2月3日-2月8日");
		run2.setNumber("200");
		run2.setTitle("戈2挑战赛");
		runFriendsRecordInfoList.add(run2);
		
		RunFriendsRecordInfo run3 = new RunFriendsRecordInfo();
		run3.setDate("3月");
		run3.setMatchDate("3月3日-3月8日");
		run3.setNumber("300");
		run3.setTitle("戈3挑战赛");
		runFriendsRecordInfoList.add(run3);
		
		RunFriendsRecordInfo run4 = new RunFriendsRecordInfo();
		run4.setDate("4月");
		run4.setMatchDate("4月3日-4月8日");
		run4.setNumber("300");
		run4.setTitle("戈4挑战赛");
		runFriendsRecordInfoList.add(run4);
		
		RunFriendsRecordInfo run5 = new RunFriendsRecordInfo();
		run5.setDate("5月");
		run5.setMatchDate("5月3日-5月8日");
		run5.setNumber("400");
		run5.setTitle("戈5挑战赛");
		runFriendsRecordInfoList.add(run5);
		
		adapter = new RunFriendsRecordAdapter(getActivity(),runFriendsRecordInfoList);
		stickyList.setAdapter(adapter);
		// Must follow setAdapter, since the saved row indexes into the adapter's data.
		stickyList.setSelection(firstVisible);
		stickyList.setDrawingListUnderStickyHeader(true);
		// The Handler binds to the looper of the thread running onCreateView, which is the main
		// thread, so the adapter refresh five seconds later runs there.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 5000);
	}

	/**
	 * The contacts activity's pager adapter calls this with false for the outgoing primary tab.
	 * Every tab stays attached in the same frame, so hiding the view keeps only the current tab on
	 * screen.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// GONE the view if the fragment is not visible.
		if (getView() != null)
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the list position survives recreation; fillData rebuilds the records themselves.
		outState.putInt(KEY_LIST_POSITION, firstVisible);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.list:
			
			break;
			
		default:
			break;
		}

	}

	@Override
	public void onHeaderClick(StickyListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}


}
