/*
 * Runs one scenario chosen by system properties and prints the outcome instead of asserting it.
 * When wx is set, a WeChat login answer is fed to WXEntryActivity. Otherwise WebviewActivity is
 * started with the url, post and portrait extras, and each listed link is tapped through the
 * page's client. Both paths end by printing the messages logged under the "Unity" tag and whether
 * the activity is finishing.
 */
package com.rennevan.goalon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.rennevan.goalon.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start: does the hosts' part on the input given with -D and prints what came back.
 * Web page: -Durl=... [-Dpost=body] [-Dportrait=1|2] [-Dtap=link,link...]
 * WeChat's answer: -Dwx=errCode [-Dcode=...] [-Dstate=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.PostingWebView.class)
public class Example {
    @Test
    public void run() {
        // Only the presence of wx picks the path; its value is parsed later in weChat.
        boolean finished = System.getProperty("wx") != null ? weChat() : webPage();
        for (String message : Hosts.unityMessages()) {
            System.out.println("Unity received " + message);
        }
        System.out.println("activity finished: " + finished);
    }

    private static boolean webPage() {
        // Absent properties become null extras, so a plain -Durl run carries no post body and no
        // orientation.
        Intent intent = new Intent().putExtra(WebviewActivity.ACTION_URL, System.getProperty("url"))
                .putExtra(WebviewActivity.ACTION_POST_DATA, System.getProperty("post"))
                .putExtra(WebviewActivity.ACTION_PORTRAIT, System.getProperty("portrait"));
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        Hosts.PostingWebView web = Hosts.shadowWebView(activity);
        // A POST leaves the last loaded url unset, so the recorded postedUrl decides which line is
        // printed.
        System.out.println(web.postedUrl != null ? "POST " + web.postedUrl + " body " + web.postedData
                : "GET " + web.getLastLoadedUrl());
        int orientation = activity.getRequestedOrientation();
        // Any value other than portrait or landscape prints as unspecified.
        System.out.println("orientation: " + (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait"
                : orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "unspecified"));
        WebView view = Hosts.webView(activity);
        String taps = System.getProperty("tap");
        // The limit of -1 keeps trailing empty entries: "a," taps "a" and then "", and
        // WebviewActivityTest expects an empty link to be taken.
        for (String link : taps == null ? new String[0] : taps.split(",", -1)) {
            boolean taken = web.getWebViewClient().shouldOverrideUrlLoading(view, link);
            System.out.println("tap '" + link + "': " + (taken ? "taken by the app" : "left to the web view")
                    + ", page " + web.getLastLoadedUrl());
        }
        return activity.isFinishing();
    }

    private static boolean weChat() {
        // The static API is set before the activity is built, as WXEntryActivityTest's @Before
        // also does.
        WXEntryActivity.mWetChatApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "example-app-id", false);
        // Integer.parseInt throws NumberFormatException when wx is not a whole number.
        Intent answer = Hosts.weChatAnswer(Integer.parseInt(System.getProperty("wx")),
                System.getProperty("code"), System.getProperty("state"));
        return Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing();
    }
}
