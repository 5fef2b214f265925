/*
 * Builds a personal statistics screen: the name and a masked account number come from preferences,
 * then a background task fetches totals from the server and fills the page. On success,
 * onPostExecute sets the ranking and distance labels and slides a day marker along a 90-day bar
 * with milestones at 30, 60 and 90 days. It then posts message 0 so the handler rebuilds the map
 * view from kilometres and rank. The fields totalMount, rank and runningDaysInHistory are written
 * by doInBackground and read only after it returns, in onPostExecute and in the handler. Clicks
 * open other screens, and a bound account comes back through onActivityResult with request code 1.
 */
package com.neusoft.MicroRun.activity.msBankPerson;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.ActivitiesDetail.ActivitiesDetailActivity;
import com.neusoft.MicroRun.activity.ActivitiesDetail.DealActivity;
import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.MicroRun.activity.RunningTogether.RunningTogetherActivity;
import com.neusoft.MicroRun.view.MicroDrawLc;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class MsBankPersonActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout 			titleRightLayout;		// 银行排名入口
	private ImageView 				rankImageView;			// 排名图片
	private ImageView 				backImageView;
	private MarqueeText  			titleTextView;
	private TextView 				nameTextView;			// 姓名
	private TextView 				msBankAccountTextView;	// 微商银行账号
	private ImageView 				icon_ms_accumulateMileage_ImageView;	// 如何跑累计里程
	private ImageView 				icon_ms_rcjbzdetail_ImageView;			// 日常记步走详情
	private ImageView 				icon_ms_nlRecord_ImageView;				// 能量记录详情
	private RelativeLayout 			Person_wrjbzhd_Layout;	// 我的线下活动
	
	private TextView 				distanceTextView;		// 个人总公里	
	private TextView 				Person_rankingTextView; // 本月排名
	private LinearLayout  			bottomMoveDayLayout;	// 底部移动条   
	private TextView 				bottomMoveDayTextView;	// 底部移动条上方天数
	private LinearLayout 			person_ms_nlrecord_icon_Layout;
	
	private ImageView 				oneLineImageView;
	private ImageView 				twoLineImageView;
	private ImageView 				threeLineImageView;  
	private ImageView 				oneLineYellowImageView;
	private ImageView 				twoLineYellowImageView;
	private ImageView 				threeLineYellowImageView;
	private TextView 				twoDaysTextView;
	private TextView   				threeDaysTextView;
	private TextView			    fourDaysTextView;    
	private ImageView   			twoCircleImageView;    
	private ImageView				threeCircleImageView;
	private ImageView   			fourCircleImageView;
	private LinearLayout 			mapLayout;				// 地图
	private String					name;
	private String					account;
	/**
	 * Resource dimension subtracted from the bar width to get the usable track length, and also
	 * used to adjust the yellow fill widths in onAnimationEnd.
	 */
	private float					nl_dis;
	
	private int totalMount;			// 总里程	  
	private int rank;				// 排名
	private int runningDaysInHistory;	//历史跑步的总天数
	private int runningDaysCurrent;		//本月跑步的总天数
	
	private DecimalFormat 	      df;
	protected Animation 		  animation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msbankperson);
		mContext = this;
		nl_dis = getResources().getDimension(R.dimen.nl_del_distance);
		// The views must exist before setListener and fillUserData touch them, and before the
		// task's onPostExecute writes to them.
		initView();
		setListener();
		fillUserData();
		try {
			new getUserStatisticsAsync().execute();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
	private void initView(){
		df = new DecimalFormat("0.0");
		
		titleRightLayout 			= (RelativeLayout) findViewById(R.id.title_right_Layout);
		// The rank icon is created in code rather than in the layout, so it is given
		// R.id.rankImageView; without that id the onClick switch could not match it.
		rankImageView 				= new ImageView(this);
		rankImageView.setId(R.id.rankImageView);
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rankImageView.setLayoutParams(layoutParams);
		rankImageView.setImageResource(R.drawable.icon_ms_top100);
		titleRightLayout.addView(rankImageView);

		backImageView 				= (ImageView) findViewById(R.id.backImageView);
		titleTextView 				= (MarqueeText) findViewById(R.id.titleTextView);
		titleTextView.setText("我");
		nameTextView 				= (TextView) findViewById(R.id.nameTextView);		
		msBankAccountTextView 		= (TextView) findViewById(R.id.msBankAccountTextView);	
		icon_ms_accumulateMileage_ImageView = (ImageView) findViewById(R.id.icon_ms_accumulateMileage_ImageView);
		icon_ms_rcjbzdetail_ImageView 		= (ImageView) findViewById(R.id.icon_ms_rcjbzdetail_ImageView);
		icon_ms_nlRecord_ImageView 			= (ImageView) findViewById(R.id.icon_ms_nlRecord_ImageView);
		Person_wrjbzhd_Layout 		= (RelativeLayout) findViewById(R.id.Person_wrjbzhd_Layout);
		
		distanceTextView			= (TextView) findViewById(R.id.distanceTextView);	
		Person_rankingTextView		= (TextView) findViewById(R.id.Person_rankingTextView);
		bottomMoveDayLayout			= (LinearLayout) findViewById(R.id.bottomMoveDayLayout);
		bottomMoveDayTextView		=(TextView) findViewById(R.id.bottomMoveDayTextView);
		person_ms_nlrecord_icon_Layout = (LinearLayout) findViewById(R.id.person_ms_nlrecord_icon_Layout);
		
		
		oneLineImageView			= (ImageView) findViewById(R.id.oneLineImageView);
		twoLineImageView			= (ImageView) findViewById(R.id.twoLineImageView);
		threeLineImageView			= (ImageView) findViewById(R.id.threeLineImageView);
		
		oneLineYellowImageView			= (ImageView) findViewById(R.id.oneLineYellowImageView);
		twoLineYellowImageView			= (ImageView) findViewById(R.id.twoLineYellowImageView);
		threeLineYellowImageView			= (ImageView) findViewById(R.id.threeLineYellowImageView);
		
		twoDaysTextView				=(TextView) findViewById(R.id.twoDaysTextView);
		threeDaysTextView   		=(TextView) findViewById(R.id.threeDaysTextView);
		fourDaysTextView    		=(TextView) findViewById(R.id.fourDaysTextView);
		
		twoCircleImageView			=(ImageView) findViewById(R.id.twoCircleImageView);
		threeCircleImageView		=(ImageView) findViewById(R.id.threeCircleImageView);
		fourCircleImageView			=(ImageView) findViewById(R.id.fourCircleImageView);
		mapLayout 					= (LinearLayout) findViewById(R.id.icon_ms_map_ImageView);
		// Placeholder built with zero distance and zero rank; the handler replaces it once the
		// statistics arrive.
		mapLayout.addView(new MicroDrawLc(this, 0,0));
	}
	
	private void setListener(){
		backImageView.setOnClickListener(this);
		rankImageView.setOnClickListener(this);
		icon_ms_rcjbzdetail_ImageView.setOnClickListener(this);
		icon_ms_nlRecord_ImageView.setOnClickListener(this);
		Person_wrjbzhd_Layout.setOnClickListener(this);
		icon_ms_accumulateMileage_ImageView.setOnClickListener(this);
		msBankAccountTextView.setOnClickListener(this);
	}
	
	
	// 填充用户数据
	private void fillUserData(){
		// Empty defaults mean an unbound user sees a blank account label, which onClick treats as
		// the cue to open the binding screen.
		name = preferencesUtil.getString("msBankAccountName", "");
		account = preferencesUtil.getString("msBankAccountNumber", "");
	
		String beginStr = "";
		String endStr = "";
		nameTextView.setText(name);
		// Only numbers longer than 8 characters are masked, keeping the first and last four:
		// "6222020200112233" becomes "6222 **** 2233". A number of exactly 8 characters is shown
		// in full.
		if(account != null && account.length() > 8){
			beginStr = account.substring(0,4);
			endStr = account.substring(account.length() - 4);
			account = beginStr + " **** " + endStr;
		}
		msBankAccountTextView.setText(account);
	}
	
	/**
	 * Slides the day marker from x = 10 to del over 2 seconds and keeps it there through
	 * fillAfter. When the slide ends, it colours the passed segments and milestone icons and sets
	 * the width of the partial yellow fill for the current segment.
	 */
	private void startAnimal(float del,final int day){
		 animation = new TranslateAnimation(10.0f,del,0f,0f);
		 animation.setDuration(2000);//设置动画持续时间
		 animation.setRepeatCount(0);//设置重复次数
		 animation.setFillAfter(true);
		 bottomMoveDayLayout.setAnimation(animation); 
		 animation.startNow();
		 animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// From 90 days on, all three segments and all three day labels are marked as
				// passed, so no partial fill is needed.
				if(day >= 90){//已经超过了最后一个点
					oneLineImageView.setBackgroundColor(getResources().getColor(R.color.nl_yellow_line_color));
					twoLineImageView.setBackgroundColor(getResources().getColor(R.color.nl_yellow_line_color));
					threeLineImageView.setBackgroundColor(getResources().getColor(R.color.nl_yellow_line_color));
					twoDaysTextView.setTextColor(getResources().getColor(R.color.nl_pass_days_color));
					threeDaysTextView.setTextColor(getResources().getColor(R.color.nl_pass_days_color));
					fourDaysTextView.setTextColor(getResources().getColor(R.color.nl_pass_days_color));
					twoCircleImageView.setImageResource(R.drawable.icon_ms_copper);
					threeCircleImageView.setImageResource(R.drawable.icon_ms_glod);
					fourCircleImageView.setImageResource(R.drawable.icon_ms_gray);
				}else if(day >= 60 && day < 90){//已经超过了第3个个点
					oneLineImageView.setBackgroundColor(getResources().getColor(R.color.nl_yellow_line_color));
					twoLineImageView.setBackgroundColor(getResources().getColor(R.color.nl_yellow_line_color));      
					ViewGroup.LayoutParams params = threeLineYellowImageView.getLayoutParams();
					// The third fill width is the marker offset plus a quarter of nl_dis, minus
					// two thirds of the bar width (integer division first). With a 900 px bar,
					// nl_dis 30 and 75 days: del = 75*870/90 = 725, then 725 + 7.5 - 600 = 132.5,
					// stored as 132.
					params.width = (int) ((del+nl_dis/4) - person_ms_nlrecord_icon_Layout.getWidth()/3*2);//设置当前控件布局的宽度
					threeLineYellowImageView.setLayoutParams(params);//将设置好的布局参数应用到控件中
					twoDaysTextView.setTextColor(getResources().getColor(R.color.nl_pass_days_color));
					threeDaysTextView.setTextColor(getResources().getColor(R.color.nl_pass_days_color));
					twoCircleImageView.setImageResource(R.drawable.icon_ms_copper);
					threeCircleImageView.setImageResource(R.drawable.icon_ms_glod);
				}else if(day >= 30 && day <60){//超过了第2个点
					oneLineImageView.setBackgroundColor(getResources().getColor(R.color.nl_yellow_line_color));
					ViewGroup.LayoutParams params = twoLineYellowImageView.getLayoutParams();
					// The second fill starts one third of the way along the bar. With a 900 px
					// bar, nl_dis 30 and 45 days: del = 435, so the width is 435 - 300 = 135.
					params.width = (int) (del - person_ms_nlrecord_icon_Layout.getWidth()/3);//设置当前控件布局的宽度
					twoLineYellowImageView.setLayoutParams(params);//将设置好的布局参数应用到控件中
					twoDaysTextView.setTextColor(getResources().getColor(R.color.nl_pass_days_color));
					twoCircleImageView.setImageResource(R.drawable.icon_ms_copper);
				}else if(day >0 && day <30){
					ViewGroup.LayoutParams params = oneLineYellowImageView.getLayoutParams();
					// With 15 days on the same bar: del = 145, so the first fill is 145 - 15 = 130
					// px wide.
					params.width = (int) (del - nl_dis/2);//设置当前控件布局的宽度
					oneLineYellowImageView.setLayoutParams(params);//将设置好的布局参数应用到控件中
				}
			}
		});
	}
	
	
	private void goBack(){
		 Intent intent = new Intent(this,RunningTogetherActivity.class);
		 // CLEAR_TOP returns to an existing RunningTogetherActivity in the task instead of
		 // stacking a new one; finish then drops this screen.
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent);
		 finish();
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key goes through the same path as the title back icon.
		goBack();
	}
	
	@Override
	public void onClick(View v) {
		Bundle 				bundle;
		switch (v.getId()) {
		case R.id.rankImageView:
			GbzyTools .getInstance().startActivity(this, Rank100ListActivity.class, null);
			break;
		case R.id.backImageView:
			goBack();
			break;
		case R.id.msBankAccountTextView:
			String account = msBankAccountTextView.getText().toString();
			// The binding screen opens only while no account is shown; once an account is
			// displayed, tapping it does nothing.
			if(TextUtils.isEmpty(account))
				GbzyTools .getInstance().startActivityForResult(mContext, BindBankAccountActivity.class,	null, 1);
			break;
		case R.id.icon_ms_rcjbzdetail_ImageView:
			bundle = new Bundle();
			bundle.putString("titleStr", getResources().getString(R.string.Person_everyDayDetail));
			bundle.putString("htmlStr", "everyday_walk_detail.html");
			GbzyTools .getInstance().startActivity(this, DealActivity.class, bundle);	
			break;
		case R.id.icon_ms_accumulateMileage_ImageView:
			GbzyTools .getInstance().startActivity(this, HowToUseActivity.class, null);
			break;
		case R.id.icon_ms_nlRecord_ImageView:
			bundle = new Bundle();
			bundle.putString("titleStr", getResources().getString(R.string.Person_nlRecordDetail));
			bundle.putString("htmlStr", "nlrecord_detail.html");
			GbzyTools .getInstance().startActivity(this, DealActivity.class, bundle);
			break;
		case R.id.Person_wrjbzhd_Layout:
			GbzyTools .getInstance().startActivity(this, ActivitiesDetailActivity.class, null);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果请求成功并且有数据
		if ((1 == requestCode) && (RESULT_OK == resultCode) && (data != null)) {
			// The account field is overwritten with the masked text, so after this it no longer
			// holds the raw number.
			account = data.getStringExtra("msBankAccount");
			if (null == account) {
				account = "";
			}	
			String beginStr = "";
			String endStr = "";
			// Same masking rule as fillUserData, applied to the newly bound number; a null extra
			// is shown as an empty label.
			if(account.length() > 8){
				beginStr = account.substring(0,4);
				endStr = account.substring(account.length() - 4);
				account = beginStr + " **** " + endStr;
			}
			msBankAccountTextView.setText(account);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * The Handler is created on the UI thread, so message 0 runs there.
	 */
	Handler mHandler = new Handler() {      
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mapLayout.removeAllViews();
				// The distance is passed in whole kilometres through integer division: 12345 m
				// becomes 12.
				mapLayout.addView(new MicroDrawLc(mContext, totalMount/1000,rank));
				break;
			}
		}
	};
	
	class getUserStatisticsAsync extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
	        // -1 is kept when the response is null or any step throws. Only the server's own
	        // status value 0 counts as success in onPostExecute.
	        int status = -1;
	        try {
	        	String response =HttpInterfaceTools.getInstance().get(
	        			ConstValue.getInstances().GETUSERSTATISTICS_URL +"userId="+userId+"&appId="+
	        			"YOUR_APP_ID");
	        	if (null != response) {
					JSONObject jsonObj = new JSONObject(response);
					if (null != jsonObj) {
						// If a later key is missing, getInt throws and status falls back to -1,
						// but fields already assigned keep their new values.
						status = jsonObj.getInt("status");
						totalMount = jsonObj.getInt("totalMount");
						rank = jsonObj.getInt("rank");
						runningDaysInHistory = jsonObj.getInt("runningDaysInHistory");
						runningDaysCurrent = jsonObj.getInt("runningDaysCurrent");
					}
				}  
	        }catch (Exception e) {  
	        	e.printStackTrace();
	        	status = -1;
	        }
	        return status;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			int status = result.intValue();
			// status:返回值中的状态值
			if(status ==0){
				// A rank is shown only when both rank and distance are non-zero; otherwise a "no
				// ranking" text is used.
				if(rank != 0 && totalMount != 0){
					Person_rankingTextView.setText(String.valueOf(rank)+"名");
				}else{
					Person_rankingTextView.setText("暂无排名");
				}	
				// With zero distance the label reads "0公里" and the how-to icon stays visible.
				// Otherwise the icon is hidden and metres become kilometres to one decimal: 12345
				// gives "12.3公里".
				if(totalMount == 0){
					distanceTextView.setText(String.valueOf(totalMount)+"公里");
				}else{
					icon_ms_accumulateMileage_ImageView.setVisibility(View.INVISIBLE);
					distanceTextView.setText(df.format((double)totalMount/1000.0)+"公里");
				}	
				bottomMoveDayTextView.setText(String.valueOf(runningDaysInHistory)+"天");
				if(runningDaysInHistory >0 && runningDaysInHistory<30){
					// The marker offset is proportional to days over 90 across the bar width minus
					// nl_dis. The width is read from the laid-out view at this moment, so it
					// depends on layout having completed. Example: 45 days on a 900 px bar with
					// nl_dis 30 gives 45*870/90 = 435.
					float dis = runningDaysInHistory*(person_ms_nlrecord_icon_Layout.getWidth()-nl_dis)/90;
					startAnimal(dis,runningDaysInHistory);
				}else if(runningDaysInHistory >=30 && runningDaysInHistory<60){
					float dis = runningDaysInHistory*(person_ms_nlrecord_icon_Layout.getWidth()-nl_dis)/90;
					startAnimal(dis,runningDaysInHistory);
				}else if(runningDaysInHistory >=60 && runningDaysInHistory<90){
					float dis = runningDaysInHistory*(person_ms_nlrecord_icon_Layout.getWidth()-nl_dis)/90;
					startAnimal(dis,runningDaysInHistory);
				}else if(runningDaysInHistory >=90){
					// At 90 days or more the offset is capped at the full track length, so the
					// marker never runs past the last milestone.
					float dis = (person_ms_nlrecord_icon_Layout.getWidth()-nl_dis);
					startAnimal(dis,runningDaysInHistory);
				}
				// The map rebuild happens on success even when no animation was started, for
				// example with zero days.
				mHandler.sendEmptyMessage(0);
			}
			
			super.onPostExecute(result);
		}
		
	}
}
