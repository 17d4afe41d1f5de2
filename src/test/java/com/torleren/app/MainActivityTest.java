package com.torleren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import java.lang.reflect.Proxy;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Launches the app as Android does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchServesTheWebApp() throws Exception {
        var webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        webView.versionName = "120.0.0.0";
        // Makes WebView.getCurrentWebViewPackage return this package and version during launch.
        ShadowWebView.setCurrentWebViewPackage(webView);
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle());
        assertEquals("https://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
        // The proxy answers getUrl with the root URL; every other call returns an empty map, which
        // serves getRequestHeaders.
        var get = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {WebResourceRequest.class},
            (proxy, method, arguments) -> method.getName().equals("getUrl") ? Uri.parse("https://localhost/") : Map.of());
        // (?s) lets the greedy .* span newlines, so everything from the first newline-led script
        // tag to the last closing one is stripped before comparing.
        assertEquals(new String(activity.getAssets().open("public/index.html").readAllBytes()),
            new String(activity.getBridge().getLocalServer().shouldInterceptRequest(get).getData().readAllBytes())
                .replaceFirst("(?s)\n<script.*</script>\n", ""));
        assertEquals(0, ShadowLog.getLogs().stream().filter(log -> log.type == Log.ERROR).count());
    }
}
