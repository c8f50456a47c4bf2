/*
 * Shows a web page inside a Unity-hosted Android app, with a white title bar holding a back button
 * above a WebView. onCreate reads orientation, URL and an optional POST body from the launching
 * Intent, then builds the views through initView, which in turn configures the WebView through
 * initWebView. Only after that does it load the page, since mWebView is null until initView runs.
 * Link clicks are routed by scheme: web links reload in place and are reported to Unity, links
 * beginning with "goalon" close the activity and are handed to Unity, and anything else is left to
 * the WebView.
 */
package com.rennevan.goalon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class WebviewActivity extends Activity {

    /**
     * Intent extra keys read in onCreate; callers put string values under these names.
     */
    public static final String  ACTION_PORTRAIT  = "ACTION_PORTRAIT";
    public static final String  ACTION_URL       = "ACTION_URL";
    public static final String  ACTION_POST_DATA = "ACTION_POST_DATA";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "1" requests portrait and "2" landscape; a missing extra or any other value leaves the
        // requested orientation unchanged.
        String portrait = getIntent().getStringExtra(ACTION_PORTRAIT);
        if (portrait != null) {
            if (portrait.equals("1"))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (portrait.equals("2"))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Must run before the load below, because it creates mWebView.
        initView();

        String url = getIntent().getStringExtra(ACTION_URL);
        String post_data = getIntent().getStringExtra(ACTION_POST_DATA);
        // A non-empty post_data makes the first load a POST with the string's bytes in the
        // platform default charset; null or "" falls back to a plain GET of the same url.
        if(post_data!=null && post_data.length()>0)
        {
            mWebView.postUrl(url, post_data.getBytes());
        }else {

            mWebView.loadUrl(url);
        }
        Log.i("WebviewActivityyyy", "ACTION_URL:"+url+"，postdata："+post_data+" portrait= "+portrait);
    }

    /**
     * Loads a new page into the existing WebView; calls made before initView has created it are
     * ignored.
     */
    public void setUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    private WebView         mWebView;
    private Context         mContext;

    public void initView() {
        mContext = this;
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView iv_back_btn = new ImageView(mContext);

        // 缩放系数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes are given in units of a 750x1334 design and each axis scales separately, e.g. on a
        // 1080x1920 screen widthScale is 1.44 and heightScale about 1.439, so the 104-unit title
        // bar becomes 149 px after the int cast.
        final float widthScale = dm.widthPixels / 750.0f;
        final float heightScale = dm.heightPixels / 1334.0f;
        // getIdentifier returns 0 when no such drawable exists, and setImageResource(0) leaves the
        // button without an image.
        int back_btn_image = this.getResources().getIdentifier("com.pelvotra.goalonandroid:drawable/black_default", null, null);
        iv_back_btn.setImageResource(back_btn_image);

        iv_back_btn.setPadding((int)(10*widthScale), (int)(20*heightScale), (int)(10*widthScale), (int)(20*heightScale));
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only closes the activity; it never steps back through the
                // WebView's history.
                WebviewActivity.this.finish();
            }
        });

        // title区域
        RelativeLayout title_view = new RelativeLayout(mContext);
        title_view.setBackgroundColor(Color.WHITE);
        // The button is 41x73 design units and, with no layout rules, sits at the title bar's
        // top-left.
        title_view.addView(iv_back_btn, new RelativeLayout.LayoutParams((int)(41*widthScale), (int)(73*heightScale)));

        // 返回banner区域
        int height = (int)(104*heightScale);
        linearLayout.addView(title_view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // 内容区
        mWebView = new WebView(mContext);
        // MATCH_PARENT height in this vertical LinearLayout leaves the WebView the space remaining
        // below the fixed-height title bar.
        linearLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(linearLayout);

        initWebView();
    }

    private void initWebView(){

        // 设置Client。
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // The default implementation forwards request.getUrl() to the String overload
                // below, so both paths share its routing.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(TextUtils.isEmpty(url))
                {
                    // Returning true for a null or empty URL cancels the navigation.
                    return true;
                }

                // http或者https的走网页加载
                if(url.startsWith("http:") || url.startsWith("https:")) {
                    // The URL is loaded explicitly and true returned so the WebView does not load
                    // it a second time; the same URL is then sent to Unity's AppEntryManager
                    // object via WebViewEntryApp.
                    mWebView.loadUrl(url);
                    UnityPlayer.UnitySendMessage("AppEntryManager", "WebViewEntryApp", url);
                    return true;
                }else if(url.startsWith("goalon")){
                    // 转入程序内页面处理
                    WebviewActivity.this.finish();
                    UnityPlayer.UnitySendMessage("AppEntryManager", "WebViewEntryApp", url);
                    return true;
                }

                // false lets the WebView handle every other scheme itself.
                return false;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This per-WebView third-party cookie setting only exists from Lollipop on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // 缓存相关
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Every quota request is answered with a fixed 5 MB (5*1024*1024 = 5,242,880
                // bytes), whatever estimatedSize asks for.
                quotaUpdater.updateQuota(5 * 1024 * 1024);
            }
        });
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setAppCacheMaxSize(8*1024*1024);
        webSettings.setAppCacheEnabled(true);
        // getDir creates the private "database" directory if needed; its path serves as the app
        // cache, geolocation and database location below.
        String appCachePath = mWebView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setGeolocationDatabasePath(appCachePath);
        webSettings.setDatabasePath(appCachePath);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setGeolocationEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }
}
