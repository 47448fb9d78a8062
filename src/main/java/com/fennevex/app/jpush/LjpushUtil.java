/*
 * Posts the device's JPush registration ID to the server's setRegistrationId endpoint. It is
 * called both from the JPush registration callback and from LAppCommonUtil.goToMainActivity, so
 * whichever call runs when every needed value exists does the binding.
 */
package com.fennevex.app.jpush;

import cn.jpush.android.api.JPushInterface;

import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.StringUtils;
import com.fennevex.base.utils.HttpUtils;
import com.xuexiang.xui.XUI;

import java.util.HashMap;

public class LjpushUtil {


    /**
     * 绑定registrationID
     */
    public static void BindRegId(){
        String regId = JPushInterface.getRegistrationID(XUI.getContext());//获取registrationID
        String userToken = SharedPreferencesUtils.getString(XUI.getContext(),"userToken");
        String userId = SharedPreferencesUtils.getString(XUI.getContext(),"userId");
        // If the registration ID, userToken or userId is empty, nothing is sent and nothing is
        // reported. The other call site gets another chance once the missing value is present.
        if(!StringUtils.isEmpty(regId) && !StringUtils.isEmpty(userToken) && !StringUtils.isEmpty(userId)){
            HashMap<String, String> params = new HashMap<>();
            params.put("registrationId",regId);
            HttpUtils.asyncPost(
                    XUI.getContext(),
                    "/sweeping-operation/app/userCenter/setRegistrationId",
                    params, false, null);
        }
    }

}
