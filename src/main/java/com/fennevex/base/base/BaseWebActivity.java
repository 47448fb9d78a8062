/*
 * Shows a web page in an AgentWeb view under a title bar whose left button closes the screen. It
 * reads showTitle, titleStr and url from the paramsJson filled by BaseActivity.onCreate. When the
 * JSON has no url, it uses the raw params string as the address. An explicit titleStr is set once
 * in onCreate, while the chrome client copies the page's own title into the bar only when titles
 * are enabled and no explicit title was given.
 */
package com.fennevex.base.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.fennevex.base.R;
import com.fennevex.base.utils.JsonOptKey;
import com.xuexiang.xutil.common.StringUtils;

public class BaseWebActivity extends BaseActivity {
    private LinearLayout registerParentLayout;
    private boolean showTitle = false;
    private String titleStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because it parses the intent extra into paramsJson and paramsStr, which
        // everything below reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        // Assigns the inherited titleBar field, which the chrome client later writes to.
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // This second ImmersionBar setup registers the title bar so it sits below the status bar.
        ImmersionBar.with(this).
                titleBar(titleBar).
                init();
        String showTitleStr = JsonOptKey.getStrKey(paramsJson, "showTitle");
        // Only the exact string "1" enables the title; "true" or "0" leaves it hidden.
        if (!StringUtils.isEmpty(showTitleStr) && showTitleStr.equals("1")) {
            showTitle = true;
        }
        titleStr = JsonOptKey.getStrKey(paramsJson, "titleStr");
        if (showTitle && !StringUtils.isEmpty(titleStr)) {
            titleBar.setTitle(titleStr);
        }

        String url = JsonOptKey.getStrKey(paramsJson, "url");
        // When params was a bare URL, JSON parsing failed and paramsJson is empty, so the raw
        // string becomes the address.
        if (StringUtils.isEmpty(url)) {
            url = paramsStr;
        }
        // This one fixed address turns showTitle on after the explicit-title step has already run,
        // so it only lets page titles through the chrome client.
        if (url.equals("http://www.brand-home.example")) {
            showTitle = true;
        }
        registerParentLayout = findViewById(R.id.webParentLayout);
        // -1 is MATCH_PARENT for both dimensions; the two client fields are initialized before
        // onCreate runs, so they are set when passed here.
        AgentWeb mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(registerParentLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(R.color.black)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
        //设置网页自适应手机屏幕尺寸
        mAgentWeb.getAgentWebSettings().getWebSettings().setSupportZoom(true);
        // A wide viewport with overview mode fits wide pages to the screen; pinch zoom stays on
        // while the on-screen zoom buttons are hidden.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(false);
        mAgentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.i("Info", "BaseWebActivity onPageFinished");
        }
    };
    /**
     * With showTitle "1" and no titleStr, each received page title replaces the bar text; once a
     * titleStr is set, page titles are ignored.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (showTitle && StringUtils.isEmpty(titleStr)) {
                titleBar.setTitle(title);
            }
        }
    };

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }
}
