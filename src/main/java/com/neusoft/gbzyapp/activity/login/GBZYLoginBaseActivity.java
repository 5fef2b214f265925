/*
 * Base for the login, register and password pages. Each instance adds itself to the shared
 * RegisterActivityManager in onCreate and removes itself in onDestroy, so the manager lists the
 * pages still open. showClearWhenFilled ties an input's clear button to whether the input has
 * text.
 */
package com.neusoft.gbzyapp.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.activity.GBZYActivityManager;

/**
 * 登录、注册、找回密码各页面的基类。这些页面都登记在 registerManager 中，
 * 注册或重设密码完成后由 registerManager.popAllActivity() 一起关闭。
 */
public class GBZYLoginBaseActivity extends BaseActivity {

    public RegisterActivityManager registerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so subclasses must call super.onCreate before touching registerManager.
        registerManager = RegisterActivityManager.getInstance();
        registerManager.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerManager.popActivity(this);
    }

    /**
     * 输入框有内容时显示它的清除按钮，没有内容时隐藏
     */
    protected void showClearWhenFilled(EditText edit, final View clear) {
        // Only onTextChanged reacts. The clear view keeps its layout visibility until the first
        // edit, so it should start hidden when the field starts empty.
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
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

    /**
     * 打开着的登录、注册、找回密码页面
     */
    public static class RegisterActivityManager extends GBZYActivityManager {

        private static RegisterActivityManager instance;

        /**
         * Created on first use; synchronized so two concurrent first calls cannot create two
         * managers.
         */
        public static synchronized RegisterActivityManager getInstance() {
            if (instance == null) {
                instance = new RegisterActivityManager();
            }
            return instance;
        }
    }

}
