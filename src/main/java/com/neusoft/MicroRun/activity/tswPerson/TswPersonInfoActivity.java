/*
 * Shows the current user's run figures: distance, total challenge length, rank, how many users
 * they beat and their invite code. The figures come from the launching intent's extras or, when
 * there are none, from an HTTP GET keyed by userId. Both paths end in setData, which fills the
 * views and, for a nonzero rank, animates the progress bar. The animation runs on a background
 * thread that posts progress values to mHandler, which applies them on the UI thread.
 */
package com.neusoft.MicroRun.activity.tswPerson;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.shanghaiIT.SHITRankListActivity;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 运动信息页
 */
public class TswPersonInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used by setData for both distances, which are divided by 1000 first, so 1500 shows as 1.50.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private ImageView backImageView;// 上一页
	private ImageView rankImageView;
	private TextView txtName;// 名字
	private TextView txtDistance;// 距离
	private TextView txtRank;// 排名
	private TextView txtBeatNum;// 击败数
	private TextView txtAllLength;// 挑战任务
	private TextView txtVcode;// 邀请码
	private ProgressBar proBarBeatNum;
	private RelativeLayout titleRightLayout;
	private RelativeLayout rlActivityIntroduce;// 按钮 活动说明
	private double length;
	private int rank;
	private int userCount;
	private double allLength;
	private String vcode;
	private final int REFRESH_PROGRESSBAR = 1;

	/**
	 * Built while the activity is constructed, so it handles messages on the main thread. msg.obj
	 * carries a Float progress value that is rounded up, so 2.4 sets the bar to 3.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH_PROGRESSBAR:
				proBarBeatNum.setProgress((int) Math.ceil(((Float) msg.obj).doubleValue()));
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_tuanwei);
		mContext = this;
		// initView must run before initData, because initData can call setData at once and setData
		// writes to the views found in initView.
		initView();
		initData();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// 带参数打开时直接显示
		if (bundle != null) {
			// Keys missing from the bundle read as 0, or as null for vcode.
			length = bundle.getDouble("length");
			allLength = bundle.getDouble("allLength");
			rank = bundle.getInt("rank");
			userCount = bundle.getInt("userCount");
			vcode = bundle.getString("vcode");
			setData();
		}
		// 否则从服务器获取
		else {
			getUserActivityInfo();
		}

	}

	private void setData() {
		txtName.setText(userName);
		txtDistance.setText(decimalFormat.format(length / 1000));
		txtAllLength.setText(decimalFormat.format(allLength / 1000));
		txtRank.setText(rank + "");
		txtVcode.setText("您的参赛邀请码 " + vcode);
		// Rank 0 means no rank, so the beaten count and the animation are skipped. Otherwise
		// beaten = userCount - rank: 200 users and rank 50 give 150, and the bar's maximum becomes
		// userCount.
		if (rank != 0) {
			txtBeatNum.setText((userCount - rank) + "");
			proBarBeatNum.setMax(userCount);
			startAnimation(userCount - rank);
		}
	}

	/**
	 * 获取用户活动信息
	 */
	private void getUserActivityInfo() {
		// 排名与距离信息
		StringBuilder builder = new StringBuilder(ConstValue.getInstances().GETUSERACTIVITYINFO_URL);
		builder.append("userId=" + userId);
		// The progress dialog opens in onStart and closes in onFinish, so it covers the whole
		// request.
		HttpInterface.onGet(TswPersonInfoActivity.this, builder.toString(), new LoadDatahandler(TswPersonInfoActivity.this) {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(TswPersonInfoActivity.this);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (content != null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject != null) {
							// A missing or null status field means success. Any status value shows
							// a failure toast and returns without calling setData.
							if (jsonObject.isNull("status")) {
								// Each field is overwritten only when the response has it, so
								// absent fields keep their earlier value.
								if (!jsonObject.isNull("length")) {
									length = jsonObject.getDouble("length");
								}
								if (!jsonObject.isNull("rank")) {
									rank = jsonObject.getInt("rank");
								}
								if (!jsonObject.isNull("userCount")) {
									userCount = jsonObject.getInt("userCount");
								}
								if (!jsonObject.isNull("allLength")) {
									allLength = jsonObject.getDouble("allLength");
								}
								if (!jsonObject.isNull("vcode")) {
									vcode = jsonObject.getString("vcode");
								}
							} else {
								showToast(mContext, "获取会员信息失败！");
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// On a parse failure, rank, length and userCount drop to 0, while
						// allLength and vcode keep their values. setData then shows zeros and,
						// with rank 0, skips the animation.
						rank = 0;
						length = 0;
						userCount = 0;
					}
				}
				// Also reached when content is null; the views then show whatever the fields
				// already hold.
				setData();
			}
		});

	}

	/**
	 * 启动动画
	 */
	private void startAnimation(int num) {
		// per splits the bar maximum into 50 steps. A zero maximum returns early, because dividing
		// by it would make times infinite and the loop endless.
		final float per = proBarBeatNum.getMax() / 50.0F;
		if (per == 0) {
			return;
		}
		// For 200 users and rank 50: per = 4 and times = 37.5, so i runs from 0 to 37 and the last
		// value posted is 148.
		final float times = num / per;
		new Thread() {
			public void run() {
				for (int i = 0; i < times; i++) {

					try {
						// Each step waits 20 ms, so a full bar takes about one second.
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 给定所需更新的进度值，给UI线程处理
					mHandler.obtainMessage(REFRESH_PROGRESSBAR, per * i).sendToTarget();
				}
			};
		}.start();
	}

	private void initView() {
		// 顶部信息
		titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_Layout);
		rankImageView = new ImageView(this);
		// The id lets onClick recognise this icon, which is created in code rather than in the
		// layout.
		rankImageView.setId(R.id.rankImageView);
		rankImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rankImageView.setImageResource(R.drawable.icon_ms_top100);
		titleRightLayout.addView(rankImageView);
		rankImageView.setOnClickListener(this);
		((MarqueeText) findViewById(R.id.titleTextView)).setText("我");
		backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(this);

		// 跑步信息
		txtName = (TextView) findViewById(R.id.txt_name);
		txtDistance = (TextView) findViewById(R.id.txt_distance);
		txtRank = (TextView) findViewById(R.id.txt_rank);
		txtBeatNum = (TextView) findViewById(R.id.txt_beat_num);
		proBarBeatNum = (ProgressBar) findViewById(R.id.probar_beat_num);
		txtAllLength = (TextView) findViewById(R.id.txt_all_length);

		// 底部信息
		rlActivityIntroduce = (RelativeLayout) findViewById(R.id.rl_activity_introduce);
		rlActivityIntroduce.setOnClickListener(this);
		txtVcode = (TextView) findViewById(R.id.txt_invitation_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rankImageView:// 排行榜
			GbzyTools.getInstance().startActivity(TswPersonInfoActivity.this, SHITRankListActivity.class, null);
			break;

		case R.id.backImageView: // 返回
			finish();
			break;
		case R.id.rl_activity_introduce:// 活动说明
			GbzyTools.getInstance().startActivity(TswPersonInfoActivity.this, IntroduceActivity.class, null);
			break;
		default:
			break;
		}

	}
}
