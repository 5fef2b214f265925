/*
 * Uploads locally cached run routes one at a time and lists those still waiting. Pressing the
 * title's right text starts a worker thread that posts message 101 to the handler. The handler
 * calls uploadTask(), which sends the first cached route through up to three requests in turn:
 * route end with coordinates, then steps, then route info. Any stage whose data is empty is
 * skipped. Only when the route-info stage finishes is the route removed from cacheList, its cache
 * folder deleted and the worker resumed for the next route. A failure in the route-end or
 * route-info stage saves the failure time in preferences and starts a once-per-second countdown
 * through message 4, which keeps the upload button disabled for 300 seconds, even after the screen
 * is reopened.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.personalInfor.HistoryCacheAdapter;
import com.neusoft.gbzyapp.entity.RouteCacheEntity;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryCacheList extends BaseActivity implements View.OnClickListener {
    private TextView titleTxt;

    private ListView listView;

    private ImageView backBtn;

    private TextView uploadTxt;

    private TextView uploadtipTxt;

    /**
     * Seconds left before another upload is allowed after a server failure. It drops by one per
     * message 4 and is reset to 300 when it reaches zero. initData may start it lower, based on
     * the saved failure time.
     */
    private int upload_again_time = 300;

    /**
     * Routes still to upload. The head element is always the one being uploaded, and removing it
     * is what moves the queue forward.
     */
    private List<RouteCacheEntity> cacheList;

    HistoryCacheAdapter adapter;

    /**
     * Worker driving the upload loop. It is null while no upload runs, which is how onClick avoids
     * starting a second worker.
     */
    uploadTask uploadTask;

    /**
     * Bound to the thread that builds the activity, so the network calls started by message 101
     * and all list and view updates happen there rather than on the worker.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Messages 0, 1 and 2 all just refresh the list; only 0 is sent here, after a
                // route is removed.
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    // Countdown tick: it shows the remaining time and keeps upload disabled. At
                    // zero it re-enables upload, resets to 300 and stops rescheduling; otherwise
                    // it decrements and posts itself again one second later. Example: starting at
                    // 3, the ticks show 3, 2, 1 and 0, and the fourth tick re-enables the button.
                    uploadtipTxt.setVisibility(View.VISIBLE);
                    uploadtipTxt.setText("别急，服务器忙，"
                            + RunDataUtil.getTimeFormatte(upload_again_time)
                            + "后再尝试上传");
                    uploadTxt.setEnabled(false);
                    if (upload_again_time == 0) {
                        uploadTxt.setEnabled(true);
                        upload_again_time = 300;
                        uploadtipTxt.setVisibility(View.GONE);
                        break;
                    }
                    upload_again_time--;
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(4), 1000);
                    break;
                // Posted by the worker thread; it uploads the head route on the handler's thread.
                case 101:
                    uploadTask();
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_cache_event_list);
        mContext = this;
        // Views must be found before initData touches them, and listeners are attached last.
        initView();
        initData();
        setOnListener();
    }

    public void initView() {
        titleTxt = (TextView) findViewById(R.id.titleTextView);
        listView = (ListView) findViewById(R.id.list);
        backBtn = (ImageView) findViewById(R.id.backImageView);
        uploadTxt = (TextView) findViewById(R.id.title_right_txt);
        uploadtipTxt = (TextView) findViewById(R.id.uploadtip_txt);
    }

    public void initData() {
        uploadtipTxt.setVisibility(View.GONE);
        // Seconds since the last saved upload failure. With no saved time, the default 0 gives a
        // huge value and the else branch runs. Example: a failure 120 s ago gives tempT 120, so
        // the countdown resumes from 180. A tempT of 0, meaning under one second, is treated as no
        // wait.
        int tempT = (int) ((System.currentTimeMillis() -
                preferencesUtil.getLong("uploadFial_time", 0)) / 1000);
        if (tempT <= upload_again_time && tempT != 0) {
            upload_again_time = upload_again_time - tempT;
            uploadtipTxt.setVisibility(View.VISIBLE);
            uploadTxt.setEnabled(false);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(4), 1000);
        } else {
            uploadtipTxt.setVisibility(View.GONE);
            uploadTxt.setEnabled(true);
        }
        titleTxt.setText("待上传记录");
        cacheList = RunDataUtil.getUploadRouteInfo();
        adapter = new HistoryCacheAdapter(mContext, cacheList);
        listView.setAdapter(adapter);
    }

    public void setOnListener() {
        backBtn.setOnClickListener(this);
        uploadTxt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backImageView) {
            onBackPressed();
        } else if (id == R.id.title_right_txt) {
            // An empty queue only shows a toast. Otherwise a worker is started, unless one already
            // exists.
            if (cacheList.size() == 0) {
                showToast("你的路径都已上传成功", Toast.LENGTH_SHORT);
            } else {
                if (uploadTask == null) {
                    showProgressDialog(mContext);
                    uploadTask = new uploadTask();
                    uploadTask.start();
                }

            }
        }
    }

    /**
     * suspend marks the worker paused, and stop sets its exit flag and interrupts any sleep or
     * wait. Clearing the field lets a later click start a new worker.
     */
    public void stopUpload() {
        if (uploadTask != null) {
            uploadTask.suspend();
            uploadTask.stop();
            uploadTask = null;
        }
    }

    /**
     * Called on the handler's thread for each 101 message. An empty queue means every route went
     * through, so it toasts, stops the worker and closes the screen. Otherwise it starts the chain
     * for the head route, going straight to uploadStep when the route has no coordinates.
     */
    public void uploadTask() {
        if (cacheList.size() == 0) {
            showToast("已上传成功，谢谢", Toast.LENGTH_SHORT);
            stopUpload();
            finish();
        } else {
            final RouteCacheEntity re = cacheList.get(0);
            LogUtil.e("upload", "" + (re.getId())
                    + "<----->" + (re.getRouteLatlng() == null ? 0 : re.getRouteLatlng().length));
            if (re.getRouteLatlng() == null || re.getRouteLatlng().length == 0) {
                uploadStep(re);
            } else {
                String url = ConstValue.SERVER + "/DEyes/currentRouteEnd.do?";
                url = url + "routeId=" + re.getId();
                LogUtil.e("url", "-url---->" + url);
                HttpInterface.onPost(mContext, url, initParam(re),
                        new LoadDatahandler(mContext) {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The worker already suspended itself before posting 101; this
                                // keeps it paused while the request is out.
                                uploadTask.suspend();
                                showProgressDialog(mContext);
                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                LogUtil.e("onSuccess1", "-->" + content);
                                // Stays -1 if the reply is not JSON or lacks endingStatus, and
                                // that case then counts as a failure.
                                long endingStatus = -1;
                                try {
                                    JSONObject json = new JSONObject(content);
                                    endingStatus = json.getLong("endingStatus");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (endingStatus >= 0) {
                                    // Only the coordinate file is deleted here; the route stays
                                    // queued until the route-info stage succeeds.
                                    FileUtil.deleteFile(new File(RunDataUtil.ROUTE_CACHE_PATH +
                                            "/" + re.getId() + "/latLng"));
                                    uploadStep(re);
                                    // Set after the first accepted stage, so leaving the screen
                                    // reports result 1003 even if a later stage fails.
                                    isUploadSuccess = true;

                                } else {
                                    onFailure("", "");
                                }
                            }

                            @Override
                            public void onFailure(String error, String errorMessage) {
                                LogUtil.e("onFailure [%s]", "onFailure----" +
                                        errorMessage);
                                uploadFail();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // The dialog is closed here only once the queue is empty;
                                // otherwise it stays up while the chain continues.
                                if (cacheList.size() == 0) {
                                    dismissProgressDialog();
                                }

                            }

                        });
            }
        }

    }

    /**
     * Shared failure path for the route-end and route-info stages. It saves the time that initData
     * reads, starts the 300-second countdown and stops the worker, so a new upload needs another
     * click after the wait.
     */
    public void uploadFail() {
        preferencesUtil.put("uploadFial_time", System.currentTimeMillis()).commit();
        showToast("服务器异常，5分钟后再试.", Toast.LENGTH_SHORT);
        dismissProgressDialog();
        mHandler.sendMessageDelayed(mHandler.obtainMessage(4), 1000);
        stopUpload();
    }

    public void uploadRouteInfo(final RouteCacheEntity re) {
        LogUtil.e("upload", "" + (re.getId())
                + "<----->" + re.getRouteInfo());
        // A route with no info is dropped locally without a request: its whole cache folder is
        // deleted and the worker is resumed for the next route.
        if ("".equals(re.getRouteInfo()) || re.getRouteInfo() == null) {
            cacheList.remove(re);
            FileUtil.deleteFile(new File(RunDataUtil.ROUTE_CACHE_PATH +
                    "/" + re.getId()));
            mHandler.sendEmptyMessage(0);
            uploadTask.resume();

        } else {
            RequestParams param = new RequestParams();
            // The route info string is sent as a stream under the field str, encoded with the
            // platform default charset.
            param.put("str", new ByteArrayInputStream(re.getRouteInfo().getBytes()));
            LogUtil.e("uploadRouteInfo", "" + (re.getRouteInfo()) + "------");
            HttpInterface.onPost(mContext, ConstValue.getInstances().HTTP_INSERTRUNINFOR_URL,
                    param, new LoadDatahandler(mContext) {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            LogUtil.e("onSuccess2", "-->" + content);
                            try {
                                JSONObject json = new JSONObject(content);
                                int status = json.getInt("status");
                                // Status 0 completes the route: its whole cache folder is deleted,
                                // it leaves the queue and the list refreshes. resume then wakes
                                // the worker to post 101 for the new head.
                                if (status == 0) {
                                    FileUtil.deleteFile(new File(RunDataUtil.ROUTE_CACHE_PATH +
                                            "/" + re.getId()));
                                    cacheList.remove(re);
                                    mHandler.sendEmptyMessage(0);
                                    isUploadSuccess = true;
                                    uploadTask.resume();
                                } else
                                    onFailure("", "");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON or lacks status is handled the same way
                                // as a network failure.
                                onFailure("", "");
                            }
                        }

                        @Override
                        public void onFailure(String error, String errorMessage) {
                            uploadFail();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (cacheList.size() == 0) {
                                dismissProgressDialog();
                            }
                        }

                    });
        }

    }

    public void uploadStep(final RouteCacheEntity re) {
        // Sends step data if the route has any; otherwise it goes straight to uploadRouteInfo.
        if (re.getStepByte() == null || re.getStepByte().length == 0) {
            uploadRouteInfo(re);
        } else {
            // routeId and appId go on the query string, and the step bytes go as a stream field
            // named steps.
            String stepurl = ConstValue.getInstances().HTTP_INSERTSTEPS_URL
                    + "routeId=" + re.getId() + "&appId="
                    + "YOUR_APP_ID";
            RequestParams params = new RequestParams();
            params.put("steps", new ByteArrayInputStream(re.getStepByte()));
            HttpInterface.onPost(mContext, stepurl, params,
                    new LoadDatahandler(this) {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            LogUtil.e("steps", "onSuccess------" + content);
                            try {
                                JSONObject json = new JSONObject(content);
                                int status = json.getInt("status");
                                // Steps accepted: the step file is deleted and the route info
                                // stage follows. A non-zero status shows a toast, closes the
                                // dialog and stops the worker. It records no failure time.
                                if (status == 0) {
                                    FileUtil.deleteFile(new File(RunDataUtil.ROUTE_CACHE_PATH +
                                            "/" + re.getId() + "/step"));
                                    uploadRouteInfo(re);
                                } else {
                                    showToast("上传失败", Toast.LENGTH_SHORT);
                                    dismissProgressDialog();
                                    stopUpload();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure("");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // A transport failure closes the dialog and stops the worker without
                            // starting the countdown, so upload can be pressed again at once.
                            dismissProgressDialog();
                            stopUpload();
                        }

                    });
        }
    }

    /**
     * Background loop: while not suspended, waits 500 ms and asks the handler
     * to upload the next cached route, then suspends until resumed.
     */
    class uploadTask implements Runnable {
        /**
         * Read by run() while holding the monitor and written by suspend and resume. It is
         * volatile so the worker sees suspend() without the lock.
         */
        public volatile boolean suspendFlag = false;

        /**
         * Exit flag for run(), set only by stop().
         */
        private boolean isUpladFail = false;


        Thread thread;

        public uploadTask() {
            thread = new Thread(this);
        }

        public void start() {
            thread.start();
        }

        /**
         * Each pass waits 500 ms, marks itself suspended, then posts exactly one 101 message.
         * The next route is only requested after a stage callback calls resume(). This keeps one
         * request chain in flight at a time.
         */
        @Override
        public void run() {
            // The empty catch swallows the InterruptedException caused by stop(); the loop then
            // sees the exit flag and ends.
            while (!isUpladFail) {
                try {
                    synchronized (this) {
                        while (suspendFlag) {
                            wait();
                        }
                    }
                    Thread.sleep(500);
                    suspendFlag = true;
                    mHandler.sendMessage(mHandler.obtainMessage(101));
                } catch (Exception e) {

                }

            }
        }

        public void suspend() {
            suspendFlag = true;
        }

        /**
         * Synchronized because notify() needs the monitor that run() waits on. Only the worker
         * thread waits on it, so notify wakes that thread.
         */
        public synchronized void resume() {
            suspendFlag = false;
            notify();
        }

        public void stop() {
            isUpladFail = true;
            // interrupt breaks a pending sleep or wait so the loop can reach its exit check.
            thread.interrupt();
        }
    }

    /**
     * Returns the key's value as a string. It returns an empty string when the key is missing or
     * json is null, because any exception is caught.
     */
    public String getJSONVauleByKey(String key, JSONObject json) {
        String vaule = "";
        try {
            vaule = json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vaule;
    }

    /**
     * Builds the route-end form: metadata fields copied from the route's saved JSON, speed fields
     * always empty, and the coordinate bytes as a stream. If the saved JSON cannot be parsed, json
     * stays null and every copied field is sent empty.
     */
    public RequestParams initParam(RouteCacheEntity re) {
        RequestParams param = new RequestParams();
        JSONObject json = null;
        try {
            json = new JSONObject(re.getLatLngInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("appId", "YOUR_APP_ID");
        param.put("isShare", getJSONVauleByKey("isShare", json));
        param.put("memberId", getJSONVauleByKey("memberId", json));
        param.put("startTime", getJSONVauleByKey("startTime", json));
        param.put("stopTime", getJSONVauleByKey("stopTime", json));
        param.put("routeId", getJSONVauleByKey("routeId", json));
        param.put("lat", getJSONVauleByKey("lat", json));
        param.put("lng", getJSONVauleByKey("lng", json));
        param.put("length", getJSONVauleByKey("length", json));
        param.put("weather", getJSONVauleByKey("weather", json));
        param.put("bestSpeed", "");
        param.put("worstSpeed", "");
        param.put("timeSpan", getJSONVauleByKey("timeSpan", json));
        param.put("valid", getJSONVauleByKey("valid", json));
        param.put("coordinates", new ByteArrayInputStream(re.getRouteLatlng()));

        return param;
    }

    @Override
    protected void onDestroy() {
        // Stops the worker so its thread ends with the screen instead of posting more 101
        // messages.
        stopUpload();
        super.onDestroy();
    }

    public boolean isUploadSuccess = false;

    @Override
    public void onBackPressed() {
        // Tells the caller whether any upload stage succeeded: 1003 if so, 1002 if not.
        if (isUploadSuccess) {
            setResult(1003);
        } else {
            setResult(1002);
        }
        finish();
    }
}
