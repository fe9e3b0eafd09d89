package com.ixsavan.trive.presentation.activities.webviews;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;

import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.utils.UrlFactory;

/**
 * Shows a remote PDF through the viewer page on the web base.
 */
public class PdfActivity extends WebViewAbstractActivity {
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String pdfUrl = getIntent().getExtras().getString("PDF_URL");

            // pdfUrl is encoded as one query value, so its own parameters stay in it. Missing
            // extras are only logged, and the screen stays open with nothing loaded.
            String url = UrlFactory.PDF_VIEWER_URL + Uri.encode(pdfUrl);
            webView.loadUrl(url);
        } catch (Exception e) {
            Logger.log(e, this);
        }
    }
}
