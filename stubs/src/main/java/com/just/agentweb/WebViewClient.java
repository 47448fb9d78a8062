// Replacement for AgentWeb (com.just.agentweb), not served here: only what this project calls.
package com.just.agentweb;

// Pages load inside the WebView (android.webkit.WebViewClient's behaviour).
public class WebViewClient extends android.webkit.WebViewClient {
}
