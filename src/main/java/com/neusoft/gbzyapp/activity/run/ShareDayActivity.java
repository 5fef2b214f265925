/*
 * Builds a daily share card from the calorie, step and time figures in the intent and posts a
 * screenshot of it to WeChat. onCreate reads the extras, sets the progress bar maximum from the
 * stored run target and gender, and fills the texts and the progress. fillMidle then picks a
 * gender-specific figure layout and an age number from the calorie value. calorie is rewritten
 * along the way, first clamped and then scaled to a day, so these steps must keep their order.
 * Sharing captures the scroll view as a bitmap, adds a small thumbnail and sends both through the
 * application's WeChat API.
 */
package com.neusoft.gbzyapp.activity.run;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.view.progressbar.RoundProgressBar;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * 分享－日
 * */
public class ShareDayActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout middleLayout, middleView;
	private RoundProgressBar progressBar;
	private NEUSOFTButton weixinFriendsButton, weixinCircleButton, shutButton;
	private TextView yrTextView, sfTextView, ageTextView, nickTextView, stepTextView, calorieTextView;
	private SimpleDateFormat yrFormat = new SimpleDateFormat("MM月dd日"), sfFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Start time in seconds; it is multiplied by 1000 wherever it is formatted, because
	 * SimpleDateFormat takes milliseconds.
	 */
	private long RST;
	/**
	 * A flag of 0 shows the date and the clock time; any other value shows only the date, in the
	 * alternate text view.
	 */
	private int age, calorie, steps, flag;
	private BigDecimal decimal;
	private double tagetCalorie;
	private ImageView headImageView;
	private ScrollView scrollView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareday);
		mContext = this;
		getBundler();
		initView();
		initProgressBarData();
		initData();
		loadHead();
		setListener();
	}

	private void getBundler() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			RST = bundle.getLong("RST", 0);
			calorie = bundle.getInt("calorie", 0);
			tagetCalorie = bundle.getDouble("tagetCalorie", 0);
			steps = bundle.getInt("steps", 0);
			flag = bundle.getInt("flag");
		}
	}

	private void initView() {
		headImageView = (ImageView) findViewById(R.id.headImageView);
		nickTextView = (TextView) findViewById(R.id.nickTextView);
		shutButton = (NEUSOFTButton) findViewById(R.id.shutButton);
		calorieTextView = (TextView) findViewById(R.id.calorieTextView);
		stepTextView = (TextView) findViewById(R.id.stepTextView);
		yrTextView = (TextView) findViewById(R.id.yrTextView);
		sfTextView = (TextView) findViewById(R.id.sfTextView);
		progressBar = (RoundProgressBar) findViewById(R.id.progressBar);
		weixinFriendsButton = (NEUSOFTButton) findViewById(R.id.weixinFriendsButton);
		weixinCircleButton = (NEUSOFTButton) findViewById(R.id.weixinCircleButton);
		middleLayout = (RelativeLayout) findViewById(R.id.middleLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	private void initProgressBarData() {
		int targetItem = preferencesUtil.getInt("run_target", 0);
		String sex = preferencesUtil.getString("userGender", "男");
		int target = 0;
		// Target code and gender choose the maximum. For example, code 1 gives 400 for "男" and 300
		// otherwise. Any other code leaves the maximum at 0.
		switch (targetItem) {
		case 0:
			if (sex.equals("男")) {
				target = 300;
			} else {
				target = 200;
			}
			break;
		case 1:
			if (sex.equals("男")) {
				target = 400;
			} else {
				target = 300;
			}
			break;
		case 2:
			if (sex.equals("男")) {
				target = 500;
			} else {
				target = 400;
			}
			break;
		}
		progressBar.setMax(target);
	}

	private void initData() {
		nickTextView.setText(userName == null ? "" : userName);
		// The texts show the raw extra; the clamp to zero below only affects the progress and
		// fillMidle.
		calorieTextView.setText(calorie + "");
		stepTextView.setText(steps + "");
		if (calorie < 0) {
			calorie = 0;
		}
		yrTextView.setText(yrFormat.format(RST * 1000));
		float f;
		if (flag == 0) {
			f = calorie / (float) progressBar.getMax() * 100;
			sfTextView.setVisibility(View.VISIBLE);
			sfTextView.setText(sfFormat.format(RST * 1000));
		} else {
			if (tagetCalorie != 0) {
				f = (float) (calorie / tagetCalorie * 100);
			}
			TextView yr1TextView = (TextView) findViewById(R.id.yr1TextView);
			yr1TextView.setVisibility(View.VISIBLE);
			yr1TextView.setText(yrFormat.format(RST * 1000));
			yrTextView.setVisibility(View.GONE);
			sfTextView.setVisibility(View.GONE);
		}
		// The bar shows what remains toward the maximum: with max 300 and calorie 120 the progress
		// is 180, and once calorie reaches the maximum it is 0.
		if (progressBar.getMax() - calorie <= 0) {
			progressBar.setProgress(0);
		} else {
			progressBar.setProgress(progressBar.getMax() - calorie);
		}
		// fillMidle rescales calorie in place, so it runs after the texts and progress have used
		// the original value.
		fillMidle();
	}

	private void fillMidle() {
		// Zero calories skip the scaling and show the *_five figure with age 80.
		if (calorie == 0) {
			age = 80;
			if ("男".equals(userGender)) {
				middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.boy_five_xml, null);
			} else {
				middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.girl_five_xml, null);
			}
			ageTextView = (TextView) middleView.findViewById(R.id.ageTextView);
			ageTextView.setText(age + "");
			middleLayout.addView(middleView);
		} else {
			// With no start time calorie becomes 0, which matches none of the ranges below and
			// lands in the last branch with age 21.
			if (0 == RST) {
				calorie = 0;
			} else {
				String cacheH = sfFormat.format(RST * 1000);
				// hour is the clock time of RST as a fraction, e.g. 14:30 gives 14.5, and calorie
				// is then projected to 24 hours, so 145 at 14:30 becomes 240. At exactly 00:00 the
				// division gives infinity, which the int cast turns into Integer.MAX_VALUE, so the
				// last branch is taken.
				double hour = (Integer.parseInt(cacheH.split(":")[0])) + (Double.parseDouble(cacheH.split(":")[1]) / 60);
				calorie = ((int) (calorie * 24 / hour));
			}
			// Each range picks a layout and an age from a linear formula rounded by getInt. For
			// example, 150 gives boy_three and round(0.05 × 49) + 5 = 7, and 450 gives boy_one and
			// 40 − round(9.8) = 30.
			if ("男".equals(userGender)) {
				if (calorie > 0 && calorie <= 100) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.boy_five_xml, null);
					age = 80 - getInt(calorie * 0.2);
				} else if (calorie >= 101 && calorie <= 200) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.boy_three_xml, null);
					age = getInt(0.05 * (calorie - 101)) + 5;
				} else if (calorie >= 201 && calorie <= 300) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.boy_four_xml, null);
					age = 60 - getInt(((calorie - 201) * 0.2));
				} else if (calorie >= 301 && calorie <= 400) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.boy_two_xml, null);
					age = getInt((calorie - 301) * 0.1) + 11;
				} else if (calorie >= 401 && calorie <= 500) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.boy_one_xml, null);
					age = 40 - getInt(((calorie - 401) * 0.2));
				} else {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.boy_one_xml, null);
					age = 21;
				}
			} else {
				// The female ranges sit lower. For example, 30 gives girl_five and 80 − round(12)
				// = 68, and 250 gives girl_two and round(4.9) + 11 = 16.
				if (calorie > 0 && calorie <= 50) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.girl_five_xml, null);
					age = 80 - getInt(0.4 * calorie);
				} else if (calorie >= 51 && calorie <= 100) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.girl_three_xml, null);
					age = getInt((calorie - 51) * 0.1) + 5;
				} else if (calorie >= 101 && calorie <= 200) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.girl_four_xml, null);
					age = 60 - getInt(((calorie - 101) * 0.2));
				} else if (calorie >= 201 && calorie <= 300) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.girl_two_xml, null);
					age = getInt((calorie - 201) * 0.1) + 11;
				} else if (calorie >= 301 && calorie <= 400) {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.girl_one_xml, null);
					age = 40 - getInt(((calorie - 301) * 0.2));
				} else {
					middleView = (RelativeLayout) GBZYApplication.getInstance().inflater.inflate(R.layout.girl_one_xml, null);
					age = 21;
				}
			}
			ageTextView = (TextView) middleView.findViewById(R.id.ageTextView);
			ageTextView.setText(age + "");
			middleLayout.addView(middleView);
		}
	}

	/**
	 * Rounds half up to the nearest integer, so 2.5 gives 3 and 2.45 gives 2. new BigDecimal
	 * throws on NaN or infinity, and then 0 is returned.
	 */
	private int getInt(double params) {
		int result = 0;
		try {
			decimal = new BigDecimal(params);
			decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
			result = decimal.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void loadHead() {
		try {
			String address = ConstValue.getInstances().IMAGE_URL + userId;
			if (address != null) {
				// Removes every space from the whole URL, including any inside userId.
				address = address.trim().replaceAll(" ", "");
			}
			int defaultHead;
			if ("男".equals(userGender)) {
				defaultHead = R.drawable.ic_head_man;
			} else {
				defaultHead = R.drawable.ic_head_female;
			}
			DisplayImageOptions options = ImageLoaderUtil.getImageOptionRounded(defaultHead, false, true, 200);
			ImageLoader.getInstance().displayImage(address, new ImageViewAware(headImageView), options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		shutButton.setOnClickListener(this);
		weixinFriendsButton.setOnClickListener(this);
		weixinCircleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixinFriendsButton:
			MobclickAgent.onEvent(this, MobclickAgentUtils.Daily_share_weixinFriends);
			shareToWeixin(0);
			break;
		case R.id.weixinCircleButton:
			MobclickAgent.onEvent(this, MobclickAgentUtils.Daily_share_weixinCircle);
			shareToWeixin(1);
			break;
		case R.id.shutButton:
			finish();
			break;
		}
	}

	private void shareToWeixin(int sharedFlag) {
		
		try {
			// Hides the close button during the capture so it is not in the shared image, and
			// shows it again on both the success and the failure path.
			shutButton.setVisibility(View.GONE);
			bitmap = GbzyTools.getInstance().getScrollViewByShotCrean(scrollView);
			shutButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			shutButton.setVisibility(View.VISIBLE);
			e.printStackTrace();
			bitmap = null;
		}
		if (bitmap != null) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageData = GbzyTools.getInstance().bmpToByteArray(bitmap,false);

			int width=bitmap.getWidth();  
	        int height=bitmap.getHeight();  

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// Tries thumbnails from 1/2 down to 1/10 of the capture's size until the compressed
			// bytes are under 32768; a 1080×1920 capture is tried first at 540×960. If no size
			// fits, thumbData stays unset.
			for(int i=2;i<=10;i++){
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width/i, height/i, true);
				byte []by=GbzyTools.getInstance().bmpToByteArray(thumbBmp,true);
				if(by.length<32768){
					msg.thumbData = by;
					break;
				}
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = GbzyTools.getInstance().buildTransaction("img");
			req.message = msg;
			// 0 sends to a chat session and 1 to the timeline; other values leave the request's
			// default scene.
			if (sharedFlag == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (1 == sharedFlag) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			boolean result = GBZYApplication.getInstance().wxAPI.sendReq(req);
			// A false return from sendReq and a failed capture end in the same failure toast.
			if (!result) {
				showToast(mContext, "分享到微信失败!");
			}
		} else {
			showToast(mContext, "分享到微信失败!");
		}

	}
}
