// Plain stand-in for Mob ShareSDK (a WeChat sign-in and sharing service not reachable here): only what this project calls.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
}
