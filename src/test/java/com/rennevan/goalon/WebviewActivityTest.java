/*
 * Starts a fresh WebviewActivity for each test, always with PAGE as its url, under the
 * PostingWebView shadow so that posts are recorded. The tests then check the title bar, posting
 * versus loading, orientation, link taps, setUrl and the database quota through the views that
 * Hosts locates.
 */
package com.rennevan.goalon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelvotra.goalonandroid.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.PostingWebView.class)
public class WebviewActivityTest {
    private static final String PAGE = "https://example.com/page";

    /**
     * Extras come as name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException at
     * extras[i + 1]. For example, start(ACTION_PORTRAIT, "1") adds exactly one extra.
     */
    private static WebviewActivity start(String... extras) {
        Intent intent = new Intent().putExtra(WebviewActivity.ACTION_URL, PAGE);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() carries the activity through create, start and resume, so the first load or post
        // has already happened when the activity is returned.
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlUnderWhiteTitleBarWithBackButtonThatFinishes() {
        WebviewActivity activity = start();
        assertEquals(PAGE, Hosts.shadowWebView(activity).getLastLoadedUrl());
        assertNull(Hosts.shadowWebView(activity).postedUrl);
        // The web view's parent holds the title bar at index 0, and the back button is the bar's
        // first child.
        ViewGroup titleBar = (ViewGroup) ((ViewGroup) Hosts.webView(activity).getParent()).getChildAt(0);
        ImageView back = (ImageView) titleBar.getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) titleBar.getBackground()).getColor());
        // The back icon is checked by the drawable resource it was inflated from, not by comparing
        // bitmaps.
        assertEquals(R.drawable.black_default, shadowOf(back.getDrawable()).getCreatedFromResId());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postsPostDataAndLoadsWhenItIsEmpty() {
        // Non-empty post data is sent through postUrl to PAGE, and no plain load is expected.
        Hosts.PostingWebView posted = Hosts.shadowWebView(start(WebviewActivity.ACTION_POST_DATA, "a=1&b=2"));
        assertEquals(PAGE, posted.postedUrl);
        assertEquals("a=1&b=2", posted.postedData);
        assertNull(posted.getLastLoadedUrl());

        // An empty body counts as no body, so the page falls back to an ordinary load.
        Hosts.PostingWebView empty = Hosts.shadowWebView(start(WebviewActivity.ACTION_POST_DATA, ""));
        assertNull(empty.postedUrl);
        assertEquals(PAGE, empty.getLastLoadedUrl());
    }

    @Test
    public void orientationFollowsPortraitExtra() {
        // "1" maps to portrait and "2" maps to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start(WebviewActivity.ACTION_PORTRAIT, "1").getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start(WebviewActivity.ACTION_PORTRAIT, "2").getRequestedOrientation());
    }

    @Test
    public void linkTaps() {
        WebviewActivity activity = start();
        WebView view = Hosts.webView(activity);
        WebViewClient client = Hosts.shadowWebView(activity).getWebViewClient();

        // An http link is expected to be loaded by the app in the same view, to return true and to
        // be reported to Unity once.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/next"));
        assertEquals("http://example.com/next", Hosts.shadowWebView(activity).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // An empty url is also taken, but it adds no message and does not finish the activity.
        assertTrue(client.shouldOverrideUrlLoading(view, ""));
        // A tel: link is left to the web view and logs nothing, so the message list still has one
        // entry.
        assertFalse(client.shouldOverrideUrlLoading(view, "tel:123"));
        assertEquals(Collections.singletonList("AppEntryManager.WebViewEntryApp: http://example.com/next"), Hosts.unityMessages());

        assertTrue(client.shouldOverrideUrlLoading(view, "goalon://shop"));
        assertTrue(activity.isFinishing());
        assertEquals("AppEntryManager.WebViewEntryApp: goalon://shop", Hosts.unityMessages().get(1));
    }

    @Test
    public void setUrlLoadsNewPage() {
        WebviewActivity activity = start();
        activity.setUrl("https://example.com/other");
        assertEquals("https://example.com/other", Hosts.shadowWebView(activity).getLastLoadedUrl());
    }

    @Test
    public void grantsFiveMegabytesOfDatabase() {
        // A one-element array lets the lambda store the granted quota.
        final long[] quota = {0};
        Hosts.shadowWebView(start()).getWebChromeClient()
                .onExceededDatabaseQuota(PAGE, "db", 0, 1, 0, newQuota -> quota[0] = newQuota);
        assertEquals(5 * 1024 * 1024, quota[0]);
    }
}
