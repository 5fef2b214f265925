/*
 * Lets the user set a new password at the end of the forget-password flow, using a token passed in
 * the starting intent under "TOKEN". The password field and the confirmation field each have a
 * clear icon that follows the field's focus and content. The confirm button runs onFinishPwd,
 * which checks the input in a fixed order and only then sends the encrypted password together with
 * the token. When the reply has status "0", the login screen is started and popAllActivity is
 * called on registerManager; otherwise a retry toast is shown.
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
 * 重置密码
 */
public class GBZYForgetRestPwdActivity extends GBZYLoginBaseActivity implements
        View.OnClickListener {
    /**
     * 标题栏
     */
    private TextView titleTxt;
    /**
     * 密码
     */
    private EditText pwdEdit;
    /**
     * 清空A
     */
    private ImageView clearPwdA;
    /**
     * 确认密码
     */
    private EditText pwdReEdit;
    /**
     * 清空B
     */
    private ImageView clearPwdB;
    /**
     * 确认按钮
     */
    private NEUSOFTButton loginBtn;
    /**
     * 日志tag
     */
    private String TAG = "GBZYForgetRestPwdActivity";
    /**
     * token
     */
    private String token;

    /**
     * mContext is set before any request, because the callbacks in onFinishPwd show the progress
     * dialog and build the login intent with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示页面
        setContentView(R.layout.forgetpwd_write_new);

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
        // Both password fields and their clear icons are bound here; fillViewData attaches
        // listeners to each, so it must run after this.
        titleTxt = (TextView) findViewById(R.id.title);
        pwdReEdit = (EditText) findViewById(R.id.login_password_sure);
        pwdEdit = (EditText) findViewById(R.id.login_password);
        clearPwdB = (ImageView) findViewById(R.id.repassword_del);
        clearPwdA = (ImageView) findViewById(R.id.password_del);
        loginBtn = (NEUSOFTButton) findViewById(R.id.btn_login);

    }

    /**
     * 填充数据
     */
    public void fillViewData() {
        // 页面标题
        titleTxt.setText("重置密码");
        // The token is read once here and sent unchanged with every reset attempt made from this
        // screen.
        token = getIntent().getStringExtra("TOKEN");
        // The three clickable views share one listener; onClick routes them by id.
        clearPwdB.setOnClickListener(this);
        clearPwdA.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // Icon A is visible only while the password field is focused and holds non-blank text;
        // losing focus hides it.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (pwdEdit.getText().toString().trim().length() > 0) {
                        clearPwdA.setVisibility(View.VISIBLE);
                    } else {
                        clearPwdA.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clearPwdA.setVisibility(View.INVISIBLE);
                }
            }
        });
        // While typing, the raw length decides, so spaces alone show icon A until focus is next
        // gained and the trimmed check applies.
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() > 0) {
                    clearPwdA.setVisibility(View.VISIBLE);
                } else {
                    clearPwdA.setVisibility(View.INVISIBLE);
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
        // The same rules apply to the confirmation field with icon B, so each icon follows only
        // its own field.
        pwdReEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (pwdReEdit.getText().toString().trim().length() > 0) {
                        clearPwdB.setVisibility(View.VISIBLE);
                    } else {
                        clearPwdB.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clearPwdB.setVisibility(View.INVISIBLE);
                }
            }
        });
        pwdReEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() > 0) {
                    clearPwdB.setVisibility(View.VISIBLE);
                } else {
                    clearPwdB.setVisibility(View.INVISIBLE);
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
        // Clicks from views with other ids are ignored.
        if (v.getId() == R.id.btn_login) {
            onFinishPwd(v);
        } else if (v.getId() == R.id.password_del) {
            onClearPwd(v);
        } else if (v.getId() == R.id.repassword_del) {
            onClearRePwd(v);
        }
    }

    /**
     * 清空
     *
     * @param v
     */
    public void onClearRePwd(View v) {
        // Order doesn't matter here: setText("") fires onTextChanged with length 0, which hides
        // icon B as well.
        v.setVisibility(View.INVISIBLE);
        pwdReEdit.setText("");
    }

    /**
     * 清空
     *
     * @param v
     */
    public void onClearPwd(View v) {
        pwdEdit.setText("");
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * 保存
     *
     * @param v
     */
    public void onFinishPwd(View v) {
        // checkCode only gates the later checks; it stays false unless the pattern below matches.
        boolean checkCode = false;
        // The whole untrimmed text must be 6 to 12 letters, digits or underscores. "abc_12"
        // passes, while "abc12" (5 characters) and "abc 123" (a space) fail. On a failure only the
        // format toast appears.
        String regex = "^[0-9A-Za-z_]{6,12}$";
        if (!pwdEdit.getText().toString().matches(regex)) {
            checkCode = false;
            showToast("密码为6-12字母，数字，下划线", 0);
        } else {
            checkCode = true;
        }
        if (checkCode) {
            if (pwdEdit.getText() == null
                    || pwdEdit.getText().toString().trim().length() == 0) {
                showToast("密码不能为空", 0);
            } else {
                // The confirmation is checked for blankness before the comparison, so an empty
                // confirmation gets its own message rather than the mismatch one.
                if (pwdReEdit.getText() == null
                        || pwdReEdit.getText().toString().trim().length() == 0) {
                    showToast("确认密码不能为空", 0);
                } else {
                    // The comparison is exact and untrimmed: "abc123" against "abc123 " counts as
                    // a mismatch.
                    if (!pwdReEdit.getText().toString()
                            .equals(pwdEdit.getText().toString())) {
                        showToast("密码不一致", 0);
                    } else {
                        // The pattern allows no spaces, so trim leaves the password unchanged and
                        // the encrypted value is exactly what was validated; the token from the
                        // intent is appended as is.
                        String url = ConstValue.getInstances().HTTP_RESETPWD_URL
                                + "appId="
                                + "YOUR_APP_ID"
                                + "&pwd="
                                + DESedeUtil
                                .encryptMode(
                                        "YOUR_DESEDE_KEY",
                                        pwdEdit
                                                .getText()
                                                .toString()
                                                .trim())
                                + "&token=" + token;
                        HttpInterface
                                .onGet(GBZYForgetRestPwdActivity.this,
                                        url,
                                        new LoadDatahandler(
                                                GBZYForgetRestPwdActivity.this) {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                // The dialog shown here is dismissed in onFinish.
                                                showProgressDialog(mContext);
                                            }

                                            @Override
                                            public void onSuccess(String arg0) {
                                                super.onSuccess(arg0);
                                                try {
                                                    JSONObject json = new JSONObject(
                                                            arg0);
                                                    // Status "0" means the reset was accepted. Any other
                                                    // status, or a reply that isn't JSON or lacks
                                                    // status, gives the retry toast. The user then stays
                                                    // on this screen with both fields as typed.
                                                    if ("0".equals(json
                                                            .getString("status"))) {
                                                        // The login screen is started first, and only then
                                                        // is popAllActivity called on the base class's
                                                        // registerManager.
                                                        Intent intent = new Intent();
                                                        intent.setClass(mContext,
                                                                GBZYLoginActivity.class);
                                                        startActivity(intent);
                                                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                                                        registerManager.popAllActivity();
                                                    } else {
                                                        showToast("密码重置异常，请重试",
                                                                0);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    showToast("密码重置异常，请重试",
                                                            0);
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
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
