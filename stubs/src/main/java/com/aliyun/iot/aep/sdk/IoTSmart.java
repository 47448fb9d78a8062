// Plain stand-in for the Aliyun IoT SDK (a cloud service not reachable here): only what this project calls.
package com.aliyun.iot.aep.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/** Records what it is given; the SDK's parts work only once init ran; the short region id follows the region type. */
public class IoTSmart {
    public static Application initApplication;
    public static InitConfig initConfig;
    public static String country;

    public static void init(Application application, InitConfig config) {
        initApplication = application;
        initConfig = config;
    }

    public static void setCountry(String countryCode, final ICountrySetCallBack callBack) {
        country = countryCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onCountrySet(true);
            }
        });
    }

    /** The application the SDK was set up with in this process, or null before init (used by the SDK's parts). */
    public static Application application() {
        return initApplication != null && initApplication == AApplication.getInstance() ? initApplication : null;
    }

    public static String getShortRegionId() {
        return initConfig == null ? null : String.valueOf(initConfig.regionType);
    }

    public interface ICountrySetCallBack {
        void onCountrySet(boolean success);
    }

    public static class InitConfig {
        private int regionType;
        private boolean debug;

        public InitConfig setRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public InitConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
