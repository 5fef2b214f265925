/*
 * Shows a summary card for one run, built from intent extras, and lets the user share a screenshot
 * of it to WeChat. onCreate fixes the order: extras are read into fields first, then views are
 * looked up, filled from those fields, the avatar is requested and the listeners attached, since
 * each step reads what the one before set. Each share button captures the scroll view as a bitmap
 * and wraps it with a small thumbnail into a WeChat request. It then opens the run history screen,
 * pops RunActivity from the app's activity stack and finishes.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.gbzyapp.util.run.RunUIUtil;
import com.neusoft.smxk.app.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Random;

public class ShareSaveActivity extends BaseActivity implements View.OnClickListener {

	private ImageView headImageView;
	private TextView nickTextView;
	private TextView dateTextView;
	private ImageView shutImageView;
	private TextView warnTextView;
	private TextView calorieTextView;
	private TextView mileageTextView;
	private TextView runExpendTextView;
	private ImageView foodImageView;
	private TextView timeTextView;
	private TextView meanSpeedTextView;
	private TextView runExpendBuildsTextView;
	private ImageView buildingsImageView;
	private NEUSOFTButton weixinFriendsButton;
	private NEUSOFTButton weixinCircleButton;
	private ScrollView scrollView;
	private TextView stepTextView;

	/**
	 * Run start time in seconds; initData multiplies it by 1000 before formatting it as a date.
	 */
	private long RST;
	private Double mileage = 0.0;
	private int calorie;
	private String costTime;
	private String peisu;
	private int steps;
	/**
	 * Set from the isFinish extra; when true, the close icon also opens run history and pops
	 * RunActivity, as both share buttons always do.
	 */
	private boolean isFinish;

	/**
	 * Month-and-day pattern in the device's default locale, used only to fill dateTextView.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
	/**
	 * Holds the most recent screenshot taken by shareToWeixin, or null if that capture threw.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharesave);
		// mContext is inherited and is set before any step that passes it on, such as the toasts
		// and the intents built on click.
		mContext = this;
		isFinish = false;
		getBundler();
		initView();
		initData();
		loadHead();
		setListener();
	}

	/**
	 * With no extras at all, every field keeps its default: numbers stay 0, mileage stays 0.0,
	 * and costTime and peisu stay null.
	 */
	private void getBundler() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			RST = bundle.getLong("RST", 0);
			calorie = bundle.getInt("calorie", 0);
			mileage = bundle.getDouble("mileage", 0);
			costTime = bundle.getString("costTime");
			peisu = bundle.getString("peisu");
			steps = bundle.getInt("steps", 0);
			isFinish = bundle.getBoolean("isFinish");
		}
	}

	private void initView() {
		headImageView = (ImageView) findViewById(R.id.headImageView);
		nickTextView = (TextView) findViewById(R.id.nickTextView);
		dateTextView = (TextView) findViewById(R.id.dateTextView);
		shutImageView = (ImageView) findViewById(R.id.shutImageView);
		warnTextView = (TextView) findViewById(R.id.warnTextView);
		calorieTextView = (TextView) findViewById(R.id.calorieTextView);
		runExpendTextView = (TextView) findViewById(R.id.runExpendTextView);
		buildingsImageView = (ImageView) findViewById(R.id.buildingsImageView);
		foodImageView = (ImageView) findViewById(R.id.foodImageView);
		mileageTextView = (TextView) findViewById(R.id.mileageTextView);
		runExpendBuildsTextView = (TextView) findViewById(R.id.runExpendBuildsTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		meanSpeedTextView = (TextView) findViewById(R.id.meanSpeedTextView);
		stepTextView = (TextView) findViewById(R.id.stepTextView);
		weixinFriendsButton = (NEUSOFTButton) findViewById(R.id.weixinFriendsButton);
		weixinCircleButton = (NEUSOFTButton) findViewById(R.id.weixinCircleButton);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

	}

	private void initData() {

		nickTextView.setText(userName != null ? userName : "");
		// Seconds become milliseconds: RST 1,700,000,000 turns into 1,700,000,000,000 ms, and the
		// zero default formats as the epoch's month and day in the local time zone.
		dateTextView.setText(sf.format(RST * 1000L));
		fillWarn();
		calorieTextView.setText(calorie + "");
		RunUIUtil.runExpendByShare(calorie, foodImageView, runExpendTextView);
		// The double is printed as Java renders it, with no rounding, so 5.0 shows as "5.0".
		mileageTextView.setText("" + mileage);
		RunUIUtil.runExpendBuildByShare(mileage, buildingsImageView, runExpendBuildsTextView);
		// costTime and peisu are null when the extras lack them, and TextView shows empty text for
		// null.
		timeTextView.setText(costTime);
		meanSpeedTextView.setText(peisu);
		stepTextView.setText(steps + "");

	}

	private void fillWarn() {
		String milesLogoStr = "";
		// Picks the banner by mileage: below 5 a random entry, from 5 up to but not including 15
		// one fixed line, 15 and above another; 7.3 gets the middle line.
		if (mileage < 5) {
			Random ra = new Random();
			// nextInt(10) yields 0 to 9, so the lowFiveWarn array must hold at least ten entries
			// or the lookup throws.
			int i = ra.nextInt(10);
			String[] lowFive = getResources().getStringArray(R.array.lowFiveWarn);
			milesLogoStr = lowFive[i];
		} else if (mileage < 15) {
			milesLogoStr = "每天10里路，业绩大跨步";
		} else {
			milesLogoStr = "坚持马拉松，事业更成功";
		}
		warnTextView.setText(milesLogoStr);
	}

	private void loadHead() {
		try {
			// The avatar URL is the configured image base followed by the inherited userId, with
			// every space stripped.
			String cacheKey = new StringBuilder().append(ConstValue.getInstances().IMAGE_URL).append(userId).toString();
			if (cacheKey != null) {
			    cacheKey = cacheKey.trim().replaceAll(" ", "");
			}
			int headId;
			// Any gender value other than this literal, null included, gets the female head
			// drawable.
			if ("男".equals(userGender)) {
				headId = R.drawable.ic_head_man;
			} else {
				headId = R.drawable.ic_head_female;
			}
			DisplayImageOptions options = ImageLoaderUtil.getImageOptionRounded(headId, false, true, 200);
			ImageLoader.getInstance().displayImage(cacheKey, new ImageViewAware(headImageView), options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads an image path given as the first execute argument, which must be a String or the cast
	 * throws. It resizes it with a size argument of 200 and stores the result in the application's
	 * image cache keyed by that path. Back on the UI thread, a rounded copy goes into
	 * headImageView, while a null result leaves the view unchanged.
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
			if (bitmap != null) {
				headImageView.setImageBitmap(GbzyTools.getInstance().toRoundBitmap(bitmap));
				System.gc();
			}
		}
	}

	private void setListener() {
		shutImageView.setOnClickListener(this);
		weixinFriendsButton.setOnClickListener(this);
		weixinCircleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shutImageView:
			// Without isFinish the close icon only finishes this activity.
			if (isFinish) {
				Intent intent = new Intent();
				intent.setClass(ShareSaveActivity.this.mContext, RunHistoryActivity.class);
				// REORDER_TO_FRONT brings an existing history activity forward instead of stacking
				// a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				GBZYApplication.getInstance().activityManager.popActivityByClass(RunActivity.class);
			}
			ShareSaveActivity.this.finish();
			break;
		case R.id.weixinFriendsButton:
			MobclickAgent.onEvent(ShareSaveActivity.this, MobclickAgentUtils.Running_share_weixinFriends);
			// The navigation below runs whether or not sharing succeeded; a failure shows only a
			// toast.
			shareToWeixin(0);
			Intent intent = new Intent();
			intent.setClass(ShareSaveActivity.this.mContext, RunHistoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			GBZYApplication.getInstance().activityManager.popActivityByClass(RunActivity.class);
			finish();
			break;
		case R.id.weixinCircleButton:
			MobclickAgent.onEvent(ShareSaveActivity.this, MobclickAgentUtils.Running_share_weixinCircle);
			shareToWeixin(1);
			// Reuses the intent variable declared in the previous case, since all cases share the
			// switch block's scope.
			intent = new Intent();
			intent.setClass(ShareSaveActivity.this.mContext, RunHistoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			GBZYApplication.getInstance().activityManager.popActivityByClass(RunActivity.class);
			finish();
			break;
		default:
			break;
		}

	}

	private void shareToWeixin(int sharedFlag) {
		Bitmap bitmap1;
		try {
			// The close icon is hidden during capture so it stays out of the shared image, and it
			// is shown again on both the success and the exception path.
			shutImageView.setVisibility(View.GONE);
			bitmap1 = GbzyTools.getInstance().getScrollViewByShotCrean(scrollView);
			shutImageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			shutImageView.setVisibility(View.VISIBLE);
			e.printStackTrace();
			bitmap1 = null;
		}
		bitmap = bitmap1;

		if (bitmap != null) {
			WXImageObject imgObj = new WXImageObject(); 
			imgObj.imageData = GbzyTools.getInstance().bmpToByteArray(bitmap, false);
			Bitmap bmp = null;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// Shrink the thumbnail until it fits under 32 KB
			for (int i = 2; i <= 10; i++) {
				// Integer divisors run from 2 to 10: a 1080x1920 capture tries 540x960, then
				// 360x640, and so on; if even the tenth is 32768 bytes or more, thumbData stays
				// unset.
				bmp = Bitmap.createScaledBitmap(bitmap, width / i, height / i, true);
				byte[] by = GbzyTools.getInstance().bmpToByteArray(bmp, true);
				if (by.length < 32768) {
					msg.thumbData = by;
					break;
				}
			}   
			SendMessageToWX.Req req = new SendMessageToWX.Req(); 
			req.transaction = GbzyTools.getInstance().buildTransaction("img");
			req.message = msg;
			// 0 targets a chat and 1 the timeline; any other value leaves the request's default
			// scene.
			if (sharedFlag == 0) { 
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (1 == sharedFlag) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// A false result means the request was not handed to WeChat; only that case and a
			// failed capture raise the toast.
			boolean result = GBZYApplication.getInstance().wxAPI.sendReq(req);
			if (!result) {
				showToast(mContext, "分享到微信失败!");
			}
		} else {
			showToast(mContext, "分享到微信失败!");
		}
	}

	/**
	 * Back presses are ignored, so this screen closes only through the close icon or a share
	 * button.
	 */
	@Override
	public void onBackPressed() {

	}

}
