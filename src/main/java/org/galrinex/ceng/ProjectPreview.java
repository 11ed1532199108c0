/*
 * Shows a document inside a WebView by passing the URL from the launching intent to the Google
 * Docs viewer, hiding a progress bar once loading finishes. The toolbar and status bar colour are
 * set up before the page loads.
 */
package org.galrinex.ceng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ProjectPreview extends AppCompatActivity {
    WebView webview;
    ProgressBar progressbar;
    AppConfig func = new AppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        func.setStatusBarColor(this);
        webview = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // The viewer page runs scripts to render the document.
        webview.getSettings().setJavaScriptEnabled(true);
        Intent mProjectPreview = this.getIntent();
       // The launching intent must put the document address under the extra key "project_url".
       String project_url = mProjectPreview.getStringExtra("project_url");
        webview.loadUrl("http://docs.google.com/gview?embedded=true&url="+project_url);
        // The client replaces the default handling, so the viewer page and any links followed from
        // it stay inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden after every finished page load, and nothing here shows it
                // again.
                progressbar.setVisibility(View.GONE);
            }
        });


    }
}
