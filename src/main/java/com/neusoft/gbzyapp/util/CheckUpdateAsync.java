/*
 * Checks a remote endpoint for a newer app version on a background thread, then reacts on the main
 * thread. onPreExecute shows a loading dialog when the application's update flag is set.
 * doInBackground fetches JSON through HttpInterfaceTools and parses it into a Version with Gson.
 * onPostExecute closes the loader and then shows one of three things: an upgrade prompt, limited
 * to once a day through shared preferences; an "already latest" dialog; or a failure toast. The
 * last two appear only when the update flag is set. Every stage reuses the single dialog field, so
 * a click listener dismisses whatever dialog that field holds at the moment it runs.
 */
package com.neusoft.gbzyapp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.Version;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 检查版本信息类
 * 
 */
public class CheckUpdateAsync extends AsyncTask<Object, Integer, Version> {

    /**
     * Holds the dialog currently on screen: first the loader, then the upgrade or "latest version"
     * dialog that replaces it.
     */
    private Dialog dialog;
    private Context context;
    // 主线程处理handler对象
    private Handler mainHandler;
    /**
     * Set by doInBackground. It keeps its previous value when the response is null or empty, and
     * is reset to null when parsing fails.
     */
    private Version version;
    /**
     * latestVersion, downloadURL, versionText and needUpdate are copied from the parsed result in
     * onPostExecute, and newVersion reads them from here, so they must be assigned before it runs.
     */
    private String latestVersion;
    private String downloadURL;
    private String versionText;
    private String needUpdate;
    /**
     * The installed app's version name, shown beside the new one in the upgrade prompt.
     */
    private String oldvername;
    // 已下载的字节数
    private int count = 0;
    // 下载文件的长度
    private long length = 0;
    private boolean isBack = false;
    private CheckUpdateAsync checkUpdateAsync;
    /**
     * Backed by the private "setting_share" preferences file. It stores the "updateWarn" timestamp
     * that limits how often the upgrade prompt appears.
     */
    public PreferencesUtil preferencesUtil;
    /**
     * The context is used to build dialogs, read string resources and start the browser activity
     * from the upgrade button.
     */
    public CheckUpdateAsync(Context context) {
        this.context = context;
        this.checkUpdateAsync = this;
        isBack = false;
        preferencesUtil = new PreferencesUtil(context,"setting_share", android.content.Context.MODE_PRIVATE);
    }
    /**
     * 前台线程开始方法
     */
    @Override
    protected void onPreExecute() {
        // Bound to the main looper so that runnables posted to it run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // 显示加载进度框
        if (GBZYApplication.getInstance().isUpdateFlag()) {
            // If inflating or showing the loader throws, the exception is only printed and the
            // task continues. dialog then stays null, so onPostExecute skips the dismiss.
            try {
                View layout = GBZYApplication.getInstance().inflater.inflate(
                        R.layout.load_dialog, null);
                dialog = new Dialog(context, R.style.FullScreenDialog);
                dialog.setContentView(layout);
                dialog.show();
                dialog.setCancelable(true);
                // Cancelling the loader, for example with the back key, calls onCancelled, which
                // requests cancellation of this task.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCancelled();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPreExecute();
    }

    /**
     * 执行后台线程任务
     * 
     * @return
     */
    @Override
    protected Version doInBackground(Object... params) {
        // The request URL is the configured update server base with a fixed suffix appended. The
        // call runs here, off the main thread.
        String jsonstr = (HttpInterfaceTools.getInstance()).get(ConstValue.getInstances().UPDATE_SERVER+ "00100402_1.0.6");
        if (jsonstr != null && !"".equals(jsonstr))
        {
            try
            {
                Gson gson = new Gson();
                // Malformed or unexpected JSON makes Gson throw. That is caught below and the
                // result becomes null, which onPostExecute reports as a failed check.
                version = gson.fromJson(jsonstr, Version.class);
            } catch (Exception e)
            {
                e.printStackTrace();
                version = null;
            }
        }
        return version;
    }

    /**
     * 执行结束后回调方法，该方法在主线程上执行
     */
    @Override
    protected void onPostExecute(Version result) {
        // The loader is closed before any branch, whether or not the check succeeded.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        if (result != null)
        {
            latestVersion = result.getLatestVersion();
            downloadURL = result.getDownloadURL();
            versionText = result.getVersionText();
            needUpdate = result.getNeedUpdate();
            oldvername = GbzyTools.getInstance().getVersionName(context);
            // The flag is compared as the string "1". Any other value, including null, is treated
            // as "no update needed".
            if ("1".equals(needUpdate))
            {
                long nowTime = System.currentTimeMillis();
                long warnTime = preferencesUtil.getLong("updateWarn", 0);
                // 距上次提醒超过一天才再次提示
                if((nowTime - warnTime) > 86400000L)
                {
                    newVersion();
                }
                // The timestamp is written every time an update is flagged, even when the prompt
                // was skipped. A prompt therefore appears only when the previous flagged check was
                // more than a day earlier.
                preferencesUtil.put("updateWarn", nowTime);
                preferencesUtil.commit();
            } else {
                if (GBZYApplication.getInstance().isUpdateFlag())
                {
                    // Reuses the upgrade dialog layout as a plain notice: the cancel button is
                    // hidden and the upgrade button is relabelled as the confirm button that just
                    // closes it.
                    dialog = new UpgradeCustomDialog(context, R.style.FullScreenDialog);
                    dialog.show();
                    View mView = dialog.getWindow().getDecorView();
                    TextView content = (TextView) mView
                            .findViewById(R.id.contentTextView);
                    content.setText(context.getResources().getString(R.string.last_version));
                    Button cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);
                    final Button upgradeBtn = (Button) mView.findViewById(R.id.upgradeBtn);
                    cancelBtn.setVisibility(View.GONE);
                    upgradeBtn.setText("确定");
                    upgradeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } else {
            if (GBZYApplication.getInstance().isUpdateFlag())
            {
                Toast.makeText(context, R.string.check_failure, Toast.LENGTH_SHORT).show();
            }
        }
        // Passes the field, which here is the same object as result, because doInBackground
        // returns the field.
        super.onPostExecute(version);
    }

    /**
     * Builds the upgrade prompt: a message line, the old version name, the new version name and
     * the release notes, each on its own line. Cancel only dismisses the prompt. Upgrade dismisses
     * it and opens downloadURL with ACTION_VIEW, which hands the URL to whichever app handles it,
     * such as a browser, rather than downloading inside this class.
     */
    private void newVersion(){
        dialog = new UpgradeCustomDialog(context, R.style.FullScreenDialog);
        dialog.show();
        View mView = dialog.getWindow().getDecorView();
        TextView content = (TextView) mView
                .findViewById(R.id.contentTextView);
        content.setText(context.getResources().getString(R.string.update_msg)
                + "\n"
                + context.getResources().getString(R.string.oldVersionCode)
                + oldvername + "\n"
                + context.getResources().getString(R.string.newVersionCode)
                + latestVersion + "\n" + versionText);
        Button cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);
        Button upgradeBtn = (Button) mView.findViewById(R.id.upgradeBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(downloadURL);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });
        
    }
    
    /**
     * 显示进度条
     */
    private void showProgress() {
            dialog = new DownLoadCustomDialog(context, R.style.FullScreenDialog);
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isBack = true;
                    checkUpdateAsync.onCancelled();
                }
            });
    }

    private void downFile(final File file) {
        Thread downThread = new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(version.getDownloadURL());
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        if(count != 0)
                        {
                            length = length + count;
                        }
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        while ((ch = is.read(buf)) != -1 && !isBack) {
                            // 网络中断
                            if (GBZYApplication.getInstance().isNetInterrupt()) {
                                synchronized (GBZYApplication.getInstance()
                                        .getLock()) {
                                    GBZYApplication.getInstance().getLock()
                                            .wait();
                                }
                            }
                            fileOutputStream.write(buf, 0 , ch);
                            count += ch;
                            if (fileOutputStream != null)
                            {
                                fileOutputStream.flush();
                            }
                            updateProgress((int) (count * 100 / length));
                            
                        }
                    }
                    if (fileOutputStream != null)
                    {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    is.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (100 == (int) (count * 100 / length)) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                try {
                                    intent.setDataAndType(
                                            Uri.parse("file://"
                                                    + file.toString()),
                                            "application/vnd.android.package-archive");
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    GBZYApplication.getInstance().setNetInterrupt(true);
                }
            }
        };
        GBZYApplication.getInstance().setDownThread(downThread);
        GBZYApplication.getInstance().getDownThread().start();

    }
    /**
     * 更新下载进度
     * 
     * @param progress
     */
    private void updateProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                View mView = dialog.getWindow().getDecorView();
                ProgressBar progressBar = (ProgressBar) mView
                        .findViewById(R.id.progresssBar_id);
                TextView progressTextView = (TextView) mView
                        .findViewById(R.id.down_percent_value);
                progressBar.setProgress(progress);
                progressTextView.setText(progress + "%");
            }
        });
    }

    /**
     * 停止异步任务执行方法
     */
    @Override
    protected void onCancelled() {
        this.cancel(true);
    }

}
