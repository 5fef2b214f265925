/*
 * Collects a member's name and bank account number, checks the input and uploads it to the server
 * on a background task. The commit button is built in code and placed in the title bar; it shares
 * one click handler with the back button and the agreement link. When the commit click passes its
 * checks, it copies the trimmed field text into nameStr and bankAccountStr and starts
 * uploadUserInfoAsync, which reads those fields on its worker thread. On a reply status of 0 the
 * task caches status, name and account in preferences, opens the member progress screen and closes
 * this one; any other outcome shows a failure toast.
 */
package com.neusoft.MicroRun.activity.ActivitiesDetail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.MicroRun.activity.msBankPerson.MsBankPersonActivity;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>
 * 会员信息认证
 * </p>
 */
public class MsgAuthActivity extends BaseActivity implements View.OnClickListener {
    // 顶部控件
    private ImageView backImageView;
    /**
     * Container on the right of the title bar; initView adds the commit text view to it, since the
     * layout does not declare that button.
     */
    private RelativeLayout titleRightLayout;
    private TextView commitTextView;
    private MarqueeText titleTextView;
    // 相关控件
    private EditText nameEditText;
    private EditText msBankAccountEditText;
    /**
     * Filled only in onClick when commit is pressed, before the upload task starts; the task reads
     * these values from its background thread and again in onPostExecute.
     */
    private String nameStr;
    private String bankAccountStr;
    private CheckBox agreeDeal_checkbox;// 同意协议
    private TextView agreeDeal_TextView;// 协议页面

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgauth);
        mContext = MsgAuthActivity.this;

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

        titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_Layout);
        commitTextView = new TextView(this);
        // The resource id is assigned by hand so that onClick's switch can recognise this
        // code-built view as the commit button.
        commitTextView.setId(R.id.commit_TextView);
        commitTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        commitTextView.setText(R.string.commit);
        commitTextView.setTextSize(20);
        commitTextView.setTextColor(getResources().getColor(R.color.indian_red_color));
        titleRightLayout.addView(commitTextView);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.MsgauthTitle);

        nameEditText = (EditText) findViewById(R.id.nameEditText);
        msBankAccountEditText = (EditText) findViewById(R.id.msBankAccountEditText);

        agreeDeal_checkbox = (CheckBox) findViewById(R.id.agreeDeal_checkbox);
        agreeDeal_TextView = (TextView) findViewById(R.id.agreeDeal_TextView);
    }

    /**
     * <p>
     * 控件监听
     * </p>
     */
    private void setListener() {
        backImageView.setOnClickListener(this);
        commitTextView.setOnClickListener(this);
        agreeDeal_TextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_TextView:
                // 提交会员信息
                nameStr = nameEditText.getText().toString().trim();
                bankAccountStr = msBankAccountEditText.getText().toString().trim();
                // Only the name is required; an empty bank account field still passes and is sent
                // as an empty string.
                if (nameStr == null || nameStr.length() == 0) {
                    showToast(mContext, "请您输入姓名");
                } else {
                    if (!agreeDeal_checkbox.isChecked()) { // 未勾选服务协议
                        showToast(mContext, "请您勾选服务协议");
                    } else {
                        try {
                            //  MessageAuthentication 【点击】会员认证申请提交审核时
                            MobclickAgent.onEvent(this, "MessageAuthentication_Submit");
                            // A fresh task is created per click because an AsyncTask instance can
                            // be executed only once.
                            new uploadUserInfoAsync().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.backImageView:
                finish();
                break;
            case R.id.agreeDeal_TextView://服务协议
                Bundle bundleDeal = new Bundle();
                bundleDeal.putString("titleStr", "服务协议");
                bundleDeal.putString("htmlStr", "deal.html");
                GbzyTools.getInstance().startActivity(MsgAuthActivity.this, DealActivity.class, bundleDeal);
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * 上传会员信息
     * </p>
     */
    class uploadUserInfoAsync extends AsyncTask<Object, Integer, Integer> {
        /**
         * Stays -1 when the reply is null or cannot be parsed, which onPostExecute treats as
         * failure.
         */
        int status = -1;

        @Override
        protected void onPreExecute() {
            showProgressDialog(mContext);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("name", nameStr);
                hashMap.put("creditCard", bankAccountStr);
                // The name and card number go in the posted body, while userId (inherited from
                // BaseActivity) and the appId constant are appended as query parameters to the
                // base URL.
                String jsonStr = HttpInterfaceTools.getInstance().postWithBinaryParams(
                        hashMap, ConstValue.getInstances().UPLOADUSERINFO_URL
                                + "userId=" + userId + "&appId=" + "00100402_1.0.6",
                        "str");
                if (jsonStr != null) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject != null) {
                        // getInt throws if "status" is missing or not numeric; the catch below
                        // then resets status to -1.
                        status = jsonObject.getInt("status");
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
            dismissProgressDialog();
            // result is the same value as status; for example a reply of {"status":0} takes this
            // branch and caches msStatus 0, which RunningTogetherActivity later reads to open
            // MsBankPersonActivity directly without asking the server.
            if (result == 0) {
                preferencesUtil.put("msStatus", status);
                preferencesUtil.put("msBankAccountName", nameStr);
                preferencesUtil.put("msBankAccountNumber", bankAccountStr);
                // Values are written before the next screen starts so that screen reads the
                // updated member data.
                preferencesUtil.commit();
                // 跳转到会员进程页面
                GbzyTools.getInstance().startActivity(mContext, MsBankPersonActivity.class, null);
                // Finishing here removes this form from the back stack, so pressing back from the
                // progress screen does not return to it.
                finish();
            } else {
                showToast(mContext, "上传会员信息失败！");
            }
            super.onPostExecute(result);
        }
    }
}
