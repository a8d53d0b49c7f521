/*
 * Shows an HTML string from the launching intent's "html" extra in a WebView, titled from its
 * "title" extra, with a back icon.
 */
package com.zalvevex.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalvevex.R;

/**
 * Display html from the intent in a webview
 */
public class GSHtmlActivity extends GSActionBarActivity {

    private WebView webView;
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which builds the action bar view that showBackIcon and
        // showTitle need.
        setContentView(R.layout.web_view);

        showBackIcon();

        webView = (WebView) findViewById(R.id.web_view_view);

        html = getIntent().getStringExtra("html");
        showTitle(getIntent().getStringExtra("title"));

        showHtml();
    }

    private void showHtml() {
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }
}
