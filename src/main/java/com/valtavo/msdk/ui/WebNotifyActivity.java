/*
 * Shows a notice page in a WebView, sized and configured from intent extras that give the address,
 * the size in dp and whether the notice may be closed. onCreate reads the extras, sizes the view,
 * decides whether the notice can be closed, appends shared request parameters to the address, then
 * configures and loads the WebView. The back key reads the same closability flag. The address
 * field is overwritten on load errors, so a refresh link can retry the page that failed.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SORequestParams;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

/**
 * 弹窗公告页面。
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebNotifyActivity extends Activity {

    private String mTitle;// 标题
    private String mUrl;// URL
    private String mWidth;// 宽度
    private String mHeight;// 高度
    /**
     * Raw extra: an empty or missing value, or "1", means the notice can be closed, while any
     * other value such as "0" locks it.
     */
    private String mCan_close;// 是否可以关闭

    private WebView mWvContent;
    private ImageButton mIbClose;

    /**
     * onBackPressed also reads this, so a locked notice cannot be dismissed with the back key
     * either.
     */
    private boolean mCanClose;// 是否可以关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SOCommonUtil.getRes4Lay(WebNotifyActivity.this, "xp_activity_notify_web"));

        Bundle bundle = getIntent().getExtras();
        mTitle = bundle.getString("title");
        mUrl = bundle.getString("url");
        mWidth = bundle.getString("width");
        mHeight = bundle.getString("height");
        mCan_close = bundle.getString("can_close");

        mIbClose = findViewById(SOCommonUtil.getRes4Id(WebNotifyActivity.this, "xp_notify_ib_close"));
        mWvContent = findViewById(SOCommonUtil.getRes4Id(WebNotifyActivity.this, "xp_notify_wv_content"));

        // 适配
        int width = SODensityUtil.dip2px(WebNotifyActivity.this, Integer.parseInt(mWidth));
        // Both size extras are dp strings, and a missing or non-numeric value makes parseInt
        // throw. For example, "300" becomes 300 times the screen density in pixels.
        int height = SODensityUtil.dip2px(WebNotifyActivity.this, Integer.parseInt(mHeight));
        ViewGroup.LayoutParams lp = mWvContent.getLayoutParams();
        lp.width = width;
        lp.height = height;

        // 设置是否可以关闭
        mCanClose = TextUtils.isEmpty(mCan_close) || "1".equals(mCan_close) ? true : false;

        // 显示或隐藏关闭按钮
        if (mCanClose) {
            // The click listener is set only when the notice can be closed; otherwise the button
            // keeps whatever visibility the layout gives it.
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebNotifyActivity.this.finish();
                }
            });
        }

        // 添加请求参数
        HashMap<String, String> map = XiPuUtil.getCommonParams(WebNotifyActivity.this);
        // Adds the app id and token to the common parameters. The resulting query string then
        // replaces mUrl, which is the address the refresh link reloads later.
        map.put("app_id", XiPuUtil.getAppId());
        map.put("accesstoken", XiPuUtil.getAccesstoken());
        SORequestParams params = new SORequestParams(mUrl, map);
        mUrl = params.getUrl() + "?" + params.getParamsStr();

        // 设置WebView属性
        // 设置cache模式
        mWvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持JavaScript -- 默认不支持
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // 设置dom缓存策略
        mWvContent.getSettings().setDomStorageEnabled(false);
        // 设置是否支持缩放
        mWvContent.getSettings().setBuiltInZoomControls(false);
        // 设置UA
        String ua = mWvContent.getSettings().getUserAgentString() + "; KuaiGames-v1";
        mWvContent.getSettings().setUserAgentString(ua);
        // 焦点能定位到WebView上
        mWvContent.requestFocus();
        // 设置滚动条样式
        mWvContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 不允许file协议页面访问任意来源
            mWvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // 设置要响应的事件及相应操作
        mWvContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果Url为kwsdk://refresh_window，则刷新WebView。
                if (url.equals("kwsdk://refresh_window")) {
                    // Reloads mUrl, which holds either the address with its parameters or, after
                    // an error, the address that failed.
                    view.loadUrl(mUrl);
                    return true;
                }
                // 处理apk下载
                if (url.endsWith(".apk")) {
                    // Addresses ending in ".apk" go to whichever app handles a VIEW intent instead
                    // of loading in the page.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Every other address loads in this same WebView, so links never leave the notice.
                view.loadUrl(url);
                return true;
            }

            // 处理错误
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Keeps the failing address, so a refresh from the bundled error page retries that
                // page rather than the first one.
                mUrl = failingUrl;
                view.loadUrl("file:///android_asset/xp_error.html");
            }
        });
        mWvContent.setWebChromeClient(new WebChromeClient());
        mWvContent.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // When the notice is locked, the back key is ignored.
        if (mCanClose) {
            super.onBackPressed();
        }
    };
}
