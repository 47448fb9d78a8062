/*
 * Activity opened when a push notification is tapped. onCreate reads the notification payload as
 * JSON, first from the intent's data URI and otherwise from its "JMessageExtra" extra. It pulls
 * out the message ID and channel code and reports the open to JPush. initUI and initData are
 * empty, so all of the work happens in onCreate.
 */
package com.fennevex.app.jpush;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.king.base.util.StringUtils;
import com.fennevex.base.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenJpushClickActivity extends BaseActivity {

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    /**
     * Keys of the JSON payload; only msg_id and rom_type feed the report.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleOpenClick();
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        String strExtrasJson = null;
        // The data URI's string form is tried first and is parsed as the JSON payload itself.
        if (getIntent().getData() != null) {
            strExtrasJson = getIntent().getData().toString();
        }

        // The extra is used only when the URI is absent or gave an empty string.
        if (StringUtils.isEmpty(strExtrasJson) && getIntent().getExtras() != null) {
            strExtrasJson = getIntent().getExtras().getString("JMessageExtra");
        }

        // With no payload from either source, nothing is parsed or reported.
        if (StringUtils.isEmpty(strExtrasJson)) {
           return;
        }

        // Malformed JSON throws here, and the empty catch drops it, so no open is reported for
        // that tap.
        try {
            JSONObject extraJson = new JSONObject(strExtrasJson);
            String msgId = extraJson.optString(KEY_MSGID);
            // The channel code is narrowed to a byte because reportNotificationOpened takes one. A
            // missing key yields 0.
            byte rom_type = (byte)extraJson.optInt(KEY_WHICH_PUSH_SDK);

            String title = extraJson.optString(KEY_TITLE);
            String content = extraJson.optString(KEY_CONTENT);
            String extras = extraJson.optString(KEY_EXTRAS);

            getPushSDKName(rom_type);

            //上报数据到JPush服务器。
            JPushInterface.reportNotificationOpened(this, msgId, rom_type);
        } catch (JSONException e) {}

    }


    /**
     * Maps a channel code to a vendor name, for example 4 gives "oppo". Codes 0 and 7 and any
     * other unlisted value fall through to the initial "jpush".
     */
    private String getPushSDKName(byte rom_type) {
        String which = "jpush";

        switch (rom_type) {
            case 1:
                which = "xiaomi";
                break;
            case 2:
                which = "huawei";
                break;
            case 3:
                which = "meizu";
                break;
            case 4:
                which = "oppo";
                break;
            case 5:
                which = "vivo";
                break;
            case 6:
                which = "asus";
                break;
            case 8:
                which = "fcm";
                break;
            default:
                break;
        }

        return which;
    }

}
