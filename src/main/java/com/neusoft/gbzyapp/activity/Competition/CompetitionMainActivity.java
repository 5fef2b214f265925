/*
 * Shows a paged, sortable list of competitions for one city and lets the user pick the city,
 * toggle favourites and open a competition. onCreate builds the views, then asks LocationService
 * for the current city; mHandler receives the reply and starts the first tttjAsync load. Each
 * tttjAsync run fetches the city list if none is cached, picks a city, requests one page of
 * competitions and reports the page count to lvNewsHandler, which sets the list's tag and footer
 * text. onPostExecute then appends the page to cacheworkInfoList and hands a fresh copy,
 * cloneList, to the adapter. Scrolling to the footer, tapping a sort tab or choosing a city from
 * the popup all run the same loader with different action and cityFlag values, and the shared
 * fields pageIndex, sortby, sortMethod, cityCode and choice steer each request.
 */
package com.neusoft.gbzyapp.activity.Competition;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.Competition.CityPopListAdapter;
import com.neusoft.gbzyapp.adapter.Competition.CompetitionListAdapter;
import com.neusoft.gbzyapp.application.CacheSession;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.CompetitionCityInfo;
import com.neusoft.gbzyapp.entity.CompetitionInfo;
import com.neusoft.gbzyapp.service.LocationService;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionMainActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	private ImageView  competition_bg_ImageView;//背景图片
	private ImageView  icon_locationImageView;//选择城市
	private RelativeLayout titleLayout;//标题layout
	private TextView   event_comment_TextView,event_personnumber_TextView,event_duration_TextView,event_mileage_TextView;
	private ImageView   event_comment_sort_ImageView,event_personnumber_sort_ImageView,event_duration_sort_ImageView,event_mileage_sort_ImageView;
	/**
	 * Each flag decides the next click on its tab: true requests DESC, false requests ASC, and
	 * every click inverts it.
	 */
	private boolean event_comment_sort_flag=true,event_personnumber_sort_flag=true,event_duration_sort_flag=true,event_mileage_sort_flag=true;
	private LinearLayout tabLayout;
	private RelativeLayout choiceRelaLayout;//隐藏部分
	/**
	 * -1 means no city has been chosen yet; only while it is -1 (and cityFlag is false) does
	 * tttjAsync pick a city from the location result.
	 */
	private  int  incomeListId = -1;// 选中城市在城市列表中的位置
	private ArrayList<CompetitionInfo>cacheworkInfoList=new ArrayList<CompetitionInfo>();// 已加载的赛事信息
	/**
	 * Shallow copy of cacheworkInfoList that the adapter displays; it is replaced by a new clone
	 * after every successful load, so the adapter must be given the new reference each time.
	 */
	private	ArrayList<CompetitionInfo> cloneList=new ArrayList<CompetitionInfo>();
	private Button commendRetryBtn;
	private RelativeLayout loadLayout;
	private ListView lvNews;
	private CompetitionListAdapter adapter;//组赛界面适配器
	private CompetitionInfo officialInfo;

	private TextView CityNameTextView;
	private View lvNews_footer;
	private TextView lvNews_foot_more;// 加载更多
	private ProgressBar lvNews_foot_progress;//进度条
	/**
	 * Built once in initTttjListViewData and passed to every load, so all page results go through
	 * the same tag and footer logic.
	 */
	private Handler lvNewsHandler;
	/**
	 * Zero-based page number sent as startp; a sort change or city change resets it to 0, and a
	 * scroll load increments it before requesting.
	 */
	private int pageIndex =0;	
	private  String sortMethod ;//排序方式
	private  String sortby ;//排序字段
	private String cityN;
	private int cityWidth;
	private PopupWindow arrowPopupWindow;
	private TextView nowCityTextView;// 当前城市
	private ListView popListView;
	private View arrowView;
	private CityPopListAdapter popListAdapter;
	private int cityCode;
	private Button popcommendRetryBtn;
	private RelativeLayout  poploadLayout;	

	private String cityName;	

	/**
	 * Set when a sort tab starts a reload and cleared in tttjAsync.onPostExecute, so a second tab
	 * click is ignored until the current load finishes.
	 */
	private boolean choice=false;//抖动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_main);
		initData();
		initView();
		// The background drawable is looked up by name in the application's package at runtime
		// instead of through a compile-time R constant.
		competition_bg_ImageView.setImageResource(this.getResources().getIdentifier("competition_bg", "drawable", GBZYApplication.getInstance().packageName));

		setListener();
		try {
			// Nothing is fetched here directly; the first page is requested only after the
			// location reply reaches mHandler.
			initTttjListViewData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		   WindowManager m = getWindow().getWindowManager(); 
		   Display d = m.getDefaultDisplay();  //为获取屏幕宽、高 
		   getWindow().getAttributes();
		   // Popup width is 60% of the display width, truncated, e.g. 1080 px gives 648 px; this
		   // method also runs again on every city change from the popup.
		   cityWidth = (int) (d.getWidth() * 0.6); //宽度设置为屏幕的0.6 

		   //当前城市信息
		   cityCode = 0;
		   sortby = "cmptStarLevel"; 
		   sortMethod="desc";
		   cityName = "";
	}
	
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		competition_bg_ImageView = (ImageView) findViewById(R.id.competition_bg_ImageView);
		icon_locationImageView = (ImageView) findViewById(R.id.icon_locationImageView);
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		choiceRelaLayout = (RelativeLayout) findViewById(R.id.choiceRelaLayout);
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout= (RelativeLayout) findViewById(R.id.loadLayout);
		event_comment_TextView= (TextView) findViewById(R.id.event_comment_TextView);
		event_personnumber_TextView= (TextView) findViewById(R.id.event_personnumber_TextView);
		event_duration_TextView= (TextView) findViewById(R.id.event_duration_TextView);
		event_mileage_TextView= (TextView) findViewById(R.id.event_mileage_TextView);
		
		event_comment_sort_ImageView= (ImageView) findViewById(R.id.event_comment_sort_ImageView);
		event_personnumber_sort_ImageView= (ImageView) findViewById(R.id.event_personnumber_sort_ImageView);
		event_duration_sort_ImageView= (ImageView) findViewById(R.id.event_duration_sort_ImageView);
		event_mileage_sort_ImageView= (ImageView) findViewById(R.id.event_mileage_sort_ImageView);
		CityNameTextView = (TextView) findViewById(R.id.CityNameTextView);

		
		// The footer holds the "more" text and progress bar that lvNewsHandler updates;
		// onScrollStateChanged compares its position with the last visible one to detect the end
		// of the list.
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);	
		lvNews = (ListView) findViewById(R.id.frame_listview_news);		
		// The footer is added before any adapter is set on the list, which older ListView versions
		// require.
		lvNews.addFooterView(lvNews_footer);
	

		
	}
	
	
	private void setListener() {
		event_comment_TextView.setOnClickListener(this);
		event_personnumber_TextView.setOnClickListener(this);
		event_duration_TextView.setOnClickListener(this);
		event_mileage_TextView.setOnClickListener(this);
		icon_locationImageView.setOnClickListener(this);
		choiceRelaLayout.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		lvNews.setOnItemClickListener(this);
		lvNews.setOnScrollListener(this);
	}
	
	private void initTttjListViewData() {		
		// The page size 10 given here must equal the pages=10 sent in the request URL, because the
		// handler compares the returned count with it to decide whether more pages may exist.
		lvNewsHandler = getLvHandler(lvNews, adapter, lvNews_foot_more, 
				lvNews_foot_progress, 10);
		LocationService.getInstance().requestLocation(mHandler);
	}
	
	/**
	 * Builds the handler that turns a load result into list state, stored as the ListView tag: 1
	 * means another page may be loaded, 2 is set while a scroll load runs, 3 means the last page
	 * was shorter than pageSize, 4 means nothing to show. msg.what carries the item count or -1 on
	 * error, and msg.arg1 carries the action.
	 */
	private Handler getLvHandler(final ListView lv, final BaseAdapter adapter, 
			final TextView more, final ProgressBar progress,final int pageSize)
	{	
		return new Handler(){	
			@Override
			public void handleMessage(Message msg) {
				if(msg.what>=0)
				{
					// Example with pageSize 10: a page of 7 items sets tag 3 so scrolling stops
					// loading, a page of exactly 10 sets tag 1 so the next scroll to the footer
					// requests another page.
					if(msg.what<pageSize){					
						lv.setTag(3);
						more.setText(R.string.load_full);
					}else if (msg.what == pageSize) {					
						lv.setTag(1);
						more.setText(R.string.load_more);
					}
				}
				else if(msg.what ==-1)
				{					
					// A failed scroll load (action 3) had already advanced pageIndex; stepping it
					// back, e.g. from 2 to 1, makes the next scroll request the same page again,
					// and tag 1 re-enables that scroll.
					if(msg.arg1==3 && pageIndex>0) pageIndex--;
					lv.setTag(1);
					more.setText(R.string.load_error);
				}
				// An empty adapter overrides the states above with tag 4, which
				// onScrollStateChanged never treats as loadable.
				if(adapter!=null&&adapter.getCount()==0)
				{
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(View.GONE);
			}
		};
	}
	
	/**
	 * Receives the location result; only what 0 is handled, and it triggers the first page load
	 * with action 1 and automatic city selection (cityFlag false).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://定位
				cityN = msg.obj.toString();
				if(cityN == null)
				{
					cityN = "Alnton";
				}
				loadLvNewsData(lvNewsHandler, 1, false);				
				break;			
			default:
				break;
			}
		}
	};
	
	/**
	 * action 3 marks a scroll-triggered page load, action 1 any other load; cityFlag true means
	 * cityCode and cityName were already set by the popup.
	 */
	private void loadLvNewsData(Handler handler, int action,boolean cityFlag) {
		new tttjAsync(handler,action,cityFlag).execute();
	}
	
	/**
	 * Loads one page of competitions on a background thread and reports it twice: a Message to the
	 * given handler from doInBackground, and the returned list to onPostExecute for merging into
	 * the activity's lists.
	 */
	class tttjAsync extends AsyncTask<Object, Integer, ArrayList<CompetitionInfo>>{
		Handler handler = null;
		int action = -1;	
		boolean cityFlag;
		public tttjAsync(Handler handler, int action,boolean cityFlag){
			this.cityFlag = cityFlag;
			this.handler = handler;
			this.action = action;
		}
		@Override
		protected void onPreExecute() {
			// A scroll load shows only the footer progress bar, so the full-screen loading layout
			// stays hidden for action 3.
			if(action == 3){
				loadLayout.setVisibility(View.GONE);
			}else{
				loadLayout.setVisibility(View.VISIBLE);
			}
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<CompetitionInfo> doInBackground(Object... params) {
			ArrayList<CompetitionInfo>cacheWorkCircleInfoList=new ArrayList<CompetitionInfo>();
			Message msg = new Message();			
			try {
				//获取城市列表

				if(!cityFlag&&(CacheSession.competitionCityInfoList == null || CacheSession.competitionCityInfoList.size() == 0)){
					getCityList();	
				}                      
				// Without a non-empty city list no competition request is made, and the empty list
				// below is reported with count 0.
				if(CacheSession.competitionCityInfoList!=null&&CacheSession.competitionCityInfoList.size()>0)
				{

					
					if(!cityFlag && -1==incomeListId)
					{
						// An exact match with the located city wins and stops the loop, while a
						// match with the literal city "瓜州" is remembered but the loop continues;
						// e.g. for [A, 瓜州, B] and cityN B, index 1 is set first and then replaced
						// by 2.
						for(int i=0;i<CacheSession.competitionCityInfoList.size();i++)//如果当前所在城市有的话选择，没有的话默认选择瓜州
						{
							CompetitionCityInfo cityInfo = CacheSession.competitionCityInfoList.get(i);							
							if(cityInfo==null)continue;
							if(cityN.equals(cityInfo.getCityName()))
							{
								cityCode = cityInfo.getCityCode();
								cityName = cityN;
								incomeListId = i;
								break;
							}
							if("瓜州".equals(cityInfo.getCityName()))
							{
								cityCode = cityInfo.getCityCode();
								cityName = "瓜州";
								incomeListId = i;
							}
						}
						// When neither the located city nor the fallback name is in the list, the
						// first entry becomes the selection.
						if(-1==incomeListId){    
						CompetitionCityInfo cityInfo = CacheSession.competitionCityInfoList.get(0);
						if(cityInfo!=null) {
							cityCode = cityInfo.getCityCode();
							cityName = cityInfo.getCityName();
							incomeListId = 0;
						     }
						}
						}

						// The query combines the current city, sort field and direction, user,
						// page number and page size; every sort, city and scroll action changes
						// the result only through these fields.
						StringBuilder url = new StringBuilder(String.valueOf(ConstValue.getInstances().GETCOMPETITION_URL));

						url.append("cityCode=").append(cityCode);
						url.append("&sortby=").append(sortby);
						url.append("&sortMethod=").append(sortMethod);
						url.append("&appId=")
						.append("00100402_1.0.6");
						url.append("&userId=").append(userId);
						url.append("&startp=").append(pageIndex);
					
						url.append("&pages=")
						.append(10);

						// Blocking network call, which is why it runs inside doInBackground.
						String result = 
								HttpInterfaceTools.getInstance().get(url.toString());

						if(result!=null){
							JSONObject jsonObject = new JSONObject(result);
							if(jsonObject!=null) {


								// org.json's getInt throws when "size" is missing, which lands in
								// the catch block and reports -1.
								int count = jsonObject.getInt("size");
								// Returning here skips the list merge below. The handler still
								// receives a count of 0 and onPostExecute receives null.
								if(count<1) {
									msg.what = 0;
									msg.arg1 = action;
									handler.sendMessage(msg);
									return  null;
								}
							
								JSONArray listJsonArray = jsonObject.getJSONArray("cmptList");
								if (listJsonArray != null && listJsonArray.length() > 0) {
									for (int i = 0; i < listJsonArray.length(); i++) {
										JSONObject receiptListJSONOBject = listJsonArray.optJSONObject(i);
										if (receiptListJSONOBject != null) {
											CompetitionInfo tttjInfo = new CompetitionInfo();
											tttjInfo = (CompetitionInfo) ParseJSONTools
											.getInstance().fromJsonToJava(
													receiptListJSONOBject,
													tttjInfo.getClass());
											
										if(tttjInfo!=null)
										{											
											// The image URL is built from the competition and
											// image ids, e.g. cmptId 25 and imgId 7 give
											// SLIMAGE_URL + "1/25/7".
											tttjInfo.setCompetitionImageUrl(ConstValue.getInstances().SLIMAGE_URL+"1/"+
													tttjInfo.getCmptId()+"/"+tttjInfo.getImgId());
										}
											cacheWorkCircleInfoList.add(tttjInfo);
										}
									}
								
								}
							}
						}
					}
				// The handler sees the number of parsed items; with page size 10 this is what
				// decides between tag 1 and tag 3.
				msg.what = cacheWorkCircleInfoList.size();
				msg.obj = cacheWorkCircleInfoList;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -1;
				msg.obj = e;
			}			
			// arg1 lets the handler know whether a scroll load failed, so it can roll back
			// pageIndex.
			msg.arg1=action;
			handler.sendMessage(msg);
			return cacheWorkCircleInfoList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<CompetitionInfo> result) {
			// result is null only when the server reported size < 1; in that case nothing is
			// appended.
			if(result!=null){
				cacheworkInfoList.addAll(result);
				// ArrayList.clone is shallow, so both lists share the same CompetitionInfo objects
				// and a favourite change made through cloneList is also seen in cacheworkInfoList.
				cloneList=(ArrayList<CompetitionInfo>) cacheworkInfoList.clone();
			}

			loadLayout.setVisibility(View.GONE);

			CityNameTextView.setText(cityName);
			fillToTttjAdapter();		
			// Re-enables the sort tabs after any load outcome.
			choice=false;
			// The retry button and failure toast appear only when the first page brought nothing
			// back, including the error case, which returns an empty list.
			if((result==null||result.size()==0)&&pageIndex==0)
			{
				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(),
						R.string.failure);
			}		
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The adapter is created lazily on the first non-empty result; afterwards it only receives the
	 * new cloneList reference and is refreshed.
	 */
	private void fillToTttjAdapter() {	
		if(adapter == null){
			if( cloneList!=null&&cloneList.size()>0)
			{
				adapter= new CompetitionListAdapter (CompetitionMainActivity.this,
						cloneList,userId);
				lvNews.setAdapter(adapter);
			}			
		}else{
			adapter.setWsdfInfoList( cloneList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No scroll loading happens until at least one item is shown.
		if(  cloneList.isEmpty()) return;
		boolean scrollEnd = false;
		try {
			// The end of the list counts as reached when the footer is the last visible row; any
			// exception from the position lookup is treated as not at the end.
			if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}
		int lvDataState = 0;
		try{
			// A missing or non-numeric tag reads as 0, which never triggers a load.
			lvDataState= Integer.parseInt(lvNews.getTag().toString());
		}catch (Exception e) {
			lvDataState =0;
		}		
		// Tag 2 is set before the request so further scroll events ignore the footer until
		// lvNewsHandler sets a new state.
		if(scrollEnd && lvDataState == 1)
		{
			lvNews.setTag(2);
			lvNews_foot_more.setText(R.string.load_ing);
			lvNews_foot_progress.setVisibility(View.VISIBLE);
			
			pageIndex++;
			loadLvNewsData(lvNewsHandler, 3,false);
		}	
		
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
		
	}

	
	/**
	 * Creates the city popup once and reuses it; each call refreshes the current-city text and
	 * either fills the list from the cache or fetches it, then shows the popup or closes it if
	 * already open.
	 */
	private void initPopupWindow() {

		if(arrowPopupWindow == null){
			arrowView = GBZYApplication.getInstance().inflater.inflate(R.layout.competitioncity, null);

			nowCityTextView = (TextView) arrowView.findViewById(R.id.nowCityTextView);
			popListView = (ListView) arrowView.findViewById(R.id.popListView);
			popcommendRetryBtn = (Button) arrowView.findViewById(R.id.retry_btn);
		    poploadLayout= (RelativeLayout) arrowView.findViewById(R.id.loadLayout);

			// The popup is cityWidth wide and fills the height, anchored below the title bar.
			arrowPopupWindow = new PopupWindow(titleLayout,cityWidth,ViewGroup.LayoutParams.FILL_PARENT);
			arrowPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_data_toast));
			arrowPopupWindow.setOutsideTouchable(true);
			arrowPopupWindow.setFocusable(true);

			arrowPopupWindow.setContentView(arrowView);
		}
		
		nowCityTextView.setText("当前城市:"+cityName);
		
		// The popup list shares onItemClick with the main list; the two are told apart by view id.
		popListView.setOnItemClickListener(this);
		popcommendRetryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					new loadCityAsync().execute();;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// A cached city list is shown immediately; otherwise loadCityAsync fetches it and fills
		// the list when it arrives.
		if(CacheSession.competitionCityInfoList!=null&&CacheSession.competitionCityInfoList.size()>0){
			fillPopAdapter();
		}else {			
			try {
				new loadCityAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// The location icon acts as a toggle: a second tap while the popup is open dismisses it.
		if(!arrowPopupWindow.isShowing()){			
			arrowPopupWindow.showAsDropDown(titleLayout, -1,0); 		
		}else{

			arrowPopupWindow.dismiss();
		}

	}

	/**
	 * A new adapter is built over the shared cached list each time, with the currently selected
	 * city (incomeListId) marked.
	 */
	private void fillPopAdapter() {
		popListAdapter = new CityPopListAdapter(CompetitionMainActivity.this, CacheSession.competitionCityInfoList);
		popListView.setAdapter(popListAdapter);
		popListAdapter.setSelectIndex(incomeListId);
		popListAdapter.notifyDataSetChanged();
		
	}

	
	/**
	 * Fetches the city list and stores it in the shared CacheSession cache; called from background
	 * threads only. Returns null when the server reports size < 1, otherwise whatever the cache
	 * holds, which stays unchanged if the request fails or returns no cities.
	 */
	private ArrayList<CompetitionCityInfo> getCityList()
	{
		try {
			String cityResult = 
					HttpInterfaceTools.getInstance().get(ConstValue.getInstances().GETCITYLIST_URL
							+ "00100402_1.0.6");
			if (cityResult != null) {
				JSONObject cityJsonObject = new JSONObject(cityResult);
				if (cityJsonObject != null) {
					int count = cityJsonObject.getInt("size");
					if(count<1)  return  null;
			
					JSONArray listJsonArray = cityJsonObject.getJSONArray("cityList");
					if (listJsonArray != null && listJsonArray.length() > 0) {
						// The cache is replaced only when the response contains at least one city,
						// so an empty response keeps any earlier list.
						CacheSession.competitionCityInfoList = new ArrayList<CompetitionCityInfo>();
						for (int i = 0; i < listJsonArray.length(); i++) {
							JSONObject receiptListJSONOBject = listJsonArray.optJSONObject(i);
							if (receiptListJSONOBject != null) {
								CompetitionCityInfo tttjInfo = new CompetitionCityInfo();
								tttjInfo = (CompetitionCityInfo) ParseJSONTools
										.getInstance().fromJsonToJava(
												receiptListJSONOBject,
												tttjInfo.getClass());
								CacheSession.competitionCityInfoList.add(tttjInfo);
							}
						}
					
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return CacheSession.competitionCityInfoList;
	}
	
	/**
	 * Fetches the city list for the popup when the cache was empty, using the popup's own loading
	 * layout and retry button.
	 */
	class loadCityAsync extends AsyncTask<Object, Integer, ArrayList<CompetitionCityInfo>>{
		@Override
		protected void onPreExecute() {
			poploadLayout.setVisibility(View.VISIBLE);
			popcommendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<CompetitionCityInfo> doInBackground(Object... params) {

			return getCityList();
		}
		
		@Override
		protected void onPostExecute(ArrayList<CompetitionCityInfo> result) {
	

		
			poploadLayout.setVisibility(View.GONE);
			// An empty or failed fetch leaves the list unfilled and shows the popup's retry
			// button, whose listener starts this task again.
			if(result != null && result.size() > 0){
				fillPopAdapter();
			}else{
				popcommendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(),
						R.string.failure);	
			}		
			super.onPostExecute(result);
		}
	}

	
	
	//收藏
    public void  collec(int position)
    {
    	// Toggles the favourite state of the competition at the given list position. A position
    	// outside cloneList leaves unitId and collectFlag at -1 and info null, and a favourite
    	// request is still sent.
    	int unitId = -1;
    	int collectFlag = -1;
    	CompetitionInfo info = null;
    	if(cloneList  != null && position < cloneList.size()){
    		 info = cloneList.get(position);
    		if(info != null){
    			unitId = info.getCmptId();
    			collectFlag = info.getCmptFavorByMe();
    		}
    	}
    	String operType = "favorCmpt";
    	// Example: collectFlag 1 (already a favourite) sends cancelFavorCmpt; 0 or -1 sends
    	// favorCmpt.
    	if(1==collectFlag){
    		operType = "cancelFavorCmpt";
    	}
    	try {
    		new collectAsync(unitId,operType,collectFlag,info).execute();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Sends one favourite or unfavourite request in the background; collectFlag holds the state
     * before the request and is flipped only after the server confirms.
     */
    class collectAsync extends AsyncTask<Object, Integer, String>{
    	int unitId ;
    	String operType;
		CompetitionInfo info ;
		int collectFlag ;
		public collectAsync(int unitId, String operType,int collectFlag,CompetitionInfo info){
			this.unitId = unitId;
			this.operType = operType;
			this.info = info;
			this.collectFlag = collectFlag;
		}
    	
    	

    	@Override
    	protected void onPreExecute() {
    		showProgressDialog(CompetitionMainActivity.this);
    		super.onPreExecute();
    	}

    	@Override
    	protected String doInBackground(Object... params) {
    		// null stands for any failure: no response, unparsable JSON or a missing status field.
    		String status = null;
    		try {
    			String tttjResult = 
    					HttpInterfaceTools.getInstance().get(ConstValue
    							.getInstances().GETCOMPETITIONCOLLECT_URL 
    							+"userId="+userId+"&unitId="+unitId
    							+ "&operType="+operType+"&unitType=1"+"&appId="+
    							"00100402_1.0.6" );
    			if (tttjResult != null) {
    				JSONObject tttjJsonObject = new JSONObject(tttjResult);
    				if (tttjJsonObject != null) {
    					status = tttjJsonObject.getString("status");
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			status = null;
    		}
    		return status;
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		
    	

    		// Closes the dialog opened in onPreExecute before any toast is shown.
    		dismissProgressDialog();

			// Only a status of "0", after trimming, counts as success.
			if (result != null&& "0".equals(result.trim())) {// 反馈
				// Example: a favourite (1) becomes 0 and the cancel toast is shown; a
				// non-favourite (0) becomes 1. Any other value is written back unchanged.
				if(1 == collectFlag){
					 collectFlag = 0;
					showToast(CompetitionMainActivity.this,"取消收藏成功!");
				}else if(0 == collectFlag){
					 collectFlag = 1;
					showToast(CompetitionMainActivity.this,"收藏成功!");
				}
				// The change is made on the shared CompetitionInfo object, so the refreshed
				// adapter shows the new state without reloading the page.
				info.setCmptFavorByMe(collectFlag);
				if(adapter != null)
				{
			   		adapter.setWsdfInfoList( cloneList);
			   		adapter.notifyDataSetChanged();
				}
			}else{
				// On failure the toast follows the state before the request, and the item is left
				// untouched.
				if(1 == collectFlag){
					showToast(CompetitionMainActivity.this,"取消收藏失败!");
				}else if(0 == collectFlag){
					showToast(CompetitionMainActivity.this,"收藏失败!");
				}				
			}
			super.onPostExecute(result);
    	}
    }	


    @Override
    protected void onPause() {
    	// Closes the progress dialog that collectAsync may have open, so it does not stay up while
    	// the activity is paused.
    	dismissProgressDialog();
    	super.onPause();
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.icon_locationImageView://选择城市
			
			initPopupWindow();
			break;
			
		case R.id.choiceRelaLayout://隐藏部分
			 // Tapping the hidden-part area toggles the sort tab bar between visible and gone.
			 if(tabLayout.getVisibility()==View.GONE)
			 {
				 tabLayout.setVisibility(View.VISIBLE);
			 }else
			 {
				 tabLayout.setVisibility(View.GONE);
			 }
			
			break;
			
		case R.id.event_comment_TextView://网友评价排序
			
			
			// Each sort tab clears both lists, highlights itself, dims the other three and reloads
			// page 0; the choice guard drops clicks while a previous sort load is still running.
			if(!choice)
			{
				choice=true;
				cacheworkInfoList.clear();
				cloneList.clear();
				event_comment_TextView.setTextColor(this.getResources().getColor(R.color.indian_red_color));
				event_comment_sort_ImageView.setVisibility(View.VISIBLE);
				event_personnumber_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_personnumber_sort_ImageView.setVisibility(View.INVISIBLE);
				event_duration_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_duration_sort_ImageView.setVisibility(View.INVISIBLE);
				event_mileage_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_mileage_sort_ImageView.setVisibility(View.INVISIBLE);
				// Example: the flag starts true, so the first tap requests DESC with the down
				// arrow and sets the flag false; the next tap requests ASC.
				if(event_comment_sort_flag)
				{
					sortMethod="DESC";
					event_comment_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_down);
					
				}else
				{
					sortMethod="ASC";
					event_comment_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_up);			
				}
				event_comment_sort_flag=!event_comment_sort_flag;
				// Refreshing after clearing blanks the list at once, since the adapter still holds
				// the cleared cloneList.
				if(adapter!=null) adapter.notifyDataSetChanged();
				pageIndex=0;
				sortby="cmptStarLevel"; 
				loadLvNewsData(lvNewsHandler, 1, false);        
					}		
			break;			
			
		case R.id.event_personnumber_TextView://参赛人数排序
		
			
			// Same steps as the rating tab, sorting by cmptCapacity with its own direction flag.
			if(!choice)
			{
				choice=true;
				cacheworkInfoList.clear();
				cloneList.clear();
				event_comment_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_comment_sort_ImageView.setVisibility(View.INVISIBLE);
				event_personnumber_TextView.setTextColor(this.getResources().getColor(R.color.indian_red_color));
				event_personnumber_sort_ImageView.setVisibility(View.VISIBLE);
				event_duration_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_duration_sort_ImageView.setVisibility(View.INVISIBLE);
				event_mileage_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_mileage_sort_ImageView.setVisibility(View.INVISIBLE);
				if(event_personnumber_sort_flag)
				{
					sortMethod="DESC";
					event_personnumber_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_down);
					
				}else
				{
					sortMethod="ASC";
					event_personnumber_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_up);			
				}
				event_personnumber_sort_flag=!event_personnumber_sort_flag;
				if(adapter!=null) adapter.notifyDataSetChanged();
				pageIndex=0;
				sortby="cmptCapacity"; 
				loadLvNewsData(lvNewsHandler, 1, false);       
					}		
			break;
			
		case R.id.event_duration_TextView://时长排序

			
			// Same steps, sorting by duration.
			if(!choice)
			{
				choice=true;
				cacheworkInfoList.clear();
				cloneList.clear();
				event_comment_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_comment_sort_ImageView.setVisibility(View.INVISIBLE);
				event_personnumber_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_personnumber_sort_ImageView.setVisibility(View.INVISIBLE);
				event_duration_TextView.setTextColor(this.getResources().getColor(R.color.indian_red_color));
				event_duration_sort_ImageView.setVisibility(View.VISIBLE);
				event_mileage_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_mileage_sort_ImageView.setVisibility(View.INVISIBLE);
				if(event_duration_sort_flag)
				{  
					sortMethod="DESC";
					event_duration_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_down);
					
				}else
				{
					sortMethod="ASC"; 
					event_duration_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_up);			
				}
				event_duration_sort_flag=!event_duration_sort_flag;
				if(adapter!=null) adapter.notifyDataSetChanged();
				pageIndex=0;
				sortby="duration"; 
				loadLvNewsData(lvNewsHandler, 1, false);        
					}		
			break;
			
		case R.id.event_mileage_TextView://里程排序
			
			
			// Same steps, sorting by cmptLength.
			if(!choice)
			{
				choice=true;
				cacheworkInfoList.clear();
				cloneList.clear();
				event_comment_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_comment_sort_ImageView.setVisibility(View.INVISIBLE);
				event_personnumber_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_personnumber_sort_ImageView.setVisibility(View.INVISIBLE);
				event_duration_TextView.setTextColor(this.getResources().getColor(R.color.black));
				event_duration_sort_ImageView.setVisibility(View.INVISIBLE);
				event_mileage_TextView.setTextColor(this.getResources().getColor(R.color.indian_red_color));
				event_mileage_sort_ImageView.setVisibility(View.VISIBLE);
				if(event_mileage_sort_flag)
				{
					sortMethod="DESC";
					event_mileage_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_down);
					
				}else
				{
					sortMethod="ASC";
					event_mileage_sort_ImageView.setImageResource(R.drawable.icon_gy_sort_up);			
				}
				event_mileage_sort_flag=!event_mileage_sort_flag;
				if(adapter!=null) adapter.notifyDataSetChanged();
				pageIndex=0;
				sortby="cmptLength"; 
				loadLvNewsData(lvNewsHandler, 1, false);        
					}		
			break;	   
		// Retries the current page with action 1; pageIndex and the sort settings are kept as they
		// are.
		case R.id.retry_btn:
			try {
				loadLvNewsData(lvNewsHandler,1,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;   
			
		default:
			break;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// One handler serves both the competition list and the city popup list, selected by the
		// AdapterView's id.
		int adapterId = arg0.getId();
		switch (adapterId) {

			case R.id.frame_listview_news:

				// Clicks on the footer are ignored; other positions map directly to cloneList
				// indices because the list has no header.
				if(arg1!=lvNews_footer)
				{
					Bundle tttjBundle = new Bundle();				
	
					if(cloneList!=null&&cloneList.size()>0)

					{
						tttjBundle.putSerializable("competitionInfo", cloneList.get(arg2));
						GbzyTools.getInstance().startActivity(
								this,
								CompetitionActivity.class,
								tttjBundle);
					}				
				}
				break;	
				
			case R.id.popListView:
				// The tapped city becomes the selected row, the popup closes, and the choice is
				// stored in incomeListId.
				popListAdapter.setSelectIndex(arg2);
				popListAdapter.notifyDataSetChanged();
				if (arrowPopupWindow != null) {
					
					arrowPopupWindow.dismiss();
				}
				incomeListId=arg2;
				// initData also resets sortby to cmptStarLevel and sortMethod to desc, so a city
				// change reloads in the default order; the next two lines then overwrite cityCode
				// and cityName with the chosen entry.
				initData();
				cityCode = CacheSession.competitionCityInfoList.get(arg2).getCityCode();
				cityName = CacheSession.competitionCityInfoList.get(arg2).getCityName();
				CityNameTextView.setText(cityName);
				nowCityTextView.setText("当前城市:"+cityName);				
				cacheworkInfoList.clear();
				cloneList.clear();
				if(adapter!=null) adapter.notifyDataSetChanged();
				pageIndex=0;
	
				// cityFlag true makes tttjAsync skip the city-list fetch and automatic selection,
				// so the cityCode chosen here is used.
				loadLvNewsData(lvNewsHandler, 1, true);
				break;			
		default:
			break;
		}		
	}
	
	
	
	

}
