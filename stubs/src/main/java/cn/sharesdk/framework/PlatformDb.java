// Plain stand-in for Mob ShareSDK (a WeChat sign-in and sharing service not reachable here): only what this project calls.
package cn.sharesdk.framework;

import org.json.JSONObject;

/** The signed-in account of a platform. */
public class PlatformDb {
    JSONObject data = new JSONObject();

    public String exportData() {
        return data.toString();
    }
}
