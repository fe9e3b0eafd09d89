package com.ixsavan.trive.presentation.activities.webviews;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.utils.UrlFactory;
import com.ixsavan.trive.presentation.activities.AbstractActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page in a WebView under the screen's toolbar. The info pages get their address from the
 * class that extends this one; the magazine and PDF screens load their own. Every link tapped in
 * the page goes through redirectUrls.
 */
public abstract class WebViewAbstractActivity extends AbstractActivity {

    private static final Map<Class<?>, String> PAGES = new HashMap<>();

    static {
        PAGES.put(AboutActivity.class, UrlFactory.ABOUT_WEB_URL);
        PAGES.put(TermsOfUseActivity.class, UrlFactory.TERMS_WEB_URL);
        PAGES.put(HelpActivity.class, UrlFactory.HELP_WEB_URL);
        PAGES.put(JobsActivity.class, UrlFactory.JOBS_WEB_URL);
        PAGES.put(PrivacyActivity.class, UrlFactory.PRIVACY_WEB_URL);
    }

    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            getSupportActionBar().setTitle("");
        }

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return redirectUrls(url);
            }
        });

        String page = PAGES.get(getClass());
        if (page != null) {
            webView.loadUrl(page);
        }
    }

    /**
     * Returns true when the link was handled here; the base handles none, so the WebView opens
     * the link itself.
     */
    protected boolean redirectUrls(String url) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
