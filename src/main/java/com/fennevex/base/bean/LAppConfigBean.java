/*
 * Carries app configuration strings parsed from JSON by Gson; every field defaults to empty, and
 * two getters fall back to fixed links when their field is empty.
 */
package com.fennevex.base.bean;

import com.google.gson.annotations.SerializedName;
import com.xuexiang.xutil.common.StringUtils;

public class LAppConfigBean {
    public String privacy_policy = "";
    public String user_agreement = "";
    public String about_linkbey = "";
    public String customer_service_tel = "";
    public String email = "";
    @SerializedName("Facebook")
    public String facebook = "";
    @SerializedName("Youtube")
    public String youtube = "";
    public String common_problem = "";
    public String wechat_subscription_number = "";
    public String product_description = "";
    public String routine_maintenance = "";
    public String instructions_for_use = "";
    public String product_installation = "";
    public String other_information = "";
    public String share_map_qrcode = "";
    /**
     * The JSON key starts with a digit, which no Java identifier may, so SerializedName binds it
     * to this underscored field.
     */
    @SerializedName("5G_moreHelp")
    public String _5G_moreHelp = "";

    public String mailHelp = "";
    public String netLinkFail = "";
    public String work_time = "";
    public String kakao_channel = "";

    public String getPrivacyPolicy(){
        // Returns the built-in link when the field is empty, so callers get a usable address
        // before any config is parsed.
        if (StringUtils.isEmpty(privacy_policy)){
            return "http://vendor.example:7810/views/userPrivacy.html";
        }
        return privacy_policy;
    }
    public String getUserAgreement(){
        if (StringUtils.isEmpty(user_agreement)){
            return "http://vendor.example:7810/views/userCheck.html";
        }
        return user_agreement;
    }
}
