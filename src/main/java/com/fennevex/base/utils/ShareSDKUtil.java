/*
 * Runs WeChat login and image sharing through ShareSDK, using an optional loading dialog and
 * toasts to show progress. Login first clears any stored WeChat authorization, stops if the WeChat
 * client is not installed, then shows the dialog and calls showUser. Its listener exports the
 * platform's stored account data as JSON and passes it to listerOneStrParams, which the caller
 * sets before logging in. Both share methods build image-only parameters and dismiss the dialog on
 * completion, error or cancel. All dialog and toast work in these callbacks is posted to the UI
 * thread through RxJavaUtils, except in login's success path.
 */
package com.fennevex.base.utils;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.fennevex.base.common.LCommonLister;
import com.mob.MobSDK;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxUITask;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSDKUtil {
    public void LoginWithWX(MiniLoadingDialog dialog){

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME); // 初始化微信平台
        ShareSDK.setEnableAuthTag(true);
        // Clearing the stored account first means showUser asks for authorization again instead of
        // reusing an earlier one.
        wechat.removeAccount(true); // 清除缓存
        // Returns before the dialog is shown, so a missing client leaves nothing to dismiss.
        if(!wechat.isClientValid()){
            LToastUtils.toast("微信未安装,请先安装微信");
            return;
        }

        if (null!= dialog)dialog.show();
        wechat.setPlatformActionListener(new PlatformActionListener() {//监听
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                try {
                    // Exports the platform's stored account data, parses it as JSON and passes the
                    // re-serialized string on. Unlike the other callbacks this is not posted to
                    // the UI thread, so the listener has to move any UI work there itself. A
                    // JSONException is only printed, and nothing reaches the listener.
                    String s =platform.getDb().exportData();
                    JSONObject jsonObject=new JSONObject(s);
                    if (null != listerOneStrParams)listerOneStrParams.onCommonLister(jsonObject.toString());
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                    @Override
                    public void doInUIThread(String result) {
                        if (null != dialog)dialog.dismiss();
                        // Shows text taken from the throwable's cause, not from the throwable
                        // itself.
                        LToastUtils.toast(throwable.getCause().toString());
                    }
                });
            }
            @Override
            public void onCancel(Platform platform, int i) {
                RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                    @Override
                    public void doInUIThread(String result) {
                        if (null != dialog)dialog.dismiss();
                    }
                });

            }
        });

        // Passing null asks for the currently authorizing account's info; the result arrives in
        // the listener set above.
        wechat.showUser(null);//执行登录，登录后在回调里面获取用户资料
    }
    /**
     * Receives the login result as a JSON string; if it is left null, the data is dropped.
     */
    public LCommonLister.listerOneStrParams listerOneStrParams ;
    /**
     * The dialog is only dismissed here, never shown, so the caller shows it first. Unlike login
     * there is no null check, so the dialog must not be null.
     */
    public void shareBitmapWithWX(Bitmap bitmap,MiniLoadingDialog dialog){
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // SHARE_IMAGE together with setImageData sends the bitmap itself rather than a path or
        // URL.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImageData(bitmap);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                    @Override
                    public void doInUIThread(String result) {
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                    @Override
                    public void doInUIThread(String result) {
                        dialog.dismiss();
                        LToastUtils.toast("分享失败");
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                    @Override
                    public void doInUIThread(String result) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Shares directly to the Wechat platform with no platform chooser; shareBitmapWithAll
        // shows a chooser instead.
        wechat.share(shareParams);
    }
    public void shareBitmapWithAll(Bitmap bitmap,MiniLoadingDialog dialog){
            // OnekeyShare shows ShareSDK's platform chooser so the user picks the target. The same
            // image-only data and dismiss-on-callback rules apply, including the non-null dialog.
            OnekeyShare oks = new OnekeyShare();
            oks.setImageData(bitmap);
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                        @Override
                        public void doInUIThread(String result) {
                            dialog.dismiss();
                        }
                    });

                }
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                        @Override
                        public void doInUIThread(String result) {
                            dialog.dismiss();
                            LToastUtils.toast("分享失败");
                        }
                    });
                }
                @Override
                public void onCancel(Platform platform, int i) {
                    RxJavaUtils.doInUIThread(new RxUITask<String>(null){
                        @Override
                        public void doInUIThread(String result) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            // Uses MobSDK's context rather than an activity's, so MobSDK must already be
            // initialized.
            oks.show(MobSDK.getContext());
    }
}
