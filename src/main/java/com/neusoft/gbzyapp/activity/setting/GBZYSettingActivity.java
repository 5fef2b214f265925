/*
 * Settings screen that fills a list of setting rows from the "setting_share" preferences, saves
 * what the user changes, and opens child screens for the detailed options. Push notification state
 * is held twice: the cache fields keep the last known saved or server values, and isPush and
 * pushTimeStr hold the values edited on screen. Both pairs start from preferences in onCreate, and
 * loadPushMsg later overwrites both with the server's answer. On back press, setPush compares the
 * two pairs and sends a server request only if they differ. The profile is requested in fillData,
 * parsed in getData and shown by updateUI. onActivityResult then applies results from the privacy
 * and profile screens.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.app.ui.wheel.OnWheelChangedListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.app.ui.wheel.adapter.ArrayWheelAdapter;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.activity.run.GBZYRunningActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.PersonEntity;
import com.neusoft.gbzyapp.ui.SlipButton;
import com.neusoft.gbzyapp.util.DataCleanManager;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.JPUSHDialog;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Registered as the click listener only for the run icon; each other row gets its own listener
 * object in setLisenter or fillData.
 */
public class GBZYSettingActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Each row inflates the same item layout, so initView finds its children by shared ids such as
	 * item_name, item_tip, xiangyou and item_line within each row.
	 */
	private RelativeLayout personLayout, shareLayout, topLayout, privacyLayout,
			notiLayout, startrunLayout, countDLayout, mileageSetLayout,
			jiayouLayout, guangboLayout, pauseLayout, mapLayout,
			joinTopLayout, callServiceLayout, versionLayout, angelTopLayout,logoutLayout;

	/**
	 * Except for the three profile texts, these are the item_tip children of their rows, and they
	 * show the current choice on the right of the row.
	 */
	private TextView nameTxt, positionTxt, schoolTxt, pricacyTip, runCountTip,
			mapTip, joinTopTip, versionTxt;

	private PersonEntity person;
	/**
	 * Labels from R.array.map_type_arr, indexed by the stored "map_type" value; loaded in fillData
	 * and read by onMapChange.
	 */
	private String[] mapType;

	/** 照片处理 **/
	private ImageView headImageView;

	/** 监听滑动 **/
	private ScrollView scrollView;

	/** 推送消息 **/
	private RelativeLayout setting_msgpush, setting_msgpush_time,setting_recordStep;

	/** 推送消息时间 **/
	private TextView pushTimeTip;
	/**
	 * Held in "HH:MM" form, e.g. "21:00". setPush strips the colon before sending it to the
	 * server.
	 */
	private String pushTimeStr;// 推送消息时间
	private ImageView yes_ImageView;// 推送消息提醒 选择是否
	private ImageView yes_recordStep_ImageView;// 记步选择是否

	private ArrayWheelAdapter<String> pushTimeAdapter;// 推送时间
	private WheelView pushTimeWheel;// 设置时间(24小时)

	private RelativeLayout pushTipLayout;

	private ImageView icon_gy_run_ImageView;// 进入跑步页面

	private PreferencesUtil preferencesUtil;

	/** 各设置项开关 **/
	private SlipButton goRunSlip, guangboSlip, jiayouSlip, pauseSlip;

    private final String TAG ="GBZYSettingActivity";

    private final int GETDATA_CMD =0;
    /**
     * Mirrors isPush as a boolean; JPUSHDialogShow uses it to pick the dialog text and which way
     * to toggle.
     */
    private boolean jpushFlag =true;// 推送消息状态

    /**
     * Stays -1 only until setCachePush sets 0 or 1 from preferences; a server value other than 0
     * or 1 is stored but changes neither the icon nor JPush.
     */
    private int isPush =-1;// 0不推送 1推送
    /**
     * Baseline for setPush: if isPush still equals this on back press, no request is sent.
     */
    private int cacheIsPush=1;// 0不推送 1推送
    /**
     * Baseline for pushTimeStr in setPush; it is only replaced by the preference value or by a
     * well-formed server time.
     */
    private String cachePushTimeStr= "21:00";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Set before any helper runs, because JPush calls and HTTP requests in the methods below
		// take mContext.
		mContext = this;
		preferencesUtil = new PreferencesUtil(this, "setting_share",
				Context.MODE_PRIVATE);
		// Must run first: every later step writes to the views found here.
		initView();
		// cachePush and setCachePush read the same two preference keys, so the cached and current
		// push values start equal and a plain back press just closes the screen.
		cachePush(); // 初始换缓存推送消息状态
		setCachePush();
		// Asynchronous; its result later overrides both pairs of push values and the stored
		// status.
		loadPushMsg();// 获取用户推送信息状态
		loadHead();
		fillData();
		setLisenter();
	}

	/**
	 * 初始化所有控件
	 */
	public void initView() {
		headImageView = (ImageView) findViewById(R.id.headImageView);
		icon_gy_run_ImageView = (ImageView) findViewById(R.id.icon_gy_run_ImageView);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		personLayout = (RelativeLayout) findViewById(R.id.setting_header);
		shareLayout = (RelativeLayout) findViewById(R.id.setting_share);
		topLayout = (RelativeLayout) findViewById(R.id.setting_top);
		privacyLayout = (RelativeLayout) findViewById(R.id.setting_privacy);
		logoutLayout = (RelativeLayout) findViewById(R.id.setting_loginout);
		notiLayout = (RelativeLayout) findViewById(R.id.setting_notification);
		startrunLayout = (RelativeLayout) findViewById(R.id.setting_startrun);
		countDLayout = (RelativeLayout) findViewById(R.id.setting_countdown);
		mileageSetLayout = (RelativeLayout) findViewById(R.id.setting_mileage);
		jiayouLayout = (RelativeLayout) findViewById(R.id.setting_jiayous);
		guangboLayout = (RelativeLayout) findViewById(R.id.setting_guangbo);
		pauseLayout = (RelativeLayout) findViewById(R.id.setting_pauserun);
		mapLayout = (RelativeLayout) findViewById(R.id.setting_map);
		joinTopLayout = (RelativeLayout) findViewById(R.id.setting_jointop);
		callServiceLayout = (RelativeLayout) findViewById(R.id.setting_service);
		versionLayout = (RelativeLayout) findViewById(R.id.setting_version);
		angelTopLayout = (RelativeLayout) findViewById(R.id.setting_angeltop);

		setting_msgpush = (RelativeLayout) findViewById(R.id.setting_msgpush);
		setting_msgpush_time = (RelativeLayout) findViewById(R.id.setting_msgpush_time);
		pushTipLayout = (RelativeLayout) setting_msgpush_time
				.findViewById(R.id.setting_userinfo_tip);

		//对应布局内容中的自动计步布局
		setting_recordStep = (RelativeLayout) findViewById(R.id.setting_recordStep);

		pricacyTip = (TextView) privacyLayout.findViewById(R.id.item_tip);

		runCountTip = (TextView) countDLayout.findViewById(R.id.item_tip);
		mapTip = (TextView) mapLayout.findViewById(R.id.item_tip);
		joinTopTip = (TextView) joinTopLayout.findViewById(R.id.item_tip);
		versionTxt = (TextView) versionLayout.findViewById(R.id.item_tip);
		pushTimeTip = (TextView) setting_msgpush_time
				.findViewById(R.id.setting_item_tip);
		pushTimeWheel = (WheelView) setting_msgpush_time
				.findViewById(R.id.wheelview_1);
		pushTimeWheel.setScrollView(scrollView);

		goRunSlip = (SlipButton) startrunLayout
				.findViewById(R.id.splitbutton);
		jiayouSlip = (SlipButton) jiayouLayout
				.findViewById(R.id.splitbutton);
		guangboSlip = (SlipButton) guangboLayout
				.findViewById(R.id.splitbutton);
		pauseSlip = (SlipButton) pauseLayout
				.findViewById(R.id.splitbutton);
		yes_ImageView = (ImageView) setting_msgpush
				.findViewById(R.id.yes_ImageView);
		yes_recordStep_ImageView = (ImageView) setting_recordStep
				.findViewById(R.id.yes_ImageView);
		goRunSlip.setVisibility(View.VISIBLE);
		jiayouSlip.setVisibility(View.VISIBLE);
		guangboSlip.setVisibility(View.VISIBLE);
		pauseSlip.setVisibility(View.VISIBLE);
		yes_ImageView.setVisibility(View.VISIBLE);
		yes_recordStep_ImageView.setVisibility(View.VISIBLE);

		privacyLayout.findViewById(R.id.item_line).setVisibility(View.VISIBLE);
		notiLayout.findViewById(R.id.item_line).setVisibility(View.GONE);
		joinTopLayout.findViewById(R.id.item_line).setVisibility(View.GONE);
		angelTopLayout.findViewById(R.id.item_line).setVisibility(View.GONE);

		// 设置左侧显示名称;
		((TextView) shareLayout.findViewById(R.id.item_name))
				.setText("分享设置");
		((TextView) topLayout.findViewById(R.id.item_name))
				.setText("排行榜设置");
		((TextView) privacyLayout.findViewById(R.id.item_name))
				.setText("隐私设置");
		((TextView) logoutLayout.findViewById(R.id.item_name))
				.setText("帐户注销");
		((TextView) notiLayout.findViewById(R.id.item_name))
				.setText("提醒设置");
		((TextView) startrunLayout.findViewById(R.id.item_name))
				.setText("关闭");

		startrunLayout.findViewById(R.id.xiangyou).setVisibility(View.GONE);

		((TextView) countDLayout.findViewById(R.id.item_name))
				.setText("开跑倒计时");
		((TextView) mileageSetLayout.findViewById(R.id.item_name))
				.setText("设定目标里程");
		((TextView) jiayouLayout.findViewById(R.id.item_name))
				.setText("收听加油声");
		jiayouLayout.findViewById(R.id.xiangyou).setVisibility(View.GONE);// 向右的箭头
		((TextView) guangboLayout.findViewById(R.id.item_name))
				.setText("整公里语言播报");
		guangboLayout.findViewById(R.id.xiangyou).setVisibility(View.GONE);
		((TextView) pauseLayout.findViewById(R.id.item_name))
				.setText("接听来电时暂停跑步");
		pauseLayout.findViewById(R.id.xiangyou).setVisibility(View.GONE);
		/** 地图模式 **/
		((TextView) mapLayout.findViewById(R.id.item_name))
				.setText("地图模式");
		((TextView) joinTopLayout.findViewById(R.id.item_name))
				.setText("参与世界榜");
		((TextView) callServiceLayout.findViewById(R.id.item_name))
				.setText("联系客服");
		((TextView) versionLayout.findViewById(R.id.item_name))
				.setText("版本信息");
		versionLayout.findViewById(R.id.xiangyou).setVisibility(View.INVISIBLE);
		((TextView) angelTopLayout.findViewById(R.id.item_name))
				.setText("天使公测榜");
		angelTopLayout.setVisibility(View.GONE);

		((TextView) setting_msgpush.findViewById(R.id.item_name))
				.setText("接收通知消息");
		setting_msgpush.findViewById(R.id.xiangyou).setVisibility(View.GONE);

		// 自动计步内容布局显示
		((TextView) setting_recordStep.findViewById(R.id.item_name))
				.setText("自动计步");
		setting_recordStep.findViewById(R.id.xiangyou)
				.setVisibility(View.GONE);
		setting_recordStep.findViewById(R.id.item_line)
				.setVisibility(View.GONE);
		

		nameTxt = (TextView) findViewById(R.id.setting_name);
		positionTxt = (TextView) findViewById(R.id.setting_position);
		schoolTxt = (TextView) findViewById(R.id.setting_school);

		pricacyTip.setVisibility(View.VISIBLE);
		runCountTip.setVisibility(View.VISIBLE);
		mapTip.setVisibility(View.VISIBLE);
		joinTopTip.setVisibility(View.VISIBLE);
		versionTxt.setVisibility(View.VISIBLE);

		mapLayout.findViewById(R.id.item_line).setVisibility(View.GONE);
		setting_msgpush_time.findViewById(R.id.line).setVisibility(View.GONE);
		
		
	}
	
	/**缓存推送消息状态**/
	private void cachePush(){
		// A missing key counts as enabled, so a fresh install starts with cacheIsPush = 1.
		boolean flag = preferencesUtil.getBoolean(
				"pushMsgStatus", true);// 默认开启
		if (flag) {
			cacheIsPush=1;
		}else{
			cacheIsPush=0;
		}
		cachePushTimeStr = preferencesUtil.getString("pushMsgTime",
				"21:00");// 默认用户时间
		
	}
	
	/**设置缓存推送信息**/
	private void setCachePush(){
		// Reads the same key as cachePush, so at this point pushTimeStr equals cachePushTimeStr.
		pushTimeStr = preferencesUtil.getString("pushMsgTime",
				"21:00");// 默认用户时间
		pushTimeTip.setText(pushTimeStr);
		
		boolean flag = preferencesUtil.getBoolean(
				"pushMsgStatus", true);// 默认开启
		if (flag) {
			isPush = 1;
		}else{
			isPush = 0;
		}
		// Makes the JPush service match the stored switch each time the screen opens, not only
		// when the user toggles it.
		if (isPush == 0) {// 推送还是禁止)
			jpushFlag = false;
			yes_ImageView.setImageResource(R.drawable.no);
			JPushInterface.stopPush(mContext);
		} else if(1 ==isPush){
			jpushFlag = true;
			yes_ImageView.setImageResource(R.drawable.yes);
			JPushInterface.resumePush(mContext);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 获取用户推送信息
	 */
	private void loadPushMsg() {
		// userId is not declared in this file; it is appended directly to the download URL.
		String url = ConstValue.getInstances().HTTP_downloadPushset_URL + userId;
		HttpInterface.onGet(mContext, url, new LoadDatahandler(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject ob = new JSONObject(content);
					if (ob != null) {
						// A missing or null field keeps the value taken from preferences.
						if (!ob.isNull("isPush")) {
							isPush = ob.getInt("isPush");
						}
						if (!ob.isNull("pushTime")) {
							pushTimeStr = ob.getString("pushTime");
						}
						// Updates the cache together with the current value, so a server-provided
						// state counts as unchanged and is not sent back on exit.
						if (isPush == 0) {// 推送还是禁止)
							cacheIsPush = isPush;
							jpushFlag = false;
							yes_ImageView.setImageResource(R.drawable.no);
							JPushInterface.stopPush(GBZYSettingActivity.this.mContext);
						} else if(1 ==isPush){
							cacheIsPush = isPush;
							jpushFlag = true;
							yes_ImageView.setImageResource(R.drawable.yes);
							JPushInterface.resumePush(GBZYSettingActivity.this.mContext);
						}
						// The server's on/off state replaces the local preference here, even if
						// the user changed it offline.
						preferencesUtil.put("pushMsgStatus",
								jpushFlag);// 保存当前推送状态
						preferencesUtil.commit();
						// The server sends the time without a colon, e.g. "2100", which becomes
						// "21:00". Any other length keeps the raw server value in pushTimeStr
						// while the tip text and cache keep their earlier values.
						if ( pushTimeStr != null  && pushTimeStr.length() == 4) {
							pushTimeStr = pushTimeStr.substring(0, 2) + ":"
									+ pushTimeStr.substring(2, 4);
							pushTimeTip.setText(pushTimeStr);
							cachePushTimeStr = pushTimeStr;
						}
					}
				} catch (Exception e) {
					// A parse failure leaves whatever state had already been applied before the
					// exception.
					e.printStackTrace();
				}

			}

		});
	}
	
	/**
	 * 加载用户头像
	 */
	private void loadHead() {

		try {
			boolean isCache = false;
			// The image URL is built from userId alone, so it is cleaned of spaces before use.
			String address = ConstValue.getInstances().IMAGE_URL + userId;
			if (address != null) {
				address = address.trim().replaceAll(" ", "");
			}
			Bitmap image = null;
			if (address != null && !"".equals(address)) {
							
				isCache = false;
				
				// The bundled default avatar is shown at once; pictureAsync replaces it only if
				// the download yields a bitmap.
				if (isCache == false) {
					// 先显示默认头像，再异步加载网络头像
					image = GbzyTools.getInstance().readSDorResBitmap(this, null,
									R.drawable.icon_sy_head);
						synchronized (this) {
							pictureAsync picTask = new pictureAsync();
							picTask.execute(address);
						}
				}
			} else {
				image = GbzyTools.getInstance().readSDorResBitmap(this, null,
						R.drawable.icon_sy_head);
			}
			// If the default resource could not be read, it is read a second time and still passed
			// through toRoundBitmap.
			if (image != null) {
				headImageView.setImageBitmap(GbzyTools.getInstance()
						.toRoundBitmap(image));
			} else {
				headImageView.setImageBitmap(GbzyTools.getInstance()
						.toRoundBitmap(GbzyTools.getInstance().readSDorResBitmap(this, null,R.drawable.icon_sy_head)));
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充数据.
	 */
	public void fillData() {
		// Must be loaded before onMapChange runs, because that listener indexes this array with
		// the chosen item.
		mapType = getResources().getStringArray(R.array.map_type_arr);

		// Replaces the instance made in onCreate with one on the same preference file; listeners
		// created earlier read the field, so they use the new one.
		preferencesUtil = new PreferencesUtil(mContext,
				"setting_share", Context.MODE_PRIVATE);

		// Defaults to 1. Any value other than 0 or 1 leaves the tip text from the layout until
		// updateUI, which also handles 2.
		int privacy = preferencesUtil.getInt("privacy_setting", 1);
		switch (privacy) {
		case 0:
			pricacyTip.setText("自己");
			break;
		case 1:
			pricacyTip.setText("跑友");
			break;
		default:
			break;
		}

		// The stored index is the position onRunTimes saves from R.array.times_arr; 0, 1 and 2 map
		// to the labels below, and other values leave the tip unchanged.
		int countD = preferencesUtil.getInt("count_down", 1);
		switch (countD) {
		case 0:
			runCountTip.setText("关闭");
			break;
		case 1:
			runCountTip.setText("5s");
			break;
		case 2:
			runCountTip.setText("30s");
			break;
		default:
			break;
		}
		runCountTip.setTextColor(getResources().getColor(R.color.caolv));

		// Any value other than 0 shows the satellite label.
		int mapType = preferencesUtil.getInt("map_type", 0);
		if (mapType == 0) {
			mapTip.setText("城市");
		} else {
			mapTip.setText("卫星");
		}
		joinTopTip.setText("是");
		
		versionTxt.setText(GbzyTools.getInstance().getVersionName(mContext));
		String url = ConstValue.getInstances().SETTING_PERSON_INFO_URL
				+ "uId=" + userId;
		// The profile response is handled in getData under GETDATA_CMD.
		onDoGetHttp(url, GETDATA_CMD);

		
		
		// fillData also runs again from onActivityResult, which sets this listener once more on
		// the same row.
		logoutLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(GBZYSettingActivity.this,MobclickAgentUtils.UserLogout);
				// 退出时清空缓存
				DataCleanManager.cleanApplicationData(mContext);
				// 清空缓存数据
				preferencesUtil.clear();
				// 清空用户首次进入APP
				preferencesUtil.put("first", false);
				preferencesUtil.commit();
				// 并跳转到登录界面
				Intent intent = new Intent();
				intent.setClass(mContext, GBZYLoginActivity.class);
				startActivity(intent);
				finish();
				
				// After the login screen is started, every other tracked activity is popped, so
				// back cannot return to the logged-in screens.
				GBZYApplication.getInstance().activityManager.popAllActivity();
			}
		});
		
		versionLayout.setBackgroundResource(R.drawable.item_white_click);
		pushTipLayout.setBackgroundResource(R.drawable.item_white_click);
	}

	/**
	 * 各个按钮监听
	 */
	public void setLisenter() {
		icon_gy_run_ImageView.setOnClickListener(this);
		personLayout.setOnClickListener(onSetUserInfo);
		shareLayout.setOnClickListener(onSetShare);
		topLayout.setOnClickListener(onTopSet);
		privacyLayout.setOnClickListener(onPrivacySet);
		notiLayout.setOnClickListener(onNoticeSet);
		countDLayout.setOnClickListener(onRunTimes);// 开跑倒计时
		mapLayout.setOnClickListener(onMapChange);// 选择地图视图
		joinTopLayout.setOnClickListener(onoJinTop);// 参与世界榜
		callServiceLayout.setOnClickListener(onContactKefu);// 联系客服
		angelTopLayout.setOnClickListener(onAngleRank);
		// 选择时间
		pushTimeWheel.setOnChangingListener(pushTimeWheelChange);
		// 直接开跑
		startrunLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the switch and saves the new state at once; the switch's own change
				// listener below also saves "direct_run" when the user slides it.
				goRunSlip.setCheck(!goRunSlip.isChecked());
				preferencesUtil.put("direct_run", goRunSlip.isChecked());
				preferencesUtil.commit();
			}
		});
		
		goRunSlip.SetOnChangedListener(new SlipButton.OnChangedListener() {
					public void  OnChanged(boolean CheckState) {
						LogUtil.e(TAG, "----OnChanged------"+CheckState);
						preferencesUtil.put("direct_run", CheckState);
						preferencesUtil.commit();
					}
				});
		

		
		//整公里语音播报
		guangboLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The row click only flips the switch; saving depends on the switch's change
				// listener.
				guangboSlip.setCheck(!guangboSlip.isChecked());
			}
		});
		
		guangboSlip.SetOnChangedListener(new SlipButton.OnChangedListener() {
					public void  OnChanged(boolean CheckState) {						
						preferencesUtil.put("report_voice", CheckState);						
					}
				});
		
		//收听加油声
		jiayouLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				jiayouSlip.setCheck(!jiayouSlip.isChecked());
			}
		});
		
		jiayouSlip.SetOnChangedListener(new SlipButton.OnChangedListener() {
					public void  OnChanged(boolean CheckState) {	
					
					}
				});
		
		//接听来电时暂停跑步
		pauseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pauseSlip.setCheck(!pauseSlip.isChecked());
			}
		});
		
		pauseSlip.SetOnChangedListener(new SlipButton.OnChangedListener() {
					public void  OnChanged(boolean CheckState) {	
						preferencesUtil.put("run_pause", CheckState);
					}
				});
		
	
		
		// Only the direct-run switch is set from preferences here; it defaults to off.
		goRunSlip.setCheck(preferencesUtil.getBoolean(
				 "direct_run", false));// 直接开跑

		// 推送消息
		setting_msgpush.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the flag from preferences first so the dialog text and the toggle follow
				// the saved state rather than a value left in memory.
				jpushFlag = preferencesUtil.getBoolean(
						"pushMsgStatus", true);// 默认开启推送
				JPUSHDialogShow();
			}
		});

		// 推送设置时间
		pushTipLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel works as a toggle under the row. A new adapter over pushTImeList is
				// built each time it opens.
				if (pushTimeWheel.getVisibility() == View.GONE) {
					pushTimeWheel.setVisibility(View.VISIBLE);
					pushTimeAdapter = new ArrayWheelAdapter<String>(mContext,
							FusionCode.getInstance().pushTImeList);
					pushTimeWheel.setViewAdapter(pushTimeAdapter);
				} else {
					pushTimeWheel.setVisibility(View.GONE);
				}
				// Moves the wheel to the entry that equals pushTimeStr. String.valueOf turns null
				// into "null", so with no match the wheel keeps its current item.
				for (int i = 0, len = FusionCode.getInstance().pushTImeList.length; i < len; i++) {
					if (String.valueOf(pushTimeStr).equals(
							FusionCode.getInstance().pushTImeList[i])) {
						pushTimeWheel.setCurrentItem(i);
						break;
					}
				}

			}

		});

		setting_recordStep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing key counts as on. The step service is started or stopped before the
				// new state is saved.
				boolean recordStepFlag = preferencesUtil.getBoolean(
						"recordStep", true);//记步，默认开启
				if(recordStepFlag){//当前开启
					recordStepFlag = false;//设置为关闭记步
					yes_recordStep_ImageView.setImageResource(R.drawable.no);
					GBZYApplication.getInstance().stopStepService();//关闭记步
				}else{//当前关闭
					recordStepFlag = true;//设置为开启记步
					yes_recordStep_ImageView.setImageResource(R.drawable.yes);
					GBZYApplication.getInstance().startStepService();//打开记步	
				}
				
		
				preferencesUtil.put(
						"recordStep", recordStepFlag);
				preferencesUtil.commit();
				
			}
			
		});
	}

	/**
	 * 推送消息选择是否
	 */
	public void JPUSHDialogShow() {
		final Dialog jpushDialog = new JPUSHDialog(mContext,
				R.style.FullScreenDialog);
		jpushDialog.show();
		// The views are looked up after show(), since the dialog's content view is created when it
		// is first shown.
		View view = jpushDialog.getWindow().getDecorView();
		Button cancelButton = (Button) view.findViewById(R.id.cancelBtn);
		Button confirmBtnButton = (Button) view.findViewById(R.id.confirmBtn);
		TextView dialogContentTextView = (TextView) view
				.findViewById(R.id.dialogContentTextView);
		if (jpushFlag) {
			dialogContentTextView.setText(R.string.jpush_stop_tip);
		} else {
			dialogContentTextView.setText(R.string.jpush_resume_tip);
		}

		confirmBtnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jpushDialog.dismiss();

				// Confirm inverts the current state. isPush changes here but reaches the server
				// only when setPush runs on back press.
				if (jpushFlag) {// 推送禁止
					isPush = 0;
					jpushFlag = false;
					yes_ImageView.setImageResource(R.drawable.no);
					JPushInterface.stopPush(mContext);
				} else {
					isPush = 1;
					jpushFlag = true;
					yes_ImageView.setImageResource(R.drawable.yes);
					JPushInterface.resumePush(mContext);
				}
				// Only the on/off state is saved at once; the push time is saved only after the
				// server accepts it in setPush.
				preferencesUtil.put("pushMsgStatus",
						jpushFlag);// 保存当前推送状态
				preferencesUtil.commit();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jpushDialog.dismiss();
			}
		});

	}

	/**
	 * 参与世界榜
	 */
	private View.OnClickListener onoJinTop = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String[] choices = { "是", "否" };
			LogUtil.e(TAG, "---onjoinTop-----");
			AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
			ab.setTitle("参与世界榜");
			// Item 0 is always preselected, and the choice only changes the tip text on this
			// screen.
			ab.setSingleChoiceItems(choices, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							joinTopTip.setText(choices[which]);
							dialog.cancel();
						}
					});
			ab.create().show();
		}
	};

	/**
	 * 天使公测榜
	 */
	private View.OnClickListener onAngleRank = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GbzyTools.getInstance().startActivity(
					GBZYSettingActivity.this,
					GBZYSettingAngleRankActivity.class, null);
		}
	};

	/**
	 * 地图模式更改
	 */
	private View.OnClickListener onMapChange = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			LogUtil.e(TAG, "---onMapChange-----");
			AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
			ab.setTitle(R.string.setting_map_str);
			// Preselects the stored map type; the chosen index is saved as "map_type", which
			// fillData reads to pick the label.
			int choiceItem = preferencesUtil.getInt("map_type", 0);
			ab.setSingleChoiceItems(R.array.map_type_arr, choiceItem,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mapTip.setText(mapType[which]);
							preferencesUtil.put("map_type", which);
							preferencesUtil.commit();
							dialog.cancel();
						}
					});
			ab.create().show();
		}
	};

	/**
	 * 更改开跑倒计时长
	 */
	private View.OnClickListener onRunTimes = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.e(TAG, "---onRunTimes-----");
			AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
			ab.setTitle(R.string.setting_time_str);
			// The saved value is the list position, so the order of R.array.times_arr must match
			// the 0/1/2 cases in fillData.
			int choiceItem = preferencesUtil.getInt("count_down", 1);
			ab.setSingleChoiceItems(R.array.times_arr, choiceItem,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							runCountTip
									.setText(getResources().getStringArray(
											R.array.times_arr)[which]);
							preferencesUtil.put("count_down", which);
							preferencesUtil.commit();
							dialog.cancel();
						}
					});
			ab.create().show();
		}
	};

	/**
	 * 联系客服
	 */
	private View.OnClickListener onContactKefu = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, GBZYSettingContactServiceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	};

	/**
	 * 提醒设置
	 */
	private View.OnClickListener onNoticeSet = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			LogUtil.e("GBZYSettingActivity", "onSetShare------");
			Intent intent = new Intent();
			intent.setClass(mContext, GBZYSettingNoticeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

		}
	};

	/**
	 * 排行榜设置
	 */
	private View.OnClickListener onTopSet = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			LogUtil.e("GBZYSettingActivity", "onSetShare------");
			Intent intent = new Intent();
			intent.setClass(mContext, GBZYSettingTopActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

		}
	};

	/**
	 * 隐私设置
	 */
	private View.OnClickListener onPrivacySet = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			try {
				Intent intent = new Intent();
				intent.setClass(mContext, GBZYSettingPrivacyActivity.class);
				intent.putExtra("public_object", person.getPublicObject());
				// The visibility flags are sent to the privacy screen as a four-digit binary
				// string. Values 0 to 15 are left-padded, for example 5 becomes "101" and then
				// "0101". Any other value, including negative numbers (32 bits), is sent as
				// "0100". If person has not loaded yet, the exception is caught and nothing opens.
				String publicContent = Integer.toBinaryString(person
						.getPublicContent());
				if(publicContent!=null && publicContent.length()<=4){
					switch (4 - publicContent.length()) {
					case 1:
						publicContent = "0" + publicContent;
						break;
					case 2:
						publicContent = "00" + publicContent;
						break;
					case 3:
						publicContent = "000" + publicContent;
						break;
					default:
						break;
					}					
				}else{
					publicContent = "0100";
				}				
				intent.putExtra("public_content", publicContent);
				// Request code 1 is handled by the privacy branch in onActivityResult.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 分享
	 */
	private View.OnClickListener onSetShare = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			LogUtil.e("GBZYSettingActivity", "onSetShare------");
			Intent intent = new Intent();
			intent.setClass(mContext, GBZYSettingShareActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

		}
	};
	
	/** 设置个人信息 */
	private View.OnClickListener onSetUserInfo = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Intent intent = new Intent();
			intent.setClass(mContext, GBZYSettingUserInfoActivity.class);
			// person is null until the profile response has been parsed, and is then passed as is.
			intent.putExtra("person_data", person);
			// Request code 2 covers both a saved profile (result OK) and a changed avatar (result
			// code 3).
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

		}
	};

	/**
	 * 推送时间选择监听
	 */
	public OnWheelChangedListener pushTimeWheelChange = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// newValue indexes pushTImeList. Only the current value changes, so setPush sees a
			// difference from cachePushTimeStr and uploads it on exit.
			pushTimeStr = FusionCode.getInstance().pushTImeList[newValue];
			pushTimeTip.setText(pushTimeStr);

		}

	};

    @Override
    public void getData(String data, int cmd) {
        switch (cmd) {
        case GETDATA_CMD:

            try {
                JSONObject json = new JSONObject(data);
                // A new entity is assigned before parsing, so a missing key throws partway through
                // and leaves a partly filled person. updateUI still runs after the catch and shows
                // whatever was set.
                person = new PersonEntity();
                person.setName(json.getString("userName"));
                person.setUserCity(json.getString("userCity"));
                person.setUserGender(json.getString("userGender"));
                person.setUserSchool(json.getString("userSchool"));
                person.setNickName(json.getString("nickName"));
                person.setWeight(json.getInt("weight"));
                person.setHeight(json.getInt("height"));
                person.setWarnSet(json.getInt("warnSet"));
                person.setPublicObject(json.getInt("publicObject"));
                person.setPublicContent(json.getInt("publicContent"));
                // Weight is also stored under "weightNo" and committed right away.
                preferencesUtil.put("weightNo", person.getWeight()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateUI();
            break;

        default:
            break;
        }
    }

    public void updateUI() {
        if (person != null) {

            nameTxt.setText(person.getNickName());
            positionTxt.setText(person.getUserCity());

            /** 性别+身高+体重+学校 */
            schoolTxt.setText(person.getUserGender() + "  " + person.getHeight()
                    + "厘米" + "  " + person.getWeight() + "公斤" + "  " + person.getUserSchool());

            // Value 2 is labelled only here; fillData handles only 0 and 1 from the stored
            // "privacy_setting".
            switch (person.getPublicObject()) {
                case 0:
                    pricacyTip.setText("自己");

                    break;
                case 1:
                    pricacyTip.setText("跑友");

                    break;
                case 2:
                    pricacyTip.setText("陌生人");

                    break;
                default:
                    break;
            }
            // Stores the server value so fillData shows it the next time without waiting for the
            // request.
            preferencesUtil.put("privacy_setting", person.getPublicObject());
            preferencesUtil.commit();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK. person is non-null here, because onPrivacySet throws before it
        // starts the screen if person is null.
        if (1 == requestCode && -1 == resultCode) {// 修改隐私设置后自动返回

            if (data != null) {
                // Missing extras fall back to 1 (the second label) and 4.
                int choosePosition = data.getIntExtra("choosePosition", 1);
                int temp = data.getIntExtra("public_Content", 4);
                switch (choosePosition) {
                    case 0:
                        pricacyTip.setText("自己");
                        break;
                    case 1:
                        pricacyTip.setText("跑友");
                        break;
                    default:
                        break;
                }
                person.setPublicObject(choosePosition);
                person.setPublicContent(temp);
            }
        } else if (2 == requestCode && -1 == resultCode) {// 修改个人信息后自动返回

            // Re-reads the preferences and requests the profile again; the extras below update the
            // texts at once, before that response arrives.
            fillData();
            if (data != null) {
                String userCity = data.getStringExtra("userCity");
                String userSchool = data.getStringExtra("userSchool");
                String userGender = data.getStringExtra("userGender");
                int heightNo = data.getIntExtra("heightNo", 0);
                int weightNo = data.getIntExtra("weightNo", 0);

                positionTxt.setText(userCity);
                schoolTxt.setText(userGender + "  " + heightNo + "厘米" + "  "
                        + weightNo + "公斤" + "  " + userSchool);

                // Guarded because this screen can be opened before the profile has loaded.
                if (person != null) {
                    person.setHeight(heightNo);
                    person.setWeight(weightNo);
                    person.setUserCity(userCity);
                    person.setUserGender(userGender);
                    person.setUserSchool(userSchool);
                }

            }
        } 
        else if (2 == requestCode && 3 == resultCode) {// 修改个性信息时，更换头像了
            // Result code 3 from the profile screen means only the avatar changed, so just the
            // image is fetched again.
            loadHead();//重新加载头像
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	public class pictureAsync extends AsyncTask<Object, Integer, Bitmap> {
		private String imagePath;

		@Override
		protected Bitmap doInBackground(Object... params) {
			// params[0] is the URL that loadHead passes; the image is resized with a size argument
			// of 200.
			imagePath = (String) params[0];
			Bitmap image = GbzyTools.getInstance().getResizedImage(
					imagePath, 200);
			// The bitmap is cached under its URL, even if it is null.
			GBZYApplication.getInstance().imagesCache
					.put(imagePath, image);
			return image;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null download leaves the default avatar that loadHead already set.
			if (result != null) {
				headImageView.setImageBitmap(GbzyTools.getInstance()
						.toRoundBitmap(result));
				System.gc();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.icon_gy_run_ImageView){
			Intent intent = new Intent();
			intent.setClass(this, GBZYRunningActivity.class);
			// Brings a running-screen instance that already exists to the front instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super is not called; setPush decides when the screen finishes, possibly after a network
		// round trip.
		setPush();
	}

	/**设置推送消息**/
	private void setPush(){
		// Both cached values are never null, because they come from preference reads with
		// defaults, so equals is called on a non-null string.
		if(cacheIsPush == isPush && cachePushTimeStr.equals(pushTimeStr)){
			finish();
		}else{
			// The colon is removed, e.g. "21:00" becomes "2100", the same four-character form that
			// loadPushMsg parses.
			String url = ConstValue.getInstances().HTTP_SETPUSH_URL+"userId=" + userId + "&isPush="+isPush+"&pushTime="+pushTimeStr.replace(":", "");//设置推送消息
			HttpInterface.onGet(mContext, url, new LoadDatahandler(mContext) {
				@Override	
				  public void onStart() {
				    super.onStart();
		            // Shown for the whole request; the success, failure and finish callbacks each
		            // dismiss it.
		            showProgressDialog(GBZYSettingActivity.this.mContext);
				  }
				
				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgressDialog();
					// Finishes on every outcome, so the user is never held on this screen by a
					// failed upload.
					finish();
				}
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);	
					dismissProgressDialog();
					try {
						JSONObject object = new JSONObject(content);
						if(!object.isNull("status")){
							int status = object.getInt("status");
							// Only status 0 saves the new time locally; on failure the preference
							// keeps the old time, and the next visit starts from it.
							if(status==0){//设置成功
								showToast(GBZYSettingActivity.this.mContext, "推送时间设置成功!");
								preferencesUtil.put("pushMsgTime",
										pushTimeStr);// 保存推送时间
								preferencesUtil.commit();
							}else{
								showToast(GBZYSettingActivity.this.mContext, "推送时间设置失败!");
							}
						}					

					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
				
				   @Override
                    public void onFailure(String errorMessage) {
                       super.onFailure(errorMessage);
                       dismissProgressDialog();// 隐藏进度条
                       // A network failure reports the same message as a non-zero status and
                       // leaves the stored time unchanged.
                       showToast(GBZYSettingActivity.this.mContext, "推送时间设置失败!");
                       finish();
                    }
			});
		}
	}
}
