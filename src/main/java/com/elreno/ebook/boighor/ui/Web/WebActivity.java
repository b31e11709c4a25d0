/*
 * Opens the intent's url extra in a WebView with JavaScript enabled. The back arrow and the system
 * back key both step back through the page history before they close the screen.
 */
package com.elreno.ebook.boighor.ui.Web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        webView = findViewById(R.id.web_view);

        title.setText(getIntent().getStringExtra("title"));
        // The back arrow goes through onBackPressed, so it follows the same history rule as the
        // back key.
        back.setOnClickListener(v -> onBackPressed());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps tapped links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
