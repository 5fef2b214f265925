/*
 * Shows a runner's profile screen: head image, total distance, average distance and pace, a
 * mileage tier bar, and ranking rows for total mileage and five fastest-time categories. onCreate
 * reads the intent extras, binds views, starts the head image load and wires clicks, then starts
 * loadPersonDataAsync. That task's onPostExecute fills the summary and then always starts
 * loadDataAsync, which fills the ranking rows. Both tasks write the shared personInfo field from
 * background threads, and loadDataAsync also fills rankInfoList, which fillData reads on the UI
 * thread. onResume separately re-fetches the profile through HttpInterface and updates only the
 * distance text.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.run.GBZYRunningActivity;
import com.neusoft.gbzyapp.activity.setting.GBZYSettingActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.PersonInfo;
import com.neusoft.gbzyapp.entity.RankInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalActivity extends GBZYPersonBaseActivity implements View.OnClickListener {

	private ImageView backImageView, headImageView;
	private RelativeLayout friendsLayout, historyEventLayout;
	private ImageView settingImageView;
	private TextView runDistanceTextView;
	private TextView meanDistanceNumberTextView;
	private TextView meanSpeedNumberTextView;
	private TextView largest_total_mileage_Number_TextView;
	private TextView largest_total_mileage_Distance_TextView;

	private TextView fastest_one_km_Date_TextView;
	private TextView fastest_one_km_Number_TextView;
	private TextView fastest_one_km_time_TextView;

	private TextView fastest_five_km_Date_TextView;
	private TextView fastest_five_km_Number_TextView;
	private TextView fastest_five_km_time_TextView;

	private TextView fastest_ten_km_Date_TextView;
	private TextView fastest_ten_km_Number_TextView;
	private TextView fastest_ten_km_time_TextView;

	private TextView fastest_half_mls_Date_TextView;
	private TextView fastest_half_mls_wsb_TextView;
	private TextView fastest_half_mls_time_TextView;

	private TextView fastest_mls_Date_TextView;
	private TextView fastest_mls_wsb_TextView;
	private TextView fastest_mls_time_TextView;
	/**
	 * Stays null until a rank response arrives with a non-empty rankInfo array; it is filled on
	 * the background thread and read by fillData only after onPostExecute.
	 */
	private ArrayList<RankInfo> rankInfoList = null;
	/**
	 * Written by both background tasks; loadDataAsync replaces the profile object with a new
	 * PersonInfo that carries only the rank list, so fillPersonData must run before that task
	 * starts.
	 */
	private PersonInfo personInfo = null;
	private String title, imageId;
	/**
	 * Defaults to 0 when extras are absent or lack "userId"; it is used in every request URL and
	 * in the bundles passed to the friends and history screens.
	 */
	private long userID;
	private MarqueeText titleTextView;
	private ImageView icon_gy_run_ImageView;// 跑步按钮
	private RelativeLayout titleRightLayout;
	
	private TextView txtRunCountMax;
	private ImageView imgIconRunCountMac;
	private SeekBar skbRunCount;
	private ProgressBar pbRunCount;
	private ImageView cacheInfo;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		// Must run before initView, which sets the title from the extras, and before loadHead,
		// which builds the image address from userID.
		getBundler();
		initView();
		loadHead();
		setListener();
		try {
			// Only the profile task starts here; the rank task is chained from its onPostExecute,
			// so the two requests run one after the other and each shows its own progress dialog.
			new loadPersonDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display the profile URL is
		// requested twice: once here and once by loadPersonDataAsync.
		cacheInfo.setVisibility(View.GONE);
		this.onrefresh();
	}
	
	/**
	 * Parses the whole response body with Gson into a local PersonInfo, not the field, and shows
	 * mileage divided by 1000 with two decimals, e.g. 12340 becomes "12.34".
	 */
	public void onrefresh(){
		String url = ConstValue.getInstances().HOME_PERSON_INFO_URL
				+ "uId=" + userID;
		HttpInterface.onGet(PersonalActivity.this, url,
					new LoadDatahandler(PersonalActivity.this) {
				public void onSuccess(String content) {
					super.onSuccess(content);
					DecimalFormat df = new DecimalFormat("0.00");
					PersonInfo personInfo = new Gson().fromJson(content,PersonInfo.class);
			        runDistanceTextView.setText(df.format(personInfo.getMileage()/1000.00));
				};
			});
	}

	/**
	 * A missing bundle leaves title and imageId null and userID at 0.
	 */
	private void getBundler() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("userName");
			userID = bundle.getLong("userId");
			imageId = bundle.getString("imageId");
		}
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
		titleTextView.setText(title);
		headImageView = (ImageView) findViewById(R.id.headImageView);
		runDistanceTextView = (TextView) findViewById(R.id.runDistanceTextView);
		meanDistanceNumberTextView = (TextView) findViewById(R.id.meanDistanceNumberTextView);
		meanSpeedNumberTextView = (TextView) findViewById(R.id.meanSpeedNumberTextView);
		largest_total_mileage_Number_TextView = (TextView) findViewById(R.id.largest_total_mileage_Number_TextView);
		largest_total_mileage_Distance_TextView = (TextView) findViewById(R.id.largest_total_mileage_Distance_TextView);
		fastest_one_km_Date_TextView = (TextView) findViewById(R.id.fastest_one_km_Date_TextView);
		fastest_one_km_Number_TextView = (TextView) findViewById(R.id.fastest_one_km_Number_TextView);
		fastest_one_km_time_TextView = (TextView) findViewById(R.id.fastest_one_km_time_TextView);
		fastest_five_km_Date_TextView = (TextView) findViewById(R.id.fastest_five_km_Date_TextView);
		fastest_five_km_Number_TextView = (TextView) findViewById(R.id.fastest_five_km_Number_TextView);
		fastest_five_km_time_TextView = (TextView) findViewById(R.id.fastest_five_km_time_TextView);
		fastest_ten_km_Date_TextView = (TextView) findViewById(R.id.fastest_ten_km_Date_TextView);
		fastest_ten_km_Number_TextView = (TextView) findViewById(R.id.fastest_ten_km_Number_TextView);
		fastest_ten_km_time_TextView = (TextView) findViewById(R.id.fastest_ten_km_time_TextView);
		fastest_half_mls_Date_TextView = (TextView) findViewById(R.id.fastest_half_mls_Date_TextView);
		fastest_half_mls_wsb_TextView = (TextView) findViewById(R.id.fastest_half_mls_wsb_TextView);
		fastest_half_mls_time_TextView = (TextView) findViewById(R.id.fastest_half_mls_time_TextView);
		fastest_mls_Date_TextView = (TextView) findViewById(R.id.fastest_mls_Date_TextView);
		fastest_mls_wsb_TextView = (TextView) findViewById(R.id.fastest_mls_wsb_TextView);
		fastest_mls_time_TextView = (TextView) findViewById(R.id.fastest_mls_time_TextView);

		friendsLayout = (RelativeLayout) findViewById(R.id.friendsLayout);
		historyEventLayout = (RelativeLayout) findViewById(R.id.history_events_Layout);
		
		icon_gy_run_ImageView = (ImageView)findViewById(R.id.icon_gy_run_ImageView);
		
		txtRunCountMax = (TextView) findViewById(R.id.down_percent_value);
		imgIconRunCountMac = (ImageView) findViewById(R.id.icon_grkj_xz2_ImageView);
		skbRunCount = (SeekBar)findViewById(R.id.skb_run_count);
		// Disabled so the seek bar only displays progress; its maximum, thumb and progress are set
		// in setRunMileage.
		skbRunCount.setEnabled(false);
		pbRunCount = (ProgressBar)findViewById(R.id.pb_run_count);
		cacheInfo = (ImageView)findViewById(R.id.cache_btn_tip);
		
	}

	private void loadHead() {
		try {
			// The address is built from the userID read from the extras, and all spaces are removed
			// before loading.
			String address = ConstValue.getInstances().IMAGE_URL + userID;
			if (address != null)
				address = address.trim().replaceAll(" ", "");
			int headImageId = 0;
			// "男" selects the male placeholder; any other value, null included, selects the female
			// one, which then serves as loading, empty-URI and failure image.
			if ("男".equals(userGender))
				headImageId = R.drawable.ic_head_man;
			else
				headImageId = R.drawable.ic_head_female;
			// Cached in memory only, not on disk, so the image is downloaded again after the
			// process restarts; RGB_565 uses two bytes per pixel and drops alpha.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(headImageId)
					.showImageForEmptyUri(headImageId)
					.showImageOnFail(headImageId).cacheInMemory(true)
					.cacheOnDisk(false).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(200))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(address,
					new ImageViewAware(headImageView), options);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Four views are registered; onClick tells them apart by view id.
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		historyEventLayout.setOnClickListener(this);
		icon_gy_run_ImageView.setOnClickListener(this);
	}

	/**
	 * 异步加载数据
	 */
	class loadDataAsync extends AsyncTask<Object, Integer, PersonInfo> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(PersonalActivity.this);
			super.onPreExecute();
		}

		@Override
		protected PersonInfo doInBackground(Object... params) {
			try {
				String urlString = ConstValue.getInstances().GETPERSONCMPTINFO_URL
						+ "userId=" + userID;
				String result = HttpInterfaceTools.getInstance().get(urlString);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						personInfo = new PersonInfo();
						int size = jsonObject.getInt("size");
						// A size of 0 or less returns null even though the request succeeded, so
						// the user sees the failure toast.
						if (size <= 0) {
							return null;
						}
						JSONArray rankInfoListJSONArray = jsonObject
								.getJSONArray("rankInfo");
						// With an empty array rankInfoList keeps any earlier value, yet a non-null
						// PersonInfo is returned and the success toast appears.
						if (rankInfoListJSONArray != null && rankInfoListJSONArray.length()>0) {
							rankInfoList = new ArrayList<RankInfo>();
							for (int i = 0; i < rankInfoListJSONArray.length(); i++) {
								JSONObject rankInfoJSONOBject = rankInfoListJSONArray
										.optJSONObject(i);
								// Null array elements are skipped; each other element is mapped
								// onto RankInfo by ParseJSONTools.
								if (rankInfoJSONOBject != null) {
									RankInfo rankInfo = new RankInfo();
									rankInfo = (RankInfo) ParseJSONTools
											.getInstance().fromJsonToJava(
													rankInfoJSONOBject,
													rankInfo.getClass());
									rankInfoList.add(rankInfo);
								}
							}
							personInfo.setRankInfoList(rankInfoList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				personInfo = null;
			}
			return personInfo;
		}

		@Override
		protected void onPostExecute(PersonInfo result) {
			dismissProgressDialog();
			if (result != null) {
				fillData();
				showToast(PersonalActivity.this, "获取数据成功");
			} else {
				showToast(PersonalActivity.this, "获取数据失败");
			}
			super.onPostExecute(result);
		}

	}


	/**
	 * Dispatches on the trimmed name: "sumMileage" fills the total-mileage rank and length with
	 * "Km" appended, and "1" to "5" fill the five fastest-* rows in field order. Unknown names are
	 * ignored, a repeated name overwrites the earlier one, and rows with no entry keep their
	 * layout text.
	 */
	private void fillData() {
		if (rankInfoList != null && rankInfoList.size() > 0) {
			for (int i = 0; i < rankInfoList.size(); i++) {
				RankInfo rank = rankInfoList.get(i);
				if (rank != null) {
					String name = rank.getName();
					if (name != null) {
						if ("sumMileage".equals(name.trim())) {
							largest_total_mileage_Number_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getRank())).toString());
							largest_total_mileage_Distance_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getLength()))
											.append("Km").toString());
						} else if ("1".equals(name.trim())) {
							fastest_one_km_Date_TextView
									.setText(GbzyTools.getInstance()
											.formatTime(rank.getStime()));
							fastest_one_km_Number_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getRank())).toString());
							fastest_one_km_time_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getUsingtime()))
											.toString());
						} else if ("2".equals(name.trim())) {
							fastest_five_km_Date_TextView
									.setText(GbzyTools.getInstance()
											.formatTime(rank.getStime()));
							fastest_five_km_Number_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getRank())).toString());
							fastest_five_km_time_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getUsingtime()))
											.toString());
						} else if ("3".equals(name.trim())) {
							fastest_ten_km_Date_TextView
									.setText(GbzyTools.getInstance()
											.formatTime(rank.getStime()));
							fastest_ten_km_Number_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getRank())).toString());
							fastest_ten_km_time_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getUsingtime()))
											.toString());
						} else if ("4".equals(name.trim())) {
							fastest_half_mls_Date_TextView
									.setText(GbzyTools.getInstance()
											.formatTime(rank.getStime()));
							// Only rows "4" and "5" show "未上榜" for rank 0; the other rows display
							// a rank of 0 as "0".
							if (rank.getRank() == 0) {
								fastest_half_mls_wsb_TextView.setText("未上榜");
							} else {
								fastest_half_mls_wsb_TextView
										.setText(new StringBuilder(String
												.valueOf(rank.getRank()))
												.toString());
							}
							fastest_half_mls_time_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getUsingtime()))
											.toString());
						} else if ("5".equals(name.trim())) {
							fastest_mls_Date_TextView
									.setText(GbzyTools.getInstance()
											.formatTime(rank.getStime()));
							if (rank.getRank() == 0) {
								fastest_mls_wsb_TextView
										.setText("未上榜");
							} else {
								fastest_mls_wsb_TextView
										.setText(new StringBuilder(String
												.valueOf(rank.getRank()))
												.toString());
							}
							fastest_mls_time_TextView
									.setText(new StringBuilder(String
											.valueOf(rank.getUsingtime()))
											.toString());

						}
					}
				}
			}
		}
	}
	
	/**
	 * Requires personInfo to be non-null, which onPostExecute checks through result. The average
	 * distance is mileage in thousands divided by run count, e.g. 15000 over 3 runs gives "5.00";
	 * a run count of 0 leaves that text unchanged.
	 */
	private void fillPersonData() {
		DecimalFormat df = new DecimalFormat("0.00");
        runDistanceTextView.setText(df.format(personInfo.getMileage()/1000.00));
        if(personInfo.getRunCount() >0){
        	meanDistanceNumberTextView.setText(df.format((personInfo.getMileage()/1000.00)/(personInfo.getRunCount())));
        }        
        // A zero withTime or zero mileage skips the division and shows a fixed 0'00''.
        if(personInfo.getWithTime()!=0 && personInfo.getMileage()!=0){
        	// The pace is withTime times 1000 divided by mileage, then formatted by getPisu, e.g.
        	// withTime 1800 and mileage 6000 give 300 and "05'00'' /Km".
        	meanSpeedNumberTextView.setText(new StringBuilder(String
					.valueOf(getPisu((personInfo.getWithTime()*1000)/personInfo.getMileage()))).append(" /Km").toString());
        }else{meanSpeedNumberTextView.setText(new StringBuilder("0'00''").append(" /Km").toString());}
        setRunMileage();
	}
	
	/**
	 * The cast binds before the division, so minutes are (int)spide/60 and seconds are
	 * (int)spide%60, each with a leading zero below 10. Example: 609.5 gives 10 minutes, and
	 * 609.5%60 = 9.5 is below 10, so seconds become "0"+9, for "10'09''". Minutes of 100 or more
	 * are printed without padding.
	 */
	public String getPisu(double spide) {
		StringBuilder sb = new StringBuilder();
		sb.append(spide/60.0 < 10 ? "0" + (int)spide/60 : (int)spide / 60);
		sb.append("'");
		sb.append(spide%60.0 < 10 ? "0" + (int)spide%60 : (int)spide % 60);
		sb.append("''");
		return sb.toString();
	}

	/**
	 * Chooses a tier maximum of 50, 250 or 500 from runMileage, e.g. 120000 gives 120, the 250
	 * tier and progress 120. Negative values also fall into the 500 branch, and the under-50 tier
	 * keeps the layout's thumb.
	 */
	private void setRunMileage(){
		double runMileage =personInfo.getMileage()/1000;
		if(runMileage >=0 && runMileage <50){
			txtRunCountMax.setText("50");
			imgIconRunCountMac.setImageResource(R.drawable.icon_grkj_xz2);
			skbRunCount.setMax(50);
			pbRunCount.setMax(50);
		}else if(runMileage >=50 && runMileage <250){
			txtRunCountMax.setText("250");
			imgIconRunCountMac.setImageResource(R.drawable.icon_grkj_xz3);
			skbRunCount.setThumb(this.getResources().getDrawable(R.drawable.icon_grkj_xz2)); 
			skbRunCount.setMax(250);
			pbRunCount.setMax(250);
		}else{
			txtRunCountMax.setText("500");
			imgIconRunCountMac.setImageResource(R.drawable.icon_grkj_xz3);
			skbRunCount.setThumb(this.getResources().getDrawable(R.drawable.icon_grkj_xz3)); 
			skbRunCount.setMax(500);
			pbRunCount.setMax(500);
		}
		// The int cast drops any fraction, and values above the maximum are clamped by the
		// progress widgets.
		skbRunCount.setProgress((int)runMileage);
		pbRunCount.setProgress((int)runMileage);
		
	}
	/**
	 * 异步加载数据
	 */
	class loadPersonDataAsync extends AsyncTask<Object, Integer, PersonInfo> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(PersonalActivity.this);
			super.onPreExecute();
		}

		@Override
		protected PersonInfo doInBackground(Object... params) {
			try {
				String urlString = ConstValue.getInstances().HOME_PERSON_INFO_URL
						+ "uId=" + userID;
				String result = HttpInterfaceTools.getInstance().get(urlString);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						personInfo = new PersonInfo();
						personInfo = (PersonInfo) ParseJSONTools.getInstance().fromJsonToJava(
												jsonObject, personInfo.getClass());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				personInfo = null;
			}
			return personInfo;
		}

		@Override
		protected void onPostExecute(PersonInfo result) {
			dismissProgressDialog();
			if (result != null) {
				fillPersonData();
			} else {
				showToast(PersonalActivity.this, "获取数据失败");
			}
			new loadDataAsync().execute();
			super.onPostExecute(result);
		}

	}
	

	/**
	 * 异步加载头像数据
	 */
	public class pictureAsync extends AsyncTask<Object, Integer, Bitmap> {
		private String imagePath;

		@Override
		protected Bitmap doInBackground(Object... params) {
			imagePath = (String) params[0];
			Bitmap image = GbzyTools.getInstance().getResizedImage(imagePath, 200);
			GBZYApplication.getInstance().imagesCache.put(imagePath, image);
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null bitmap leaves the current head image in place; otherwise the bitmap is
			// rounded before display.
			if(bitmap != null){
				headImageView.setImageBitmap(GbzyTools.getInstance().toRoundBitmap(bitmap));
				System.gc();
			}
		}
	}

	@Override
	protected void onPause() {
		// Closes any open progress dialog so it does not outlive the visible screen; running tasks
		// continue and may show results later.
		dismissProgressDialog();
		super.onPause();
	}

	@Override
	public void onClick(View paramView) {
		// The friends and history screens receive userID under "userId". The run screen is opened
		// with REORDER_TO_FRONT, so an existing instance is brought forward instead of a new one
		// being stacked, and a right-in/left-out slide plays.
		int id = paramView.getId();
		if (id == R.id.backImageView) {
			this.finish();
		} else if (id == R.id.icon_gy_setting_ImageView) {
			GbzyTools.getInstance().startActivity(PersonalActivity.this, GBZYSettingActivity.class, null);
		} else if (id == R.id.friendsLayout) {
			Bundle friendBundle = new Bundle();
			friendBundle.putLong("userId",userID);
			GbzyTools.getInstance().startActivity(this, PersonFriendsContactsActivity.class, friendBundle);
		} else if (id == R.id.history_events_Layout) {
			Bundle eventBundle = new Bundle();
			eventBundle.putLong("userId", userID);
			GbzyTools.getInstance().startActivity(this,HistoryEventListActivity.class, eventBundle);
		} else if (id == R.id.icon_gy_run_ImageView) {
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this,GBZYRunningActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		}
	}

}
