/*
 * Sets up process-wide services at app start: crash handling, the image loader, two preference
 * stores, push messaging, the WeChat API, a shared layout inflater and the activity manager. All
 * of these are then reached through the static instance that getInstance returns. The class also
 * starts and stops the step-recording service and hands out HttpApi and record-database objects.
 * It keeps mutable state that other code reads and sets, such as the update flag, the
 * network-interrupt flag, the download thread and two altitude values.
 */
package com.neusoft.gbzyapp.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.GBZYActivityManager;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.service.RecordStepService;
import com.neusoft.gbzyapp.util.CrashHandler;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.preferences.SmxkPreferencesUtitl;
import com.neusoft.smxk.app.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 全局基类
 */
public class GBZYApplication extends Application {
    /**
     * Assigned in onCreate and never cleared; until then getInstance returns null.
     */
    private static GBZYApplication instance;
    /** 标题栏高度 */
    public int height;
    private boolean updateFlag;
    public HashMap<String, Bitmap> imagesCache;
    public LayoutInflater inflater;
    private boolean isNetInterrupt;
    private Thread downThread;
    /**
     * Created in onCreate and handed out by getLock so callers can synchronize on one shared
     * object; this class never synchronizes on it itself.
     */
    private Object lock;
    public String packageName;
    public PreferencesUtil preferencesUtil;

    public SmxkPreferencesUtitl smxkPreUtil;

    /** app运行状态,false为前台，true为后台 */
    public Boolean isBack = false;
    /** 是否在跑步 */
    public boolean isRuningLocked = Boolean.FALSE;

    /** 微信操作 */
    public IWXAPI wxAPI;

    /** app最上层的界面的activit管理者 */
    public GBZYActivityManager activityManager;

    public static GBZYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // This runs before instance is assigned, so getInstance still returns null at this point.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        // Assigned before the other fields are built, so later steps can call getInstance,
        // although fields such as inflater stay null until their own lines run.
        instance = this;

        initImageLoader(this);

        preferencesUtil = new PreferencesUtil(this, "setting_share", Context.MODE_PRIVATE);
        smxkPreUtil = new SmxkPreferencesUtitl(this, "setting_smxk", Context.MODE_PRIVATE);

        // A user id of 0 means no one is logged in, so no push alias is set.
        long userId = preferencesUtil.getLong("user_id", 0);
        boolean flag = preferencesUtil.getBoolean("pushMsgStatus", true);
        // 设置userId为推送别名，便于根据用户ID推送
        if (0 != userId) {
            // For example, user id 1024 registers the alias "1024" with no tags.
            JPushInterface.setAliasAndTags(getApplicationContext(), userId + "", null, null);
        }
        // 设置推送开关
        if (flag) {
            // pushMsgStatus defaults to true, so push starts unless it has been turned off, and
            // only then is the custom notification style registered.
            JPushInterface.init(this);

            setStyleCustom();// 自定义推送通知样式
        }

        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

        // 设置默认Alarm触发时间为0
        GbzyTools.getInstance().setAlarmTime(this, 0);

        updateFlag = false;
        lock = new Object();
        isNetInterrupt = false;

        packageName = getPackageName();

        imagesCache = new HashMap<String, Bitmap>();

        // A shared inflater that the list adapters use to build their rows.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The title bar height, converted from the dimension resource to whole pixels by
        // truncation.
        height = (int) getResources().getDimension(R.dimen.title_height);

        activityManager = GBZYActivityManager.getActivityManager();
    }

    /**
     * Both service methods build an explicit intent for RecordStepService on the application
     * context.
     */
    public void stopStepService() {
        Intent stepService = new Intent(getApplicationContext(), RecordStepService.class);
        stopService(stepService);
    }

    public void startStepService() {
        Intent stepService = new Intent(getApplicationContext(), RecordStepService.class);
        startService(stepService);
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public HashMap<String, Bitmap> getImagesCache() {
        return imagesCache;
    }

    public void setImagesCache(HashMap<String, Bitmap> imagesCache) {
        this.imagesCache = imagesCache;
    }

    public boolean isNetInterrupt() {
        return isNetInterrupt;
    }

    public void setNetInterrupt(boolean isNetInterrupt) {
        this.isNetInterrupt = isNetInterrupt;
    }

    public Thread getDownThread() {
        return downThread;
    }

    public void setDownThread(Thread downThread) {
        this.downThread = downThread;
    }

    public Object getLock() {
        return lock;
    }

    /**
     * 获得HTTP连接接口实例
     * 
     * @return HTTP连接接口实例
     */
    public HttpApi instanceApi(Context mContext) {
        // Creates a new HttpApi bound to the given context on every call; nothing is cached.
        HttpApi api = new HttpApi(mContext);

        return api;
    }

    /**
     * 获取登录用户的用户ID
     * 
     * @return long 用户ID，返回0表示还没登录，没有用户ID
     */
    public long getUserId_2() {
        // Returns 0 when no user_id is stored, which means not logged in.
        return preferencesUtil.getLong("user_id", 0);
    }

    public PreferencesUtil getPreferences() {
        return preferencesUtil;
    }

    /**
     * 自定义Notification通知样式
     */
    private void setStyleCustom() {// 自定义Notification
        // Builds notifications from the custom layout, mapping its icon, title and text views.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(GBZYApplication.this,
                R.layout.customer_notitfication_layout,
                R.id.icon,
                R.id.title,
                R.id.text); // 指定定制的 Notification Layout
        builder.statusBarDrawable = R.drawable.icon; // 指定最顶层状态栏小图标
        builder.layoutIconDrawable = R.drawable.icon; // 指定下拉状态栏时显示的通知图标
        builder.developerArg0 = "developerArg2";
        // Registered under builder id 2, the id that selects this style.
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    /**
     * Loads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, newest request first (LIFO), so rows just
     * scrolled into view load before older requests. A 40 * 1024 * 1024 = 41,943,040 byte LRU
     * memory cache keeps one size per image. ImageLoader must be initialized this way before any
     * displayImage call, such as those in the adapters.
     */
    public void initImageLoader(Context context) {

        DiskCache diskCache;
        try {
            // The disk cache is an LRU limited to 50 * 1024 * 1024 = 52,428,800 bytes, with file
            // names from an MD5 of the key. If it cannot be created, an unlimited cache on the
            // same directory is used instead.
            diskCache = new LruDiscCache(new File(ConstValue.RUN_IMAGECACHE_PATH),
                    new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiscCache(new File(ConstValue.RUN_IMAGECACHE_PATH));
        }

        // This configuration tuning is custom.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .writeDebugLogs() // Remove for release app
                        .diskCache(diskCache)
                        .diskCacheSize(50 * 1024 * 1024)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(40 * 1024 * 1024))
                        .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public SmxkPreferencesUtitl getSmxkPreUtil() {
        return smxkPreUtil;
    }

    /**
     * 初始化数据库GBZYRecordDBManager类的实例
     */
    public GBZYRecordDBManager initRecordDb() {
        // Returns the manager from GBZYRecordDBManager.getInstance on the application context.
        return GBZYRecordDBManager.getInstance(getApplicationContext());
    }

    public void closeRecordDb() {
        // Fetches the manager through initRecordDb, then closes its database.
        GBZYRecordDBManager gbzyRecordDBManager = initRecordDb();
        gbzyRecordDBManager.closeDB();
    }

    /** 上一个跑步点的海拔 */
    public double upAltitude = 0;

    /** 当前跑步点的海拔 */
    public double downAltitude = 0;

}
