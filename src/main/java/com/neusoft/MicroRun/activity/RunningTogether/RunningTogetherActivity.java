/*
 * Serves as the menu of group-running activities: four buttons, each opening a different flow. The
 * million-walk button routes from the member status cached in preferences: 0 opens
 * MsBankPersonActivity, 1 opens ActivitiesDetailActivity. Any other value makes getUserInfoAsync
 * fetch the status from the server, rewrite the cache and route with the same mapping. The IT
 * button calls getUserActivityInfo, which fetches activity data through a callback handler. A
 * reply type of 0 opens TswPersonInfoActivity with distance and rank figures, type 1 opens the
 * invitation-code page, and anything else shows a failure toast. The friends button opens the
 * friends list directly.
 */
package com.neusoft.MicroRun.activity.RunningTogether;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.MicroRun.activity.ActivitiesDetail.ActivitiesDetailActivity;
import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.MicroRun.activity.msBankPerson.MsBankPersonActivity;
import com.neusoft.MicroRun.activity.shanghaiIT.InvitationCodeActivity;
import com.neusoft.MicroRun.activity.tswPerson.TswPersonInfoActivity;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.RunningTogether.GeFriendsListActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * <p>
 * 一起跑
 * </p>
 */
public class RunningTogetherActivity extends BaseActivity implements View.OnClickListener {
    // 顶部控件
    private ImageView backImageView;
    private MarqueeText titleTextView;
    // 相关页面控件
    private NEUSOFTButton icon_yp_ms_ImageView;//百万人健步
    private NEUSOFTButton challenge_icon_ImageView;//一起跑嗨翻全城
    private NEUSOFTButton icon_yp_friend_ImageView;//个友
    /**
     * Entry to the IT flow handled by getUserActivityInfo.
     */
    private NEUSOFTButton icon_tsw_it_ImageView;//上海IT

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.runningtogether);
        mContext = RunningTogetherActivity.this;

        // 控件初始化
        initView();
        // 控件监听
        setListener();
    }

    /**
     * <p>
     * 控件初始化
     * </p>
     */
    private void initView() {
        mContext = RunningTogetherActivity.this;
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.RunningTogetherTitle);
        backImageView.setVisibility(View.GONE);
        // 相关控件初始化
        icon_yp_ms_ImageView = (NEUSOFTButton) findViewById(R.id.icon_yp_ms_ImageView);
        challenge_icon_ImageView = (NEUSOFTButton) findViewById(R.id.challenge_icon_ImageView);
        icon_yp_friend_ImageView = (NEUSOFTButton) findViewById(R.id.icon_yp_friend_ImageView);
        icon_tsw_it_ImageView = (NEUSOFTButton) findViewById(R.id.icon_tsw_it_ImageView);
    }

    /**
     * <p>
     * 控件监听
     * </p>
     */
    private void setListener() {
        backImageView.setOnClickListener(this);
        challenge_icon_ImageView.setOnClickListener(this);
        icon_yp_friend_ImageView.setOnClickListener(this);
        icon_yp_ms_ImageView.setOnClickListener(this);
        icon_tsw_it_ImageView.setOnClickListener(this);
    }

    /**
     * <p>
     * 查询会员信息
     * </p>
     */
    private void getUserActivityInfo() {
        // The query string is appended directly to the base URL, so that constant must already end
        // where "userId=" can follow.
        String url = ConstValue.getInstances().GETUSERACTIVITYINFO_URL
                + "userId=" + userId;
        // The handler shows the progress dialog in onStart and hides it in onFinish, so onSuccess
        // only parses the reply and navigates.
        HttpInterface.onGet(this, url, new LoadDatahandler(this) {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(mContext);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Sentinel defaults: a reply without "type" keeps -1 and falls to the failure
                // toast in the switch below.
                int type = -1;
                double length = -1;
                double allLength = -1;
                int rank = -1;
                int userCount = -1;
                String vcode = "";
                System.out.println("----->" + result);
                if (result != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject != null) {
                            // 返回 status 即视为获取失败
                            if (!jsonObject.isNull("status")) {
                                showToast(RunningTogetherActivity.this
                                        , "获取会员信息失败！");
                                return;
                            }
                            // Each key is read only when present and non-null, so missing values
                            // keep their defaults. For example {"type":0,"length":3.5} opens
                            // TswPersonInfoActivity with length 3.5, allLength -1, rank -1,
                            // userCount -1 and an empty vcode.
                            if (!jsonObject.isNull("type")) {
                                type = jsonObject.getInt("type");
                            }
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
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // allLength and vcode are not reset here. type is reset, so a failed
                        // parse shows the failure toast below.
                        type = -1;
                        length = -1;
                        rank = -1;
                        userCount = -1;
                    }
                }
                // A null result leaves type at -1, which also reaches the default branch.
                switch (type) {
                    case 0: //TSW 转入 TSW 奖励详情页
                        // All five values are passed as extras whether or not the reply contained
                        // them, so the receiving screen may get the -1 or empty defaults.
                        Bundle tswpersonBundle = new Bundle();
                        tswpersonBundle.putDouble("length", length);
                        tswpersonBundle.putDouble("allLength",allLength);
                        tswpersonBundle.putInt("rank", rank);
                        tswpersonBundle.putInt("userCount", userCount);
                        tswpersonBundle.putString("vcode", vcode);
                        GbzyTools.getInstance().startActivity(RunningTogetherActivity.this
                                , TswPersonInfoActivity.class, tswpersonBundle);
                        break;
                    case 1: //转入 TSW 邀请码页面
                        GbzyTools.getInstance().startActivity(RunningTogetherActivity.this
                                , InvitationCodeActivity.class, null);
                        break;
                    default://获取失败提示
                        showToast(RunningTogetherActivity.this, "获取会员信息失败！");
                        break;
                }
            }
        });
    }

    /**
     * <p>
     * 点击事件
     * </p>
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.icon_yp_ms_ImageView://百万人健步
                // MillionPeopleWalking 【点击】一起跑百万人健步
                MobclickAgent.onEvent(this, "RunningTogether_MillionPeopleWalking");

                PreferencesUtil preferencesUtil = this.preferencesUtil;
                // Defaults to -1 when nothing has been cached yet.
                int msStatus = preferencesUtil.getInt("msStatus", -1);//会员当前进度
                // Only 0 and 1 count as a usable cache. Because getUserInfoAsync stores -1 after a
                // failed lookup, the next tap queries the server again.
                if (msStatus == 0 || msStatus == 1) {//有本地数据
                    if (msStatus == 0) {
                        GbzyTools.getInstance().startActivity(this
                                , MsBankPersonActivity.class, null);
                    } else if (1 == msStatus) {
                        GbzyTools.getInstance().startActivity(this
                                , ActivitiesDetailActivity.class, null);
                    }
                } else {//无数据，从服务器查询
                    // false means the task shows the loading dialog and navigates when it
                    // finishes; true would only refresh the cache silently.
                    new getUserInfoAsync(false).execute();
                }
                break;
            case R.id.icon_yp_friend_ImageView://个友
                // GeYou 【点击】一起跑个友活动
                MobclickAgent.onEvent(this, "RunningTogether_GeYou");
                GbzyTools.getInstance().startActivity(this
                        , GeFriendsListActivity.class, null);

                break;
            case R.id.icon_tsw_it_ImageView://上海IT
                getUserActivityInfo();
                break;
        }
    }

    /**
     * <p>
     * 查询会员信息
     * </p>
     */
    class getUserInfoAsync extends AsyncTask<Object, Integer, Integer> {
        /**
         * Controls both the loading dialog and the navigation in onPostExecute, not just the
         * dialog.
         */
        boolean flag = false;//为 true 时不显示loading
        int status = -1;
        /**
         * Stay null when the reply lacks these keys; the nulls are still written to preferences.
         */
        String name;
        String account;

        public getUserInfoAsync(boolean flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            if (!flag) {
                showProgressDialog(mContext);
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            try {
                // A blocking request, allowed here because doInBackground runs off the UI thread.
                String jsonStr = HttpInterfaceTools.getInstance().get(
                        ConstValue.getInstances().GETUSERINFO_URL
                                + "userId=" + userId);
                if (jsonStr != null) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject != null) {
                        // "status" is required: getInt throws if it is missing, and the catch sets
                        // status to -1. "name" and "creditCard" are optional.
                        status = jsonObject.getInt("status");
                        if (!jsonObject.isNull("name")) {
                            name = jsonObject.getString("name");
                        }
                        if (!jsonObject.isNull("creditCard")) {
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
            if (!flag) {
                dismissProgressDialog();
            }
            // The cache is rewritten on every outcome, so a failed lookup replaces any earlier
            // msStatus with -1 and clears the cached name and account.
            PreferencesUtil preferencesUtil = RunningTogetherActivity.this.preferencesUtil;
            preferencesUtil.put("msStatus", status);
            preferencesUtil.put("msBankAccountName", name);
            preferencesUtil.put("msBankAccountNumber", account);
            preferencesUtil.commit();
            if (!flag) {
                // The mapping matches the cached branch in onClick: 0 opens the member progress
                // page, 1 opens the activity detail page, and any other value, including -1 from a
                // failed request, shows the toast.
                if (result == 0) {
                    // 跳转到会员进程页面
                    GbzyTools.getInstance().startActivity(RunningTogetherActivity.this
                            , MsBankPersonActivity.class, null);
                } else if (1 == result) {
                    GbzyTools.getInstance().startActivity(RunningTogetherActivity.this
                            , ActivitiesDetailActivity.class, null);
                } else {
                    showToast(mContext, "获取会员信息失败！");
                }
            }
            super.onPostExecute(result);
        }
    }

}
