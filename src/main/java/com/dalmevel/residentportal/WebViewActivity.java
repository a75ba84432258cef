/*
 * Shows the selected company's resident portal login page in a WebView with JavaScript enabled.
 * After each page load it injects a script that fills the username field and moves focus to the
 * password field. Load errors are shown as toasts.
 */
package com.dalmevel.residentportal;

import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
    public Company selectedCompany;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        this.selectedCompany = (Company)getIntent().getSerializableExtra(Constants.SELECTED_COMPANY);

        String url = String.format("https://%s.housingmanager.com/resident/login", selectedCompany.wildcard);
        showResidentPortal(url);

    }

    private void showResidentPortal(String url) {
        final WebView portalWebView = findViewById(R.id.portalWebView);
        //Turn on JS
        portalWebView.getSettings().setJavaScriptEnabled(true);
        // Username is emitted as an escaped JS string literal
        final String js =  String.format("javascript:document.getElementById('UserName').value=%s;", JSONObject.quote(this.selectedCompany.username)) +
                "document.getElementById('Password').focus();";

        portalWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                Toast.makeText(WebViewActivity.this, description, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer API overload forwards to the older one, so both report errors through
                // the same toast.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, not only the login page; the script's return
                // value is ignored.
                view.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });



        // Loading starts only after the client is set, so the first page's events reach it.
        portalWebView.loadUrl(url);
    }
}
