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
import com.neusoft.smxk.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写验证码页面（注册和忘记密码共用）
 * <p>
 * 传入：phone 手机号，country 国码，TOKEN 发验证码时服务器给的token，
 * EXTRA_REGISTER 为 true 时是注册，否则是忘记密码。验证通过后带着 TOKEN
 * 进入填写注册信息或重设密码页面。
 */
public class GBZYForgetPwdWithCodeActivity extends GBZYLoginBaseActivity implements
        View.OnClickListener {
    /**
     * 是否是注册流程
     */
    public static final String EXTRA_REGISTER = "register";
    /**
     * 标题栏
     */
    private TextView titleTxt;
    /**
     * 手机号
     */
    private TextView phoneTxt;
    /**
     * 验证码
     */
    private EditText codeEdit;
    /**
     * 清空
     */
    private ImageView clearCode;
    /**
     * 重新获取验证码
     */
    private TextView regetCodeTxt;
    /**
     * 下一步按钮
     */
    private NEUSOFTButton nextBtn;
    private String phone;
    private String code;
    private String token;
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示页面
        setContentView(R.layout.forgetpwd_write_code);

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
        titleTxt = (TextView) findViewById(R.id.title);
        phoneTxt = (TextView) findViewById(R.id.phone_num);
        codeEdit = (EditText) findViewById(R.id.login_password);
        clearCode = (ImageView) findViewById(R.id.password_del);
        regetCodeTxt = (TextView) findViewById(R.id.reget_code);
        nextBtn = (NEUSOFTButton) findViewById(R.id.btn_login);
    }

    /**
     * 填充数据
     */
    public void fillViewData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("country");
        token = getIntent().getStringExtra("TOKEN");
        isRegister = getIntent().getBooleanExtra(EXTRA_REGISTER, false);

        // 页面标题
        titleTxt.setText(isRegister ? "注册" : "忘记密码");
        phoneTxt.setText(code + " " + phone);

        nextBtn.setOnClickListener(this);
        clearCode.setOnClickListener(this);
        regetCodeTxt.setOnClickListener(this);

        showClearWhenFilled(codeEdit, clearCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            onCheckCode(v);
        } else if (v.getId() == R.id.password_del) {
            codeEdit.setText("");
            v.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.reget_code) {
            onRegetCode(v);
        }
    }

    /**
     * 重新获取验证码，换成新的token
     *
     * @param v
     */
    public void onRegetCode(View v) {
        String url = (isRegister ? ConstValue.getInstances().REGISTER_CODE_URL
                : ConstValue.getInstances().HTTP_FORGETPWD_URL_NEW)
                + "appId="
                + "YOUR_APP_ID"
                + "&accountNo="
                + DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phone)
                + "&accountType=0"
                + "&areaCode=" + code;
        HttpInterface.onGet(GBZYForgetPwdWithCodeActivity.this, url,
                new LoadDatahandler(GBZYForgetPwdWithCodeActivity.this) {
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
                            if (json.getInt("status") == 0) {
                                token = json.getString("token");
                                showToast("验证码已发送", 0);
                            } else {
                                showToast("获取验证码失败", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取验证码失败", 0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 下一步：校验验证码
     *
     * @param v
     */
    public void onCheckCode(View v) {
        String smsCode = codeEdit.getText().toString().trim();
        if (smsCode.length() == 0) {
            showToast("验证码不能为空", 0);
        } else {
            String url = ConstValue.getInstances().CHECK_CODE_URL
                    + "appId="
                    + "YOUR_APP_ID"
                    + "&token=" + token
                    + "&code=" + smsCode;
            HttpInterface.onGet(GBZYForgetPwdWithCodeActivity.this, url,
                    new LoadDatahandler(GBZYForgetPwdWithCodeActivity.this) {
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
                                if (json.getInt("status") == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, isRegister ? GBZYRegisterInfoActivity.class
                                            : GBZYForgetRestPwdActivity.class);
                                    intent.putExtra("TOKEN", token);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                                } else {
                                    showToast("验证码错误", 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("验证码错误", 0);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissProgressDialog();
                        }
                    });
        }
    }
}
