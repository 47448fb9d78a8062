/*
 * Centered consent popup that shows an intro sentence followed by links to the user agreement and
 * the privacy policy, whose URLs come from the app config held in GlobalBaseBean. Tapping a link
 * opens BaseWebActivity with that URL. Cancel just closes the popup, while confirm records the
 * choice in shared preferences and then calls the caller's listener before closing.
 */
package com.fennevex.common.pop;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.king.base.util.SharedPreferencesUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.common.R;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;

public class PrivacyPopup extends CenterPopupView {
    public TextView confirm;
    public TextView cancel;
    public TextView content;
    /**
     * Optional callback that the caller sets before confirm is tapped; when it is null, confirm
     * only stores the preference and dismisses.
     */
    public LCommonLister.listerNoParams listerNoParams;

    public PrivacyPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_privacy_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        content = findViewById(R.id.content);
        String s = getResources().getString(R.string.privacypopup_content);
        String s_agreement = getResources().getString(R.string.register_agreement_tip);
        String userAgreement = StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getUserAgreement());
        String s_privacy = getResources().getString(R.string.register_privacy_tip);
        String userPrivacy = StringUtils.getString(GlobalBaseBean.getLAppConfigBean().getPrivacyPolicy());
        // Builds the markup in the order intro, agreement link, separator, privacy link; the
        // config URLs go straight into the href attributes, so a clicked URL can be compared back
        // against them below.
        String contentStr = s + "<a href=\"" + userAgreement + "\">" + s_agreement + "</a>" + ResUtils.getString(com.fennevex.base.R.string.seprator_and) + "<a href=\"" + userPrivacy + "\">" + s_privacy + "</a>";
        content.setText(Html.fromHtml(contentStr));
        content.setText(PopHtmlLinkUtils.getStringWithClickListener(contentStr, new PopHtmlLinkUtils.OnContentClickListener() {
            @Override
            public void onClickContent(String url) {
                HashMap<String, String> paramsObj = new HashMap<>();
                // The clicked href is matched case-insensitively against each config URL and sent
                // as params JSON such as {"url": <agreement URL>}; a link that matches neither
                // opens nothing.
                if (userAgreement.equalsIgnoreCase(url)) {
                    paramsObj.put("url", userAgreement);
                    ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(paramsObj));
                }
                if (userPrivacy.equalsIgnoreCase(url)) {
                    paramsObj.put("url", userPrivacy);
                    ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(paramsObj));
                }
            }
        }));
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores true under needStartAppShowPrivacyDialog before notifying the listener;
                // the cancel button does neither.
                SharedPreferencesUtils.put(getContext(), "needStartAppShowPrivacyDialog", true);
                if (listerNoParams != null) {
                    listerNoParams.onCommonLister();
                }
                dismiss();
            }
        });
    }
}
