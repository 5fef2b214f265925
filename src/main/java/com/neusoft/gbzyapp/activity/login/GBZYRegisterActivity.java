/*
 * First step of registration. The user may pick a country through GBZYJYCountryActivity, started
 * for a result, and types a phone number. onRegisterNext sends the encrypted number, account type
 * 0 and the area code to REGISTER_CODE_URL. Status 0 opens GBZYForgetPwdWithCodeActivity flagged
 * as registration, passing the phone, area code and the server's token. Status 1 reports the
 * number as already registered. The chosen country name and code are kept in fields and shown as
 * "name(code)".
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 注册页面(填写手机号，获取验证码)
 */
public class GBZYRegisterActivity extends GBZYLoginBaseActivity implements
        View.OnClickListener {
    /**
     * 标题栏
     */
    private TextView titleTxt;
    /**
     * 国家
     */
    private RelativeLayout choose_country;
    /**
     * 国码
     */
    private TextView codeTxt;
    /**
     * 手机号
     */
    private EditText phoneEdit;
    /**
     * 清空
     */
    private ImageView clearNum;
    /**
     * 下一步按钮
     */
    private NEUSOFTButton nextBtn;
    /**
     * 国码
     */
    private String code = "0086";
    /**
     * 国家名
     */
    private String countryName = "中国";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示页面
        setContentView(R.layout.register);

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
        codeTxt = (TextView) findViewById(R.id.country_code);
        // The phone input and next button are found by the ids login_password and btn_login, and
        // onClick checks the same ids.
        phoneEdit = (EditText) findViewById(R.id.login_password);
        clearNum = (ImageView) findViewById(R.id.password_del);
        nextBtn = (NEUSOFTButton) findViewById(R.id.btn_login);
        choose_country = (RelativeLayout) findViewById(R.id.choose_country);
    }

    /**
     * 填充数据
     */
    public void fillViewData() {
        // 页面标题
        titleTxt.setText("注册");
        // With the defaults this shows 中国(0086).
        codeTxt.setText(countryName + "(" + code + ")");

        choose_country.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        clearNum.setOnClickListener(this);

        // The clear icon appears only while the phone field has text.
        showClearWhenFilled(phoneEdit, clearNum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            onRegisterNext(v);
        } else if (v.getId() == R.id.password_del) {
            phoneEdit.setText("");
            v.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.choose_country) {
            Intent intent = new Intent();
            intent.setClass(GBZYRegisterActivity.this,
                    GBZYJYCountryActivity.class);
            // The current selection goes to the chooser along with the request.
            intent.putExtra("country_name", countryName);
            intent.putExtra("code", code);
            // Request code 0; onActivityResult checks only the result code, not this value.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 下一步：请服务器给这个手机号发验证码
     *
     * @param v
     */
    public void onRegisterNext(View v) {
        final String phone = phoneEdit.getText().toString().trim();
        if (phone.length() == 0) {
            showToast("手机号码不能为空", 0);
        } else {
            // accountType is fixed at 0, and areaCode is whatever the chooser last returned,
            // "0086" by default.
            String url = ConstValue.getInstances().REGISTER_CODE_URL
                    + "appId="
                    + "YOUR_APP_ID"
                    + "&accountNo="
                    + DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phone)
                    + "&accountType=0"
                    + "&areaCode=" + code;
            HttpInterface.onGet(GBZYRegisterActivity.this, url,
                    new LoadDatahandler(GBZYRegisterActivity.this) {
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
                                int status = json.getInt("status");
                                // Only status 0 moves on to the code-entry page; any status other
                                // than 0 or 1 gives the generic failure toast.
                                if (status == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext,
                                            GBZYForgetPwdWithCodeActivity.class);
                                    intent.putExtra("phone", phone);
                                    // The "country" extra carries the area code, not the country
                                    // name.
                                    intent.putExtra("country", code);
                                    // getString throws if token is missing, which lands in the
                                    // catch below and shows the failure toast instead of opening
                                    // the next page.
                                    intent.putExtra("TOKEN", json.getString("token"));
                                    intent.putExtra(GBZYForgetPwdWithCodeActivity.EXTRA_REGISTER, true);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                                } else if (status == 1) {
                                    showToast("该手机号已注册", 0);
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 updates the selection. Backing out returns RESULT_CANCELED (0), which
        // keeps the current country. Result 1 expects data carrying both extras.
        switch (resultCode) {
            case 1:
                countryName = data.getStringExtra("country_name");
                code = data.getStringExtra("code");
                codeTxt.setText(countryName + "(" + code + ")");
                break;

            default:
                break;
        }
    }
}
