/*
 * Wraps the Aliyun IoT SDK and the app's own backend for three jobs: SDK start-up and region
 * setting, account login, and cloud calls for binding and sharing devices. Login runs in two
 * steps: aliIotOauth2OauthCode fetches an auth code from the backend, then LoginAliIotOauth
 * exchanges it for an SDK session. checkAliIotOutRetryLogined either starts that login or checks
 * the session through getUserProfile, and aliTokenExpireRefresh restarts the login on any non-200
 * reply. Cloud calls are built by creatIoTRequest and each sends through a new client from
 * IoTAPIClientFactory. Results go back to callers as an int (1 or 0) or as the raw response data.
 */
package com.fennevex.base.utils;

import android.util.Log;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.common.LCommonLister;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static and no mutable state is kept between calls, so each method can be called
 * on its own once the SDK session exists.
 */
public class AliIotUtils {


    public static final String LBDeviceShareToUser = "1";//分享设备给用户
    public static final String LBDeviceShareGetShareNoti ="2";//-获取所有分享消息列表
    public static final String LBDeviceShareAdminCancelShare ="3";//-主账号撤回已分享消息
    public static final String LBDeviceShareAdminUnbindShare ="4";//-主账号解绑已分享设备
    public static final String LBDeviceShareSharedUserAcceptOrRefuse ="5";//-分享用户接收/拒接分享设备
    public static final String LBDeviceShareUnbindShareDevice ="6";//-分享用户解除绑定分享设备
    public static final String LBDeviceShareGetDeviceListBindingByAccount ="7";//-获取当前账户绑定设备列表


    //初始化阿里IOTSDK
    public static void initAliIotSDK(AApplication base) {
        // Debug mode is switched on for every build. The region type value is passed to the SDK
        // unchanged.
        IoTSmart.InitConfig config = new IoTSmart.InitConfig()
                .setRegionType(0)
                .setDebug(true);
        // The other methods here work through IoTSmart, LoginBusiness and IoTAPIClientFactory, so
        // they depend on this SDK set-up.
        IoTSmart.init(base, config);
    }

    //创建IoTRequest
    public static IoTRequest creatIoTRequest(String path, String version, Map map) {
        IoTRequest request = new IoTRequestBuilder()
                .setPath(path)
                .setApiVersion(version)
                .setParams(map)
                .setAuthType("iotAuth")
                .build();
        return request;
    }

