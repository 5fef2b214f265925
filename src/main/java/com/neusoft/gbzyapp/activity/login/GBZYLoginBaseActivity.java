package com.neusoft.gbzyapp.activity.login;

import android.app.Activity;
import android.os.Bundle;

import com.neusoft.gbzyapp.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、注册、找回密码各页面的基类。这些页面都登记在 registerManager 中，
 * 注册或重设密码完成后由 registerManager.popAllActivity() 一起关闭。
 */
public class GBZYLoginBaseActivity extends BaseActivity {

    public RegisterActivityManager registerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerManager = RegisterActivityManager.getInstance();
        registerManager.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerManager.popActivity(this);
    }

    /**
     * 打开着的登录、注册、找回密码页面
     */
    public static class RegisterActivityManager {

        private static RegisterActivityManager instance;

        private List<Activity> activityStack = new ArrayList<Activity>();

        private RegisterActivityManager() {
        }

        public static synchronized RegisterActivityManager getInstance() {
            if (instance == null) {
                instance = new RegisterActivityManager();
            }
            return instance;
        }

        public void pushActivity(Activity activity) {
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }

        public void popActivity(Activity activity) {
            activityStack.remove(activity);
        }

        /**
         * 关闭所有登记的页面
         */
        public void popAllActivity() {
            List<Activity> activities = new ArrayList<Activity>(activityStack);
            activityStack.clear();
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

}
