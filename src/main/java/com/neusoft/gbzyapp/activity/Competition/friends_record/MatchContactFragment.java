/*
 * Shows a sticky-header list of the strings in a string-array resource, with a letter index on the
 * right built from the first character of each string; touching a letter scrolls the list to the
 * first string that starts with it. The scroll position is kept in firstVisible: onScroll updates
 * it, onSaveInstanceState stores it, onCreate reads it back and initView applies it with
 * setSelection. onCreateView must call initView before setListener, because the listeners are
 * attached to the views that initView looks up. Clicking the choice row shows or hides the tab
 * layout, and the back icon finishes the host activity.
 */
package com.neusoft.gbzyapp.activity.Competition.friends_record;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.neusoft.app.ui.listview.stickylist.NeuLetterView;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.adapter.Competition.friendsRecord.MatchContactAdapter;
import com.neusoft.gbzyapp.entity.Contancts;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录（所有联系人列表）
 */
public class MatchContactFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListView.OnHeaderClickListener,
		NeuLetterView.OnTouchingLetterChangedListener{

	/**
	 * Bundle key for firstVisible, so the list position survives the fragment being recreated.
	 */
	private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";

	/**
	 * Also used as the argument key in newInstance.
	 */
	public final static String TAG = "friendsa_z";

	private StickyListView stickyList;
	// 好友记录数组
	public String[] sCheeseStrings;

	private RelativeLayout loadLayout;// 正在加载层

	private MatchContactAdapter adapter;
	private Button commendRetryBtn; // 重试 Button

	private ImageView backImageView;
	private MarqueeText titleMarqueeText;
	private LinearLayout tabLayout;
	// 在第一行控制显示隐藏的整个第一行的布局（可以随意加点击事件）
	private RelativeLayout choiceRelaLayout;

	private int JSHStatus;// 请求状态
	private String JSHStatusMsg;// 请求状态说明

	private ArrayList<Contancts> cloneList = new ArrayList<Contancts>();

	private ArrayList<Contancts> cacheContanctsInfoList = new ArrayList<Contancts>();

	private NeuLetterView myView;

	private View view;

	/**
	 * Index of the first visible row; starts at 0, so a fresh fragment opens at the top of the
	 * list.
	 */
	private int firstVisible;

	/**
	 * 构造一个带str参数的Bundle 即activity中要显示的内容
	 * 
	 * @param str
	 */
	public static MatchContactFragment newInstance(String str) {// 静态工厂方法
		MatchContactFragment f = new MatchContactFragment();
		Bundle bdl = new Bundle();
		bdl.putString(TAG, str);
		f.setArguments(bdl);
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bundle is null on first creation, so only a recreated fragment gets a restored
		// position.
		if (savedInstanceState != null) {
			firstVisible = savedInstanceState.getInt(KEY_LIST_POSITION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { // 在这里加载布局内容

		view = inflater.inflate(R.layout.matchcontact, container, false);// 加载fragment对应的xml布局

		/**
		 * 初始化界面中控件
		 */
		initView();
		/**
		 * 设置监听
		 */
		setListener();

		return view;
	}

	/**
	 * 初始化界面中控件
	 */
	private void initView() {

		backImageView = (ImageView) view.findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) view.findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.The_friends_to_record);
		tabLayout = (LinearLayout) view.findViewById(R.id.tabLayout);
		choiceRelaLayout = (RelativeLayout) view
				.findViewById(R.id.choiceRelaLayout);
		commendRetryBtn = (Button) view.findViewById(R.id.retry_btn); // 重试页面
		loadLayout = (RelativeLayout) view.findViewById(R.id.loadLayout);
		// 好友记录 数组
		sCheeseStrings = getResources().getStringArray(
				R.array.countries);
		stickyList = (StickyListView) view.findViewById(R.id.list);
		myView = (NeuLetterView) view.findViewById(R.id.letterView);// 右侧字母索引
		// Must run after sCheeseStrings is loaded, since getLetterKey builds the keys from that
		// array.
		myView.setKey(getLetterKey());

		adapter = new MatchContactAdapter(getActivity(), sCheeseStrings);
		stickyList.setAdapter(adapter);
		// Uses the value restored in onCreate, which runs before onCreateView.
		stickyList.setSelection(firstVisible);
		stickyList.setDrawingListUnderStickyHeader(true);
		// Refreshes the adapter once, 5000 ms after the view is built, on the thread that created
		// the Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 5000);
		stickyList.setTextFilterEnabled(true);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		choiceRelaLayout.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);

		stickyList.setOnScrollListener(this);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		myView.setOnTouchingLetterChangedListener(this);
	}

	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// When the fragment is not the menu-visible one, its whole root view is set to GONE; the
		// null check covers calls made before the view exists or after it is gone.
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_LIST_POSITION, firstVisible);
	
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept current on every scroll so onSaveInstanceState always saves the latest top row.
		firstVisible = firstVisibleItem;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onHeaderClick(StickyListView l, View header, int itemPosition,
			long headerId, boolean currentlySticky) {

	}

	public void onTouchingLetterChanged(String s) {
		// alphaIndexer returns the array length to mean no match, so a letter with no matching
		// string leaves the list where it is.
		if(alphaIndexer(s)<sCheeseStrings.length){
			int position = alphaIndexer(s);
			stickyList.setSelection(position);
		}
	}

	// 返回第一个以s开头的位置，找不到时返回数组长度
	public int alphaIndexer(String s){
		// Linear scan in array order that returns the first match; for {"Apple", "Banana"}, "B"
		// gives 1 and "C" gives 2, the length.
		int position=sCheeseStrings.length;
		for(int i=0;i<sCheeseStrings.length;i++){
			if(sCheeseStrings[i].startsWith(s)){
				position=i;
				break;
			}
		}
		return position;
	}
	
	public String[] getLetterKey(){
		// "#" is always first, then each distinct first character in array order; {"Apple",
		// "Avocado", "Banana"} gives {"#", "A", "B"}. Every entry must be non-empty, because
		// charAt(0) throws on an empty string.
		List<String> list = new ArrayList<String>();
		list.add("#");
		for(String letter:sCheeseStrings){
			if(!list.contains(letter.charAt(0)+"")){
				list.add(letter.charAt(0)+"");
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.backImageView) {// 返回
			getActivity().finish();
		} else if (id == R.id.choiceRelaLayout) {// 分类按钮
			// Each click flips the tab layout between GONE and VISIBLE.
			if (tabLayout.getVisibility() == View.GONE) {
				tabLayout.setVisibility(View.VISIBLE);
			} else {
				tabLayout.setVisibility(View.GONE);
			}
		}

	}
}
