// Plain stand-in for the JPush client SDK (a push service not reachable here; the served jiguang-sdk is the server-side REST SDK): only what this project calls.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
