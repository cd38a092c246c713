/*
 * Makes a bare WebView the whole screen and fills it from the HTML saved under "DATA" in the "FAQ"
 * preferences, if any is stored. It then starts FaqLoader to fetch a newer copy.
 */
package com.talnoro.callrecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the FAQ: the cached copy at once, then FaqLoader's fresh one from the server.
 */
public class FAQActivity extends AppCompatActivity {
    SharedPreferences faqPrefs;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        faqPrefs = getSharedPreferences("FAQ", MODE_PRIVATE);
        String cached = faqPrefs.getString("DATA", null);
        if (cached != null) {
            webView.loadData(cached, "text/html;charset=utf-8", "UTF-8");
        }
        new FaqLoader(this).execute();
    }
}
