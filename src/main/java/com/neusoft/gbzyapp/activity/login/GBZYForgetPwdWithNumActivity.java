/*
 * Lets a user who forgot the password enter a mobile number and country code, then asks the server
 * to start a reset for that number. onCreate binds the layout views and wires listeners, and taps
 * go through onClick to clearing the field, opening the country picker, or the next step. The
 * country name and code are kept in fields that start as 中国 and 0086. They are passed to the
 * picker, updated from its result, and sent with the request. A successful reply opens the
 * verification-code screen with the phone, the country code and the returned token.
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.app.util.DESedeUtil;
import com.neusoft.app.util.LogUtil;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.smxk.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面(通过手机号)
 */
public class GBZYForgetPwdWithNumActivity extends GBZYLoginBaseActivity implements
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
    private EditText pwdEdit;
    /**
     * 清空
     */
    private ImageView clearNum;
    /**
     * 下一步按钮
     */
    private NEUSOFTButton loginBtn;
    /**
     * 日志tag
     */
    private String TAG = "GBZYForgetPwdWithNumActivity";
    /**
     * 国码
     */
    private String code = "0086";
    /**
     * 国家名
     */
    private String countryName = "中国";

    /**
     * mContext must be set before any request, because the HTTP callbacks show the progress dialog
     * and build the next intent with it.
     */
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
        // Views are looked up by id in the register layout; fillViewData dereferences every one of
        // them, so this must run first.
        titleTxt = (TextView) findViewById(R.id.title);
        codeTxt = (TextView) findViewById(R.id.country_code);
        pwdEdit = (EditText) findViewById(R.id.login_password);
        clearNum = (ImageView) findViewById(R.id.password_del);
        loginBtn = (NEUSOFTButton) findViewById(R.id.btn_login);
        choose_country = (RelativeLayout) findViewById(R.id.choose_country);
    }

    /**
     * 填充数据
     */
    public void fillViewData() {
        // 页面标题
        titleTxt.setText("忘记密码");

        // All three clickable views share this activity as their listener; onClick tells them
        // apart by id.
        choose_country.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        clearNum.setOnClickListener(this);

        // The clear icon shows only while the field has focus and holds non-blank text; losing
        // focus hides it.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (pwdEdit.getText().toString().trim().length() > 0) {
                        clearNum.setVisibility(View.VISIBLE);
                    } else {
                        clearNum.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clearNum.setVisibility(View.INVISIBLE);
                }
            }
        });
        // While typing, visibility follows the raw length, so a field of only spaces shows the
        // icon here but hides it on the next focus gain, where the text is trimmed.
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() > 0) {
                    clearNum.setVisibility(View.VISIBLE);
                } else {
                    clearNum.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views with other ids fall through and nothing happens.
        if (v.getId() == R.id.btn_login) {
            onForgetNext(v);
        } else if (v.getId() == R.id.password_del) {
            onClearPwd(v);
        } else if (v.getId() == R.id.choose_country) {
            onChooseCountry(v);
        }
    }

    /**
     * 清楚密码
     *
     * @param v
     */
    public void onClearPwd(View v) {
        // Setting empty text also fires onTextChanged with length 0, which hides the icon; hiding
        // v here has the same effect.
        pwdEdit.setText("");
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择国家
     *
     * @param v
     */
    public void onChooseCountry(View v) {
        Intent intent = new Intent();
        intent.setClass(GBZYForgetPwdWithNumActivity.this,
                GBZYJYCountryActivity.class);
        // The current name is sent so the picker can mark the matching entry as selected; the
        // answer arrives in onActivityResult under request code 0.
        intent.putExtra("country_name", countryName);
        intent.putExtra("code", code);
        startActivityForResult(intent, 0);
    }

    /**
     * 下一步
     *
     * @param v
     */
    public void onForgetNext(View v) {
        // Only emptiness is checked: "  " trims to length 0 and shows the toast, while any other
        // non-blank text is sent.
        if (pwdEdit.getText().toString().trim().length() == 0) {
            showToast("手机号码不能为空", 0);
        } else {
            // The query carries the trimmed number encrypted with DESede, accountType 0 and the
            // current area code, e.g. areaCode=0086 when no country was picked.
            String url = ConstValue.getInstances().HTTP_FORGETPWD_URL_NEW
                    + "appId="
                    + "YOUR_APP_ID"
                    + "&accountNo="
                    + DESedeUtil.encryptMode(
                    "YOUR_DESEDE_KEY",
                    pwdEdit.getText().toString().trim()) + "&accountType=0"
                    + "&areaCode=" + code;
            HttpInterface.onGet(GBZYForgetPwdWithNumActivity.this, url,
                    new LoadDatahandler(GBZYForgetPwdWithNumActivity.this) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress dialog opened here is closed in onFinish.
                            showProgressDialog(mContext);
                        }

                        @Override
                        public void onSuccess(String arg0) {
                            super.onSuccess(arg0);
                            LogUtil.e(TAG, "--->>" + url);
                            LogUtil.e(TAG, "--->>" + arg0);
                            try {
                                JSONObject json = new JSONObject(arg0);
                                // A status of "0" lets the flow go on. Any other status gives the
                                // failure toast, and so does a reply that isn't JSON or that lacks
                                // status or token, through the catch.
                                if ("0".equals(json.getString("status"))) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext,
                                            GBZYForgetPwdWithCodeActivity.class);
                                    // The phone is read from the field again at reply time, so the
                                    // next screen gets the field's current text, not necessarily
                                    // what was sent.
                                    intent.putExtra("phone", pwdEdit.getText()
                                            .toString().trim());
                                    intent.putExtra("country", code);
                                    // GBZYForgetRestPwdActivity reads its token under this same
                                    // "TOKEN" key.
                                    intent.putExtra("TOKEN", json.getString("token"));
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. 1 is what the country picker sets along with its
        // extras. Any other code, such as a back press out of the picker, keeps the current
        // country and code and never reads data.
        switch (resultCode) {
            case 1:
                countryName = data.getStringExtra("country_name");
                code = data.getStringExtra("code");
                // Shown as name(code), e.g. 中国(0086).
                codeTxt.setText(countryName + "(" + code + ")");
                break;

            default:
                break;
        }
    }
}
