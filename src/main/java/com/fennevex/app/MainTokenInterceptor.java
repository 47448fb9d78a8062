/*
 * OkHttp interceptor that lets each request proceed, then reads the code field from the JSON
 * response body. It treats 403 as a login from another device and 401 as an expired session. On
 * either code it checks the current activity: splash, login and registration screens are left
 * alone, and MainActivity logs out straight to NoLoginActivity. Other screens get a non-cancelable
 * dialog after 500 ms, and its button logs the user out. The dialog is kept in
 * MainApplication.tokenOverdueMaterialDialog so that a later reply does not stack another dialog
 * while one is showing.
 */
package com.fennevex.app;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.fennevex.app.activity.NoLoginActivity;
import com.fennevex.base.utils.FinishActivity;
import com.fennevex.base.utils.JsonOptKey;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.subsciber.SimpleThrowableAction;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.common.StringUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class MainTokenInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        //获取请求
        Request request = chain.request();
        //执行请求
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();

        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffers the whole body and then reads a clone of the buffer, so the bytes stay in
            // the source and the caller still receives the full body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            try {
                Charset charset = StandardCharsets.UTF_8;
                // The body is decoded as UTF-8 whatever charset the response declares.
                String bodyString = buffer.clone().readString(charset);
                JSONObject jsonObject = new JSONObject(bodyString);
                String code = JsonOptKey.getStrKey(jsonObject, "code");
                String message = JsonOptKey.getStrKey(jsonObject, "message");

                // Exempt endpoints skip the code check even when they return 401 or 403.
                if (!unDotokenExpiredShufflingUrl(request.url().url().toString())) {
                    if (code.equals("403")) {
                        tokenExpired(ResUtils.getString(R.string.toast_login_other_device));
                    } else if (code.equals("401")) {
                        tokenExpired(ResUtils.getString(R.string.toast_login_expired));
                    }
                }
            } catch (Exception e) {
                // A body that is not JSON, or any other parse failure, is only printed; the
                // response is returned unchanged in every case.
                e.printStackTrace();
            }
        }
        return response;
    }

    public void tokenExpired(String msg) {
        showTokenOverdueMaterialDialog(msg);
    }

    //提示退出登录，重新登录
    @SuppressLint("CheckResult")
    public void showTokenOverdueMaterialDialog(String msg) {
        // Decisions use the simple class name of the current activity; when there is no current
        // activity, nothing happens.
        if(FinishActivity.getCurrentAllActivity() == null) return;
        if (FinishActivity.getCurrentAllActivity().getClass().getSimpleName().equals("SplashActivity")) {
            return;
        }
        if (FinishActivity.getCurrentAllActivity().getClass().getSimpleName().equals("NoLoginActivity")
                || FinishActivity.getCurrentAllActivity().getClass().getSimpleName().equals("EmailLoginActivity")
                || FinishActivity.getCurrentAllActivity().getClass().getSimpleName().equals("EmailRegisteredActivity")
                || FinishActivity.getCurrentAllActivity().getClass().getSimpleName().equals("PhoneLoginActivity")
                || FinishActivity.getCurrentAllActivity().getClass().getSimpleName().equals("PhoneRegisteredActivity")) {
            return;
        }
        // On the main screen no dialog is shown; the user is sent to NoLoginActivity at once.
        if (FinishActivity.getCurrentAllActivity().getClass().getSimpleName().equals("MainActivity")) {
            FinishActivity.activityLoginOut(FinishActivity.getCurrentAllActivity(), NoLoginActivity.class);
            return;
        }
        // Scheduling is skipped while an earlier dialog is still showing.
        if(MainApplication.tokenOverdueMaterialDialog == null || !MainApplication.tokenOverdueMaterialDialog.isShowing()){
            //延时操作
            RxJavaUtils.delay(500, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // Checked again when the timer fires: replies that arrive together all pass the
                    // check above before the first dialog shows.
                    if (MainApplication.tokenOverdueMaterialDialog != null && MainApplication.tokenOverdueMaterialDialog.isShowing()) {
                        return;
                    }
                    final Activity activity = FinishActivity.getCurrentAllActivity();
                    // The dialog is built on the activity that is current when the timer fires,
                    // which may differ from the one checked above.
                    MainApplication.tokenOverdueMaterialDialog = new MaterialDialog.Builder(activity)
                            .cancelable(false)
                            .title(ResUtils.getString(R.string.dialog_title_tip))
                            .content(StringUtils.getString(msg))
                            .positiveText(ResUtils.getString(R.string.login_btn_retry))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // Clearing the static field after logout lets the next expiry
                                    // show a new dialog.
                                    FinishActivity.activityLoginOut(FinishActivity.getCurrentAllActivity(), NoLoginActivity.class);
                                    MainApplication.tokenOverdueMaterialDialog = null;
                                }
                            }).show();
                }
            }, new SimpleThrowableAction(null));
        }
    }

    /**
     * 当接口是以下的时候，不做token效验判断是否过期
     */
    public boolean unDotokenExpiredShufflingUrl(String url) {
        // Matching is by substring, so the path matches on any host and with any query string; for
        // example, this path followed by ?x=1 still returns true.
        String[] ueUrl = new String[]{
                "/sweeping-operation/app/userCenter/validNetworkSetup"
        };
        for (String string : ueUrl) {
            if (url.contains(string)) {
                return true;
            }
        }
        return false;
    }
}
