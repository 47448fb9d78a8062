/*
 * Queues log lines on one background thread, appending each to today's file when file logging is
 * on. initWriteLog turns file logging on or off and prunes old files; setLLogInfo stores the user
 * id and device MAC that appear in every later line. The folder and the current file are static
 * fields shared by all methods. updateAppLog zips the current file and uploads it, with a loading
 * dialog and result toasts.
 */
package com.fennevex.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.file.ZipUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every message goes to Logcat. It is also appended to a per-day text file in the app-private
 * "FennevexLog" directory when writeLog is on.
 */
public class LLogUtils {

    /**
     * Checked when each queued task runs, not when writerLog is called.
     */
    static boolean writeLog;
    static String robotMac = "";
    static String userId = "";
    /**
     * A single worker keeps log lines in the order writerLog was called and keeps file I/O off the
     * caller's thread.
     */
    static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Call this before setLLogInfo, which stores nothing while writeLog is false. Pruning runs on
     * the caller's thread.
     */
    public static void initWriteLog(boolean state) {
        writeLog = state;
        deleteDaysAgo();
    }

    public static void setLLogInfo(String mac) {
        try {
            if (writeLog) {
                robotMac = StringUtils.getString(mac);
                // userId is read only here, so a later change to the stored value shows in log
                // lines only after this runs again.
                userId = SharedPreferencesUtils.getString(XUI.getContext(), "userId");
                creatLogFileFolder();
                creatLogTextFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入日志
     */
    public static void writerLog(String type, String msg) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(type, "" + msg);
                if (writeLog) {
                    BufferedWriter bw = null;
                    try {
                        // Resolving the folder and today's file on every write moves logging to a
                        // new file once the date changes, without a restart.
                        creatLogFileFolder();
                        creatLogTextFile();
                        FileWriter fw = new FileWriter(logFile, true);
                        bw = new BufferedWriter(fw);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");  //时间格式
                        String str = sdf.format(new Date(System.currentTimeMillis()));  //时间
                        // A line looks like "<yyyy-MM-dd HH:mm:ss.SSS>
                        // <type>【userId：<id>-deviceMac：<mac>】<msg>".
                        String levelStr = " " + type + "【userId：" + userId + "-deviceMac：" + robotMac + "】" + msg;  //主体消息
                        bw.write(str + levelStr + "\n");  //写入日志文件
                        bw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This close covers a failure before the explicit close; closing an
                        // already closed BufferedWriter has no effect.
                        if (bw != null) {
                            try {
                                bw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

    }

    static File logFolder;
    static File logFile;

    /**
     * 日志文件文件夹
     *
     * @return false:已经创建
     */
    public static boolean creatLogFileFolder() {
        // Context.getDir creates the directory when it is missing, so exists() is normally true
        // here and the method then returns false.
        logFolder = new File(XUI.getContext().getDir("FennevexLog", Context.MODE_PRIVATE).getAbsolutePath());
        if (!logFolder.exists()) {   //存放txt文件的文件夹不存在时，直接创建
            logFolder.mkdir();
            return true;
        }
        return false;
    }

    /**
     * 生成日志txt
     */
    public static void creatLogTextFile() {
        try {
            // The name comes from today's date, so all lines of one day share one file; logFolder
            // must already be set by creatLogFileFolder.
            String nameLog = DateUtils.nDaysBeforeToday(0, false);
            logFile = new File(logFolder, nameLog + "-android-app.txt");   //要生成的文本名
            if (!logFile.exists()) {
                logFile.createNewFile();   //创建TXT文件
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取txt文件
     */
    public static File getLogFile() {
        // Null until creatLogTextFile has run, e.g. when file logging was never turned on.
        return logFile;
    }


    /**
     * 取zip文件的地址
     */
    public static File creatLogZipFileStr() {
        File logFolder = new File(XUI.getContext().getDir("FennevexLog", Context.MODE_PRIVATE).getAbsolutePath());
        if (!logFolder.exists()) {   //存放日志文件的文件夹不存在时，直接创建
            logFolder.mkdir();
        }
        // The zip name has minute resolution, so two exports within the same minute reuse one
        // file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  //时间格式
        String str = sdf.format(new Date(System.currentTimeMillis()));  //时间
        File logFile = new File(logFolder, str + "-Android.zip");   //要生成的zip文件名
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();   //创建zip文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * 分享
     */
    public static void shareLogAction(Context context) {
        // Shares the current day's text log, not a zip.
        if (logFile != null) {
            ShareSystemUtils.shareWechatFriend(context,logFile);
        }
    }

    /**
     * 删除昨天、今天、明天以外的日志
     */
    public static void deleteDaysAgo() {
        // Runs only when the folder already existed and holds more than three files; then any file
        // whose name contains none of yesterday's, today's or tomorrow's date strings is deleted,
        // zip exports included.
        if (!creatLogFileFolder()) {
            File[] files = logFolder.listFiles();
            if (files.length > 3) {
                String dayAgo = DateUtils.nDaysBeforeToday(1, false);
                String dayToday = DateUtils.nDaysBeforeToday(0, false);
                String dayFuture = DateUtils.nDaysBeforeToday(-1, false);
                try {
                    for (File file : files) {
                        String fileName = file.getName();
                        if (!fileName.contains(dayToday) && !fileName.contains(dayAgo) && !fileName.contains(dayFuture)) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    //上传app日志文件
    public static void updateAppLog(String account) {
        // Each handled outcome below dismisses the dialog: zip failure, IOException, success
        // response, unparsable response and error response.
        GLoadingDialog.showLoading();

        File sourceFile = LLogUtils.getLogFile();
        File zipFile = LLogUtils.creatLogZipFileStr();
        try {
            if (!ZipUtils.zipFile(sourceFile, zipFile)) {
                GLoadingDialog.dismiss();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            GLoadingDialog.dismiss();
            return;
        }

        // The account falls back to the stored login account and then to a fixed default, so the
        // upload always carries a v_id.
        if (TextUtils.isEmpty(account)) {
            account = SharedPreferencesUtils.getString(XUI.getContext(), "loginAccount");
            if (TextUtils.isEmpty(account)) {
                account = "defaultsnaccount";
            }
        }
        // api2PostUrl already adds "?lang=...", so the extra parameters are joined with "&"; the
        // result goes to asyncUploadAppLogFile as a full URL.
        String appLog_apiUrl = HttpUtils.api2PostUrl("/sweeping-operation/app/appLog/uploadAppLog") + "&uploadType=2&v_id=" + account +
                "&fileName" + "=" + zipFile.getName();

        HttpUtils.asyncUploadAppLogFile(XUI.getContext(), appLog_apiUrl, zipFile, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject uploadLogJson = new JSONObject(response.body());
                    String code = JsonOptKey.getStrKey(uploadLogJson, "code");
                    // Same rule as JsonOptKey.isSuccess200: code "200" shows the fixed success
                    // text, and any other code shows the server's message.
                    if (code.equals("200")) {
                        LToastUtils.toast(ResUtils.getString(R.string.robot_log_submit_success));
                    } else {
                        String msg = JsonOptKey.getStrKey(uploadLogJson, "message");
                        LToastUtils.toast(msg);
                    }
                    GLoadingDialog.dismiss();
                } catch (JSONException e) {
                    GLoadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                GLoadingDialog.dismiss();
                // Only non-empty error messages are toasted.
                if (!TextUtils.isEmpty(response.message())) {
                    LToastUtils.toast(response.message());
                }
            }
        });
    }

}
