/*
 * Home menu screen. On creation it starts an update check, sets a push alias for the logged-in
 * user, and clears cached bank membership data when nobody is logged in. It also turns groups of
 * local records not yet backed up into day records and uploads them one at a time. Each upload's
 * reply arrives on mHandler, which marks the day as uploaded, removes it from dayTemp and sends
 * the next, so the list is drained in order. Menu clicks open the feature screens; the bank entry
 * uses the cached msStatus and fetches it through getUserInfoAsync when it is neither 0 nor 1. The
 * record database opened in onCreate stays open until onDestroy.
 */
package com.neusoft.MicroRun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.MicroRun.activity.ActivitiesDetail.ActivitiesDetailActivity;
import com.neusoft.MicroRun.activity.RunningTogether.RunningTogetherActivity;
import com.neusoft.MicroRun.activity.msBankPerson.MsBankPersonActivity;
import com.neusoft.app.http.util.MessageObject;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.Competition.CompetitionMainActivity;
import com.neusoft.gbzyapp.activity.personalInfor.GBZYPersonActivityManager;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.activity.run.RunningActivityManager;
import com.neusoft.gbzyapp.activity.runFriendsRecord.GBZYFriendsA_Z_Activity;
import com.neusoft.gbzyapp.activity.setting.GBZYSettingActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.util.CheckUpdateAsync;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.json.JSONObject;

