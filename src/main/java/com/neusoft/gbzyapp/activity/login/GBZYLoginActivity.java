/*
 * Logs a user in with phone number and password. onLogin checks that both fields are non-empty,
 * encrypts both with DESedeUtil and sends them with the area code as a GET through HttpInterface.
 * A progress dialog stays up from the handler's onStart to its onFinish. On status 0,
 * onLoginSuccess stores the user id, nickname and gender, closes the per-user record database and
 * sets the push alias to the user id. It then either returns RESULT_OK to a calling page or opens
 * the home page. The other links open the forgot-password and register pages or clear the
 * password.
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.app.util.DESedeUtil;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.GBZYHomeActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.smxk.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录页面（手机号 + 密码）
 * <p>
 * 登录成功后保存用户id、昵称、密码和性别。由别的页面 startActivityForResult 打开时返回 RESULT_OK，
 * 否则进入首页。
 */
public class GBZYLoginActivity extends GBZYLoginBaseActivity implements
        View.OnClickListener {
    /**
     * 标题栏
     */
    private TextView titleTxt;
    /**
     * 手机号
     */
    private EditText phoneEdit;
    /**
     * 密码
     */
    private EditText pwdEdit;
    /**
     * 清空密码
     */
    private ImageView clearPwd;
    /**
     * 登录按钮
     */
    private NEUSOFTButton loginBtn;
    /**
     * 忘记密码
     */
    private TextView forgetTxt;
    /**
     * 注册
     */
    private TextView registerTxt;
    /**
     * 国码
     */
    private String code = "0086";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because findViewById finds nothing until the
        // layout is set.
        super.onCreate(savedInstanceState);
        // 设置显示页面
        setContentView(R.layout.login);

        // 设置上下文
        this.mContext = this;
        // 初始化控件
        initView();
        // 填充数据
        fillViewData();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // These lookups must match the ids that onClick compares against.
        titleTxt = (TextView) findViewById(R.id.title);
        phoneEdit = (EditText) findViewById(R.id.login_username);
        pwdEdit = (EditText) findViewById(R.id.login_password);
        clearPwd = (ImageView) findViewById(R.id.password_del);
        loginBtn = (NEUSOFTButton) findViewById(R.id.btn_login);
        forgetTxt = (TextView) findViewById(R.id.forget_pwd_txt);
        registerTxt = (TextView) findViewById(R.id.register_txt);
    }

    /**
     * 填充数据
     */
    public void fillViewData() {
        // 页面标题
        titleTxt.setText("登录");

        loginBtn.setOnClickListener(this);
        clearPwd.setOnClickListener(this);
        forgetTxt.setOnClickListener(this);
        registerTxt.setOnClickListener(this);

        // The clear icon turns visible as soon as the password field gets text and hidden when it
        // is emptied.
        showClearWhenFilled(pwdEdit, clearPwd);
    }

    @Override
    public void onClick(View v) {
        // One listener serves four views, so the view id picks the action.
        if (v.getId() == R.id.btn_login) {
            onLogin(v);
        } else if (v.getId() == R.id.password_del) {
            pwdEdit.setText("");
            v.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.forget_pwd_txt) {
            Intent intent = new Intent();
            intent.setClass(mContext, GBZYForgetPwdWithNumActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        } else if (v.getId() == R.id.register_txt) {
            Intent intent = new Intent();
            intent.setClass(mContext, GBZYRegisterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    /**
     * 登录
     *
     * @param v
     */
    public void onLogin(View v) {
        // Both values are trimmed, so a field holding only spaces counts as empty.
        final String phone = phoneEdit.getText().toString().trim();
        final String pwd = pwdEdit.getText().toString().trim();
        if (phone.length() == 0) {
            showToast("手机号码不能为空", 0);
        } else if (pwd.length() == 0) {
            showToast("密码不能为空", 0);
        } else {
            // Parameters are concatenated straight onto LOGIN_URL, so that value must end where a
            // query parameter can start. Phone and password are encrypted with the same key. code
            // is never changed in this class, so every login sends "0086".
            String url = ConstValue.getInstances().LOGIN_URL
                    + "appId="
                    + "YOUR_APP_ID"
                    + "&accountNo="
                    + DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phone)
                    + "&password="
                    + DESedeUtil.encryptMode("YOUR_DESEDE_KEY", pwd)
                    + "&areaCode=" + code;
            HttpInterface.onGet(GBZYLoginActivity.this, url,
                    new LoadDatahandler(GBZYLoginActivity.this) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog(mContext);
                        }

                        @Override
                        public void onSuccess(String arg0) {
                            super.onSuccess(arg0);
                            try {
                                JSONObject json = new JSONObject(arg0);
                                // Any status other than 0 is shown as a wrong phone or password,
                                // with no finer distinction.
                                if (json.getInt("status") == 0) {
                                    onLoginSuccess(json);
                                } else {
                                    showToast("手机号或密码错误", 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("登录失败", 0);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after both success and failure, so the dialog opened in onStart
                            // is always dismissed.
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * 保存登录的用户，然后返回或进入首页
     */
    private void onLoginSuccess(JSONObject json) throws JSONException {
        // getLong throws when userId is absent, so nothing is saved for a reply without an id. A
        // missing nickname falls back to "" and a missing gender to "男".
        long loginUserId = json.getLong("userId");
        preferencesUtil.put("user_id", loginUserId);
        preferencesUtil.put(preferencesUtil.USERNAME, json.optString("nickName", ""));
        preferencesUtil.put("userGender", json.optString("userGender", "男"));
        // The puts above take effect through this commit.
        preferencesUtil.commit();
        // 记录数据库是按用户分开的，关闭后下次打开的是这个用户的数据库
        GBZYApplication.getInstance().closeRecordDb();
        // The alias is the same user id that was just stored, as a string.
        JPushInterface.setAliasAndTags(getApplicationContext(),
                String.valueOf(loginUserId), null, null);

        // getCallingActivity is non-null only when this page was started for a result. In that
        // case the caller receives RESULT_OK; otherwise the user goes on to the home page. finish
        // runs in both cases.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, GBZYHomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
        finish();
    }
}
