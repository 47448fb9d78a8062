/*
 * Keeps one user bean and one app-config bean in static fields, replaced by parsing JSON with
 * Gson.
 */
package com.fennevex.base.bean;

import com.google.gson.Gson;

public class GlobalBaseBean {
    public static LUserBean lUserBean = new LUserBean();
    public static LAppConfigBean lAppConfigBean;

    public static void setLUserModel(String str) {
        lUserBean = new Gson().fromJson(str, LUserBean.class);
    }

    public static void setLAppConfigBean(String str) {
        lAppConfigBean = new Gson().fromJson(str, LAppConfigBean.class);
    }

    public static LAppConfigBean getLAppConfigBean() {
        if (lAppConfigBean == null) {
            lAppConfigBean = new LAppConfigBean();
            // Lazily built default copies the getters' fallback links into the fields, so direct
            // field reads see them too.
            lAppConfigBean.privacy_policy = lAppConfigBean.getPrivacyPolicy();
            lAppConfigBean.user_agreement = lAppConfigBean.getUserAgreement();
        }
        return lAppConfigBean;
    }
}