public class GBZYHomeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout icon_home_menu_competition_Layout;
    private LinearLayout icon_home_menu_run_Layout;
    private LinearLayout icon_home_menu_weipao_Layout;
    private LinearLayout icon_home_menu_runtogether_Layout;
    private LinearLayout icon_home_menu_runfriends_Layout;
    private LinearLayout icon_home_menu_setting_Layout;
    private ImageView icon_ms_home_ImageView;
    private NEUSOFTButton icon_gy_answer_ImageView;
    /**
     * Re-read from preferences in onCreate, in onResume and on clicks, so it follows logins made
     * in other screens; 0 means logged out.
     */
    private long myUserId = 0;
    private String nickName;
    /**
     * Set by the first back press and cleared by a task delayed 2000 ms; a second press while it
     * is true exits.
     */
    private boolean isExit = false;

    private GBZYApplication gApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: BaseActivity.onCreate fills userId and preferencesUtil, which the steps
        // below read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        mContext = GBZYHomeActivity.this;
        gApp = (GBZYApplication)getApplication();
        MobclickAgent.onEvent(this,"MinShengMainPage");

        // The push alias is the numeric user id as a string, and it is set only when a user is
        // stored.
        if(0 != userId) {
            JPushInterface.setAliasAndTags(getApplicationContext(), userId + "",
                    null, null);
        }
        checkVersion();
        initView();
        // LATESTCLICK holds the time the answer button was tapped; any nonzero value keeps that
        // button hidden on every launch.
        long lastClick = preferencesUtil.getLong(preferencesUtil.LATESTCLICK,0);
        if(lastClick!=0){
            icon_gy_answer_ImageView.setVisibility(View.GONE);
        }else {
            icon_gy_answer_ImageView.setVisibility(View.VISIBLE);
        }
        setListener();
        myUserId = preferencesUtil.getLong("user_id", 0);
        nickName = preferencesUtil.getString(preferencesUtil.USERNAME, " ");
        // With no stored user, the cached membership values are dropped so that a later login has
        // them fetched fresh.
        if(myUserId==0){
            // logged out: drop the cached bank membership data
            preferencesUtil.remove("msStatus");
            preferencesUtil.remove("msBankAccountNumber");
            preferencesUtil.remove("msBankAccountName");
            preferencesUtil.commit();
        }
        // The database must be open before uploadDayRecordWithNoBackUp queries it; onDestroy
        // closes it.
        recordDb = GBZYApplication.getInstance().initRecordDb();
        recordDb.open();
        uploadDayRecordWithNoBackUp();

    }

    @Override
    public void onBackPressed() {
        // Exiting takes two presses within 2000 ms; the first press only shows a short toast.
        if (!isExit) {
            isExit = true;
            showMessage("再按一次退出程序", Toast.LENGTH_SHORT);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // Empties the stacks of all three activity managers before finishing this screen.
            GBZYPersonActivityManager.getPersonManager()
                    .popAllActivity();
            RunningActivityManager.getInstance().popAllActivity();
            GBZYApplication.getInstance().activityManager
                    .popAllActivity();
            finish();
        }
    }

    private void checkVersion() {
        // The update flag is reset before every check, and the async check starts only when a
        // network is available.
        GBZYApplication.getInstance().setUpdateFlag(false);
        if (GbzyTools.getInstance().hasNetwork(mContext)) {
            new CheckUpdateAsync(mContext).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        myUserId = preferencesUtil.getLong("user_id", 0);
        // Status 0 or 1 counts as known and is not fetched again. Any other value, including the
        // -1 default, triggers a silent refresh with no dialog or navigation.
        if(myUserId != 0) {
            int status = preferencesUtil.getInt("msStatus",-1);
            if(status == 0 || status == 1) {

            } else {
                new getUserInfoAsync(true).execute();
            }
        }
    }

    public void initView() {
        icon_home_menu_competition_Layout = (LinearLayout) this
                .findViewById(R.id.icon_home_menu_competition_Layout);
        icon_home_menu_run_Layout = (LinearLayout) this
                .findViewById(R.id.icon_home_menu_run_Layout);
        icon_home_menu_weipao_Layout = (LinearLayout) this
                .findViewById(R.id.icon_home_menu_weipao_Layout);
        icon_home_menu_runtogether_Layout = (LinearLayout) this
                .findViewById(R.id.icon_home_menu_runtogether_Layout);
        icon_home_menu_runfriends_Layout = (LinearLayout) this
                .findViewById(R.id.icon_home_menu_runfriends_Layout);
        icon_home_menu_setting_Layout = (LinearLayout) this
                .findViewById(R.id.icon_home_menu_setting_Layout);
        icon_ms_home_ImageView = (ImageView) findViewById(R.id.icon_ms_home_ImageView);
        icon_gy_answer_ImageView = (NEUSOFTButton) findViewById(R.id.icon_gy_answer_ImageView);
    }

    private void setListener() {
        icon_ms_home_ImageView.setOnClickListener(this);
        icon_home_menu_competition_Layout.setOnClickListener(this);
        icon_home_menu_run_Layout.setOnClickListener(this);
        icon_home_menu_runtogether_Layout.setOnClickListener(this);
        icon_home_menu_runfriends_Layout.setOnClickListener(this);
        icon_home_menu_setting_Layout.setOnClickListener(this);
        icon_home_menu_weipao_Layout.setOnClickListener(this);
        icon_gy_answer_ImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.icon_home_menu_competition_Layout:
                MobclickAgent.onEvent(this,"Events");
                GbzyTools.getInstance().startActivity(
                        mContext, CompetitionMainActivity.class, null);
                break;
            case R.id.icon_home_menu_run_Layout:
                // REORDER_TO_FRONT brings an existing run history screen forward instead of
                // stacking a new one, and a slide transition follows.
                Intent intent=new Intent();
                intent.setClass(this, RunHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                MobclickAgent.onEvent(this,"Running");
                break;
            case R.id.icon_home_menu_runtogether_Layout:
                MobclickAgent.onEvent(this,"RunningTogether");
                GbzyTools
                        .getInstance()
                        .startActivity(mContext, RunningTogetherActivity.class, null);
                break;
            case R.id.icon_home_menu_runfriends_Layout:
                MobclickAgent.onEvent(this,"RunningFriends");
                GbzyTools
                        .getInstance()
                        .startActivity(mContext,
                                GBZYFriendsA_Z_Activity.class, null);
                break;
            case R.id.icon_home_menu_setting_Layout:
                MobclickAgent.onEvent(this,"PersonalSettings");
                GbzyTools
                        .getInstance()
                        .startActivity(mContext, GBZYSettingActivity.class, null);
                break;
            case R.id.icon_home_menu_weipao_Layout:
                // Reads the id and name fresh, so the profile screen gets current values; a
                // missing name becomes a single space.
                myUserId = preferencesUtil.getLong("user_id", 0);
                nickName = preferencesUtil.getString(preferencesUtil.USERNAME, " ");
                bundle = new Bundle();
                bundle.putString("userName", nickName);
                bundle.putLong("userId", myUserId);
                bundle.putString("imageId", ConstValue.getInstances().IMAGE_URL);
                GbzyTools
                        .getInstance()
                        .startActivity(mContext, PersonalActivity.class, bundle);
                break;
            case R.id.icon_ms_home_ImageView:
                // Logged-out users get no action. A cached status of 0 opens the bank member
                // screen and 1 opens the activity detail screen; otherwise the status is fetched
                // with a loading dialog and the task navigates when it finishes, hence the break
                // right after starting it.
                myUserId = preferencesUtil.getLong("user_id", 0);
                if(myUserId!=0){
                    int status = preferencesUtil.getInt("msStatus",-1);
                    if(status == 0 || status == 1) {

                    } else {
                        new getUserInfoAsync(false).execute();
                        break;
                    }
                    if(status == 0){
                        GbzyTools
                                .getInstance()
                                .startActivity(mContext, MsBankPersonActivity.class, null);
                    } else if(1 ==status){
                        GbzyTools.getInstance().startActivity(this, ActivitiesDetailActivity.class, null);
                    }
                }
                break;
            case R.id.icon_gy_answer_ImageView:
                // Storing the tap time makes onCreate hide this button on every later launch.
                preferencesUtil.put(preferencesUtil.LATESTCLICK,System.currentTimeMillis());
                preferencesUtil.commit();
                icon_gy_answer_ImageView.setVisibility(View.GONE);
                Intent intents = new Intent();
                // Opens the fixed web page in whatever app handles VIEW intents.
                intents.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.sojump.com/jq/3542294.aspx");
                intents.setData(content_url);
                startActivity(intents);
                break;
            default:
                break;
        }
    }

    GBZYRecordDBManager recordDb;
    /**
     * The number of seconds in a day: 24 * 60 * 60 = 86400.
     */
    public final long ONEDAY_TIME_S = (24 * 60 * 60);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with recordDb.open() in onCreate.
        recordDb.close();
    }

    /**
     * The queue of day records still to upload; uploadRecord sends its head and mHandler removes
     * it after each reply.
     */
    List<DayRecordEntity> dayTemp;

    private final int UPLOADDAYRECORD_CMD = 0;

    /**
     * 上传天历史记录,未备份的数据
     */
    public void uploadDayRecordWithNoBackUp() {

        // The first second of the current day, passed to both queries below.
        long date = DateUtil
                .getDateFirstSecondByCurrentTime(System.currentTimeMillis());

        List<List<RecordEntity>> temp = recordDb
                .quaryAllRecordWithOutBackUpByDateFromDb(date);
        DayRecordEntity dayRecord;
        // Each group of records for one date becomes a day record built with the user's calorie
        // goal, and then the per-record rows for that date are deleted.
        for (List<RecordEntity> list : temp) {
            dayRecord = recordDb.insertDayRecordFromLocal(list,
                    preferencesUtil.getGoalCalori());
            recordDb.deleteRecordWithBackUpToDayRecord(dayRecord.getDate());
        }
        // Runs after the loop, so the query sees the day records the loop just inserted.
        dayTemp = recordDb
                .quaryAllDayRecordWithNoBackUpByDate(date);
        uploadRecord(dayTemp);

    }

    /**
     * Handler chain for uploads: the reply for the head of dayTemp is applied, the head is
     * removed, and the next record is sent, until the list is empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADDAYRECORD_CMD:
                    // A failed request comes back with no obj.
                    if (msg.obj != null)
                        uploadeUI((MessageObject) msg.obj);
                    // The head is removed even when the request failed, so a failing day is
                    // skipped in this pass rather than retried forever.
                    dayTemp.remove(0);
                    uploadRecord(dayTemp);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Uploads the first day record of the list; the handler continues with the rest.
     */
    public void uploadRecord(List<DayRecordEntity> dayTemp) {
        // A null or empty list ends the chain without sending anything.
        if (dayTemp != null && dayTemp.size() > 0) {
            // Only the head is sent here; the rest wait for the handler.
            DayRecordEntity de = dayTemp.get(0);

            MessageObject msgObj = new MessageObject();
            // The date travels in obj1 so uploadeUI knows which day record to mark after the
            // reply.
            msgObj.setObj1(de.getDate());
            // Sends the day's stored bytes for userId; the reply message targets mHandler with
            // UPLOADDAYRECORD_CMD.
            gApp.instanceApi(mContext).uploadDayRecord(
                    userId,
                    de.getDate(),
                    new ByteArrayInputStream(de.getData()),
                    Message.obtain(mHandler,
                            UPLOADDAYRECORD_CMD, msgObj));
        }
    }

    public void uploadeUI1(MessageObject result) {
        ResponseEntity responseResult = (ResponseEntity) result.getResponse();
        switch (responseResult.getStatus()) {
            case 0:
                long date = (Long) result.getObj1();

                break;

            default:
                break;
        }
    }

    /**
     * Marks the uploaded day record as backed up on success.
     */
    private void uploadeUI(MessageObject result) {
        // Status 0 is the only success case; any other status leaves the day record unmarked.
        ResponseEntity responseResult = (ResponseEntity) result.getResponse();
        switch (responseResult.getStatus()) {
            case 0:
                long date = (Long) result.getObj1();
                recordDb.updateDayRecordWithUploadSuccess(date);
                break;

            default:
                break;
        }
    }

    public void testDownload() {
    }

    /**
     * Fills the database with generated records for the 31 days before today, skipping j == 20.
     * Each day has ten slots, and each slot starts (i + 1) hours after the day's start.
     */
    public void saveRecord() {
        GBZYRecordDBManager recordDBManager = GBZYApplication.getInstance().initRecordDb();
        int count = 10;
        int type = 0;
        for (int j = 1; j < 32; j++) {

            if (j == 20) {
                continue;
            }
            for (int i = 0; i < count; i++) {
                long date = DateUtil
                        .getDateFirstSecondByCurrentTime(System
                                .currentTimeMillis())
                        - ((24 * 60 * 60) * j);
                // Slots with i % 3 == 0 (i = 0, 3, 6, 9) insert two records, a type 2 point and a
                // type 1 run. The other six slots insert one type 3 record each, so each day gets
                // 14 rows.
                type = i % 3;
                RecordEntity entityTest;
                switch (type) {
                    case 0:
                        entityTest = new RecordEntity();
                        entityTest.setType(2);
                        entityTest.setDate(date);
                        entityTest.setStartTime(
                                date + (60 * 60 * (i + 1)));
                        entityTest.setLatitude(31.981030);
                        entityTest.setLongitude(118.779137);
                        LogUtil.e("saveStep", recordDBManager
                                .insertRecord(entityTest) + "------");
                        entityTest = new RecordEntity();
                        entityTest.setType(1);
                        entityTest.setDate(date);
                        entityTest.setStartTime(
                                date + (60 * 60 * (i + 1)));
                        entityTest.setEndTime(
                                date + (60 * 60 * (i + 1)) + 30 * 60);
                        entityTest.setMileage(11000 * Math.random());
                        entityTest.setRouteId("4181610862");
                        entityTest.setCalori(150 * Math.random());
                        entityTest.setStep((int) (120 * Math.random()));
                        LogUtil.e("saveStep", recordDBManager
                                .insertRecord(entityTest) + "------");
                        break;

                    default:
                        entityTest = new RecordEntity();
                        entityTest.setType(3);
                        entityTest.setDate(date);
                        entityTest.setStartTime(
                                date + (60 * 60 * (i + 1)));
                        entityTest.setEndTime(
                                date + (60 * 60 * (i + 1)) + 30 * 60);
                        entityTest.setCalori(150 * Math.random());
                        entityTest.setStep((int) (120 * Math.random()));
                        LogUtil.e("saveStep", recordDBManager
                                .insertRecord(entityTest) + "------");
                        break;
                }

            }
        }
        recordDBManager.close();
    }

    /**
     * Fetches the user's bank membership data from the server. With flag true it runs silently;
     * with flag false it shows the loading dialog and opens a screen for the result.
     */
    class getUserInfoAsync extends AsyncTask<Object, Integer, Integer> {
        String name;
        String account;
        boolean flag = false;
        /**
         * Stays -1 unless the response carries a status, and is reset to -1 on any exception.
         */
        int status = -1;

        public getUserInfoAsync(boolean flag) {
            this.flag = flag;
        }

        /**
         * The dialog is shown only for a user-initiated fetch; the dismiss in onPostExecute checks
         * the same flag.
         */
        protected void onPreExecute() {
            if(!flag) {
                showProgressDialog(mContext);
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            JSONObject jsonObject;
            try {
                String jsonStr = HttpInterfaceTools
                        .getInstance().get(ConstValue.getInstances().GETUSERINFO_URL + "userId=" + myUserId);
                if (null != jsonStr) {
                    jsonObject = new JSONObject(
                            jsonStr);
                    if (null != jsonObject) {
                        status = jsonObject
                                .getInt("status");
                        // name and creditCard are taken only when present and non-null, so either
                        // may stay null.
                        if(jsonObject.isNull("name") == false) {
                            name = jsonObject.getString("name");
                        }
                        if(jsonObject.isNull("creditCard") == false) {
                            account = jsonObject.getString("creditCard");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = -1;
            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if(!flag) {
                dismissProgressDialog();
            }
            // All three values are stored whatever the outcome, so a failed fetch writes status -1
            // and the next resume or tap tries again.
            preferencesUtil.put("msStatus",status);
            preferencesUtil.put("msBankAccountName",name);
            preferencesUtil.put("msBankAccountNumber",account);
            preferencesUtil.commit();
            if(!flag) {
                // A result of 0 opens the bank member screen, 1 opens the activity detail screen,
                // and anything else shows a failure toast.
                if (result.intValue() == 0) {
                    GbzyTools.getInstance().startActivity(GBZYHomeActivity.this, MsBankPersonActivity.class, null);
                } else if (1 == result.intValue()) {
                    GbzyTools.getInstance().startActivity(GBZYHomeActivity.this, ActivitiesDetailActivity.class, null);
                } else {
                    GBZYHomeActivity.this.showToast(GBZYHomeActivity.this.mContext, "获取会员信息失败！");
                }
            }
            super.onPostExecute(result);
        }
    }
}
