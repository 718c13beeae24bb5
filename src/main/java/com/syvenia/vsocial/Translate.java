/*
 * Shows a fixed web page in a WebView with JavaScript enabled and keeps link navigation inside the
 * view. On API 17 and later it adds a bridge named "demo" whose clickOnAndroid, called by page
 * script, makes the page run its wave() function. On older versions it adds no bridge and removes
 * the interface named searchBoxJavaBridge_. chat_back closes the screen.
 */
package com.syvenia.vsocial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Translate extends Activity {
    private WebView webView;

    private Handler mHandler = new Handler();

    /* Called when the activity is first created. */
    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.translate);
        webView = (WebView) findViewById(R.id.tr_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void clickOnAndroid() {
                    // Bridge methods are called off the main thread, so the loadUrl call is posted
                    // through mHandler to run on the UI thread.
                    mHandler.post(new Runnable() {
                        public void run() {
                            webView.loadUrl("javascript:wave()");
                        }
                    });
                }
            }, "demo");
        } else {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webHtml();
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL in this same view and returning true keeps navigation inside the
            // WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 设置不用系统浏览器，用自己的
                return true;
            }
        });
    }

    private void webHtml() {

        try {
            webView.loadUrl("http://translate.google.com");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void chat_back(View v) {
        finish();
    }
}