    //获取阿里授权码
    public static void aliIotOauth2OauthCode() {
        LLogUtils.writerLog("AliIotUtils-aliIotOauth2OauthCode：", "start");
        HashMap<String, String> map = new HashMap<>();
        // The auth code comes from the app backend, not from the SDK. The empty map means no
        // parameters are posted.
        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-oauth2/app/iotOauth2/oauthCode", map, false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only a parsed reply that passes the 200 check goes on to login. Any other reply
                // ends here with no retry and no callback.
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, false);
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    // The code is read from the "data" key and handed straight to the SDK login,
                    // which completes the two-step login.
                    String code = JsonOptKey.getStrKey(jsonObject, "data");//授权码
                    LLogUtils.writerLog("AliIotUtils-aliIotOauth2OauthCode：", "success");
                    LoginAliIotOauth(code);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // HTTP errors only reach the base handler, so no login attempt follows.
                super.onError(response);
            }
        });
    }

    //获取阿里授权码App端登录
    public static void LoginAliIotOauth(String code) {
        // authCodeLogin swaps the backend code for an SDK session. Both outcomes are only logged,
        // so callers get no signal and cannot wait for login to finish.
        LoginBusiness.authCodeLogin(code, new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                LLogUtils.writerLog("AliIotUtils-LoginAliIotOauth：", "success");
            }

            @Override
            public void onLoginFailed(int errorCode, String msg) {
                LLogUtils.writerLog("AliIotUtils-LoginAliIotOauth：", "failed:" + msg);
            }
        });

    }

    //获取阿里授权码退出登录
    public static void LogoutAliIotOauth() {
        // The logout result is only written to logcat. Nothing is reported back to the caller.
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                Log.e("TAG", "onLogoutSuccess: ");
            }

            @Override
            public void onLogoutFailed(int errorCode, String msg) {
                Log.e("TAG", "onLogoutFailed: ");
            }
        });
    }

    //设置IOTSDK地区
    public static void setCountry(){
        // The cast assumes the XUI context is the BaseApplication and that its areaData has been
        // filled in. Otherwise this line throws before the SDK is told anything.
        String country = ((BaseApplication) XUI.getContext()).areaData.getAbbr();
        LLogUtils.writerLog("AliIotUtils-setCountry", "country=" + country);
        // The success flag is ignored, so a failed region change goes unnoticed here.
        IoTSmart.setCountry(country, new IoTSmart.ICountrySetCallBack() {
            @Override
            public void onCountrySet(boolean success) {
            }
        });
    }

    //未登录则重新登录，已登录则校验登录状态
    public static void checkAliIotOutRetryLogined(){
        // With no session, the full backend-code login runs. With a session, the profile request
        // below acts as a probe, and a non-200 reply to it triggers the same login.
        if (!LoginBusiness.isLogin()) {
            aliIotOauth2OauthCode();
        }else {
            getUserProfile();
        }
    }

    //unregister 注销接口
    public static void unregister(LCommonLister.listerOneParams listerOneParams) {
        // The unregister call sends no parameters. The listener gets 1 only for code 200, and 0
        // for a transport failure or any other code. A null listener is skipped.
        Map map = new HashMap<>();
        IoTRequest request = creatIoTRequest("/account/unregister", "1.0.6", map);
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                if (listerOneParams != null) {
                    listerOneParams.onCommonLister(0);
                }
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-unregister：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-unregister-data：", String.valueOf(response.getData()));
                if (listerOneParams != null) {
                    listerOneParams.onCommonLister(response.getCode() == 200 ? 1 : 0);
                }
            }
        });
    }

    //分享设备给其他端 /uc/shareDevicesAndScenes
    public static void shareIotIdList(String iotId, String targetIdentityId, LCommonLister.listerOneParams listerOneParams) {
        // The API takes a list of device ids, so the single iotId is wrapped in a one-element
        // list. Each endpoint is called with its own API version string.
        List list = new ArrayList<>();
        list.add(iotId);
        Map map = new HashMap<>();
        map.put("iotIdList", list);
        map.put("targetIdentityId", targetIdentityId);
        IoTRequest request = creatIoTRequest("/uc/shareDevicesAndScenes", "1.0.8", map);
        // Both outcomes come back as an int: 1 only when the response code is 200, otherwise 0.
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        listerOneParams.onCommonLister(0);
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        LLogUtils.writerLog("AliIotUtils-shareDevicesAndScenes：", response.getCode() + "-" + response.getMessage());
                        LLogUtils.writerLog("AliIotUtils-shareDevicesAndScenes-data：", String.valueOf(response.getData()));
                        listerOneParams.onCommonLister(response.getCode() == 200 ? 1 : 0);
                    }
                }
        );
    }

    //查询我当前账户的分享消息列表 /uc/getShareNoticeList
    public static void getShareNotiList(LCommonLister.listerOneObjParams sucess, LCommonLister.listerOneParams failure) {
        Map map = new HashMap<>();
        // Only the first page of 20 notices is requested, so a 25th notice would not reach the
        // caller.
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        IoTRequest request = creatIoTRequest("/uc/getShareNoticeList", "1.0.9", map);
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                if (failure!=null) {
                    failure.onCommonLister(0);
                }
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-getShareNoticeList：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-getShareNoticeList-data：", String.valueOf(response.getData()));
                if (response.getCode() == 200) {
                    if (sucess != null) {
                        // The response data is passed on as returned by the SDK, and parsing is
                        // left to the caller.
                        sucess.onCommonLister(response.getData());
                    }
                } else {
                    // A non-200 code gives the same 0 as a transport failure, so the failure
                    // listener cannot tell the two apart.
                    if (failure!=null)
                        failure.onCommonLister(0);
                }
            }
        });
    }

    //撤回分享 消息id
    public static void cancelShareBatchId(String batchId, LCommonLister.listerOneParams listerOneParams) {
        Map map = new HashMap<>();
        // The batchId names the share batch to withdraw. It is not a device id.
        map.put("batchId", batchId);
        IoTRequest request = creatIoTRequest("/uc/cancelShare", "1.0.7", map);
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                listerOneParams.onCommonLister(0);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-cancelShare：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-cancelShare-data：", String.valueOf(response.getData()));
                listerOneParams.onCommonLister(response.getCode() == 200 ? 1 : 0);
            }
        });
    }

    //主账号解绑已分享给targetIdentityId的设备
    public static void unbindDeviceWithTargetIdentityId(String targetIdentityId, String iotId, LCommonLister.listerOneParams listerOneParams) {
        List list = new ArrayList<>();
        list.add(iotId);
        Map map = new HashMap<>();
        // Both the target account and a one-element device list are sent, so only that one device
        // is unbound from that one account.
        map.put("targetIdentityId", targetIdentityId);
        map.put("iotIdList", list);
        IoTRequest request = creatIoTRequest("/uc/unbindByManager", "1.0.6", map);
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                listerOneParams.onCommonLister(0);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-unbindByManager：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-unbindByManager-data：", String.valueOf(response.getData()));
                listerOneParams.onCommonLister(response.getCode() == 200 ? 1 : 0);
            }
        });
    }

    //接收/拒绝分享 批次id确认分享
    public static void acceptOrRefuseShareBatchId(String batchId, String action, LCommonLister.listerOneParams listerOneParams) {
        Map map = new HashMap<>();
        map.put("batchId", batchId);
        // The caller's action string is sent as-is under the "agree" key. Its accepted values are
        // decided by the caller and the cloud API.
        map.put("agree", action);
        IoTRequest request = creatIoTRequest("/uc/confirmShare", "1.0.7", map);
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                // Only this method logs the failure exception's message before reporting 0.
                LLogUtils.writerLog("AliIotUtils-confirmShare：onFailure", e.getMessage());
                listerOneParams.onCommonLister(0);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-confirmShare：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-confirmShare-data：", String.valueOf(response.getData()));
                listerOneParams.onCommonLister(response.getCode() == 200 ? 1 : 0);
            }
        });
    }

    // 解绑当前账户下的某一设备
    public static void unbindAccount(String iotId, LCommonLister.listerOneParams listerOneParams) {
        Map map = new HashMap<>();
        // A single device id is sent. The unbind applies to the current session's account.
        map.put("iotId", iotId);
        IoTRequest request = creatIoTRequest("/uc/unbindAccountAndDev", "1.0.9", map);
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                listerOneParams.onCommonLister(0);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-unbindAccountAndDev：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-unbindAccountAndDev-data：", String.valueOf(response.getData()));
                listerOneParams.onCommonLister(response.getCode() == 200 ? 1 : 0);
            }
        });
    }

    //获取账号下的所有设备
    public static void getDeviceListWithPageNo(String pageNo, String pageSize, LCommonLister.listerOneObjParams sucess, LCommonLister.listerOneParams failure) {
        // The client is fetched once and checked for null before use.
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        if (ioTAPIClient == null) {
            // With no client, the success listener is called with null rather than the failure
            // listener being called. Callers must therefore treat null data as "nothing
            // available".
            if (sucess != null) {
                sucess.onCommonLister(null);
            }
            return;
        }
        Map map = new HashMap<>();
        // The paging values are passed through as the caller's strings. For example, "1" and "20"
        // ask for the first 20 bindings.
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        IoTRequest request = creatIoTRequest("/uc/listBindingByAccount", "1.0.8", map);
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                if (failure != null) {
                    failure.onCommonLister(0);
                }
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-listBindingByAccount：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-listBindingByAccount-data：", String.valueOf(response.getData()));
                if (response.getCode() == 200) {
                    if (sucess != null) {
                        sucess.onCommonLister(response.getData());
                    }
                } else {
                    if (failure != null) {
                        failure.onCommonLister(0);
                    }
                }
            }
        });

    }

    //获取设备绑定的账户列表
    public static void getDeviceListWithPageNoforVideo(String pageNo, String pageSize, String iotId, LCommonLister.listerOneObjParams sucess, LCommonLister.listerOneParams failure) {
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        // Same guard as the account listing: with no client, success receives null and no request
        // is sent.
        if (ioTAPIClient == null) {
            if (sucess != null) {
                sucess.onCommonLister(null);
            }
            return;
        }
        Map map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("iotId", iotId);
        // The "owned" value is sent as the int 1, while the other parameters are strings.
        map.put("owned", 1);
        map.put("pageSize", pageSize);
        LLogUtils.writerLog("AliIotUtils-listBindingByDev-requestMap：iotId=", iotId);
        IoTRequest request = creatIoTRequest("/uc/listBindingByDev", "1.0.6", map);
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                if (failure != null) {
                    failure.onCommonLister(0);
                }
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-listBindingByDev：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-listBindingByDev-data：", String.valueOf(response.getData()));
                if (response.getCode() == 200) {
                    if (sucess != null) {
                        sucess.onCommonLister(response.getData());
                    }
                } else {
                    if (failure != null) {
                        failure.onCommonLister(0);
                    }
                }
            }
        });
    }

    /**
     * The caller builds the request, so this method only sends it. Every response, whatever its
     * code, goes whole to listerOneObjParams, so that caller must check the code itself. Only a
     * transport failure gives 0.
     */
    public static void aliIotBindDevice(IoTRequest request, LCommonLister.listerOneObjParams listerOneObjParams, LCommonLister.listerOneParams listerOneParams) {
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                if (listerOneParams != null) {
                    listerOneParams.onCommonLister(0);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (listerOneObjParams != null) {
                    listerOneObjParams.onCommonLister(ioTResponse);
                }
            }
        });

    }

    public static void getUserProfile() {
        // The profile request carries no parameters. Its only use here is to test whether the SDK
        // session is still accepted.
        IoTRequest request = creatIoTRequest("/living/user/profile/get", "1.0.0", new HashMap<String, Object>());
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                LLogUtils.writerLog("AliIotUtils-/living/user/profile/get：", response.getCode() + "-" + response.getMessage());
                LLogUtils.writerLog("AliIotUtils-/living/user/profile/get-data：", String.valueOf(response.getData()));
                // The profile data is only logged. The reply code alone decides whether a re-login
                // starts.
                aliTokenExpireRefresh(response);
            }

            // A transport failure is ignored, so no re-login is attempted in that case.
            @Override
            public void onFailure(IoTRequest request, Exception e) {
            }
        });
    }

    /**
     * Any code other than 200 counts as an expired session. A code such as 401 would run
     * aliIotOauth2OauthCode, which fetches a new backend code and then calls LoginAliIotOauth.
     */
    public static void aliTokenExpireRefresh(IoTResponse ioTResponse) {
        if (ioTResponse.getCode() != 200) {//请求失败时重新获取授权码登录
            aliIotOauth2OauthCode();
        }
    }

    //更新设备信息
    public static void updateDeviceInfo(String wlanSn, String aliIotId, StringCallback stringCallback) {
        // Posts to the app backend, not the IoT cloud, pairing the device serial with its IoT id.
        // The caller's StringCallback gets the raw reply and must parse and check it itself.
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceSn", wlanSn);
        map.put("aliIotId", aliIotId);

        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/device/updateDeviceInfo", map, false, stringCallback);
    }
}
