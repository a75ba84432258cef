/*
 * Opens WebViewActivity for a company and checks that the portal login URL is built from the
 * company's wildcard with JavaScript enabled. The test then fires the WebView client's callbacks
 * by hand to check the script that fills the username and the toast shown on a load error.
 */
package com.dalmevel.residentportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsPortalAndFillsUsername() {
        Company company = new Company();
        company.wildcard = "maplecourt";
        // The apostrophe checks quoting: the expected script wraps the value in double quotes, so
        // the single quote passes through unchanged.
        company.username = "j'smith";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Constants.SELECTED_COMPANY, company);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.portalWebView);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl().matches("https://maplecourt\\.[a-z.]+/resident/login"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Robolectric's WebView loads nothing, so the page-finished callback has to be invoked
        // directly to trigger the username script.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertEquals("javascript:document.getElementById('UserName').value=\"j'smith\";"
                + "document.getElementById('Password').focus();", shadow.getLastEvaluatedJavascript());

        // The toast must show the error description passed to the callback, word for word.
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", shadow.getLastLoadedUrl());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
